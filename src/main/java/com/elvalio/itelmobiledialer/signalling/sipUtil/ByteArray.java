package com.elvalio.itelmobiledialer.signalling.sipUtil;

import java.nio.charset.StandardCharsets;

/**
 * A growable byte buffer viewed through offset and length, used to build and parse SIP text
 * without String copies. Bytes live in arr[offset, offset + length).
 */
public class ByteArray implements java.io.Serializable {
    public byte[] arr;
    public int offset;
    public int length;

    public ByteArray() {
        this(2048);
    }

    public ByteArray(int capacity) {
        arr = new byte[Math.max(capacity, 1)];
    }

    public ByteArray(byte[] data) {
        this(data, 0, data == null ? 0 : data.length);
    }

    public ByteArray(byte[] data, int off, int len) {
        arr = new byte[Math.max(len, 16)];
        if (data != null && len > 0) System.arraycopy(data, off, arr, 0, len);
        length = Math.max(len, 0);
    }

    public ByteArray(String s) {
        this(s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8));
    }

    public ByteArray(ByteArray other) {
        this(other.arr, other.offset, other.length);
    }

    private void ensure(int extra) {
        int need = offset + length + extra;
        if (need > arr.length) {
            byte[] n = new byte[Math.max(need, arr.length * 2)];
            System.arraycopy(arr, 0, n, 0, offset + length);
            arr = n;
        }
    }

    public ByteArray appendByte(int b) {
        ensure(1);
        arr[offset + length++] = (byte) b;
        return this;
    }

    public ByteArray append(byte[] b, int off, int len) {
        if (b == null || len <= 0) return this;
        ensure(len);
        System.arraycopy(b, off, arr, offset + length, len);
        length += len;
        return this;
    }

    public ByteArray append(byte[] b) {
        return b == null ? this : append(b, 0, b.length);
    }

    public ByteArray append(String s) {
        return s == null ? this : append(s.getBytes(StandardCharsets.UTF_8));
    }

    public ByteArray append(ByteArray b) {
        return b == null ? this : append(b.arr, b.offset, b.length);
    }

    /** Appends the first count bytes of b (none when count is negative). */
    public ByteArray append(ByteArray b, int count) {
        return b == null ? this : append(b.arr, b.offset, Math.min(count, b.length));
    }

    public ByteArray append(int v) {
        return append(Integer.toString(v));
    }

    public ByteArray append(long v) {
        return append(Long.toString(v));
    }

    public ByteArray append(short v) {
        return append(Integer.toString(v));
    }

    public ByteArray append(char c) {
        return append(String.valueOf(c));
    }

    public ByteArray append(boolean v) {
        return append(String.valueOf(v));
    }

    public byte getCharacterAt(int i) {
        return arr[offset + i];
    }

    public byte charAt(int i) {
        return arr[offset + i];
    }

    public int getLength() {
        return length;
    }

    public boolean isEmpty() {
        return length == 0;
    }

    public void reset() {
        offset = 0;
        length = 0;
    }

    /** Skips n bytes from the front. */
    public void forward(int n) {
        n = Math.max(0, Math.min(n, length));
        offset += n;
        length -= n;
    }

    /** Makes this hold a copy of src's bytes. */
    public void copy(ByteArray src) {
        reset();
        if (src != null) append(src);
    }

    public byte[] getBytes() {
        byte[] b = new byte[length];
        System.arraycopy(arr, offset, b, 0, length);
        return b;
    }

    public int indexOf(byte[] pat, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++)
                if (arr[offset + i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Index of s inside this view, or -1. */
    public int iTelStrstr(String s) {
        return indexOf(s.getBytes(StandardCharsets.UTF_8), 0);
    }

    private boolean upToCR(String key, ByteArray out, int max, boolean withKey) {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        int i = indexOf(k, 0);
        if (i < 0) return false;
        int start = withKey ? i : i + k.length;
        int end = i + k.length;
        while (end < length && arr[offset + end] != '\r' && arr[offset + end] != '\n') end++;
        out.append(arr, offset + start, Math.min(end - start, max));
        return true;
    }

    /** Appends to out the text after key up to the end of its line; false when key is absent. */
    public boolean getStrValueUptoSlashR(String key, ByteArray out, int max) {
        return upToCR(key, out, max, false);
    }

    /** Like getStrValueUptoSlashR but the key itself is appended too. */
    public boolean getStrUptoSlashR(String key, ByteArray out, int max) {
        return upToCR(key, out, max, true);
    }

    public int toIntegerWhenValueIsInteger() {
        try {
            return Integer.parseInt(toString().trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public boolean equals(ByteArray o) {
        if (o == null || o.length != length) return false;
        for (int i = 0; i < length; i++)
            if (arr[offset + i] != o.arr[o.offset + i]) return false;
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ByteArray && equals((ByteArray) o);
    }

    @Override
    public int hashCode() {
        int h = 1;
        for (int i = 0; i < length; i++) h = 31 * h + arr[offset + i];
        return h;
    }

    @Override
    public String toString() {
        return new String(arr, offset, length, StandardCharsets.UTF_8);
    }
}
