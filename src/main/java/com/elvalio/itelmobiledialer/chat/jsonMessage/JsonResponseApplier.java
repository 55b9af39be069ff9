package com.elvalio.itelmobiledialer.chat.jsonMessage;

import android.text.TextUtils;

import com.elvalio.itelmobiledialer.appDatabase.entities.Reaction;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.ReactionRepo;

import org.json.JSONException;


/**
 * Applies a response message (reaction, poll vote: sent with the ocid of the message it answers as
 * qcid) to the message it answers, instead of showing it as a message of its own. Runs on a
 * database thread.
 */
public class JsonResponseApplier {

    /**
     * True when content was a reaction or poll vote and has been applied.
     */
    public static boolean apply(String content, String qcid) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(qcid) || !content.startsWith("{")) return false;
        try {
            JsonMessageData data = JsonMessageParser.parse(content);
            if (data instanceof JsonReactionMessage) {
                applyReaction(qcid, (JsonReactionMessage) data);
                return true;
            }
            if (data instanceof JsonPollVoteMessage) {
                com.elvalio.itelmobiledialer.appDatabase.entities.Message poll = MessageRepo.get().getMessagesByOcid(qcid);
                if (poll != null) {
                    String updated = withVote(poll.content, (JsonPollVoteMessage) data);
                    if (updated != null) {
                        poll.content = updated;
                        MessageRepo.get().updateMessage(poll);
                    }
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static void applyReaction(String ocid, JsonReactionMessage r) {
        for (Reaction existing : ReactionRepo.get().getReactionsByOCID(ocid)) {
            if (existing != null && r.getSender() != null && r.getSender().equals(existing.sender)) {
                ReactionRepo.get().updateValues(ocid, r.getSender(), r.getReactionIndex(), r.getReactionTime());
                return;
            }
        }
        Reaction reaction = new Reaction();
        reaction.ocid = ocid;
        reaction.sender = r.getSender();
        reaction.reactionIndex = r.getReactionIndex();
        reaction.reactionTime = r.getReactionTime();
        ReactionRepo.get().insert(reaction);
    }

    /**
     * The poll JSON with the vote applied (see JsonPollMessage.applyVote); null when pollJson is no
     * poll.
     */
    public static String withVote(String pollJson, JsonPollVoteMessage vote) throws JSONException {
        JsonMessageData data = JsonMessageParser.parse(pollJson);
        if (!(data instanceof JsonPollMessage)) return null;
        JsonPollMessage poll = (JsonPollMessage) data;
        poll.applyVote(vote);
        return JsonMessageBuilder.getJsonPollMessage(poll);
    }
}
