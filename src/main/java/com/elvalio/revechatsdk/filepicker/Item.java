package com.elvalio.revechatsdk.filepicker;

/**
 * One entry of the file picker list: file name, size in bytes, date text and full path.
 */
public class Item implements Comparable<Item> {
    private final String name;
    private final long size;
    private final String date;
    private final String path;

    public Item(String name, long size, String date, String path) {
        this.name = name;
        this.size = size;
        this.date = date;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public String getDate() {
        return date;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int compareTo(Item other) {
        return name.toLowerCase().compareTo(other.getName().toLowerCase());
    }
}
