package com.elvalio.itelmobiledialer.topup;

/**
 * An id with its display name (country, operator or top-up type) from the top-up server.
 */
public class NameID {
    private final String id;
    private final String name;

    public NameID(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() { return id; }

    public String getName() { return name; }

    @Override
    public String toString() { return name; }
}
