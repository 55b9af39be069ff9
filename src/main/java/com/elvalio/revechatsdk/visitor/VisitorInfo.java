/*
 * Carries one chat visitor's identity and session data. Name, email and contact are final and set
 * once through the nested Builder, while visitor id, tab id, session id and the two state fields
 * stay mutable through setters. A new instance starts IDLE and LOGGED_OUT, with every id null
 * until a setter fills it.
 */
package com.elvalio.revechatsdk.visitor;

import com.elvalio.revechatsdk.state.LoginState;
import com.elvalio.revechatsdk.state.VisitorState;

public class VisitorInfo {


    private final String name;
    private final String email;
    /**
     * Filled from the builder's phoneNumber method, so getContact returns whatever phone number
     * was given there.
     */
    private final String contact;
    private String visitorId;
    private String tabId;
    private String visitorSessionId;
    private VisitorState visitorState;
    private LoginState loginState;



    /**
     * Each setter returns the builder for chaining, any field never set stays null in the result,
     * and every build call yields a separate instance.
     */
    public static class Builder {
        private String name;
        private String email;
        private String contact;

        public Builder name(String name){
            this.name = name;
            return this;
        }

        public Builder email(String email){
            this.email = email;
            return this;
        }

        public Builder phoneNumber(String phoneNumber){
            this.contact = phoneNumber;
            return this;
        }

        public VisitorInfo build(){
            return new VisitorInfo(this);
        }
    }

    /**
     * Private, so instances come only from Builder.build.
     */
    private VisitorInfo(Builder builder) {
        visitorState = VisitorState.IDLE;
        loginState = LoginState.LOGGED_OUT;
        name = builder.name;
        email = builder.email;
        contact = builder.contact;
        // tabId and visitorSessionId are not assigned here and stay at their default null.
        visitorId = null;
    }

    public String getName(){
        return name;
    }

    public String getEmail(){
        return email;
    }



    public void setVisitorId(String visitorId){
        this.visitorId = visitorId;
    }

    public void setVisitorState(VisitorState visitorState){
        this.visitorState = visitorState;
    }

    public void setLoginState(LoginState loginState){
        this.loginState = loginState;
    }

    public String getContact(){
        return contact;
    }

    public String getVisitorId(){
        return visitorId;
    }

    public String getTabId() {
        return tabId;
    }

    public String getVisitorSessionId() {
        return visitorSessionId;
    }

    public VisitorState getVisitorState(){
        return visitorState;
    }

    public LoginState getLoginState(){
        return loginState;
    }

    public void setTabId(String tabId){
        this.tabId = tabId;
    }

    public void setVisitorSessionId(String visitorSessionId) {
        this.visitorSessionId = visitorSessionId;
    }

}
