package com.elvalio.itelmobiledialer.interfaces;

/*
* Any fragment in activity can ask activity to control or do something using Controllable Interface
*
*
* */
public interface Controllable {



    enum ControlRequestType {
        CHANGE_GUI_TO_HIDE_KEY_PAD,
        CHANGE_GUI_TO_BALANCE_VIEW_MODE,
        CANCEL_SELECTION,
        DELETE_CONTENT,
        SWITCH_TO_FIRST_TAB, // Fragment can request in this way to navigate to the first tab
        INVALIDATE_OPTION_MENU, //Fragment can ask to invalidate the options menu
        KILL,
        HIDE_MESSAGE_QUOTE_IN_BOTTOM_VIEW

    }

    /**
     * The host activity implements this, and each request type names one action a fragment asks it
     * to perform.
     */
    void onControlRequest(ControlRequestType controlRequestType);
}
