// Stand-in for the operator's SIP switch (the app's signalling server): a plain UDP SIP registrar and relay on 127.0.0.1.
package com.elvalio.standin;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers what the app's SIP code sends: REGISTER with a 401 digest challenge and 200 OK on the
 * right response; PUBLISH/SUBSCRIBE presence with NOTIFY to watchers (a subscriber is notified at once, "offline"
 * until it publishes); MESSAGE, UPDATE, INFO,
 * INVITE, ACK, BYE, CANCEL, REFER relayed to the registered user (responses relayed back by Call-ID and
 * CSeq; an INVITE's P-Preferred-Identity, the caller ID the caller chose, is presented as its From), 480 to an INVITE for a subscriber who is not registered, else 404 when the user is not registered; group
 * chat (Event: Group Chat) kept as member lists and fanned out; INFO balance/rate answered from the operator's
 * balance (setBalanceSource; the rate from the setRateSource tariff), forward-* from per-user stored values (a call
 * to a user with a forward set goes to the forward target), INFO provisioning with the access numbers
 * setAccessNumbers gives (and "Features: callthrough" where setCallThrough turns it on); MESSAGE/INVITE from a sender not registered answer 403; the
 * binary SMS request answered with its request id and a result (see sms()). The calls relayed and SMS
 * answered are recorded (callRecords, smsRecords), e.g. for the operator API stand-in's histories.
 * Binary packets (byte 0 is 0; type, length, then type-length-value attributes, signed with
 * MD5(nonce + user + password)): block, unblock and block list (MESSAGE/INVITE from a peer the
 * target blocked answer 403 and are not relayed), privacy choices, directory search by name over
 * the subscribers that setDirectory names. Other binary packets (e.g. the sign-up's nonce request
 * 212 and sign-up request, which only the operator's sign-up service answers) get no answer.
 */
public class SipSwitchServer implements AutoCloseable {
    private static final Pattern PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");
    private final DatagramSocket socket;
    private final String realm = "itelswitch";
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, String> nonces = new ConcurrentHashMap<>();
    private final Map<String, SocketAddress> bindings = new ConcurrentHashMap<>();
    private final Map<String, String> presence = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> watchers = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> groups = new ConcurrentHashMap<>();
    private final Map<String, String[]> groupInfo = new ConcurrentHashMap<>();
    private final Map<String, SocketAddress> transactions = new ConcurrentHashMap<>();
    private final Map<String, Long> delivered = new ConcurrentHashMap<>(); // Call-ID|CSeq of a MESSAGE: when its 200 OK came
    private final Map<String, String> forwards = new ConcurrentHashMap<>();
    private final Map<String, String[]> forwarded = new ConcurrentHashMap<>();
    private final Map<String, String[]> presented = new ConcurrentHashMap<>(); // Call-ID: the caller ID shown, the caller
    private final Set<String> smsAnswered = ConcurrentHashMap.newKeySet();
    private final Map<String, long[]> callTimes = new ConcurrentHashMap<>(); // Call-ID: INVITE, 200 OK, BYE millis
    private final Map<String, String> callParties = new java.util.LinkedHashMap<>(); // Call-ID: caller,callee
    private final Map<String, String> smsRecords = new java.util.LinkedHashMap<>(); // sender,request id: the record
    private final Set<String> acknowledged = ConcurrentHashMap.newKeySet();
    private final Map<String, Set<String>> blocked = new ConcurrentHashMap<>();
    private final Map<String, String> privacy = new ConcurrentHashMap<>();
    private final Map<String, String> binaryNonces = new ConcurrentHashMap<>();
    private volatile Supplier<Map<String, String>> directory = Map::of;
    private volatile List<String> accessNumbers = List.of();
    private volatile boolean callThrough;
    private volatile boolean running = true;
    private volatile Function<String, String> passwordSource = u -> null;
    private volatile Function<String, String> rateSource = n -> null;
    private volatile Function<String, Double> balanceSource = u -> null;
    private volatile GroupListener groupListener = (id, name, members) -> { };

    /** Told of each group as it is created or changed, e.g. the operator API stand-in's addGroup. */
    public interface GroupListener {
        void groupChanged(String groupId, String groupName, List<String> members);
    }

    public SipSwitchServer(int port) throws Exception {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread t = new Thread(this::loop, "SipSwitchServer");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void addUser(String user, String password) {
        passwords.put(user, password);
    }

    /** Passwords of users not added here come from the given lookup (e.g. the operator API stand-in's accounts). */
    public void setPasswordSource(Function<String, String> source) {
        passwordSource = source;
    }

    public void setGroupListener(GroupListener listener) {
        groupListener = listener;
    }

    /** A chat group the switch already has (its creator is the first member); group messages to it fan out to the members. */
    public void addGroup(String groupId, String name, List<String> members) {
        groups.computeIfAbsent(groupId, k -> ConcurrentHashMap.newKeySet()).addAll(members);
        groupInfo.put(groupId, new String[]{members.get(0), name});
    }

    /** The access numbers the provisioning INFO is answered with, one a line: number;city;state;country;enabled. */
    public void setAccessNumbers(List<String> numbers) {
        accessNumbers = List.copyOf(numbers);
    }

    /** Whether the provisioning INFO's answer offers call-through (Features: callthrough). */
    public void setCallThrough(boolean on) {
        callThrough = on;
    }

    /** Each subscriber's balance, read at each request from the given lookup (e.g. the operator API stand-in's accounts). */
    public void setBalanceSource(Function<String, Double> source) {
        balanceSource = source;
    }

    private String balance(String user) {
        Double b = balanceSource.apply(user);
        return OperatorHttpApi.money(b == null ? 0 : b);
    }

    /** Where the user's calls are forwarded, as a forward-set INFO from the user stores it. */
    public void setForward(String user, String number) {
        forwards.put(user, number);
    }

    /** The per-minute rate of a dialled number (null: none), e.g. from the operator API stand-in's tariff. */
    public void setRateSource(Function<String, String> source) {
        rateSource = source;
    }

    /** The rate INFO's answer: the number's per-minute rate and the minutes the balance buys at it. */
    private String rate(String number, String balance) {
        String rate = rateSource.apply(number);
        if (rate == null || Double.parseDouble(rate) <= 0) return "";
        return "Rate " + rate + "/min, talk time " + (long) (Double.parseDouble(balance) / Double.parseDouble(rate)) + " min";
    }

    /** The subscribers a directory search looks through: number to name. */
    public void setDirectory(Supplier<Map<String, String>> numbersToNames) {
        directory = numbersToNames;
    }

    /** The user has blocked the number (a seed: -Dblocked in the start command). */
    public void block(String user, String number) {
        blocked.computeIfAbsent(user, k -> ConcurrentHashMap.newKeySet()).add(number);
    }

    public Set<String> getBlocked(String user) {
        return blocked.getOrDefault(user, Set.of());
    }

    /**
     * The privacy a user last sent for attribute 0xA5 (status) or 0xA6 (picture): "1" shown / "0" hidden, then ":" and the
     * buddies ("-1" for all). The status privacy decides whom presence notifications show the user's status.
     */
    public String getPrivacy(String user, int attribute) {
        return privacy.get(user + "|" + attribute);
    }

    public boolean isRegistered(String user) {
        return bindings.containsKey(user);
    }

    @Override
    public void close() {
        running = false;
        socket.close();
    }

    private void loop() {
        byte[] buf = new byte[65535];
        while (running) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                socket.receive(p);
                if (p.getLength() >= 4 && buf[0] == 1 && buf[1] == 1) sms(Arrays.copyOf(buf, p.getLength()), p.getSocketAddress());
                else if (p.getLength() >= 4 && buf[0] == 0) binary(Arrays.copyOf(buf, p.getLength()), p.getSocketAddress());
                else handle(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8), p.getSocketAddress());
            } catch (Exception e) {
                if (running) e.printStackTrace();
            }
        }
    }

    public static String header(String msg, String name) {
        String head = msg.split("\r\n\r\n", 2)[0];
        for (String l : head.split("\r\n"))
            if (l.regionMatches(true, 0, name + ":", 0, name.length() + 1)) return l.substring(name.length() + 1).trim();
        return "";
    }

    static String user(String uri) {
        int a = uri.indexOf("sip:"), b = uri.indexOf('@', a + 1);
        return a < 0 || b < 0 ? "" : uri.substring(a + 4, b);
    }

    public static String body(String msg) {
        String[] p = msg.split("\r\n\r\n", 2);
        return p.length < 2 ? "" : p[1].trim();
    }

    static String md5(String s) {
        return OperatorHttpApi.md5(s);
    }

    private void send(String msg, SocketAddress to) {
        if (to == null) return;
        try {
            byte[] d = msg.getBytes(StandardCharsets.UTF_8);
            socket.send(new DatagramPacket(d, d.length, to));
        } catch (Exception e) {
            if (running) e.printStackTrace();
        }
    }

    /** A response copying Via, From, To, Call-ID and CSeq of the request. */
    private String response(String req, int code, String reason, String extra, String body) {
        StringBuilder b = new StringBuilder("SIP/2.0 ").append(code).append(' ').append(reason).append("\r\n");
        for (String h : new String[]{"Via", "From", "To", "Call-ID", "CSeq"}) {
            String v = header(req, h);
            if (h.equals("To") && code > 100 && !v.contains("tag=")) v += ";tag=sw" + (random.nextInt(900000) + 100000);
            b.append(h).append(": ").append(v).append("\r\n");
        }
        if (extra != null) b.append(extra);
        byte[] c = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        if (c.length > 0) b.append("Content-Type: text/plain\r\n");
        return b.append("Content-Length: ").append(c.length).append("\r\n\r\n").append(body == null ? "" : body).toString();
    }

    private void handle(String msg, SocketAddress from) throws Exception {
        if (msg.startsWith("SIP/2.0")) {
            SocketAddress back = transactions.get(header(msg, "Call-ID") + "|" + header(msg, "CSeq"));
            long[] times = callTimes.get(header(msg, "Call-ID"));
            if (times != null && times[1] == 0 && msg.startsWith("SIP/2.0 200") && header(msg, "CSeq").endsWith("INVITE")) times[1] = System.currentTimeMillis();
            // a relayed MESSAGE's 200 OK carries when it was delivered (the same time on each retransmission)
            if (back != null && msg.startsWith("SIP/2.0 200") && header(msg, "CSeq").endsWith("MESSAGE")) {
                long at = delivered.computeIfAbsent(header(msg, "Call-ID") + "|" + header(msg, "CSeq"), k -> System.currentTimeMillis());
                msg = msg.replaceFirst("\r\n", "\r\nX-iTelInfo: delivered=" + at + "\r\n");
            }
            send(msg, back);
            return;
        }
        int sp = msg.indexOf(' ');
        if (sp <= 0 || !msg.substring(0, sp).matches("[A-Z]+")) return; // not SIP (e.g. the binary sign-up packets)
        String method = msg.substring(0, sp);
        String target = user(msg.substring(0, msg.indexOf("\r\n")));
        String sender = user(header(msg, "From"));
        String event = header(msg, "Event");
        if (method.equals("REGISTER")) {
            register(msg, sender, from);
        } else if (method.equals("PUBLISH")) {
            String status = header(msg, "Expires").equals("0") ? "offline" : body(msg);
            presence.put(sender, status);
            send(response(msg, 200, "OK", "Expires: " + header(msg, "Expires") + "\r\n", null), from);
            for (String w : watchers.getOrDefault(sender, Set.of())) notifyPresence(w, sender);
        } else if (method.equals("SUBSCRIBE") && event.equals("presence")) {
            send(response(msg, 200, "OK", "Expires: 3600\r\n", null), from);
            for (String n : body(msg).split(";")) {
                String number = n.replaceAll(".*<(.*)>.*", "$1").split("[,:]")[0].trim(); // "Name"<number> or number
                if (number.isEmpty()) continue;
                watchers.computeIfAbsent(number, k -> ConcurrentHashMap.newKeySet()).add(sender);
                if (presence.containsKey(number) || passwords.containsKey(number) || passwordSource.apply(number) != null) notifyPresence(sender, number);
            }
        } else if (method.equals("OPTIONS")) {
            send(response(msg, 200, "OK", null, null), from);
        } else if (method.equals("INFO") && event.equals("provisioning")) {
            send(response(msg, 200, "OK", "Event: provisioning\r\n" + (callThrough ? "Features: callthrough\r\n" : ""), String.join("\n", accessNumbers)), from);
        } else if (method.equals("INFO") && (event.equals("balance") || event.equals("rate") || event.equals("wakeup") || event.startsWith("forward-"))) {
            String answer = "";
            if (event.equals("balance")) answer = balance(sender);
            else if (event.equals("forward-set")) forwards.put(sender, answer = body(msg));
            else if (event.equals("forward-disable")) forwards.remove(sender);
            else if (event.equals("forward-query")) answer = forwards.getOrDefault(sender, "");
            else if (event.equals("wakeup")) answer = "";
            else answer = rate(body(msg), balance(sender));
            send(response(msg, 200, "OK", "Event: " + event + "\r\n", answer), from);
        } else if (event.equals("Group Chat") || groups.containsKey(target) || method.equals("SUBSCRIBE")) {
            group(msg, method, target, sender, from);
        } else if ((method.equals("MESSAGE") || method.equals("INVITE")) && (!bindings.containsKey(sender) || getBlocked(target).contains(sender))) {
            send(response(msg, 403, "Forbidden", null, null), from);
        } else {
            relay(msg, method, target, from);
        }
    }

    // ---- binary packets -----------------------------------------------------------------------

    private static int u16(byte[] d, int i) {
        return ((d[i] & 0xff) << 8) | (d[i + 1] & 0xff);
    }

    private void binary(byte[] d, SocketAddress from) throws Exception {
        int type = u16(d, 0), len = Math.min(u16(d, 2), d.length);
        Map<Integer, List<String>> a = new java.util.HashMap<>();
        for (int i = 4; i + 4 <= len; ) {
            int t = u16(d, i), l = u16(d, i + 2);
            i += 4;
            if (i + l > len) break;
            a.computeIfAbsent(t, k -> new ArrayList<>()).add(new String(d, i, l, StandardCharsets.ISO_8859_1));
            i += l;
        }
        if (type != 37 && type != 43 && type != 39 && type != 0x70 && type != 0x21) return; // not served here (e.g. sign-up)
        String user = first(a, type == 0x21 ? 0x28 : 1);
        if (a.get(2) == null) { // no proof yet: hand out a nonce
            String nonce = Long.toHexString(random.nextLong());
            binaryNonces.put(user + "|" + type, nonce);
            List<Object> reply = new ArrayList<>(List.of(5, nonce));
            if (type == 39) reply.addAll(List.of(23, u16Value(blockListPackets(user).size())));
            sendBinary(type + 1, reply, from);
            return;
        }
        String pass = passwords.containsKey(user) ? passwords.get(user) : passwordSource.apply(user);
        String nonce = binaryNonces.get(user + "|" + type);
        boolean ok = pass != null && nonce != null && nonce.equals(first(a, 5)) && md5(nonce + user + pass).equals(first(a, 2));
        if (type == 37 || type == 43) { // block / unblock
            if (ok && type == 37) block(user, first(a, 32));
            if (ok && type == 43) getBlocked(user).remove(first(a, 32));
            if (ok) System.out.println("== switch: " + user + (type == 37 ? " blocked " : " unblocked ") + first(a, 32));
            sendBinary(type + 1, List.of(3, u16Value(ok ? 1 : 2)), from);
        } else if (type == 39 && ok) { // block list, all packets or the one asked for again
            List<List<Object>> packets = blockListPackets(user);
            String missing = first(a, 33);
            for (int seq = 1; seq <= packets.size(); seq++) {
                if (missing != null && seq != ((missing.charAt(0) & 0xff) | (missing.charAt(1) & 0xff) << 8)) continue;
                sendBinary(missing == null ? 40 : 42, packets.get(seq - 1), from);
            }
        } else if (type == 0x70) { // privacy
            for (int kind : new int[]{0xA5, 0xA6})
                if (ok && a.get(kind) != null) {
                    String rule = (int) first(a, kind).charAt(1) + ":" + String.join(",", a.getOrDefault(0xA0, List.of()));
                    privacy.put(user + "|" + kind, rule);
                    System.out.println("== switch: " + user + "'s " + (kind == 0xA5 ? "status" : "picture") + " is "
                            + (rule.startsWith("0:") ? "hidden from all" : rule.endsWith(":-1") ? "shown to all" : "shown to " + rule.substring(2)));
                }
            sendBinary(0x71, List.of(3, u16Value(ok ? 1 : 2)), from);
        } else if (type == 0x21 && ok) { // directory search: every subscriber whose name holds the text
            List<Object> found = new ArrayList<>(List.of(23, u16Value(1), 24, u16Value(1)));
            String name = first(a, 0x14) == null ? "" : new String(first(a, 0x14).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8).toLowerCase();
            for (Map.Entry<String, String> e : directory.get().entrySet())
                if (e.getValue() != null && e.getValue().toLowerCase().contains(name))
                    found.addAll(List.of(1, e.getKey(), 0x14, e.getValue(), 0x28, e.getKey()));
            System.out.println("== switch: directory search by " + user + " for \"" + name + "\": " + (found.size() - 4) / 6 + " found");
            sendBinary(0x22, found, from);
        }
    }

    private static String first(Map<Integer, List<String>> a, int type) {
        List<String> v = a.get(type);
        return v == null ? null : v.get(0);
    }

    private static String u16Value(int v) {
        return new String(new byte[]{(byte) (v >> 8), (byte) v}, StandardCharsets.ISO_8859_1);
    }

    /** The user's block list, 20 numbers a packet (one empty packet for an empty list). */
    private List<List<Object>> blockListPackets(String user) {
        List<String> numbers = new ArrayList<>(getBlocked(user));
        List<List<Object>> packets = new ArrayList<>();
        for (int i = 0; i == 0 || i < numbers.size(); i += 20) {
            List<Object> p = new ArrayList<>(List.of(24, u16Value(packets.size() + 1)));
            for (String n : numbers.subList(i, Math.min(i + 20, numbers.size()))) p.addAll(List.of(32, n));
            packets.add(p);
        }
        return packets;
    }

    /** Sends type, length and the attributes given as type, value pairs (values UTF-8 unless already raw bytes). */
    private void sendBinary(int type, List<Object> attributes, SocketAddress to) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(type >> 8);
        out.write(type);
        out.write(0);
        out.write(0);
        for (int i = 0; i + 1 < attributes.size(); i += 2) {
            String v = (String) attributes.get(i + 1);
            int t = (Integer) attributes.get(i);
            byte[] b = t == 3 || t == 23 || t == 24 ? v.getBytes(StandardCharsets.ISO_8859_1) : v.getBytes(StandardCharsets.UTF_8);
            out.write(t >> 8);
            out.write(t);
            out.write(b.length >> 8);
            out.write(b.length);
            out.write(b, 0, b.length);
        }
        byte[] d = out.toByteArray();
        d[2] = (byte) (d.length >> 8);
        d[3] = (byte) d.length;
        send(d, to);
    }

    /**
     * The SMS request (type 1,1 and a 2-byte length; fields of 2-byte type, 2-byte length, value):
     * the user must be known (and the password match when the request carries one) and the user's
     * balance be above zero. Answers an SMS response (252) with the request id and the id given to
     * the message, then success (1025) or failure (1026, reason 1029 insufficient balance, 1031
     * unknown user or password). Copies of a request already answered (the same bytes) get no answer
     * again, a resent one (the same request id, a new time stamp) is answered again; a
     * request naming only a message id (a delete) is answered with task status 1.
     */
    private void sms(byte[] d, SocketAddress from) {
        Map<Integer, String> f = new java.util.HashMap<>();
        for (int i = 4; i + 4 <= d.length; ) {
            int type = (d[i] & 0xff) << 8 | (d[i + 1] & 0xff), len = (d[i + 2] & 0xff) << 8 | (d[i + 3] & 0xff);
            if (i + 4 + len > d.length) break;
            f.put(type, new String(d, i + 4, len, StandardCharsets.UTF_8));
            i += 4 + len;
        }
        String requestId = f.getOrDefault(263, ""), destination = f.getOrDefault(258, "");
        if (f.containsKey(1050) && !f.containsKey(263)) {
            send(smsPacket(252, 1050, f.get(1050), 300, "1"), from);
            return;
        }
        if (!smsAnswered.add(new String(d, StandardCharsets.ISO_8859_1))) return;
        String user = f.getOrDefault(261, "");
        String pass = passwords.containsKey(user) ? passwords.get(user) : passwordSource.apply(user);
        String messageId = "sms" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        send(smsPacket(252, 258, destination, 263, requestId, 1050, messageId), from);
        double balance;
        try {
            balance = Double.parseDouble(balance(user));
        } catch (NumberFormatException e) {
            balance = 0;
        }
        String status = pass == null || (f.containsKey(266) && !pass.equals(f.get(266))) ? "1031" : balance <= 0 ? "1029" : "sent";
        if (!status.equals("sent")) send(smsPacket(1026, 258, destination, 263, requestId, 1111, status), from);
        else send(smsPacket(1025, 258, destination, 263, requestId, 1050, messageId), from);
        synchronized (smsRecords) {
            smsRecords.put(user + "," + requestId, String.join(",", user, destination, f.getOrDefault(271, ""),
                    status.equals("sent") ? status : "failed " + status, f.getOrDefault(259, "")));
        }
    }

    /** The calls the user made through the switch: caller,callee,INVITE millis,seconds from 200 OK to BYE (0 unanswered). */
    public List<String> callRecords(String user) {
        List<String> rows = new ArrayList<>();
        synchronized (callParties) {
            callParties.forEach((callId, parties) -> {
                long[] t = callTimes.get(callId);
                if (parties.startsWith(user + ",")) rows.add(parties + "," + t[0] + "," + (t[1] > 0 && t[2] > t[1] ? (t[2] - t[1]) / 1000 : 0));
            });
        }
        return rows;
    }

    /** The SMS the user sent: sender,number,request time,status (sent, or failed and the reason),text. */
    public List<String> smsRecords(String user) {
        List<String> rows = new ArrayList<>();
        synchronized (smsRecords) {
            smsRecords.forEach((key, row) -> { if (key.startsWith(user + ",")) rows.add(row); });
        }
        return rows;
    }

    private void send(byte[] d, SocketAddress to) {
        try {
            socket.send(new DatagramPacket(d, d.length, to));
        } catch (Exception e) {
            if (running) e.printStackTrace();
        }
    }

    /** A binary SMS answer: the 2-byte message type, then (field type, value) pairs (no length, as the app reads it). */
    private static byte[] smsPacket(int type, Object... fields) {
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        b.write(type >> 8);
        b.write(type);
        for (int i = 0; i < fields.length; i += 2) {
            byte[] v = ((String) fields[i + 1]).getBytes(StandardCharsets.UTF_8);
            int t = (Integer) fields[i];
            b.write(t >> 8);
            b.write(t);
            b.write(v.length >> 8);
            b.write(v.length);
            b.write(v, 0, v.length);
        }
        return b.toByteArray();
    }

    private void register(String msg, String user, SocketAddress from) throws Exception {
        String auth = header(msg, "Authorization");
        String pass = passwords.containsKey(user) ? passwords.get(user) : passwordSource.apply(user);
        if (pass == null) {
            send(response(msg, 404, "Not Found", null, null), from);
            return;
        }
        Map<String, String> p = new java.util.HashMap<>();
        Matcher m = PARAM.matcher(auth);
        while (m.find()) p.put(m.group(1), m.group(2));
        String nonce = nonces.get(user);
        boolean ok = nonce != null && nonce.equals(p.get("nonce")) && user.equals(p.get("username"))
                && md5(md5(user + ":" + realm + ":" + pass) + ":" + nonce + ":" + md5("REGISTER:" + p.get("uri"))).equals(p.get("response"));
        if (!ok) {
            if (nonce != null && nonce.equals(p.get("nonce"))) {
                send(response(msg, 403, "Forbidden", null, null), from);
                return;
            }
            nonce = Long.toHexString(random.nextLong());
            nonces.put(user, nonce);
            send(response(msg, 401, "Unauthorized", "WWW-Authenticate: Digest realm=\"" + realm + "\", nonce=\"" + nonce + "\", algorithm=MD5\r\n", null), from);
            return;
        }
        String expires = header(msg, "Expires");
        if (expires.equals("0")) bindings.remove(user);
        else bindings.put(user, from);
        send(response(msg, 200, "OK", "Expires: " + (expires.isEmpty() ? "60" : expires) + "\r\n", null), from);
    }

    private void notifyPresence(String watcher, String user) {
        SocketAddress to = bindings.get(watcher);
        if (to == null) return;
        // the user's online/offline privacy (0xA5): hidden from all, or shown only to the buddies listed
        String rule = privacy.get(user + "|" + 0xA5);
        boolean hidden = rule != null && (rule.startsWith("0:") || !rule.endsWith(":-1") && !Arrays.asList(rule.substring(2).split(",")).contains(watcher));
        String body = hidden ? "offline" : presence.getOrDefault(user, "offline");
        send("NOTIFY sip:" + watcher + "@switch SIP/2.0\r\nVia: SIP/2.0/UDP switch;branch=z9hG4bKsw" + random.nextInt(1000000)
                + "\r\nFrom: <sip:" + user + "@switch>;tag=sw" + random.nextInt(1000000) + "\r\nTo: <sip:" + watcher + "@switch>\r\nCall-ID: n"
                + random.nextLong() + "\r\nCSeq: 1 NOTIFY\r\nEvent: presence\r\nContent-Length: " + body.getBytes(StandardCharsets.UTF_8).length
                + "\r\n\r\n" + body, to);
    }

    private void relay(String msg, String method, String target, SocketAddress from) {
        String callId = header(msg, "Call-ID");
        if (method.equals("INVITE") && !forwards.getOrDefault(target, "").isEmpty() && forwarded.putIfAbsent(callId, new String[]{target, forwards.get(target)}) == null)
            System.out.println("== switch: call to " + target + " forwarded to " + forwards.get(target));
        String[] forward = forwarded.get(callId); // the forwarded call's requests to the user go to the forward target
        if (forward != null && target.equals(forward[0])) target = forward[1];
        String[] shown = presented.get(callId); // the call's requests to the caller ID shown go to its caller
        if (shown != null && target.equals(shown[0])) target = shown[1];
        SocketAddress to = bindings.get(target);
        if (to == null) {
            boolean offline = method.equals("INVITE") && (passwords.containsKey(target) || passwordSource.apply(target) != null); // a subscriber, not registered
            if (!method.equals("ACK")) send(response(msg, offline ? 480 : 404, offline ? "Temporarily Unavailable" : "Not Found", null, null), from);
            return;
        }
        transactions.put(header(msg, "Call-ID") + "|" + header(msg, "CSeq"), from);
        if (method.equals("INVITE") && callTimes.putIfAbsent(callId, new long[]{System.currentTimeMillis(), 0, 0}) == null)
            synchronized (callParties) { callParties.put(callId, user(header(msg, "From")) + "," + target); }
        String caller = user(header(msg, "From")), id = user(header(msg, "P-Preferred-Identity")); // the caller ID the caller chose
        if (method.equals("INVITE") && !id.isEmpty() && !id.equals(caller)) {
            if (presented.put(callId, new String[]{id, caller}) == null) System.out.println("== switch: call from " + caller + " presented as " + id);
            msg = msg.replaceFirst("(\r\nFrom:[^\r\n]*sip:)" + caller + "@", "$1" + id + "@");
        }
        long[] times = callTimes.get(callId);
        if (times != null && times[2] == 0 && (method.equals("BYE") || method.equals("CANCEL"))) times[2] = System.currentTimeMillis();
        if (method.equals("MESSAGE") || method.equals("INVITE")) send(response(msg, 100, "Trying", null, null), from);
        send(msg, to);
    }

    /** Group chat: SUBSCRIBE creates (or leaves), UPDATE changes members/subject, INFO queries, others fan out. */
    private void group(String msg, String method, String groupId, String sender, SocketAddress from) {
        Set<String> members = groups.computeIfAbsent(groupId, k -> ConcurrentHashMap.newKeySet());
        List<String> listed = new ArrayList<>();
        for (String s : header(msg, "X-Members").split(";")) if (!s.trim().isEmpty()) listed.add(s.trim().split(",")[0]);
        String[] info = groupInfo.computeIfAbsent(groupId, k -> new String[]{sender, "Group"});
        if (method.equals("INFO")) {
            send(response(msg, 200, "OK", "X-GroupID: " + groupId + "\r\nX-GroupCreator: " + info[0] + "\r\nSubject: " + info[1]
                    + "\r\nX-Members: " + String.join(";", members) + "\r\n", null), from);
            return;
        }
        Set<String> before = new LinkedHashSet<>(members);
        if (method.equals("SUBSCRIBE")) {
            if (header(msg, "Expires").equals("0")) members.remove(sender);
            else {
                members.add(sender);
                members.addAll(listed);
            }
        } else if (method.equals("UPDATE") && msg.contains("\r\nX-Members:")) {
            members.addAll(listed);
        }
        if (!header(msg, "Subject").isEmpty()) info[1] = header(msg, "Subject");
        if (!method.equals("MESSAGE") && !method.equals("ACK")) groupListener.groupChanged(groupId, info[1], new ArrayList<>(members));
        if (method.equals("ACK")) acknowledged.add(header(msg, "Call-ID"));
        else if (!method.equals("MESSAGE") || !acknowledged.contains(header(msg, "Call-ID"))) // a repeat after the ACK gets no 200 OK again
            send(response(msg, 200, "OK", "X-GroupID: " + groupId + "\r\n", null), from);
        before.addAll(members);
        for (String m : before) {
            if (m.equals(sender)) continue;
            SocketAddress to = bindings.get(m);
            if (to != null) send(msg, to);
        }
    }

    /** Runs the stand-in: java com.elvalio.standin.SipSwitchServer port user:password ... */
    public static void main(String[] args) throws Exception {
        SipSwitchServer s = new SipSwitchServer(args.length > 0 ? Integer.parseInt(args[0]) : 5060);
        for (String a : Arrays.copyOfRange(args, Math.min(1, args.length), args.length)) {
            String[] up = a.split(":", 2);
            s.addUser(up[0], up.length > 1 ? up[1] : "");
        }
        System.out.println("SIP switch stand-in on 127.0.0.1:" + s.getPort());
        Thread.currentThread().join();
    }
}
