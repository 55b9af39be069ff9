/*
 * Picks the keypad layout from ViewConfig.getDialPad; Base, Amber and Vertex map to their own
 * layouts.
 */
package com.elvalio.itelmobiledialer.Config;

import androidx.annotation.LayoutRes;

import com.elvalio.material.R;

public class DialPadConfiguration {

    @LayoutRes
    public static int getKeypadLayout(){
        switch(ViewConfig.getDialPad()){
            case Base: return R.layout.key_pad_layout_original;
            case Amber: return R.layout.key_pad_layout_amber;
            case Vertex: return R.layout.key_pad_layout_vertex;
        }
        // Other GuiType values, such as Army, get the Base keypad.
        return R.layout.key_pad_layout_original;
    }

}
