/*
 * Renders burn-time labels from a string array as rows, each with a checkbox, and checks only the
 * row at the selected index. The selection changes either from outside through
 * setSelectedIndexPosition or from a tap. Both paths redraw every row, and a tap also reports the
 * row index to one registered listener.
 */
package com.elvalio.itelmobiledialer.chat.chatWindow.messageBurn;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.refactor.library.SmoothCheckBox;

import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.material.R;

class BurnTimerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater layoutInflater;
    /**
     * Read once at construction; its length is the item count.
     */
    private String[] displayData = Supplier.getStringArray(R.array.burn_time_display_data);
    /**
     * Defaults to 0, so the first row is checked until a value is set.
     */
    private int selectedIndexPosition;
    private OnItemClickListener onItemClickListener;


    BurnTimerListAdapter(Context context) {
        // Precondition: the context must be an Activity, or this cast throws ClassCastException.
        this.layoutInflater = ((Activity) context).getLayoutInflater();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTimer;
        final SmoothCheckBox cbTimer;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTimer = itemView.findViewById(R.id.burn_timer_text);
            cbTimer = itemView.findViewById(R.id.burn_timer_checkbox);

            // The row index comes from the tag set in bindView, so it always matches the row last
            // bound. The text and the checkbox share this listener, so tapping either one selects
            // the row.
            View.OnClickListener onClickListener = v -> {
                BurnTimerListAdapter.this.selectedIndexPosition = (int) tvTimer.getTag();
                // A full redraw is needed so the previously checked row loses its checkmark.
                notifyDataSetChanged();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClicked(BurnTimerListAdapter.this.selectedIndexPosition);
                }
            };
            tvTimer.setOnClickListener(onClickListener);
            cbTimer.setOnClickListener(onClickListener);
        }

        public void bindView(int position) {

            tvTimer.setText(displayData[position]);
            tvTimer.setTag(position);
            // Every bind sets the checked state explicitly, so a recycled row never keeps a stale
            // checkmark.
            cbTimer.setChecked(position == selectedIndexPosition, false);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = layoutInflater.inflate(R.layout.burn_timer_data_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only this adapter's own holder type is bound.
        if (holder instanceof BurnTimerListAdapter.ViewHolder) {
            BurnTimerListAdapter.ViewHolder vh = (BurnTimerListAdapter.ViewHolder) holder;
            vh.bindView(position);
        }
    }

    public void setSelectedIndexPosition(int selectedIndexPosition) {
        this.selectedIndexPosition = selectedIndexPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return displayData.length;
    }

    /**
     * Receives the index of the tapped row.
     */
    interface OnItemClickListener {
        void onItemClicked(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
