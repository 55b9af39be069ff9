package com.elvalio.itelmobiledialer.net;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * Frames PseudoTLSSocket traffic as TLS 1.2 records: a client hello, the client's key exchange,
 * change-cipher-spec and finished messages, then application-data records carrying the payload
 * as it is (the peer's read takes it back out of the record unchanged).
 */
public class TLSSimulatorFree {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final byte HANDSHAKE = 0x16, CHANGE_CIPHER_SPEC = 0x14, APPLICATION_DATA = 0x17;

    /** A record: type, version 3.3, 16-bit length, body. */
    static byte[] record(byte type, byte[] body, int offset, int length) {
        byte[] r = new byte[5 + length];
        r[0] = type;
        r[1] = 0x03;
        r[2] = 0x03;
        r[3] = (byte) (length >> 8);
        r[4] = (byte) length;
        System.arraycopy(body, offset, r, 5, length);
        return r;
    }

    /** A handshake message: type, 24-bit length, body. */
    private static byte[] handshake(int type, byte[] body) {
        byte[] h = new byte[4 + body.length];
        h[0] = (byte) type;
        h[1] = (byte) (body.length >> 16);
        h[2] = (byte) (body.length >> 8);
        h[3] = (byte) body.length;
        System.arraycopy(body, 0, h, 4, body.length);
        byte[] r = record(HANDSHAKE, h, 0, h.length);
        if (type == 1) r[2] = 0x01; // the hello record goes out as TLS 1.0, as clients do
        return r;
    }

    private static byte[] random(int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }

    public static void sendhello(OutputStream out) throws IOException {
        byte[] rnd = random(32);
        byte[] suites = {0x00, 0x06, (byte) 0xc0, 0x2f, (byte) 0xc0, 0x30, 0x00, (byte) 0x9c};
        byte[] body = new byte[2 + 32 + 1 + suites.length + 2];
        body[0] = 0x03;
        body[1] = 0x03;
        System.arraycopy(rnd, 0, body, 2, 32);
        body[34] = 0x00;
        System.arraycopy(suites, 0, body, 35, suites.length);
        body[35 + suites.length] = 0x01;
        body[36 + suites.length] = 0x00;
        out.write(handshake(1, body));
        out.flush();
    }

    public static byte[] build_client_key_exchange(OutputStream out) {
        byte[] key = random(66);
        key[0] = 65; // length of an uncompressed EC point
        key[1] = 0x04;
        return handshake(0x10, key);
    }

    public static byte[] build_change_cypher_spec(OutputStream out) {
        return record(CHANGE_CIPHER_SPEC, new byte[]{0x01}, 0, 1);
    }

    public static byte[] build_encrypted_handshake(OutputStream out) {
        byte[] finished = random(40);
        return record(HANDSHAKE, finished, 0, finished.length);
    }

    public static void encrypt_and_send(byte[] data, int offset, int length, OutputStream out) throws IOException {
        out.write(record(APPLICATION_DATA, data, offset, length));
        out.flush();
    }

    public static void encrypt_and_send(String data, OutputStream out) throws IOException {
        byte[] b = data.getBytes(StandardCharsets.UTF_8);
        encrypt_and_send(b, 0, b.length, out);
    }
}
