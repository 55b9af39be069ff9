/*
 * Callback that receives the Tenor GIF the user tapped.
 */
package com.elvalio.itelmobiledialer.chat.tenor;

public interface TenorClickListener {
    void onTenorClick(TenorGif gif);
}
