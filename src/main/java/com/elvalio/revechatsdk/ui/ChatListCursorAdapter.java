/*
 * Turns the rows of a chat Cursor into RecyclerView items, with one layout for each kind of
 * message. getItemViewType reads the row's message_type column and maps it to a view type. For
 * plain text rows it also compares with the row above and picks a compact layout for consecutive
 * matching messages. onCreateViewHolder inflates the matching layout and onBindViewHolder fills
 * it. Both getItemViewType and onBindViewHolder move the one shared cursor, so bind reads its
 * columns first and puts the cursor back on the bound row at the end. Received images and
 * documents download on tap, and the ids of rows still downloading stay in downloadingIds until
 * removeDownloadId is called.
 */
package com.elvalio.revechatsdk.ui;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvalio.revechatsdk.R;
import com.elvalio.revechatsdk.Utility.DateTimeModel;
import com.elvalio.revechatsdk.Utility.FileUtils;
import com.elvalio.revechatsdk.Utility.Logger;
import com.elvalio.revechatsdk.Utility.Utils;
import com.elvalio.revechatsdk.httptask.DownloadFileTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Provide views to RecyclerView with data from a chat Cursor.
 */
public class ChatListCursorAdapter extends RecyclerView.Adapter<ChatListCursorAdapter.ViewHolder> {
    /**
     * Provide a reference to the views for each data item
     * Complex data items may need more than one view per item, and
     * you provide access to all the views for a data item in a view holder
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The views are looked up once per inflated row. A field stays null when the row's layout
         * has no view with that id, and the default bind branch checks nameView for null to cover
         * that case.
         */
        public TextView nameView;
        public TextView messageView;
        public TextView timeView;
        public ImageView imageView;
        public TextView dateView;
        public ImageView mapView;
        public LinearLayout downloadLayout;
        public ProgressBar progressBar;
        public TextView fileSizeView;
        public TextView welcomeMessageView;
        View view;
        public LinearLayout layoutTyping;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            nameView = (TextView)view.findViewById(R.id.nameView);
            messageView = (TextView)view.findViewById(R.id.messageView);
            timeView = (TextView) view.findViewById(R.id.timeView);
            imageView = (ImageView)view.findViewById(R.id.imageView);
            dateView = (TextView)view.findViewById(R.id.dateView);
            mapView = (ImageView)view.findViewById(R.id.mapView);
            downloadLayout = (LinearLayout)view.findViewById(R.id.downloadLayout);
            progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
            fileSizeView = (TextView)view.findViewById(R.id.size);
            welcomeMessageView = (TextView)view.findViewById(R.id.welcomeMessage);
            // itemView is the same view that was passed to super, so this lookup works like the
            // ones above.
            layoutTyping = (LinearLayout) itemView.findViewById(R.id.layout_typing);
        }
    }
    String TAG = "ChatListCursorAdapter";
    ChatFragment chatFragment;
    Activity activity;
    /**
     * These view types are handed to RecyclerView, and each one maps to one layout in
     * onCreateViewHolder. The RE_ types are not message types of their own: they are the compact
     * form of a send or receive row that follows a matching row.
     */
    private static final int VIEW_TYPE_SEND = 1;
    private static final int VIEW_TYPE_RE_SEND = 2;
    private static final int VIEW_TYPE_RECEIVE = 3;
    private static final int VIEW_TYPE_RE_RECEIVE = 4;
    private static final int VIEW_TYPE_AGENT_STATUS = 5;
    private static final int VIEW_TYPE_IMAGE_SENDING = 6;
    private static final int VIEW_TYPE_DOC_SENDING = 7;
    private static final int VIEW_TYPE_AGENT_LOCATION = 8;
    private static final int VIEW_TYPE_IMAGE_RECEIVE = 9;
    private static final int VIEW_TYPE_DOC_RECEIVE = 10;
    private static final int VIEW_TYPE_SHOW_TYPING_NOTIFICATION = 11;
    private static final int VIEW_TYPE_HIDE_TYPING_NOTIFICATION = 12;
    /**
     * The caller owns this cursor. swapCursor replaces it but the adapter never closes it. A null
     * cursor means an empty list.
     */
    Cursor dataCursor;
    /**
     * Holds the _id values of rows whose download was started by a tap. A row in this list shows
     * the progress bar instead of the download button. Ids are added in the click handlers and
     * removed only through removeDownloadId, not by the download callback.
     */
    private ArrayList<Long> downloadingIds = new ArrayList<>();
    /**
     * Initialize the dataset of the Adapter.
     */
    public ChatListCursorAdapter(ChatFragment chatFragment, Cursor data) {
        this.chatFragment = chatFragment;
        // The activity is captured once here. Fragment.getActivity() returns null while the
        // fragment is not attached, and bind uses activity for paths and strings, so the adapter
        // must be built after the fragment is attached.
        this.activity = chatFragment.getActivity();
        dataCursor = data;
    }
    /**
     * The cursor is left on the previous row when this method compares with it, so any caller must
     * reposition the cursor before reading columns.
     */
    @Override
    public int getItemViewType(int position) {
        Logger.logDebug(TAG, "getItemViewType: " + position);
        if (dataCursor == null) {

            // This case does not arise during layout, because getItemCount reports 0 rows for a
            // null cursor.
            return 0;
        }

        dataCursor.moveToPosition(position);
        int messageType = dataCursor.getInt(dataCursor.getColumnIndex("message_type"));

        Logger.logDebug(TAG, "messageType: "+messageType);

        int viewType = 0;
        // Message types that have no case here keep view type 0.
        switch (messageType){

            case ChatModel.TYPE_SENDING:
                viewType = VIEW_TYPE_SEND;
                break;

            case ChatModel.TYPE_RECEIVING:
                viewType = VIEW_TYPE_RECEIVE;
                break;

            case ChatModel.TYPE_IMAGE_SENDING:
                viewType = VIEW_TYPE_IMAGE_SENDING;
                break;

            case ChatModel.TYPE_AGENT_STATUS:
                viewType = VIEW_TYPE_AGENT_STATUS;
                break;

            case ChatModel.TYPE_DOC_SENDING:
                viewType = VIEW_TYPE_DOC_SENDING;
                break;

            case ChatModel.TYPE_AGENT_LOCATION:
                viewType = VIEW_TYPE_AGENT_LOCATION;
                break;

            case ChatModel.TYPE_IMAGE_RECEIVE:
                viewType = VIEW_TYPE_IMAGE_RECEIVE;
                break;

            case ChatModel.TYPE_DOC_RECEIVE:
                viewType = VIEW_TYPE_DOC_RECEIVE;
                break;

            case ChatModel.TYPE_SHOW_TYPING_NOTIFICATION:
                viewType = VIEW_TYPE_SHOW_TYPING_NOTIFICATION;
                break;

            case ChatModel.TYPE_HIDE_TYPING_NOTIFICATION:
                viewType = VIEW_TYPE_HIDE_TYPING_NOTIFICATION;
                break;

        }

        Logger.logDebug(TAG, "viewType:"+ viewType);

        // Only text rows are grouped. Example: rows 4 and 5 are both received from the same peer
        // name on the same day, so row 5 gets VIEW_TYPE_RE_RECEIVE. If row 4 was a sent message,
        // row 5 keeps VIEW_TYPE_RECEIVE because the types differ.
        if(viewType == VIEW_TYPE_SEND || viewType == VIEW_TYPE_RECEIVE){
            String peerName = dataCursor.getString(dataCursor.getColumnIndex("pear_name"));
            long time = dataCursor.getLong(dataCursor.getColumnIndex("time"));
            DateTimeModel dateTimeModel = new DateTimeModel(time);

            // Row 0 has no row above it, so it always gets the full layout with a name.
            if(position != 0) {

                dataCursor.moveToPosition(position - 1);
                int messageTypePre = dataCursor.getInt(dataCursor.getColumnIndex("message_type"));
                String peerNamePre = dataCursor.getString(dataCursor.getColumnIndex("pear_name"));
                long timePre = dataCursor.getLong(dataCursor.getColumnIndex("time"));
                DateTimeModel dateTimeModelPre = new DateTimeModel(timePre);

                // The comparison is by calendar day and not by elapsed time: two messages a minute
                // apart on either side of midnight are not grouped.
                if (dateTimeModel.getYear() == dateTimeModelPre.getYear() &&
                        dateTimeModel.getMonth() == dateTimeModelPre.getMonth() &&
                        dateTimeModel.getDay() == dateTimeModelPre.getDay() &&
                        messageType == messageTypePre){

                    // A received row needs the same peer name, compared without regard to case,
                    // and a null name never groups. A sent row needs no name match.
                    if (peerName != null && peerName.equalsIgnoreCase(peerNamePre)
                            && messageType == ChatModel.TYPE_RECEIVING){
                        viewType = VIEW_TYPE_RE_RECEIVE;
                    }else if (messageType == ChatModel.TYPE_SENDING){
                        viewType = VIEW_TYPE_RE_SEND;
                    }
                }
            }
        }
        return viewType;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        // create a new view
        View v = null;
        // Each view is inflated with attachToRoot set to false, because RecyclerView attaches the
        // views itself.
        switch (viewType){

            case VIEW_TYPE_SEND:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.revechatsdk_row_chat_outgoing_message, parent, false);

                return new ViewHolder(v);

            case VIEW_TYPE_RE_SEND:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.revechatsdk_row_chat_re_outgoing_message, parent, false);

                return new ViewHolder(v);

            case VIEW_TYPE_RECEIVE:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.revechatsdk_row_chat_incoming_message, parent, false);

                return new ViewHolder(v);

            case VIEW_TYPE_RE_RECEIVE:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.revechatsdk_row_chat_re_incoming_message, parent, false);

                return new ViewHolder(v);

            case VIEW_TYPE_IMAGE_SENDING:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.revechatsdk_row_chat_image_message, parent, false);

                return new ViewHolder(v);

            case VIEW_TYPE_AGENT_STATUS:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.revechatsdk_row_chat_agent_status, parent, false);

                return new ViewHolder(v);

            case VIEW_TYPE_DOC_SENDING:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.revechatsdk_row_chat_doc_message, parent, false);

                return new ViewHolder(v);

            case VIEW_TYPE_AGENT_LOCATION:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.revechatsdk_row_chat_location_message, parent, false);

                return new ViewHolder(v);

            case VIEW_TYPE_IMAGE_RECEIVE:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.revechatsdk_row_chat_image_receive, parent, false);

                return new ViewHolder(v);

            case VIEW_TYPE_DOC_RECEIVE:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.revechatsdk_row_chat_doc_receive, parent, false);

                return new ViewHolder(v);

            // The show and hide typing types share one layout. onBindViewHolder then only toggles
            // layoutTyping.
            case VIEW_TYPE_SHOW_TYPING_NOTIFICATION:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.revechatsdk_row_chat_typing_notification, parent, false);

                return new ViewHolder(v);

            case VIEW_TYPE_HIDE_TYPING_NOTIFICATION:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.revechatsdk_row_chat_typing_notification, parent, false);

                return new ViewHolder(v);
        }

        // View type 0 and any type without a case fall through to here.
        return null;
    }

    /**
     * Returns null when the same cursor is passed again; otherwise returns the previous cursor to
     * the caller. The list is refreshed whenever the cursor changes.
     */
    public Cursor swapCursor(Cursor cursor) {
        // This is a reference comparison, so passing the same Cursor object again does nothing and
        // does not refresh the list.
        if (dataCursor == cursor) {
            return null;
        }
        Cursor oldCursor = dataCursor;
        this.dataCursor = cursor;
        // Every row rebinds from the new cursor. If the new cursor is null, the list shows nothing
        // because getItemCount returns 0.
        this.notifyDataSetChanged();
        return oldCursor;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Get element from your dataset at this position and replace the contents of the view
        // with that element
        Logger.logDebug(TAG, "onBindViewHolder: " + position);
        // With no cursor the recycled holder is left unchanged.
        if (dataCursor == null) {

            return;
        }

        dataCursor.moveToPosition(position);
        // All columns are read here, before getItemViewType runs, because that call may leave the
        // cursor on the row above.
        final String message = dataCursor.getString(dataCursor.getColumnIndex("message"));
        int messageType = dataCursor.getInt(dataCursor.getColumnIndex("message_type"));
        long time = dataCursor.getLong(dataCursor.getColumnIndex("time"));
        final String peerName = dataCursor.getString(dataCursor.getColumnIndex("pear_name"));
        Logger.logDebug(TAG, "pearName:"+peerName);
        Logger.logDebug(TAG, "messageType:"+messageType);
        final long id = dataCursor.getLong(dataCursor.getColumnIndex("_id"));

        int viewType = getItemViewType(position);

        // Typing rows only show or hide their indicator and return early, so they get no time or
        // date.
        if (viewType == VIEW_TYPE_SHOW_TYPING_NOTIFICATION) {
            holder.layoutTyping.setVisibility(View.VISIBLE);
            dataCursor.moveToPosition(position);
            return;
        } else if (viewType == VIEW_TYPE_HIDE_TYPING_NOTIFICATION) {
            holder.layoutTyping.setVisibility(View.GONE);
            dataCursor.moveToPosition(position);
            return;
        }


        // The time is set on every remaining row, so each remaining layout is expected to contain
        // a timeView.
        holder.timeView.setText(ChatUtils.millisecondtoTime(time));



        switch (viewType){

            case VIEW_TYPE_SEND:

                holder.nameView.setVisibility(View.VISIBLE);
                holder.nameView.setText("Me");

                break;

            case VIEW_TYPE_RECEIVE:

                holder.nameView.setVisibility(View.VISIBLE);
                holder.nameView.setText(peerName);

                break;

            case VIEW_TYPE_AGENT_STATUS:

                break;

            // For sent images the message column holds a local file path. The file is decoded at
            // full size on every bind.
            case VIEW_TYPE_IMAGE_SENDING:

                File imgFile = new File(message);

                if(imgFile.exists()) {

                    Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    holder.imageView.setImageBitmap(bitmap);
                    holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                    // Each row's image gets a distinct transition name, for example myImage_42 for
                    // _id 42. The view is passed on with it to onImageClicked.
                    ViewCompat.setTransitionName(holder.imageView, "myImage_"+id);

                    holder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            chatFragment.onImageClicked(id, message, holder.imageView);
                        }
                    });

                }else {
                    // The picture and the click are cleared because the holder may be recycled
                    // from a row that had an image.
                    holder.imageView.setImageDrawable(null);
                    holder.imageView.setOnClickListener(null);
                    holder.imageView.setBackgroundResource(R.drawable.revechatsdk_ic_support_img_missing);
                }

                break;

            case VIEW_TYPE_DOC_SENDING:

                // For sent documents the message text is passed unchanged to onDocumentClicked
                // when the icon is tapped.
                holder.imageView.setBackgroundResource(R.drawable.revechatsdk_document);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        chatFragment.onDocumentClicked(id, message);
                    }
                });

                break;

            case VIEW_TYPE_AGENT_LOCATION:

                String latitude = null;
                String longitude = null;

                try {
                    // The message is JSON whose lat and lon fields are read as strings. If parsing
                    // fails, the error is logged and the values stay null.
                    JSONObject obj = new JSONObject(message);
                    latitude = obj.getString("lat");
                    longitude = obj.getString("lon");
                }catch (Exception e){
                    Logger.logStackTrace(TAG, e);
                }

                if (latitude == null || longitude == null) {
                    // With no coordinates, the map is cleared and not clickable, so a recycled
                    // holder shows nothing stale.
                    holder.mapView.setImageDrawable(null);
                    holder.mapView.setOnClickListener(null);
                    break;
                }

                final double locLat = Double.parseDouble(latitude);
                final double locLong = Double.parseDouble(longitude);

                // The cached map snapshot is looked up by coordinate. Example: lat "23.5" and lon
                // "90.4" give <app dir>/<location folder>/Loc_23.5_90.4.jpg.
                String imagePath =
                        Utils.createAppDir(activity) + "/"
                                + activity.getString(R.string.revechatsdk_location_folder)
                                + "/Loc_" + locLat + "_" + locLong + ".jpg";

                final File locFile = new File(imagePath);
                Logger.logError(TAG, "location in bind view is " + imagePath);
                // A snapshot appears only if it is already saved. Otherwise the map stays blank,
                // but tapping it still opens the location.
                if (locFile.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(locFile.getAbsolutePath());
                    holder.mapView.setImageBitmap(myBitmap);
                } else {
                    holder.mapView.setImageDrawable(null);
                }

                holder.mapView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        chatFragment.onLocationClicked(locLat, locLong, peerName);
                    }
                });

                break;

            case VIEW_TYPE_IMAGE_RECEIVE:

                Logger.logDebug(TAG, "VIEW_TYPE_IMAGE_RECEIVE");

                String fileNameThumb = null;
                String fileNameImage = null;
                int size = 0;

                try {
                    // The message is JSON with thumb and image file names and a size, which is
                    // shown with a kb suffix.
                    JSONObject jsonObject=new JSONObject(message);
                    fileNameThumb = jsonObject.getString("thumb");
                    fileNameImage = jsonObject.getString("image");
                    size = jsonObject.getInt("size");

                }catch (Exception e){
                    Logger.logStackTrace(TAG, e);
                }

                String imageDir = FileUtils.getReceivedImagePath(activity);
                String imageFilePath = imageDir + "/" + fileNameImage;
                Logger.logDebug(TAG, "receive image path:"+imageFilePath);

                // File names that resolve outside the received-image directory, such as ../x.jpg,
                // are not loaded or downloaded.
                if (!isInsideDir(imageDir, imageFilePath)) {
                    holder.imageView.setBackgroundResource(R.drawable.revechatsdk_ic_support_img_missing);
                    holder.downloadLayout.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                    break;
                }

                File imageFile = new File(imageFilePath);
                // When the full image is already on disk, the row shows it and opens it on tap,
                // and the download controls are hidden.
                if(imageFile.exists()) {

                    Bitmap bitmap = BitmapFactory.decodeFile(imageFilePath);

                    holder.imageView.setImageBitmap(bitmap);
                    holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                    final String destPath = imageFilePath;

                    ViewCompat.setTransitionName(holder.imageView, "myImage_"+id);

                    holder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            chatFragment.onImageClicked(id, destPath, holder.imageView);
                        }
                    });

                    holder.downloadLayout.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);

                }else {

                    // With no full image, the thumbnail stands in for it, subject to the same
                    // directory check.
                    String thumbDir = FileUtils.getReceivedThumbPath(activity);
                    String thumbPath = thumbDir + "/" + fileNameThumb;
                    File thumbFile = new File(thumbPath);
                    if(isInsideDir(thumbDir, thumbPath) && thumbFile.exists()) {

                        Bitmap bitmap = BitmapFactory.decodeFile(thumbPath);

                        holder.imageView.setImageBitmap(bitmap);
                        holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                        final String destPath = imageFilePath;
                        // The download target is the full-image path, so after the download the
                        // next bind finds the file through the branch above.
                        final String sourceUrl = "https://files.example/files//" + fileNameImage;
                        holder.imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // This check stops a second tap from starting another download for
                                // the same row.
                                if(downloadingIds.contains(id)) return;
                                downloadingIds.add(id);


                                DownloadFileTask.executeTask(activity,
                                        sourceUrl,
                                        destPath,
                                        new DownloadFileTask.DownloadFileCallback() {

                                            @Override
                                            public void onPostExecute(final boolean isNetworkError,
                                                                      final String filePath) {

                                                // The callback only refreshes the list. The id stays
                                                // in downloadingIds, so the row keeps its progress
                                                // bar until removeDownloadId runs.
                                                notifyDataSetChanged();
                                            }
                                        }
                                );

                                // The list is refreshed right away so this row rebinds and swaps
                                // the download button for the progress bar.
                                notifyDataSetChanged();
                            }
                        });

                        if(downloadingIds.contains(id)) {
                            holder.downloadLayout.setVisibility(View.GONE);
                            holder.progressBar.setVisibility(View.VISIBLE);
                        }
                        else {

                            // The size is written only when the JSON gave a non-zero value.
                            // Example: 250 becomes "250 kb".
                            if(size != 0)
                                holder.fileSizeView.setText(size+" kb");
                            holder.downloadLayout.setVisibility(View.VISIBLE);
                            holder.progressBar.setVisibility(View.GONE);
                        }

                    }else {
                        // When neither the image nor the thumbnail is available, the row shows the
                        // missing-image placeholder.
                        holder.imageView.setBackgroundResource(R.drawable.revechatsdk_ic_support_img_missing);
                    }
                }
                break;

            case VIEW_TYPE_DOC_RECEIVE:

                Logger.logDebug(TAG, "VIEW_TYPE_DOC_RECEIVE");

                holder.imageView.setBackgroundResource(R.drawable.revechatsdk_document);

                String fileName = null;
                // size was declared in the image-receive case. Java switch cases share one scope,
                // so it is reset here instead of declared again.
                size = 0;

                try {
                    JSONObject jsonObject=new JSONObject(message);
                    // For documents the file name is stored under the JSON key image.
                    fileName = jsonObject.getString("image");
                    size = jsonObject.getInt("size");

                }catch (Exception e){
                    Logger.logStackTrace(TAG, e);
                }

                String docDir = FileUtils.getReceivedDocPath(activity);
                final String filePath = docDir + "/" + fileName;
                Logger.logDebug(TAG, "receive doc path:"+filePath);

                // A name that resolves outside the received-document directory hides both download
                // controls and sets no click.
                if (!isInsideDir(docDir, filePath)) {
                    holder.downloadLayout.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                    break;
                }

                File file = new File(filePath);

                // A downloaded document opens on tap from its local path.
                if(file.exists()) {

                    Bitmap bitmap = BitmapFactory.decodeFile(filePath);

                    holder.imageView.setImageBitmap(bitmap);
                    holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                    ViewCompat.setTransitionName(holder.imageView, "myImage_"+id);

                    holder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            chatFragment.onDocumentClicked(id, filePath);
                        }
                    });

                    holder.downloadLayout.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);

                }else {

                    // The document downloads to filePath, which the exists check above then finds
                    // on the next bind.
                    final String sourceUrl = "https://files.example/files//" + fileName;
                    holder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // As for images, a tap while the row is already downloading does
                            // nothing.
                            if(downloadingIds.contains(id)) return;
                            downloadingIds.add(id);

                            DownloadFileTask.executeTask(activity,
                                    sourceUrl,
                                    filePath,
                                    new DownloadFileTask.DownloadFileCallback() {

                                        @Override
                                        public void onPostExecute(final boolean isNetworkError,
                                                                  final String filePath) {

                                            notifyDataSetChanged();
                                        }
                                    }
                            );

                            notifyDataSetChanged();
                        }
                    });

                    if(downloadingIds.contains(id)) {

                        Logger.logDebug(TAG, "showing loader");
                        holder.downloadLayout.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                    }
                    else {

                        if(size != 0)
                            holder.fileSizeView.setText(size+" kb");
                        holder.downloadLayout.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.GONE);
                    }
                }

                break;

            default:

                // This branch is reached by the compact RE_ layouts, which hide the name.
                if(holder.nameView != null)
                    holder.nameView.setVisibility(View.GONE);

                break;
        }


        // These numbers are ChatModel's TYPE_IMAGE_SENDING (3), TYPE_DOC_SENDING (5),
        // TYPE_AGENT_LOCATION (6), TYPE_IMAGE_RECEIVE (7) and TYPE_DOC_RECEIVE (8). Their message
        // holds a path or JSON rather than text to display. Agent status rows (4) do get their
        // text.
        if(messageType != 3 && messageType != 5 && messageType != 6 && messageType != 7 && messageType != 8)
        {
            holder.messageView.setText(message);
        }

        if(viewType == VIEW_TYPE_AGENT_STATUS) {

            // The welcome line appears under the agent-joined status only when the configured
            // welcome string is not "Welcome", compared without regard to case.
            if(((message.equalsIgnoreCase(activity.getString(R.string.revechatsdk_agent_join_chat)))
                    && (!(activity.getString(R.string.revechatsdk_welcome_message)).equalsIgnoreCase("Welcome"))))

            {

                holder.welcomeMessageView.setText(activity.getString(R.string.revechatsdk_welcome_message));
                holder.welcomeMessageView.setVisibility(View.VISIBLE);
            }else
                holder.welcomeMessageView.setVisibility(View.GONE);

        }

        // A date header is shown only when this row's date differs from the previous row's date as
        // judged by compareDate. Row 0 passes -1 as the previous time.
        if(viewType != VIEW_TYPE_AGENT_STATUS) {

            long preTime = -1;
            if(position != 0) {
                // This moves the shared cursor to the previous row, which is why the position is
                // restored below.
                dataCursor.moveToPosition(position - 1);
                preTime = dataCursor.getLong(dataCursor.getColumnIndex("time"));
            }

            if (!ChatUtils.compareDate(preTime, time))
            {

                Logger.logDebug(TAG, "different time");
                String formattedDate = ChatUtils.getFormatedDate(time);
                holder.dateView.setText(ChatUtils.getDay(activity, formattedDate));
                holder.dateView.setVisibility(View.VISIBLE);

            }else {

                Logger.logDebug(TAG, "same time");
                holder.dateView.setVisibility(View.GONE);

            }

        }

        // The cursor is put back on the bound row, because getItemViewType and the date check may
        // have left it one row earlier.
        dataCursor.moveToPosition(position);

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return dataCursor == null ? 0 : dataCursor.getCount();
    }

    /**
     * Clears a row's downloading mark so its next bind shows the file or the download button
     * again. It does not refresh the list by itself. Long.valueOf selects remove(Object), which
     * removes by value and not by index.
     */
    public void removeDownloadId(long id) {
        Logger.logDebug(TAG, "Removing download id:"+id);
        downloadingIds.remove(Long.valueOf(id));
    }

    /**
     * Canonical paths resolve .. segments before the prefix test. The separator is added so that
     * base /data/img does not accept /data/img2/a.jpg. The base path itself also fails the test.
     * An IOException while resolving counts as outside.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
