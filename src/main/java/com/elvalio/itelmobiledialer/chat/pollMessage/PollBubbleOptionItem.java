package com.elvalio.itelmobiledialer.chat.pollMessage;

/**
 * Holds one poll option's display state for the bubble adapter. Its fields are package-private,
 * and the adapter reads them directly rather than through the getters. Instances are made through
 * the Builder, which copies every field once at build time. The setters can change an item after
 * it is built.
 */
public class PollBubbleOptionItem {
    String optionName;
    int voteIndex;
    /**
     * Together with isCasted and isUndoAble this picks the icon and the tap action in the adapter.
     * These are independent flags, and nothing here keeps them consistent.
     */
    boolean isCastable;
    boolean isCasted;
    boolean isUndoAble;
    /**
     * Id of the poll message that cast and undo responses are sent against.
     */
    String ocid;
    /**
     * Passed unchanged to a progress bar, so it is meant on that bar's scale.
     */
    int votePct;

    private PollBubbleOptionItem(Builder builder) {
        optionName = builder.optionName;
        voteIndex = builder.voteIndex;
        isCastable = builder.isCastable;
        isCasted = builder.isCasted;
        isUndoAble = builder.isUndoAble;
        ocid = builder.ocid;
        votePct = builder.votePct;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getOptionName() {
        return optionName;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public int getVoteIndex() {
        return voteIndex;
    }

    public void setVoteIndex(int voteIndex) {
        this.voteIndex = voteIndex;
    }

    public boolean isCastable() {
        return isCastable;
    }

    public void setCastable(boolean castable) {
        isCastable = castable;
    }

    public boolean isCasted() {
        return isCasted;
    }

    public void setCasted(boolean casted) {
        isCasted = casted;
    }

    public boolean isUndoAble() {
        return isUndoAble;
    }

    public void setUndoAble(boolean undoAble) {
        isUndoAble = undoAble;
    }


    public String getOcid() {
        return ocid;
    }

    public void setOcid(String ocid) {
        this.ocid = ocid;
    }

    public int getVotePct() {
        return votePct;
    }

    public void setVotePct(int votePct) {
        this.votePct = votePct;
    }

    /**
     * Fields left unset keep Java defaults: null for strings, 0 for numbers and false for flags. A
     * built item with no voteIndex therefore votes for index 0.
     */
    public static final class Builder {
        private String optionName;
        private int voteIndex;
        private boolean isCastable;
        private boolean isCasted;
        private boolean isUndoAble;
        private String ocid;
        private int votePct;

        private Builder() {
        }

        public Builder setOptionName(String val) {
            optionName = val;
            return this;
        }

        public Builder setVoteIndex(int val) {
            voteIndex = val;
            return this;
        }

        public Builder setIsCastable(boolean val) {
            isCastable = val;
            return this;
        }

        public Builder setIsCasted(boolean val) {
            isCasted = val;
            return this;
        }

        public Builder setIsUndoAble(boolean val) {
            isUndoAble = val;
            return this;
        }

        public Builder setOcid(String val) {
            ocid = val;
            return this;
        }

        public Builder setVotePct(int val) {
            votePct = val;
            return this;
        }

        /**
         * Each call makes a new item from the builder's current values, so one builder can produce
         * several items.
         */
        public PollBubbleOptionItem build() {
            return new PollBubbleOptionItem(this);
        }
    }
}
