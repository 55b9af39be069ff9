/*
 * Shows the options of one poll message as rows, each with a vote icon and a progress bar. Each
 * row is bound from a PollBubbleOptionItem in the list given to the constructor. Tapping the icon
 * sends a vote message or an undo message as a response to the poll message whose id is item.ocid.
 */
package com.elvalio.itelmobiledialer.chat.pollMessage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.chat.chatWindow.messageSender.Sender;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonMessageBuilder;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonPollVoteMessage;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.material.R;
import com.elvalio.material.databinding.PollVoteOptionSingleItemViewBinding;

import java.util.List;

import org.json.JSONException;

public class PollBubbleOptionAdapter extends RecyclerView.Adapter<PollBubbleOptionAdapter.PollBubbleOptionViewHolder> {

    /**
     * Held by reference, so changes the caller makes appear only after the caller notifies the
     * adapter.
     */
    List<PollBubbleOptionItem> itemList;

    public PollBubbleOptionAdapter(List<PollBubbleOptionItem> itemList) {
        this.itemList = itemList;
    }

    @NonNull
    @Override
    public PollBubbleOptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PollVoteOptionSingleItemViewBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.poll_vote_option_single_item_view, parent, false);
        return new PollBubbleOptionViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull PollBubbleOptionViewHolder holder, int position) {
        // A null entry leaves the recycled row's views as they were bound last time, apart from
        // refreshing the binding.
        final PollBubbleOptionItem item = itemList.get(position);
        if (item == null) {
            holder.binding.invalidateAll();
            return;
        }
        holder.binding.option.setText(item.optionName);
        // The icon is always visible, and three states choose its image. Castable and not yet cast
        // gives an empty circle, cast gives a check, and anything else gives a disabled circle.
        // For example, isCastable false with isCasted true shows the check.
        if (item.isCastable && !item.isCasted) {
            holder.binding.castVote.setVisibility(View.VISIBLE);
            holder.binding.castVote.setImageResource(R.drawable.ic_blank_circle);
        } else if (item.isCasted) {
            holder.binding.castVote.setVisibility(View.VISIBLE);
            holder.binding.castVote.setImageResource(R.drawable.ic_check_selected);
        } else {
            holder.binding.castVote.setVisibility(View.VISIBLE);
            holder.binding.castVote.setImageResource(R.drawable.ic_blank_circle_disable);
        }

        // votePct goes straight to the progress bar, so it is read on the bar's scale.
        holder.binding.progress.setProgress(item.votePct);
        // Cleared first because holders are reused. A row that is neither castable nor undoable
        // must not keep an earlier row's listener.
        holder.binding.castVote.setOnClickListener(null);
        if (item.isCastable)
            holder.binding.castVote.setOnClickListener(v -> {
                castVote(item);
            });
        // When both flags are set, this assignment replaces the cast listener set just above, so a
        // tap sends an undo.
        if (item.isUndoAble)
            holder.binding.castVote.setOnClickListener(v -> {
                undoVote(item);
            });

    }

    /**
     * Sends the same vote message as castVote but with vote index -1 and no option index. A
     * JSONException while building the message is only printed, and nothing is sent.
     */
    private void undoVote(PollBubbleOptionItem item) {
        try {
            JsonPollVoteMessage jsonPollVoteMessage = new JsonPollVoteMessage();
            jsonPollVoteMessage.setSender(UserDataManager.getUserName());
            jsonPollVoteMessage.setCastingTime(System.currentTimeMillis());
            jsonPollVoteMessage.setVoteIndex(-1);
            String json = JsonMessageBuilder.getJsonPollVote(jsonPollVoteMessage);
            Sender.getAccess().sendResponseMessage(json, item.ocid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Stamps the vote with the current user's name, the current time and this option's voteIndex.
     * The message is then sent as a response to the poll message item.ocid.
     */
    private void castVote(PollBubbleOptionItem item) {
        try {
            JsonPollVoteMessage jsonPollVoteMessage = new JsonPollVoteMessage();
            jsonPollVoteMessage.setSender(UserDataManager.getUserName());
            jsonPollVoteMessage.setCastingTime(System.currentTimeMillis());
            jsonPollVoteMessage.setVoteIndex(item.voteIndex);
            String json = JsonMessageBuilder.getJsonPollVote(jsonPollVoteMessage);
            Sender.getAccess().sendResponseMessage(json, item.ocid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    class PollBubbleOptionViewHolder extends RecyclerView.ViewHolder {
        PollVoteOptionSingleItemViewBinding binding;

        public PollBubbleOptionViewHolder(PollVoteOptionSingleItemViewBinding viewBinding) {
            super(viewBinding.getRoot());
            binding = viewBinding;
        }
    }
}
