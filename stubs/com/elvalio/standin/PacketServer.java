/* Plumbing shared by the card-server and top-up stand-ins: a TCP server on 127.0.0.1 whose
 * packets are a 2-byte type, a 2-byte total length (header included) and type/length/value
 * attributes, as the app's CreditCardAPIConstants and CMessage build them. */
package com.elvalio.standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

abstract class PacketServer {
    private final ServerSocket server;

    PacketServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::acceptLoop, getClass().getSimpleName());
        accept.setDaemon(true);
        accept.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    /** One received packet: its type and its attributes in order. */
    static class Packet {
        final int type;
        final List<Integer> types = new ArrayList<>();
        final List<String> values = new ArrayList<>();

        Packet(int type) {
            this.type = type;
        }

        String get(int attribute) {
            int i = indexOf(attribute);
            return i < 0 ? null : values.get(i);
        }

        int indexOf(int attribute) {
            for (int i = 0; i < types.size(); i++) if (types.get(i) == attribute) return i;
            return -1;
        }

        Packet add(int attribute, Object value) {
            types.add(attribute);
            values.add(String.valueOf(value));
            return this;
        }
    }

    /** The answer to a packet, or null for none; close the connection by returning CLOSE. */
    abstract Packet answer(Packet request, Session session);

    static final Packet CLOSE = new Packet(-1);

    /** What one connection remembers between its packets. */
    static class Session {
        String user, challenge;
        Packet pending;
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread t = new Thread(() -> serve(socket), getClass().getSimpleName() + "-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        Session session = new Session();
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                int type = in.readUnsignedShort();
                int length = in.readUnsignedShort();
                byte[] body = new byte[Math.max(0, length - 4)];
                in.readFully(body);
                Packet request = new Packet(type);
                for (int i = 0; i + 4 <= body.length; ) {
                    int t = ((body[i] & 0xFF) << 8) | (body[i + 1] & 0xFF);
                    int l = ((body[i + 2] & 0xFF) << 8) | (body[i + 3] & 0xFF);
                    i += 4;
                    if (i + l > body.length) break;
                    request.add(t, new String(body, i, l, StandardCharsets.ISO_8859_1));
                    i += l;
                }
                Packet answer = answer(request, session);
                if (answer == CLOSE) return;
                if (answer != null) {
                    out.write(encode(answer));
                    out.flush();
                }
            }
        } catch (IOException e) {
            // the app closed the connection
        }
    }

    static byte[] encode(Packet packet) {
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        for (int i = 0; i < packet.types.size(); i++) {
            byte[] v = packet.values.get(i).getBytes(StandardCharsets.ISO_8859_1);
            int t = packet.types.get(i);
            body.write(t >> 8); body.write(t); body.write(v.length >> 8); body.write(v.length);
            body.write(v, 0, v.length);
        }
        int length = body.size() + 4;
        byte[] all = new byte[length];
        all[0] = (byte) (packet.type >> 8); all[1] = (byte) packet.type;
        all[2] = (byte) (length >> 8); all[3] = (byte) length;
        System.arraycopy(body.toByteArray(), 0, all, 4, body.size());
        return all;
    }

    static String md5(String text) {
        return OperatorHttpApi.md5(text);
    }
}
