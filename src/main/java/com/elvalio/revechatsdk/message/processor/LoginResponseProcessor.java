/*
 * Completes login only when the response code is 200; any other code does nothing. On success it
 * stores the visitor id taken from the message's from field, marks the visitor LOGGED_IN and saves
 * the package id on ClientInfo. It then starts a ping timer with a 10-second interval. Last, it
 * builds a pre-chat form from the visitor's stored details and sends it as a vCard message.
 */
package com.elvalio.revechatsdk.message.processor;

import com.elvalio.revechatsdk.Utility.ReveChat;
import com.elvalio.revechatsdk.client.ClientInfo;
import com.elvalio.revechatsdk.connection.ConnectionManager;
import com.elvalio.revechatsdk.form.PreChatForm;
import com.elvalio.revechatsdk.message.LoginResponseMessage;
import com.elvalio.revechatsdk.message.VCARDMessage;
import com.elvalio.revechatsdk.message.factory.MessageFactory;
import com.elvalio.revechatsdk.message.sender.MessageSender;
import com.elvalio.revechatsdk.state.LoginState;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public enum LoginResponseProcessor {
	INSTANCE;
	
	public void processLoginResponse(LoginResponseMessage loginResponse) throws JSONException{
	
		if(loginResponse.getResponse()==200){
			System.out.println("Received login response");
			
			//set visitor id which is sent from server
			ReveChat.getVisitorInfo().setVisitorId(loginResponse.getFrom());
			
			//now visitor is logged in
			ReveChat.getVisitorInfo().setLoginState(LoginState.LOGGED_IN);
			
			//set the package id 
			ClientInfo.INSTANCE.setPackageId(loginResponse.getPkgid());
			
			//start socket pinger
			ConnectionManager.INSTANCE.createPingTimer(10L, TimeUnit.SECONDS);
			
			//create a prechat form
			PreChatForm preChatForm = new PreChatForm();
			// The vCard is filled from visitor info already held on ReveChat, not from the login
			// response. The phone field takes the visitor's contact value.
			preChatForm.setEmail(ReveChat.getVisitorInfo().getEmail());
			preChatForm.setName(ReveChat.getVisitorInfo().getName());
			preChatForm.setPhone(ReveChat.getVisitorInfo().getContact());
			
			//send a vcard message containing visitor information
			VCARDMessage vcardMessage = MessageFactory.INSTANCE.createVCARDMessage(preChatForm);
			MessageSender.INSTANCE.send(vcardMessage);
			System.out.println("sent vcard message");
			
		}
	}
}
