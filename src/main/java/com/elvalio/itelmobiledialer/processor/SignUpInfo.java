/*
 * Plain mutable holder for an OTP call-number prefix, an OTP length and an OTP index, with getters
 * and setters and no checks on the values.
 */
package com.elvalio.itelmobiledialer.processor;

public class SignUpInfo {

    private String prefixOfOtpCallNumber;
    private int otpLength;
    private int otpIndex;

    /**
     * Starts with an empty, non-null prefix and -1 for both integers, so a value of -1 means the
     * setter has not been called.
     */
    public SignUpInfo()
    {
        prefixOfOtpCallNumber = "";
        otpLength = -1;
        otpIndex = -1;

    }

    public String getPrefixOfOtpCallNumber() {
        return prefixOfOtpCallNumber;
    }

    public void setPrefixOfOtpCallNumber(String prefixOfOtpCallNumber) {
        this.prefixOfOtpCallNumber = prefixOfOtpCallNumber;
    }

    public int getOtpLength() {
        return otpLength;
    }

    public void setOtpLength(int otpLength) {
        this.otpLength = otpLength;
    }

    public int getOtpIndex() {
        return otpIndex;
    }

    public void setOtpIndex(int otpIndex) {
        this.otpIndex = otpIndex;
    }

}
