package com.elvalio.itelmobiledialer.Config;

import androidx.annotation.LayoutRes;

/**
 * Make Gui type implement this interface
 */
public interface GuiConfiguarable {

    /**
     * Returns a layout resource id; the LayoutRes annotation lets lint check it.
     */
    @LayoutRes
    int getLayout();
}
