package com.elvalio.itelmobiledialer.model;

/**
 * A group chat as shown to the user: its id and name.
 */
public class Group {
    public String groupId;
    public String name;
}
