/*
 * Checked exception that carries only a message and can be created only through its static
 * factory, because the constructor is private.
 */
package com.elvalio.itelmobiledialer.signalling.configuration;

public class ConfigurationException extends Exception {
    private ConfigurationException(String exceptionMessage) {
        super(exceptionMessage);
    }

    public static ConfigurationException buildConfigurationException(String exceptionMessage) {
        return new ConfigurationException(exceptionMessage);
    }
}
