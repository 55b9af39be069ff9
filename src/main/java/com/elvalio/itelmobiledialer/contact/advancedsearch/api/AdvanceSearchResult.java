/*
 * Holds the organogram endpoint's reply after it is parsed from JSON: the contacts and child
 * levels under one level, plus that level's id and name, a last-level flag, a status code, a total
 * contact count and a show-others value. AdvancedContactSearchApi builds it with a default Gson,
 * which fills the fields by their names and ignores @Expose. Numeric flags are held as Long and
 * counts as String, so a maintainer must read them as such. Any field missing from the JSON stays
 * null, so callers must check for null before unboxing isLastLevel or status.
 */
package com.elvalio.itelmobiledialer.contact.advancedsearch.api;

import com.google.gson.annotations.Expose;

import java.util.List;

public class AdvanceSearchResult {
    @Expose
    private List<Contact> contact;
    @Expose
    private Long isLastLevel;
    @Expose
    private List<Level> level;
    @Expose
    private String levelID;
    @Expose
    private String levelName;
    @Expose
    private Long status;
    @Expose
    private String totalNumberOfContact;
    @Expose
    private String showOthers;

    public List<Contact> getContact() {
        return contact;
    }

    public void setContact(List<Contact> contact) {
        this.contact = contact;
    }

    public Long getIsLastLevel() {
        return isLastLevel;
    }

    public void setIsLastLevel(Long isLastLevel) {
        this.isLastLevel = isLastLevel;
    }

    public List<Level> getLevel() {
        return level;
    }

    public void setLevel(List<Level> level) {
        this.level = level;
    }

    public String getLevelID() {
        return levelID;
    }

    public void setLevelID(String levelID) {
        this.levelID = levelID;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public Long getStatus() {
        return status;
    }

    public void setStatus(Long status) {
        this.status = status;
    }

    public String getTotalNumberOfContact() {
        return totalNumberOfContact;
    }

    public void setTotalNumberOfContact(String totalNumberOfContact) {
        this.totalNumberOfContact = totalNumberOfContact;
    }


    public String getShowOthers() {
        return showOthers;
    }

    public void setShowOthers(String showOthers) {
        this.showOthers = showOthers;
    }

    @Override
    public String toString() {
        return "AdvanceSearchResult{" +
                "contact=" + contact +
                ", isLastLevel=" + isLastLevel +
                ", level=" + level +
                ", levelID='" + levelID + '\'' +
                ", levelName='" + levelName + '\'' +
                ", status=" + status +
                ", totalNumberOfContact='" + totalNumberOfContact + '\'' +
                '}';
    }
}
