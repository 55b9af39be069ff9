/* Stand-in for the support-chat service (the websocket host of revechatsdk/Utility/Constant): a plain
   websocket server on 127.0.0.1 that logs a visitor in, lets one agent accept the chat, answers each
   chat message the way an agent echoing it would, acks pings and takes offline messages. Calls are
   answered "486 busy" (the agent cannot take calls). Agent online unless -Drevechatsdk.standin.agent=offline. */
package com.elvalio.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public final class ChatServiceStandIn extends WebSocketStandIn {
    /** The com.elvalio.api.ServerAddress setting of the websocket host of Constant.SERVER_URL. */
    public static final String URL_PROPERTY = "elvalio.url.ws.messaging.example";
    public static final String AGENT_ID = "agent-1";
    public static final String AGENT_NAME = "Support Agent";

    private final AtomicInteger ids = new AtomicInteger();
    private final Set<String> chatting = Collections.synchronizedSet(new HashSet<String>());
    /** Every packet received, as JSON text, in arrival order. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> offlineMessages = Collections.synchronizedList(new ArrayList<String>());

    private ChatServiceStandIn(int port) throws IOException {
        super(port, "chat-service-stand-in");
    }

    public static ChatServiceStandIn start(int port) throws IOException {
        return new ChatServiceStandIn(port);
    }

    /** Starts a server on a free port and points the SDK's socket address at it. */
    public static ChatServiceStandIn startAndConfigure() throws IOException {
        ChatServiceStandIn server = start(0);
        System.setProperty(URL_PROPERTY, "ws://127.0.0.1:" + server.serverSocket.getLocalPort());
        return server;
    }

    public String url() {
        return "ws://127.0.0.1:" + serverSocket.getLocalPort() + "/s/W/ws/";
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    @Override
    void handle(Session session, String text) throws IOException {
        received.add(text);
        JsonObject packet = JsonParser.parseString(text).getAsJsonObject();
        int type = packet.has("type") ? packet.get("type").getAsInt() : -1;
        switch (type) {
            case 16: { // login
                String from = string(packet, "from");
                session.user = from != null && !from.isEmpty() ? from : "visitor-" + ids.incrementAndGet();
                JsonObject login = packet(16, null);
                login.addProperty("from", session.user);
                login.addProperty("response", 200);
                login.addProperty("pkgid", 3);
                session.send(login);
                JsonObject widget = packet(768, null);
                widget.addProperty("attr_chat_window", "{\"is_voice_enabled\":\"on\",\"is_video_enabled\":\"on\"}");
                session.send(widget);
                JsonObject status = packet(21, session.user);
                status.addProperty("agentStatus", agentOnline() ? "yes" : "no");
                status.addProperty("status", chatting.contains(session.user) ? "chatting" : "idle");
                session.send(status);
                break;
            }
            case 22: { // chat session request
                JsonObject stanza = packet.getAsJsonObject("stanza");
                String request = stanza == null ? null : string(stanza, "chatSession");
                JsonObject reply = packet(21, session.user);
                if ("initiate".equals(request)) {
                    if (agentOnline()) {
                        chatting.add(session.user);
                        reply.addProperty("chatSession", "accepted");
                        reply.addProperty("name", AGENT_NAME);
                        reply.addProperty("profilePictureUrl", "");
                    } else {
                        reply.addProperty("chatSession", "decline");
                    }
                    session.send(reply);
                } else if ("terminate".equals(request)) {
                    chatting.remove(session.user);
                    reply.addProperty("chatSession", "end");
                    session.send(reply);
                }
                break;
            }
            case 18: { // chat text: the agent answers with the same text
                JsonObject answer = packet(18, session.user);
                answer.addProperty("aname", AGENT_NAME);
                answer.add("body", packet.get("body"));
                answer.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
                session.send(answer);
                break;
            }
            case 100: // ping
                session.send(packet(263, session.user));
                break;
            case 101: // offline message
                offlineMessages.add(text);
                break;
            case 256: { // call signalling
                JsonObject stanza = packet.getAsJsonObject("stanza");
                if (stanza != null && "invite".equals(string(stanza, "header"))) {
                    String conversationId = "conversation-" + ids.incrementAndGet();
                    session.send(call(session, conversationId, "100 trying"));
                    session.send(call(session, conversationId, "486 busy"));
                }
                break;
            }
            default: // vcard, typing, sneak peek, feedback: nothing to answer
                break;
        }
    }

    private static boolean agentOnline() {
        return !"offline".equals(System.getProperty("revechatsdk.standin.agent"));
    }

    private static String string(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private static JsonObject packet(int type, String to) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("from", AGENT_ID);
        if (to != null) o.addProperty("to", to);
        return o;
    }

    private static JsonObject call(Session session, String conversationId, String header) {
        JsonObject stanza = new JsonObject();
        stanza.addProperty("header", header);
        stanza.addProperty("conversationId", conversationId);
        stanza.addProperty("from", AGENT_ID);
        stanza.addProperty("to", session.user);
        JsonObject o = packet(256, session.user);
        o.add("stanza", stanza);
        return o;
    }
}
