/*
 * Maps the GuiType from ViewConfig.getChatList to a chat list row layout; Base, Vertex and Amber
 * have their own layouts.
 */
package com.elvalio.itelmobiledialer.Config;

import androidx.annotation.LayoutRes;

import com.elvalio.material.R;

public class ChatListConfiguration {

    @LayoutRes
    public static int getListLayout(){
        switch(ViewConfig.getChatList()){
            case Base: return R.layout.chat_list_single_item_original;
            case Vertex: return R.layout.chat_list_single_item_vertex;
            case Amber: return R.layout.chat_list_single_item_amber;
        }
        // Other values, such as Army, get the Base row.
        return R.layout.chat_list_single_item_original;
    }

}
