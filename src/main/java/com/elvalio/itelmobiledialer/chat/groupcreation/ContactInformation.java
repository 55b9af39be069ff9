package com.elvalio.itelmobiledialer.chat.groupcreation;

/**
 * A contact picked for a new group.
 */
public class ContactInformation {
    public String name;
    public String number;

    public ContactInformation(String name, String number) {
        this.name = name;
        this.number = number;
    }
}
