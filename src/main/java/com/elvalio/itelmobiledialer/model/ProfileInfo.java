package com.elvalio.itelmobiledialer.model;

/**
 * getEmailID hands back the stored array itself, so changing it changes this object.
 */
public class ProfileInfo {
    private String name, nationality, nationalOrPassportID;
    private String[] emailID;

    public String[] getEmailID()
    {
        return emailID;
    }

    public String getName()
    {
        return name;
    }

    public String getNationality()
    {
        return nationality;
    }

    public String getNationalOrPassportID()
    {
        return nationalOrPassportID;
    }
}
