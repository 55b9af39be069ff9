package com.elvalio.itelmobiledialer.chat.chatReaction;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.material.R;
import com.elvalio.material.databinding.ChatReactionViewSingleItemBinding;

import java.util.ArrayList;
import java.util.List;

public class ChatReactionViewAdapter extends RecyclerView.Adapter<ChatReactionViewAdapter.ViewHolder> {
    private List<ReactionView> reactions = new ArrayList<>();

    public class ViewHolder extends RecyclerView.ViewHolder {
        ChatReactionViewSingleItemBinding binding;

        public ViewHolder(ChatReactionViewSingleItemBinding b) {
            super(b.getRoot());
            binding = b;
        }

    }

    /**
     * Reactions with a zero count are dropped here, so the list only has rows for reactions
     * someone has given.
     */
    public ChatReactionViewAdapter(List<ReactionView> reactions) {
        // The entries are the caller's objects, so later count changes show on rebind. A reaction
        // that was zero at construction never gets a row.
        for (ReactionView reactionView : reactions) {
            if (reactionView.getCount() != 0) {
                this.reactions.add(reactionView);
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ChatReactionViewSingleItemBinding b = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.chat_reaction_view_single_item, parent, false);
        return new ViewHolder(b);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ReactionView reactionView = reactions.get(position);
        if (reactionView == null) {
            holder.binding.invalidateAll();
        } else {
            // Only reached when a count was set back to zero after construction; the row then
            // shows no image or count.
            if(reactionView.count==0){
                holder.binding.invalidateAll();
            }
            else {
                holder.binding.ivReaction.setImageResource(reactionView.getDrawableId());
                holder.binding.tvCount.setText(reactionView.getCount() + "");
            }
        }
    }

    @Override
    public int getItemCount() {
        return reactions.size();
    }

}
