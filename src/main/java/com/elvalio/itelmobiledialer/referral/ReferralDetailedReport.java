/*
 * Holds one referral event from the detailed report: the bonus earned, the friend's contact and
 * pin, the event time, and codes for channel and status. Instances are made only through the
 * Builder, which sets those fields. The day label and header flag are left unset and are filled in
 * later by ReferralActivity before the list goes to the adapter. compareTo orders events by time.
 */
package com.elvalio.itelmobiledialer.referral;

public class ReferralDetailedReport implements Comparable {
    private int eventID;
    private double referrerBonusAmount;
    private String friendContact;
    private long eventTime;
    private String friendPin;
    private int channelId;
    private int status;
    /**
     * Display-only state that is not part of the builder; ReferralActivity's report callback sets
     * it for each report.
     */
    private String day;
    private boolean isDayVisible;


    /**
     * Copies every builder field. day starts null and isDayVisible starts false until their
     * setters run.
     */
    private ReferralDetailedReport(Builder builder) {
        eventID = builder.eventID;
        referrerBonusAmount = builder.referrerBonusAmount;
        friendContact = builder.friendContact;
        eventTime = builder.eventTime;
        friendPin = builder.friendPin;
        channelId = builder.channelId;
        status = builder.status;
    }

    public int getEventID() {
        return eventID;
    }

    public double getReferrerBonusAmount() {
        return referrerBonusAmount;
    }

    public String getFriendContact() {
        return friendContact;
    }

    public long getEventTime() {
        return eventTime;
    }

    public String getFriendPin() {
        return friendPin;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getStatus() {
        return status;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public boolean isDayVisible() {
        return isDayVisible;
    }

    public void setDayVisible(boolean dayVisible) {
        isDayVisible = dayVisible;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * The private constructor makes newBuilder the only entry point. Unset fields keep Java
     * defaults, so a report built without setEventTime has time 0 and sorts after every later
     * event.
     */
    public static final class Builder {
        private int eventID;
        private double referrerBonusAmount;
        private String friendContact;
        private long eventTime;
        private String friendPin;
        private int channelId;
        private int status;

        private Builder() {
        }

        public Builder setEventID(int val) {
            eventID = val;
            return this;
        }

        public Builder setReferrerBonusAmount(double val) {
            referrerBonusAmount = val;
            return this;
        }

        public Builder setFriendContact(String val) {
            friendContact = val;
            return this;
        }

        public Builder setEventTime(long val) {
            eventTime = val;
            return this;
        }

        public Builder setFriendPin(String val) {
            friendPin = val;
            return this;
        }

        public Builder setChannelId(int val) {
            channelId = val;
            return this;
        }

        public Builder setStatus(int val) {
            status = val;
            return this;
        }

        public ReferralDetailedReport build() {
            return new ReferralDetailedReport(this);
        }
    }

    // Newest events sort first
    @Override
    public int compareTo(Object o) {
        // The argument must be a ReferralDetailedReport, or the cast throws ClassCastException.
        // For example, eventTime 2000 compared with 1000 returns -1, which places the 2000 event
        // first.
        ReferralDetailedReport referralDetailedReport = (ReferralDetailedReport) o;
        if (eventTime > referralDetailedReport.getEventTime()){
            return -1;
        }else if (eventTime == referralDetailedReport.getEventTime()){
            return 0;
        }
        return 1;
    }
}
