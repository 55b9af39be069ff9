/*
 * Shows the list of link messages shared in one chat, each as a preview card with an optional
 * image, a title, a description and a URL. getInstance stores the group flag and the chat target
 * in the fragment arguments, and onCreateView builds the adapter before loadData starts observing
 * the view model. Each list the view model emits replaces sharedLinkedMessageList and redraws
 * every row. The adapter reads that list for each bind, parses the message's linkPreviewInfo JSON,
 * and opens the URL in another app when a row is tapped.
 */
package com.elvalio.itelmobiledialer.chat.mediaDetails;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.elvalio.itelmobiledialer.appDatabase.entities.Message;
import com.elvalio.itelmobiledialer.util.AppContext;
import com.elvalio.material.R;
import com.elvalio.material.databinding.SharedLinkSingleItemViewBinding;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LinksFragment extends Fragment implements LifecycleOwner {

    /**
     * Starts empty, so the list shows no rows until the first emission. It is replaced by
     * reference, never changed in place, and the adapter reads it directly.
     */
    private List<Message> sharedLinkedMessageList = new ArrayList<>();
    private static final String KEY_IS_GROUP = "key_is_group";
    private static final String KEY_TARGET = "key_target";

    private LinkItemAdapter linkItemAdapter;

    public LinksFragment() {
        // Instances are created through getInstance()
    }

    /**
     * The values travel in the arguments Bundle, so they are there again when the framework
     * recreates the fragment. The no-argument constructor leaves no arguments, and loadData then
     * does nothing.
     */
    public static Fragment getInstance(boolean isGroup, String target) {
        LinksFragment linksItemFragment = new LinksFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_IS_GROUP, isGroup);
        args.putString(KEY_TARGET, target);
        linksItemFragment.setArguments(args);
        return linksItemFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_media_detail_link_fragment, null, false);

        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        // The adapter must exist before loadData runs, because the observer callback calls
        // notifyDataSetChanged on it.
        linkItemAdapter = new LinkItemAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setAdapter(linkItemAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);

        loadData();
        return rootView;
    }

    /**
     * Without arguments nothing is observed and the list stays empty. The view model is scoped to
     * this fragment, and the observer is tied to the view's lifecycle, so it stops when the view
     * is destroyed and starts again with a new view.
     */
    private void loadData() {
        if (getArguments() != null) {
            boolean isGroup = getArguments().getBoolean(KEY_IS_GROUP);
            String target = getArguments().getString(KEY_TARGET);
            SharedMediaMessageViewModel myViewModel = ViewModelProviders.of(this).get(SharedMediaMessageViewModel.class);
            // isGroup decides whether target is used as a group id or as a number. Each emission
            // swaps in the whole list and redraws all rows.
            myViewModel.getSharedLinkedMessages(isGroup, target).observe(getViewLifecycleOwner(), messages -> {
                sharedLinkedMessageList = messages;
                linkItemAdapter.notifyDataSetChanged();
            });
        }
    }


    /**
     * Inner class, so it reads the fragment's current sharedLinkedMessageList on each call rather
     * than keeping its own copy.
     */
    public class LinkItemAdapter extends RecyclerView.Adapter<LinkItemAdapter.LinkItemHolder> {


        @Override
        public LinkItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            SharedLinkSingleItemViewBinding sharedLinkSingleItemViewBinding = DataBindingUtil.
                    inflate(LayoutInflater.from(parent.getContext()), R.layout.shared_link_single_item_view, parent, false);
            return new LinkItemHolder(sharedLinkSingleItemViewBinding);
        }

        @Override
        public void onBindViewHolder(LinkItemHolder holder, int position) {
            // Holders are reused, so the row is first cleared of its old image request, texts and
            // click listener. Otherwise a row with no preview or bad JSON would still show the
            // previous message's card.
            ImageView previewImageView = holder.itemView.findViewById(R.id.link_preview_image);
            Glide.clear(previewImageView);
            previewImageView.setVisibility(View.GONE);
            ((TextView) holder.itemView.findViewById(R.id.link_preview_title)).setText(null);
            ((TextView) holder.itemView.findViewById(R.id.link_preview_description)).setText(null);
            ((TextView) holder.itemView.findViewById(R.id.link_preview_url)).setText(null);
            holder.itemView.setOnClickListener(null);
            // A null message or an empty linkPreviewInfo leaves the row blank. getString throws
            // JSONException when any of the four keys is missing, and that also leaves the row
            // blank through the catch below.
            if (sharedLinkedMessageList.get(position) != null && !TextUtils.isEmpty(sharedLinkedMessageList.get(position).linkPreviewInfo)) {
                try {
                    JSONObject linkPreviewJsonObject = new JSONObject(sharedLinkedMessageList.get(position).linkPreviewInfo);
                    String title = linkPreviewJsonObject.getString("title");
                    String description = linkPreviewJsonObject.getString("description");
                    String host = linkPreviewJsonObject.getString("url");
                    String imageUrl = linkPreviewJsonObject.getString("image");

                    TextView titleTextView = holder.itemView.findViewById(R.id.link_preview_title);
                    TextView descriptionTextView = holder.itemView.findViewById(R.id.link_preview_description);
                    TextView hostTextView = holder.itemView.findViewById(R.id.link_preview_url);
                    ImageView imageView = holder.itemView.findViewById(R.id.link_preview_image);

                    // When the image field holds the text "null", the image stays hidden and no
                    // load is started.
                    if (imageUrl.equals("null")) {
                        imageView.setVisibility(View.GONE);
                    } else {
                        imageView.setVisibility(View.VISIBLE);
                        // Loads through the app-wide context rather than the fragment, so the
                        // request is not bound to this fragment's lifecycle. It keeps the
                        // downloaded source in the disk cache, and the placeholder shows while the
                        // load runs.
                        Glide.with(AppContext.getAccess().getContext())
                                .load(imageUrl)
                                .asBitmap()
                                .placeholder(R.drawable.loader_animation)
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .listener(new RequestListener<String, Bitmap>() {
                                    @Override
                                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                        imageView.setVisibility(View.GONE);
                                        // Returning false lets Glide go on to the target's own
                                        // failure handling, which also hides the view.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        imageView.setVisibility(View.VISIBLE);
                                        // Returning false lets the target below still receive the
                                        // bitmap and set it.
                                        return false;
                                    }
                                })
                                .into(new BitmapImageViewTarget(imageView) {
                                    @Override
                                    protected void setResource(Bitmap resource) {
                                        imageView.setVisibility(View.VISIBLE);
                                        imageView.setImageBitmap(resource);
                                    }

                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        imageView.setVisibility(View.GONE);
                                    }
                                });
                    }

                    titleTextView.setText(title);
                    descriptionTextView.setText(description);
                    hostTextView.setText(host);

                    // A tap hands the url field to any app that handles ACTION_VIEW. When no app
                    // can open it, the exception is only printed and the tap does nothing.
                    holder.itemView.setOnClickListener(view -> {

                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(host));
                        try {
                            holder.itemView.getContext().startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    holder.binding.invalidateAll();
                }
            } else {
                holder.binding.invalidateAll();
            }

        }

        @Override
        public int getItemCount() {
            return sharedLinkedMessageList.size();
        }


        /**
         * Keeps the binding so bind can call invalidateAll on it. Views are found through itemView
         * rather than through binding fields.
         */
        public class LinkItemHolder extends RecyclerView.ViewHolder {
            SharedLinkSingleItemViewBinding binding;

            public LinkItemHolder(SharedLinkSingleItemViewBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }
}
