/*
 * Renders a poll JSON message by counting votes per option, finding the current user's own vote,
 * and filling a nested list with one item per option, sorted by vote share. A user with no
 * recorded vote may cast one. Otherwise their chosen option is marked as cast and can be undone.
 */
package com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.chat.chatWindow.Message;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonMessageParser;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonPollMessage;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonPollVoteMessage;
import com.elvalio.itelmobiledialer.chat.pollMessage.PollBubbleOptionAdapter;
import com.elvalio.itelmobiledialer.chat.pollMessage.PollBubbleOptionItem;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

public class PollMessageViewHolder extends TextMessageViewHolder {
    TextView title;
    RecyclerView list;
    TextView voteCnt;

    public PollMessageViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.pollTile);
        list = itemView.findViewById(R.id.list);
        voteCnt = itemView.findViewById(R.id.voteCnt);

    }

    @Override
    public void bindView(Message message) {
        super.bindView(message);
        try {
            JsonPollMessage jsonMessage = (JsonPollMessage) JsonMessageParser.parse(message.content);
            if (jsonMessage == null) {
                return;
            }
            title.setText(jsonMessage.getPollTitle());

            // One counter per option, indexed the same as getOptions.
            int optionC = jsonMessage.getOptions().size();
            int[] votes = new int[optionC];
            for (int i = 0; i < votes.length; i++) {
                votes[i] = 0;
            }

            int userVoteI = -1;
            // Votes with an index outside the options are skipped. Every other vote is counted,
            // and if the user appears more than once the last matching vote wins as userVoteI.
            for (JsonPollVoteMessage v : jsonMessage.getVotes()) {
                if (v.getVoteIndex() < 0 || v.getVoteIndex() >= votes.length) {
                    continue;
                }
                votes[v.getVoteIndex()]++;
                if (v.getSender().equals(UserDataManager.getUserName())) {
                    userVoteI = v.getVoteIndex();
                }
            }

            int vc = 0;
            for (int a : votes) {
                vc += a;
            }

            // Casting is open only while no valid vote by the current user was found.
            boolean isCastable = userVoteI == -1;

            List<PollBubbleOptionItem> optionItems = new ArrayList<>();
            for (int i = 0; i < jsonMessage.getOptions().size(); i++) {
                String op = jsonMessage.getOptions().get(i);
                // Integer division truncates: three options with one vote each give vc 3 and 33
                // apiece, a total of 99; vc 0 gives 0 for all and avoids dividing by zero.
                int v = vc == 0 ? 0 : (100 * votes[i]) / vc;
                PollBubbleOptionItem item = PollBubbleOptionItem.newBuilder().setIsCastable(isCastable)
                        .setIsCasted(i == userVoteI)
                        .setIsUndoAble(i == userVoteI)
                        .setOcid(message.ocid)
                        .setOptionName(op)
                        .setVoteIndex(i)
                        .setVotePct(v)
                        .build();
                optionItems.add(item);
            }

            // Sorts by percentage, highest first; Collections.sort is stable, so ties keep option
            // order, and each item carries its vote index, so sorting does not lose the original
            // position.
            Collections.sort(optionItems, (o1, o2) -> {
                return o2.getVotePct() - o1.getVotePct();
            });

            // A new adapter is built on every bind from the freshly computed items.
            PollBubbleOptionAdapter adapter = new PollBubbleOptionAdapter(optionItems);
            list.setAdapter(adapter);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
