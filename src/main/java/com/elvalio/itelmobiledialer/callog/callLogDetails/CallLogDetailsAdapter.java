/*
 * RecyclerView adapter that shows call log detail rows and lets one row at a time expand a
 * playback area for its recorded audio. currentPosition holds the expanded row, and a single
 * MediaPlayer field is shared by all rows. Tapping the sound clip toggles that row's expansion.
 * Tapping play requests storage permission, announces the granted permission by broadcast, then
 * creates and starts a player for the row's recording if none exists; when playback completes, the
 * player is released. The context is taken from the parent in onCreateViewHolder and must be an
 * Activity for the permission request.
 */
package com.elvalio.itelmobiledialer.callog.callLogDetails;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.iftalab.runtimepermission.AppPermissionListener;
import com.iftalab.runtimepermission.DangerousPermission;
import com.elvalio.itelmobiledialer.braodcast.QuickBroadCaster;
import com.elvalio.material.R;
import com.elvalio.material.databinding.CallLogDetailIndividualBinding;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CallLogDetailsAdapter extends RecyclerView.Adapter<CallLogDetailsAdapter.ViewHolder> {


    private List<CallLogDetailsCallItem> data = new ArrayList<>();

    /**
     * -1 means no row is expanded; each bind compares it with its own position.
     */
    private int currentPosition = -1;
    /**
     * One player for the whole adapter; while it is non-null, a play tap does not create a second
     * one.
     */
    private MediaPlayer mp = null;
    private Context context;

    CallLogDetailsAdapter() {

    }

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list do not
     * alter the rows. It then redraws every row.
     */
    void swapData(List<CallLogDetailsCallItem> list) {
        data.clear();
        data.addAll(list);
        this.notifyDataSetChanged();
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, int i) {
        context = viewGroup.getContext();

        CallLogDetailIndividualBinding binding = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()), R.layout.call_log_detail_individual, viewGroup, false);

        return new ViewHolder(binding);
    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        CallLogDetailsCallItem item = data.get(position);
        if (item != null) {


            holder.binding.setItem(item);

            // Rows are recycled, so visibility is set on every bind in both directions to avoid a
            // stale expanded area.
            if (currentPosition == position) {
                holder.binding.playAudioLayout.setVisibility(View.VISIBLE);
            } else {
                holder.binding.playAudioLayout.setVisibility(View.GONE);
            }

            holder.binding.soundClip.setOnClickListener(v -> {

                // Collapsing hides only this holder. Expanding redraws everything, so the row that
                // was open hides its area. Example: row 2 open, tap row 5, currentPosition becomes
                // 5, row 2 rebinds as GONE and row 5 as VISIBLE.
                if (position == currentPosition) {
                    holder.binding.playAudioLayout.setVisibility(View.GONE);
                    currentPosition = -1;
                } else {
                    currentPosition = position;
                    notifyDataSetChanged();
                }
            });

            holder.binding.recordPlayButton.setOnClickListener(view -> {
                // The cast requires the parent's context to be an Activity.
                DangerousPermission.StoragePermission.getAccess(context).requestPermission((Activity) context, new AppPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        // Tell the dialer GUI that storage permission is now available for pending downloads
                        Intent i = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
                        i.putExtra("process_un_downlad_file_lack_of_storage_permission", true);
                        QuickBroadCaster.broadcast(i);


                        // The pause icon is shown as soon as permission is granted, before
                        // preparation finishes.
                        holder.binding.recordPlayButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_audio_pause));

                        // If a player already exists, no new one is made and the current clip is
                        // left as it is.
                        if (mp == null) {
                            try {
                                mp = new MediaPlayer();

                                // Uses the position captured when this row was bound.
                                mp.setDataSource(data.get(position).getRecordedAudioPath());

                                // prepareAsync returns at once; playback starts only from the
                                // prepared listener set below.
                                mp.prepareAsync();
                            } catch (IOException e) {
                                e.printStackTrace();
                                // On IOException the partly set-up player is released and cleared,
                                // so the next tap starts fresh.
                                mp.release();
                                mp = null;
                                return;
                            }
                            mp.setOnPreparedListener(MediaPlayer::start);
                        }

                        // On completion the player is released and nulled, so the next play tap
                        // builds a new one for whichever row is tapped.
                        mp.setOnCompletionListener(mediaPlayer -> {
                            if (mp != null) {
                                mp.reset();
                                mp.release();
                                mp = null;
                            }
                        });

                    }

                    @Override
                    public void onPermissionRejected() {
                        // If permission is refused, nothing is played and the user is shown a
                        // short notice.
                        Toast.makeText(context, context.getString(R.string.not_permit_access_record_file), Toast.LENGTH_SHORT).show();
                    }
                });
            });

        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Gives onBindViewHolder direct access to the row's views and its bound item.
         */
        CallLogDetailIndividualBinding binding;

        ViewHolder(@NonNull CallLogDetailIndividualBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
