package com.elvalio.itelmobiledialer.ims.imhelper;

/*
* Time picker done click callback
* */
public interface TimePickerDoneClickListner {
    /**
     * Receives the picked time as a long once the done button is tapped.
     */
    void onDoneClick(long time);
}
