package com.elvalio.revechatsdk.state;

public enum LoginState {
    LOGGED_IN,
    LOGGED_OUT
}
