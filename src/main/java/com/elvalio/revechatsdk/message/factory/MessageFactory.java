/*
 * Builds the outgoing chat and call packets from a single enum instance that holds no state of its
 * own. Chat packets are stamped by createHeader with user type, account and sender. They are then
 * filled from the current visitor info, the current agent id or a form, all read at the moment of
 * the call, so the client account and the visitor must be set up first. The WebRTC builders skip
 * createHeader and write sender, recipient and account onto a ConversationMessage envelope and its
 * nested ConversationStanza. The stanza's header string names the call step: invite, 180 ringing,
 * 200 ok, candidate, 486 busy, cancel, bye or flow_started.
 */
package com.elvalio.revechatsdk.message.factory;

import com.elvalio.revechatsdk.Utility.Logger;
import com.elvalio.revechatsdk.Utility.ReveChat;
import com.elvalio.revechatsdk.chat.ChatAgent;
import com.elvalio.revechatsdk.client.ClientInfo;
import com.elvalio.revechatsdk.form.OfflineMessageForm;
import com.elvalio.revechatsdk.form.PreChatForm;
import com.elvalio.revechatsdk.message.ChatMessage;
import com.elvalio.revechatsdk.message.ChatSessionRequestMessage;
import com.elvalio.revechatsdk.message.FeedbackSubmitRequestMessage;
import com.elvalio.revechatsdk.message.LoginRequestMessage;
import com.elvalio.revechatsdk.message.Message;
import com.elvalio.revechatsdk.message.OfflineMessageRequest;
import com.elvalio.revechatsdk.message.PingRequestMessage;
import com.elvalio.revechatsdk.message.Stanza;
import com.elvalio.revechatsdk.message.TypingMessage;
import com.elvalio.revechatsdk.message.VCARDMessage;
import com.elvalio.revechatsdk.webrtc.constants.MessageType;
import com.elvalio.revechatsdk.webrtc.videocallmessage.CandidateDTO;
import com.elvalio.revechatsdk.webrtc.videocallmessage.Content;
import com.elvalio.revechatsdk.webrtc.videocallmessage.ConversationMessage;
import com.elvalio.revechatsdk.webrtc.videocallmessage.ConversationStanza;

public enum MessageFactory {

	/**
	 * The only enum constant, so MessageFactory.INSTANCE is the one place the packet builders
	 * live.
	 */
	INSTANCE;
	
	/**
	 * Fixed client description written into the login packet: HOST as hostname, OS as both os and
	 * userAgent, and URL and REFERRAL as url and referral.
	 */
	public static final String HOST = "Mobile App";
	public static final String OS = "Android";
	public static final String URL = "revechat.com";
	public static final String REFERRAL = "direct";

	/**
	 * Stamps the shared routing fields. The account comes from ClientInfo and the sender from the
	 * visitor id, both read now, so a packet built before they are set keeps whatever those
	 * getters returned at that moment. Passing a null message throws a NullPointerException.
	 */
	public void createHeader(Message message){
		message.setUserType(1);
		message.setAccount(ClientInfo.INSTANCE.getAccountId());
		message.setFrom(ReveChat.getVisitorInfo().getVisitorId());
	}

	/**
	 * Login adds the visitor's tab id, the session id from getVisitorSessionId, the name and the
	 * device token from ReveChat.getDeviceTokenId to the fixed client constants, under type
	 * MessageType.LOGIN.
	 */
	public LoginRequestMessage createLoginMessage() {
        LoginRequestMessage loginMessage = new LoginRequestMessage();  
        createHeader(loginMessage);       
        loginMessage.setType(MessageType.LOGIN);
        loginMessage.setTab_id(ReveChat.getVisitorInfo().getTabId());
        loginMessage.setVsid(ReveChat.getVisitorInfo().getVisitorSessionId());
        loginMessage.setName(ReveChat.getVisitorInfo().getName());
        loginMessage.setHostname(HOST);
        loginMessage.setOs(OS);
        loginMessage.setUserAgent(OS);
        loginMessage.setUrl(URL);
        loginMessage.setReferral(REFERRAL);
        loginMessage.setDeviceId(ReveChat.getDeviceTokenId());
        return loginMessage;
    }

	/**
	 * Builds two objects. The Stanza gets the header and the session details, while the outer
	 * ChatSessionRequestMessage gets only type 22 and the stanza, so account and sender travel
	 * inside the stanza alone. The content string becomes the stanza's chatSession, and the
	 * recipient is the agent id current at call time.
	 */
	public ChatSessionRequestMessage createChatSessionRequestPacket(String content) {
		Stanza stanza = new Stanza();
		ChatSessionRequestMessage chatSessionRequestMessage = new ChatSessionRequestMessage();

		createHeader(stanza);
		stanza.setType(MessageType.IQ);
		stanza.setChatType(1);
		stanza.setChatSession(content);
		stanza.setTab_id(ReveChat.getVisitorInfo().getTabId());
		stanza.setName(ReveChat.getVisitorInfo().getName());
		stanza.setTo(ChatAgent.INSTANCE.getAgentId());

		chatSessionRequestMessage.setType(22);
		chatSessionRequestMessage.setStanza(stanza);

		return chatSessionRequestMessage;
	}

	/**
	 * One builder serves several chat packet kinds: the caller picks the type, and both to and
	 * refer are set to the current agent id. ftype and ttype are fixed at 1 and 0 for every packet
	 * made here.
	 */
	public ChatMessage createMessagePacket(Object content, int type) {
		ChatMessage chatMessage = new ChatMessage();

		createHeader(chatMessage);
		chatMessage.setTo(ChatAgent.INSTANCE.getAgentId());
		chatMessage.setRefer(ChatAgent.INSTANCE.getAgentId());
		chatMessage.setBody(content);
		chatMessage.setFtype(1);
		chatMessage.setTtype(0);
		chatMessage.setType(type);

		return chatMessage;
	}
	
	
	/**
	 * Copies the offline form across under different names: contact goes to phone, subject to sub
	 * and message to body. The session id comes from the visitor info, not from the form.
	 */
	public OfflineMessageRequest createOfflineMessageRequest(OfflineMessageForm offlineMessageForm) {
		OfflineMessageRequest offlineMessageRequest = new OfflineMessageRequest();
		createHeader(offlineMessageRequest);
		offlineMessageRequest.setType(MessageType.OFFLINE);
		offlineMessageRequest.setVsid(ReveChat.getVisitorInfo().getVisitorSessionId());
		offlineMessageRequest.setName(offlineMessageForm.getVisitorName());
		offlineMessageRequest.setEmail(offlineMessageForm.getVisitorEmail());
		offlineMessageRequest.setPhone(offlineMessageForm.getContact());
		offlineMessageRequest.setSub(offlineMessageForm.getSubject());
		offlineMessageRequest.setBody(offlineMessageForm.getMessage());

		return offlineMessageRequest;
	}

	public PingRequestMessage createPingMessage() {
		PingRequestMessage ping = new PingRequestMessage();
		createHeader(ping);
        // The recipient is the visitor's own id, the same value createHeader put in from, so the
        // ping is addressed back to its sender.
        ping.setTo(ReveChat.getVisitorInfo().getVisitorId());

        Logger.logDebug("ContentValues","To:"+ping.getTo());
		ping.setType(MessageType.PING);
		ping.setTab_id(ReveChat.getVisitorInfo().getTabId());
		ping.setAck(true);

		return ping;
	}
	
	/**
	 * Takes email, name and phone from the pre-chat form, fixes referral to "direct" and the sub
	 * type to 54, and adds the visitor session id.
	 */
	public VCARDMessage createVCARDMessage(PreChatForm preChatForm) {
		VCARDMessage vcard = new VCARDMessage();
		createHeader(vcard);
		vcard.setEmail(preChatForm.getEmail());
		vcard.setName(preChatForm.getName());
		vcard.setPhone(preChatForm.getPhone());
		vcard.setReferral("direct");
		vcard.setType(MessageType.VCARD);
		vcard.setSubType(54);
		vcard.setVsId(ReveChat.getVisitorInfo().getVisitorSessionId());

		return vcard;
	}
	
	
	/**
	 * The status string is passed through unchecked; the packet goes to the current agent with the
	 * visitor's tab id.
	 */
	public TypingMessage createTypingMessage(String status) {
		TypingMessage typingMessage = new TypingMessage();
		createHeader(typingMessage);
		typingMessage.setTo(ChatAgent.INSTANCE.getAgentId());
        typingMessage.setType(MessageType.TYPING);
        typingMessage.setTabId(ReveChat.getVisitorInfo().getTabId());
        typingMessage.setStatus(status);
		return typingMessage;
	}

    /**
     * The first argument is stored as method and the comment as value, and the packet is addressed
     * to the current agent; neither argument is checked here.
     */
    public FeedbackSubmitRequestMessage createFeedbackSubmitRequestMessage(String positiveOrNegative, String comment) {
    	FeedbackSubmitRequestMessage feedbackSubmitRequestMessage = new FeedbackSubmitRequestMessage();
    	createHeader(feedbackSubmitRequestMessage);
		feedbackSubmitRequestMessage.setTo(ChatAgent.INSTANCE.getAgentId());
		feedbackSubmitRequestMessage.setType(MessageType.FEEDBACK);
		feedbackSubmitRequestMessage.setMethod(positiveOrNegative);
		feedbackSubmitRequestMessage.setValue(comment);
        return feedbackSubmitRequestMessage;
    }


    ///Webrtc audio video call
    public ConversationMessage createInviteRequest(String to, String sdp,String calltype) {
        // Starts a call with an SDP offer: content type "offer", stanza type "sdp" and header
        // "invite". No conversation id is passed in, so the stanza carries the literal "none", and
        // the recipient is the id the caller gives, not ChatAgent.
        ConversationMessage conversationMessage = new ConversationMessage();

        ConversationStanza conversationStanza = new ConversationStanza();
        Content content = new Content();
        content.setType("offer");
        content.setSdp(sdp);

        conversationStanza.setFrom(ReveChat.getVisitorInfo().getVisitorId());
        conversationStanza.setTo(to);
        conversationStanza.setCallType(calltype);
        conversationStanza.setHeader("invite");
        conversationStanza.setConversationId("none");
        conversationStanza.setType("sdp");
        conversationStanza.setContent(content);
        conversationStanza.setAccount(ClientInfo.INSTANCE.getAccountId());

        // The same sender and recipient go on both the envelope and the stanza, as in the other
        // call builders except createFlowStartedMessage, so any change to addressing has to touch
        // both.
        conversationMessage.setFrom(ReveChat.getVisitorInfo().getVisitorId());
        conversationMessage.setTo(to);
        conversationMessage.setStanza(conversationStanza);
        return conversationMessage;
    }

    /**
     * Sends one ICE candidate for an existing conversation. Unlike the invite and answer, it sets
     * no stanza type, call type or content, only the candidate object.
     */
    public ConversationMessage createCandidateRequest(String to, String conversationId, CandidateDTO candidateDto) {
        ConversationMessage conversationMessage = new ConversationMessage();

        ConversationStanza conversationStanza = new ConversationStanza();
        conversationStanza.setHeader("candidate");
        conversationStanza.setConversationId(conversationId);
        conversationStanza.setCandidate(candidateDto);
        conversationStanza.setFrom(ReveChat.getVisitorInfo().getVisitorId());
        conversationStanza.setTo(to);
        conversationStanza.setAccount(ClientInfo.INSTANCE.getAccountId());

        conversationMessage.setTo(to);
        conversationMessage.setFrom(ReveChat.getVisitorInfo().getVisitorId());
        conversationMessage.setStanza(conversationStanza);
        return conversationMessage;
    }

    /**
     * Ends an existing conversation with header "bye"; the stanza holds only the header, the id
     * and the three addressing fields.
     */
    public ConversationMessage createByeMessage(String to, String conversationId) {
        ConversationMessage conversationMessage = new ConversationMessage();
        ConversationStanza conversationStanza = new ConversationStanza();

        conversationStanza.setHeader("bye");
        conversationStanza.setConversationId(conversationId);

        conversationStanza.setFrom(ReveChat.getVisitorInfo().getVisitorId());
        conversationStanza.setTo(to);
        conversationStanza.setAccount(ClientInfo.INSTANCE.getAccountId());

        conversationMessage.setTo(to);
        conversationMessage.setFrom(ReveChat.getVisitorInfo().getVisitorId());
        conversationMessage.setStanza(conversationStanza);
        return conversationMessage;
    }


    /**
     * Differs from createByeMessage only in the header "cancel" and the extra stanza type
     * "reject".
     */
    public ConversationMessage createRejectMessage(String to, String conversationId) {
        ConversationMessage conversationMessage = new ConversationMessage();
        ConversationStanza conversationStanza = new ConversationStanza();

        conversationStanza.setHeader("cancel");
        conversationStanza.setConversationId(conversationId);

        conversationStanza.setFrom(ReveChat.getVisitorInfo().getVisitorId());
        conversationStanza.setTo(to);
        conversationStanza.setAccount(ClientInfo.INSTANCE.getAccountId());
        conversationStanza.setType("reject");

        conversationMessage.setTo(to);
        conversationMessage.setFrom(ReveChat.getVisitorInfo().getVisitorId());
        conversationMessage.setStanza(conversationStanza);
        return conversationMessage;
    }


    /**
     * Same shape as the bye packet, but with header "486 busy" and no stanza type.
     */
    public ConversationMessage createBusyMessage(String to, String conversationId) {
        ConversationMessage conversationMessage = new ConversationMessage();
        ConversationStanza conversationStanza = new ConversationStanza();

        conversationStanza.setHeader("486 busy");
        conversationStanza.setConversationId(conversationId);

        conversationStanza.setFrom(ReveChat.getVisitorInfo().getVisitorId());
        conversationStanza.setTo(to);
        conversationStanza.setAccount(ClientInfo.INSTANCE.getAccountId());

        conversationMessage.setTo(to);
        conversationMessage.setFrom(ReveChat.getVisitorInfo().getVisitorId());
        conversationMessage.setStanza(conversationStanza);
        return conversationMessage;
    }


    /**
     * Like the busy packet, with header "180 ringing", and it also carries the call type the
     * caller gives.
     */
    public ConversationMessage createRingingMessage(String to, String conversationId, String callType) {
        ConversationMessage conversationMessage = new ConversationMessage();
        ConversationStanza conversationStanza = new ConversationStanza();

        conversationStanza.setHeader("180 ringing");
        conversationStanza.setConversationId(conversationId);

        conversationStanza.setFrom(ReveChat.getVisitorInfo().getVisitorId());
        conversationStanza.setTo(to);
        conversationStanza.setAccount(ClientInfo.INSTANCE.getAccountId());
        conversationStanza.setCallType(callType);

        conversationMessage.setTo(to);
        conversationMessage.setFrom(ReveChat.getVisitorInfo().getVisitorId());
        conversationMessage.setStanza(conversationStanza);
        return conversationMessage;
    }


    /**
     * Mirror of createInviteRequest for the answering side: content type "answer", header "200
     * ok", and the given conversation id in place of "none".
     */
    public ConversationMessage createAnswerRequest(String to, String conversationId, String sdp, String calltype) {
        ConversationMessage conversationMessage = new ConversationMessage();

        ConversationStanza conversationStanza = new ConversationStanza();
        Content content = new Content();
        content.setType("answer");
        content.setSdp(sdp);

        conversationStanza.setFrom(ReveChat.getVisitorInfo().getVisitorId());
        conversationStanza.setTo(to);
        conversationStanza.setCallType(calltype);
        conversationStanza.setHeader("200 ok");
        conversationStanza.setConversationId(conversationId);
        conversationStanza.setType("sdp");
        conversationStanza.setContent(content);
        conversationStanza.setAccount(ClientInfo.INSTANCE.getAccountId());

        conversationMessage.setFrom(ReveChat.getVisitorInfo().getVisitorId());
        conversationMessage.setTo(to);
        conversationMessage.setStanza(conversationStanza);
        return conversationMessage;
    }


    // Tells the server that media flow has started; the stanza goes to "server", the message to the visitor itself
    public ConversationMessage createFlowStartedMessage(String conversationId) {
        ConversationMessage conversationMessage = new ConversationMessage();
        ConversationStanza conversationStanza = new ConversationStanza();

        conversationStanza.setHeader("flow_started");
        conversationStanza.setConversationId(conversationId);

        conversationStanza.setFrom(ReveChat.getVisitorInfo().getVisitorId());
        // Sender and account still come from the visitor and ClientInfo; only the recipients
        // differ from the other call packets.
        conversationStanza.setTo("server");
        conversationStanza.setAccount(ClientInfo.INSTANCE.getAccountId());

        conversationMessage.setFrom(ReveChat.getVisitorInfo().getVisitorId());
        conversationMessage.setTo(ReveChat.getVisitorInfo().getVisitorId());
        conversationMessage.setStanza(conversationStanza);
        return conversationMessage;
    }
}
