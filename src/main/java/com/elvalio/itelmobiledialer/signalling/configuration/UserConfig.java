package com.elvalio.itelmobiledialer.signalling.configuration;

public class UserConfig {
    private final String userName;
    private final String userPassword;

    public UserConfig(String userName, String userPassword) {
        this.userName = userName == null ? "" : userName;
        this.userPassword = userPassword == null ? "" : userPassword;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPassword() {
        return userPassword;
    }
}
