/*
 * RecyclerView adapter that shows a list of editable poll option strings, each row with its
 * 1-based number, a text field and a remove button. Each view holder gets one EditTextListener
 * when it is created, and binding moves that listener to the row's current position, so typing
 * writes straight back into the list at that index. The list is held by reference, so edits and
 * removals change the caller's list directly.
 */
package com.elvalio.itelmobiledialer.chat.pollMessage;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.material.R;
import com.elvalio.material.databinding.PollOptionInputBinding;

import java.util.List;

public class PollOptionInputAdapter extends RecyclerView.Adapter<PollOptionInputAdapter.PollOptionInputViewHolder> {
    /**
     * Shared by binding, the remove buttons and every row's TextWatcher, so its size and indices
     * must stay in step with what is displayed.
     */
    private List<String> pollOptions;

    public PollOptionInputAdapter(List<String> pollOpions) {
        this.pollOptions = pollOpions;
    }

    @NonNull
    @Override
    public PollOptionInputViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PollOptionInputBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.poll_option_input,
                parent,
                false);
        return new PollOptionInputViewHolder(
                binding,
                new EditTextListener()
        );
    }

    @Override
    public void onBindViewHolder(@NonNull PollOptionInputViewHolder holder, int position) {
        String option = pollOptions.get(position);
        // A null entry skips all row setup below; the binding is only invalidated so its pending
        // expressions are re-evaluated.
        if (option == null) {
            holder.binding.invalidateAll();
            return;
        }

        holder.binding.index.setText((position + 1) + "");
        // The position must be updated before setText, because setText fires afterTextChanged,
        // which writes the same string back at the listener's position.
        holder.listener.updatePosition(position);
        holder.binding.text.setText(option);
        holder.binding.ivRemove.setOnClickListener(v -> {
            // The position was captured at bind time; notifyDataSetChanged rebinds every row, so
            // numbers, listener positions and remove handlers are refreshed after the shift.
            pollOptions.remove(position);
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return pollOptions.size();
    }

    class PollOptionInputViewHolder extends RecyclerView.ViewHolder {
        PollOptionInputBinding binding;
        EditTextListener listener;

        public PollOptionInputViewHolder(PollOptionInputBinding binding, EditTextListener listener){
            super(binding.getRoot());
            this.binding = binding;
            this.listener = listener;
            this.binding.text.addTextChangedListener(listener);
        }
    }

    /**
     * One instance per view holder, reused as the holder is recycled to other positions.
     */
    class EditTextListener implements TextWatcher {
        int position;

        public void updatePosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Replaces the whole entry with the field's current text after each edit.
            pollOptions.set(position , s.toString());
        }
    }
}
