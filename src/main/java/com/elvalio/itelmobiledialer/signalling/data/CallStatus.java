package com.elvalio.itelmobiledialer.signalling.data;

public enum CallStatus {
    OnProgress, Ringing, Connected, Disconnected
}
