/*
 * Returns the call info layout for the GuiType from ViewConfig.getCallWindow, with separate
 * layouts for Base, Vertex, Amber and Army.
 */
package com.elvalio.itelmobiledialer.Config;

import androidx.annotation.LayoutRes;

import com.elvalio.material.R;

public class CallWindowConfiguration {

    @LayoutRes
    public static int getCallInfoLayout(){
        switch(ViewConfig.getCallWindow()){
            case Base: return R.layout.call_info_layout_original;
            case Vertex: return R.layout.call_info_layout_vertex;
            case Amber: return R.layout.call_info_layout_amber;
            case Army: return R.layout.call_info_layout_army;
        }
        // Reached for any GuiType outside those four, which get the Base layout.
        return R.layout.call_info_layout_original;
    }

}
