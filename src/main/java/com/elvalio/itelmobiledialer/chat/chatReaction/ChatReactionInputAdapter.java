/*
 * Shows each selectable reaction as a row in a RecyclerView and turns a tap into a reaction
 * message for one chat message. The dialog that owns the list supplies the ReactionInput items
 * with their selected flags, and the adapter closes that dialog after each tap. Rows show the
 * selected view for reactions the current user has already chosen.
 */
package com.elvalio.itelmobiledialer.chat.chatReaction;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.chat.chatWindow.Message;
import com.elvalio.itelmobiledialer.chat.chatWindow.messageSender.Sender;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonMessageBuilder;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonReactionMessage;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.material.R;
import com.elvalio.material.databinding.ChatReactionInputSingleItemBinding;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ChatReactionInputAdapter extends RecyclerView.Adapter<ChatReactionInputAdapter.ViewHolder> {
    /**
     * Holds the caller's list itself, not a copy; the row count and positions come straight from
     * it.
     */
    private List<ReactionInput> reactions = new ArrayList<>();
    private Dialog dialog;
    /**
     * Its ocid is the id the reaction response is sent against.
     */
    Message message;

    public class ViewHolder extends RecyclerView.ViewHolder {
        ChatReactionInputSingleItemBinding binding;

        public ViewHolder(ChatReactionInputSingleItemBinding b) {
            super(b.getRoot());
            binding = b;
        }

    }

    public ChatReactionInputAdapter(List<ReactionInput> reactions, Dialog dialog, Message message) {
        this.reactions = reactions;
        this.dialog=dialog;
        this.message=message;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ChatReactionInputSingleItemBinding b = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.chat_reaction_input_single_item, parent, false);
        return new ViewHolder(b);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ReactionInput reactionInput = reactions.get(position);
        // A null entry leaves the row's bindings invalidated, with no image or click handler set.
        if (reactionInput == null) {
            holder.binding.invalidateAll();
        } else {
            // The selected view is set both ways because holders are reused; without the GONE
            // branch a recycled row could keep the mark of an earlier item.
            if(reactionInput.isSelected()){
                holder.binding.selected.setVisibility(View.VISIBLE);
            }
            else {
                holder.binding.selected.setVisibility(View.GONE);
            }
            holder.binding.reaction.setImageResource(reactionInput.getDrawableId());
            holder.binding.getRoot().setOnClickListener(v -> {
                int reactionIndex;
                // Tapping a reaction that is already selected sends -1 as the index; any other tap
                // sends that reaction's own index, e.g. 104.
                if(reactionInput.isSelected()){
                    reactionIndex=-1;
                }
                else {
                    reactionIndex=reactionInput.getReactionIndex();
                }
                // The message carries the current user name and the tap time in milliseconds.
                JsonReactionMessage jsonReactionMessage=new JsonReactionMessage(UserDataManager.getUserName(), reactionIndex,System.currentTimeMillis());
                try {
                    String jsonReaction= JsonMessageBuilder.getJsonReaction(jsonReactionMessage);
                    Sender.getAccess().sendResponseMessage(jsonReaction,message.ocid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the send attempt whether or not building the JSON threw, so the
                // dialog closes on every tap.
                dialog.dismiss();
            });
        }
    }

    @Override
    public int getItemCount() {
        return reactions.size();
    }

}
