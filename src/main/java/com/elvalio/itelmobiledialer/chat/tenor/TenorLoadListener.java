package com.elvalio.itelmobiledialer.chat.tenor;

import java.util.ArrayList;

/**
 * A load ends in either the fetched GIFs or an error message.
 */
public interface TenorLoadListener {
    /**
     * Returns fetched gifs
     *
     * @param data data loaded
     */
    void onTenorLoad(ArrayList<TenorGif> data);

    /**
     * Returns Error message
     *
     * @param message error message
     */
    void onTenorLoadError(String message);
}
