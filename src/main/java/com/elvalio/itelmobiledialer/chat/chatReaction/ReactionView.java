/*
 * Extends a reaction entry with a counter that starts at zero and is raised one step at a time.
 */
package com.elvalio.itelmobiledialer.chat.chatReaction;

import java.util.ArrayList;
import java.util.List;

public class ReactionView extends ReactionRaw{
    int count=0;

    public ReactionView(int drawableId, int reactionIndex) {
        super(drawableId, reactionIndex);
    }

    /**
     * Makes a fresh copy of every entry in ChatReactionList with its count at zero, so counts from
     * one call never carry into the next.
     */
    public static List<ReactionView> getInitialList(){
        List<ReactionRaw> reactionRaws=ChatReactionList.getInstance().getReactionList();
        List<ReactionView> reactionViewList=new ArrayList<>();
        for(ReactionRaw reactionRaw:reactionRaws){
            ReactionView reactionView=new ReactionView(reactionRaw.getDrawableId(),reactionRaw.getReactionIndex());
            reactionViewList.add(reactionView);
        }
        return reactionViewList;
    }

    public void incrementCount(){
        count++;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
