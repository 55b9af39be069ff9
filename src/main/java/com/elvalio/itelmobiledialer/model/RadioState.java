package com.elvalio.itelmobiledialer.model;

public class RadioState{
    public String text;
    public boolean isChecked;

    public RadioState(String text, boolean isChecked){
        this.text = text;
        this.isChecked = isChecked;
    }

    /**
     * Same as passing false for isChecked.
     */
    public RadioState(String text){
        this.text = text;
        this.isChecked = false;
    }
}
