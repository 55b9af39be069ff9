/* Stand-in for the support-chat service (the websocket host of revechatsdk/Utility/Constant): a plain
   websocket server on 127.0.0.1 that logs a visitor in, lets one agent accept the chat, answers each
   chat message the way an agent echoing it would, acks pings and takes offline messages. Calls are
   answered "486 busy" (the agent cannot take calls). Agent online unless -Drevechatsdk.standin.agent=offline. */
package com.elvalio.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public final class ChatServiceStandIn {
    /** The com.elvalio.api.ServerAddress setting of the websocket host of Constant.SERVER_URL. */
    public static final String URL_PROPERTY = "elvalio.url.ws.messaging.example";
    public static final String AGENT_ID = "agent-1";
    public static final String AGENT_NAME = "Support Agent";
    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private final ServerSocket serverSocket;
    private final AtomicInteger ids = new AtomicInteger();
    private final Set<String> chatting = Collections.synchronizedSet(new HashSet<String>());
    /** Every packet received, as JSON text, in arrival order. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> offlineMessages = Collections.synchronizedList(new ArrayList<String>());

    private ChatServiceStandIn(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::acceptLoop, "chat-service-stand-in");
        thread.setDaemon(true);
        thread.start();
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

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                Thread thread = new Thread(() -> serve(socket), "chat-service-client");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String key = null, protocol = null, line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String name = line.substring(0, colon).trim(), value = line.substring(colon + 1).trim();
                if (name.equalsIgnoreCase("Sec-WebSocket-Key")) key = value;
                if (name.equalsIgnoreCase("Sec-WebSocket-Protocol")) protocol = value.split(",")[0].trim();
            }
            if (key == null) {
                out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + GUID).getBytes(StandardCharsets.US_ASCII)));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n"
                    + (protocol != null ? "Sec-WebSocket-Protocol: " + protocol + "\r\n" : "") + "\r\n")
                    .getBytes(StandardCharsets.US_ASCII));
            out.flush();
            Session session = new Session(out);
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            while (true) {
                int b0 = in.readUnsignedByte(), b1 = in.readUnsignedByte();
                int opcode = b0 & 0x0F;
                long length = b1 & 0x7F;
                if (length == 126) length = in.readUnsignedShort();
                else if (length == 127) length = in.readLong();
                byte[] mask = new byte[4];
                if ((b1 & 0x80) != 0) in.readFully(mask);
                byte[] payload = new byte[(int) length];
                in.readFully(payload);
                for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i % 4];
                if (opcode == 8) {
                    session.frame(8, payload);
                    return;
                } else if (opcode == 9) {
                    session.frame(10, payload);
                } else if (opcode == 0 || opcode == 1) {
                    message.write(payload);
                    if ((b0 & 0x80) != 0) {
                        handle(session, message.toString("UTF-8"));
                        message.reset();
                    }
                }
            }
        } catch (Exception e) {
            // client went away
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') return sb.toString();
            if (c != '\r') sb.append((char) c);
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    private void handle(Session session, String text) throws IOException {
        received.add(text);
        JsonObject packet = JsonParser.parseString(text).getAsJsonObject();
        int type = packet.has("type") ? packet.get("type").getAsInt() : -1;
        switch (type) {
            case 16: { // login
                String from = string(packet, "from");
                session.visitorId = from != null && !from.isEmpty() ? from : "visitor-" + ids.incrementAndGet();
                JsonObject login = packet(16, null);
                login.addProperty("from", session.visitorId);
                login.addProperty("response", 200);
                login.addProperty("pkgid", 3);
                session.send(login);
                JsonObject widget = packet(768, null);
                widget.addProperty("attr_chat_window", "{\"is_voice_enabled\":\"on\",\"is_video_enabled\":\"on\"}");
                session.send(widget);
                JsonObject status = packet(21, session.visitorId);
                status.addProperty("agentStatus", agentOnline() ? "yes" : "no");
                status.addProperty("status", chatting.contains(session.visitorId) ? "chatting" : "idle");
                session.send(status);
                break;
            }
            case 22: { // chat session request
                JsonObject stanza = packet.getAsJsonObject("stanza");
                String request = stanza == null ? null : string(stanza, "chatSession");
                JsonObject reply = packet(21, session.visitorId);
                if ("initiate".equals(request)) {
                    if (agentOnline()) {
                        chatting.add(session.visitorId);
                        reply.addProperty("chatSession", "accepted");
                        reply.addProperty("name", AGENT_NAME);
                        reply.addProperty("profilePictureUrl", "");
                    } else {
                        reply.addProperty("chatSession", "decline");
                    }
                    session.send(reply);
                } else if ("terminate".equals(request)) {
                    chatting.remove(session.visitorId);
                    reply.addProperty("chatSession", "end");
                    session.send(reply);
                }
                break;
            }
            case 18: { // chat text: the agent answers with the same text
                JsonObject answer = packet(18, session.visitorId);
                answer.addProperty("aname", AGENT_NAME);
                answer.add("body", packet.get("body"));
                answer.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
                session.send(answer);
                break;
            }
            case 100: // ping
                session.send(packet(263, session.visitorId));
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
        stanza.addProperty("to", session.visitorId);
        JsonObject o = packet(256, session.visitorId);
        o.add("stanza", stanza);
        return o;
    }

    private static final class Session {
        final OutputStream out;
        String visitorId;

        Session(OutputStream out) {
            this.out = out;
        }

        void send(JsonObject packet) throws IOException {
            frame(1, packet.toString().getBytes(StandardCharsets.UTF_8));
        }

        synchronized void frame(int opcode, byte[] payload) throws IOException {
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write(0x80 | opcode);
            if (payload.length < 126) {
                frame.write(payload.length);
            } else if (payload.length < 65536) {
                frame.write(126);
                frame.write(payload.length >> 8);
                frame.write(payload.length & 0xFF);
            } else {
                frame.write(127);
                for (int i = 7; i >= 0; i--) frame.write((int) ((long) payload.length >> (8 * i)) & 0xFF);
            }
            frame.write(payload);
            out.write(frame.toByteArray());
            out.flush();
        }
    }
}
