package com.elvalio.itelmobiledialer.contact.advancedsearch.api;

import com.google.gson.annotations.Expose;

/**
 * One level of the organisation tree (Gson, both ways): the level's id, the chosen value and its
 * name. The search request sends the path of levels chosen so far.
 */
public class Level {
    @Expose
    private Long id;
    @Expose
    private String value;
    @Expose
    private String name;

    public Long getId() { return id; }

    public void setId(Long id) { this.id = id; }

    public String getValue() { return value; }

    public void setValue(String value) { this.value = value; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    @Override
    public String toString() {
        return "Level{id=" + id + ", value='" + value + "', name='" + name + "'}";
    }
}
