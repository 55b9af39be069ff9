package com.elvalio.itelmobiledialer.Config;

/**
 * Two contact details styles, Base and Amber, as enum constants.
 */
public enum ContactDetailsType {
    Base, Amber
}
