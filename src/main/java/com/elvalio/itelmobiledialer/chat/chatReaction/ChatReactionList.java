/*
 * Keeps one process-wide, fixed list of the reactions on offer, pairing each drawable with the
 * numeric reaction index that is sent for it and matched against stored reactions. The picker
 * dialog and the reaction counters both build their own items from this list.
 */
package com.elvalio.itelmobiledialer.chat.chatReaction;

import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.List;

public class ChatReactionList {
    private List<ReactionRaw> reactionList = new ArrayList<>();
    private static final ChatReactionList ourInstance = new ChatReactionList();

    public static ChatReactionList getInstance() {
        return ourInstance;
    }

    /**
     * Insertion order is the order the picker shows; the indexes are not added in numeric order.
     */
    private ChatReactionList() {
        reactionList.add(new ReactionRaw(R.drawable.ic_reaction_like,107));
        reactionList.add(new ReactionRaw(R.drawable.ic_reaction_love,108));
        reactionList.add(new ReactionRaw(R.drawable.ic_reaction_dislike,109));
        reactionList.add(new ReactionRaw(R.drawable.ic_reaction_happy,101));
        reactionList.add(new ReactionRaw(R.drawable.ic_reaction_laughing,102));
        reactionList.add(new ReactionRaw(R.drawable.ic_reaction_faint,103));
        reactionList.add(new ReactionRaw(R.drawable.ic_reaction_sad,104));
        reactionList.add(new ReactionRaw(R.drawable.ic_reaction_scared,105));
        reactionList.add(new ReactionRaw(R.drawable.ic_reaction_tired,106));
    }

    /**
     * Returns the shared list itself, so a change made through it is seen by every caller.
     */
    public List<ReactionRaw> getReactionList() {
        return reactionList;
    }
}
