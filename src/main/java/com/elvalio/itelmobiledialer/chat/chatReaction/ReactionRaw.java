/*
 * Pairs a drawable resource id with a numeric reaction index; ChatReactionList holds these, and
 * ReactionView extends it with a count.
 */
package com.elvalio.itelmobiledialer.chat.chatReaction;

public class ReactionRaw {
    private int drawableId;
    private int reactionIndex;

    public ReactionRaw(int drawableId, int reactionIndex) {
        this.drawableId = drawableId;
        this.reactionIndex = reactionIndex;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public int getReactionIndex() {
        return reactionIndex;
    }

    public void setReactionIndex(int reactionIndex) {
        this.reactionIndex = reactionIndex;
    }
}
