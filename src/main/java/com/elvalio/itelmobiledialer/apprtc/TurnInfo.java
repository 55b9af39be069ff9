/*
 * Holds the TURN host, port and credentials plus the local SIP username, filled once through a
 * fluent Builder and read-only afterwards since no setters exist. The call manager derives its
 * TURN and STUN URLs from getTurnAddress and stamps every signalling message with the SIP
 * username.
 */
package com.elvalio.itelmobiledialer.apprtc;

public class TurnInfo {

    private String turnIp;
    private String turnPassword;
    private String turnUsername;
    private int turnPort;
    private String sipUsername;

    /**
     * Joins host and port with a colon, e.g. "h" and 3478 give "h:3478"; an unset port prints 0
     * and an unset host prints "null".
     */
    public String getTurnAddress() {
        return this.turnIp + ":" + this.turnPort;
    }

    public String getTurnUsername() {
        return turnUsername;
    }

    public String getTurnPassword() {
        return turnPassword;
    }

    public String getSipUsername() {
        return sipUsername;
    }

    private TurnInfo(Builder builder) {
        this.turnIp = builder.turnIp;
        this.turnPort = builder.turnPort;
        this.turnUsername = builder.turnUsername;
        this.turnPassword = builder.turnPassword;
        this.sipUsername = builder.sipUsername;
    }

    public static Builder newBuilder() {
        return new Builder();
    }


    public static final class Builder {
        private String turnIp;
        private String turnPassword;
        private String turnUsername;
        private int turnPort;
        private String sipUsername;

        private Builder() {
        }

        /**
         * No field is checked, so any setter left uncalled stays null, or 0 for the port.
         */
        public TurnInfo build() {
            return new TurnInfo(this);
        }

        public Builder turnIp(String val) {
            turnIp = val;
            return this;
        }

        public Builder turnPort(int val) {
            turnPort = val;
            return this;
        }

        public Builder turnUsername(String val) {
            turnUsername = val;
            return this;
        }

        public Builder turnPassword(String val) {
            turnPassword = val;
            return this;
        }

        public Builder sipUsername(String val) {
            sipUsername = val;
            return this;
        }
    }
}
