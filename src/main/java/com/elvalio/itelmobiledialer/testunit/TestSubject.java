package com.elvalio.itelmobiledialer.testunit;

/**
 * One counted point of the code: its name and how often it was hit.
 */
public class TestSubject {
    private final String name;
    private int count;

    public TestSubject(String name, int count) {
        this.name = name;
        this.count = count;
    }

    public synchronized void hit() {
        count++;
    }

    public String getName() {
        return name;
    }

    public synchronized int getCount() {
        return count;
    }
}
