package com.elvalio.itelmobiledialer.chat.jsonMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Poll payload: title, options and the votes cast so far. Gson uses the field names as JSON keys.
 */
public class JsonPollMessage extends JsonMessageData {
    private String pollTitle;
    private List<String> options = new ArrayList<>();
    private List<JsonPollVoteMessage> votes = new ArrayList<>();

    public String getPollTitle() {
        return pollTitle;
    }

    public void setPollTitle(String pollTitle) {
        this.pollTitle = pollTitle;
    }

    public List<String> getOptions() {
        return options;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }

    public List<JsonPollVoteMessage> getVotes() {
        return votes == null ? new ArrayList<>() : votes;
    }

    public void setVotes(List<JsonPollVoteMessage> votes) {
        this.votes = votes;
    }

    /**
     * Replaces the voter's earlier vote with this one; an index of -1 takes the vote back. A vote
     * cast before the voter's stored one is ignored.
     */
    public void applyVote(JsonPollVoteMessage vote) {
        List<JsonPollVoteMessage> kept = new ArrayList<>();
        for (JsonPollVoteMessage v : getVotes()) {
            if (v.getSender() != null && v.getSender().equals(vote.getSender())) {
                if (v.getCastingTime() > vote.getCastingTime()) return;
            } else {
                kept.add(v);
            }
        }
        if (vote.getVoteIndex() >= 0) kept.add(vote);
        votes = kept;
    }
}
