/*
 * Binds a document chat message into its row, taking the extension label, description and tint
 * from a GenericFilePreview built on the message's local file path. For pdf files, previewPdf
 * reads a page count and a thumbnail path from the message's linkPreviewInfo JSON. Tapping the
 * document, or the pdf thumbnail, goes through openDocument, which opens the file only for
 * Document mime type messages that are not downloading, and asks for storage permission first when
 * it is missing. After a grant, downloadUnDownloadedFile broadcasts an intent and dispatches a
 * chat window event. The quick-forward button ends any selection, adds this message and starts the
 * forward screen.
 */
package com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iftalab.runtimepermission.AppPermissionListener;
import com.iftalab.runtimepermission.DangerousPermission;
import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.itelmobiledialer.braodcast.QuickBroadCaster;
import com.elvalio.itelmobiledialer.chat.chatWindow.ChatUtil;
import com.elvalio.itelmobiledialer.chat.chatWindow.Message;
import com.elvalio.itelmobiledialer.chat.chatWindow.Switcher;
import com.elvalio.itelmobiledialer.chat.chatWindow.bridge.ChatWindowEvent;
import com.elvalio.itelmobiledialer.chat.chatWindow.bridge.ChatWindowEventHook;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.SeenSender;
import com.elvalio.itelmobiledialer.chat.chatWindow.media.GenericFilePreview;
import com.elvalio.itelmobiledialer.chat.chatWindow.memory.MessageSelection;
import com.elvalio.itelmobiledialer.chat.forward.MessageForwardActivity;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.util.I;
import com.elvalio.material.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class DocumentMessageViewHolder extends RetryAndProgressMessageViewHolder {

    private Context context;
    private ImageView ivGenericFileTypeBg;
    private TextView tvGenericFileType;
    private TextView tvFileDescription;
    private View documentHolder;
    private ImageView quickForward;

    /**
     * Caches the row's views; the view's context is kept because openDocument needs it for the
     * permission check and casts it to an Activity for the request.
     */
    public DocumentMessageViewHolder(final View view) {
        super(view);
        context = view.getContext();
        ivGenericFileTypeBg = (ImageView) view.findViewById(R.id.ivGenericFileTypeBg);
        tvGenericFileType = (TextView) view.findViewById(R.id.tvGenericFileType);
        tvFileDescription = (TextView) view.findViewById(R.id.tvFileDescription);
        documentHolder = view.findViewById(R.id.documentHolder);
        quickForward = view.findViewById(R.id.messageQuickForward);
    }

    @Override
    public void bindView(final Message message) {
        super.bindView(message);

        // Only the superclass binding has run at this point, so a null message leaves this
        // holder's own views as the previous binding set them.
        if (message == null)
            return;

        GenericFilePreview genericFilePreview = new GenericFilePreview(message.filePathLocal);
        tvGenericFileType.setText(genericFilePreview.fileExtension);
        tvFileDescription.setText(genericFilePreview.fileDescription);

        ivGenericFileTypeBg.setColorFilter(genericFilePreview.tintColor, PorterDuff.Mode.SRC_IN);

        documentHolder.setOnClickListener(v -> openDocument(message));


        // Both pdf-only views are hidden on every bind because rows are recycled; previewPdf shows
        // them again only when the data allows, so a pdf row's extras do not linger on a later
        // document row.
        itemView.findViewById(R.id.tvFileInfo).setVisibility(View.GONE);
        itemView.findViewById(R.id.ivFilePreview).setVisibility(View.GONE);

        // The match is exact and case-sensitive, so only an extension reported as "pdf" triggers
        // the preview.
        if (genericFilePreview.fileExtension.equals("pdf")) {
            previewPdf(message);
        }

        quickForward.setOnClickListener(view -> {
            MessageSelection.exitSelection();
            MessageSelection.addOrRemove(message);
            MessageForwardActivity.startForwardActivity(itemView.getContext());
        });
    }

    /**
     * Expects linkPreviewInfo as JSON with an int "page_count" and a string "image" holding a
     * thumbnail file path; a page count of 1 uses the singular string, any other value (0, 5) the
     * plural one. A malformed object or a missing key throws a JSONException that is caught and
     * printed, and the steps after it are skipped.
     */
    private void previewPdf(Message message) {
        if (message.linkPreviewInfo != null) {
            try {
                JSONObject object = new JSONObject(message.linkPreviewInfo);
                TextView tvPdfPageOfNum = (TextView) itemView.findViewById(R.id.tvFileInfo);
                tvPdfPageOfNum.setVisibility(View.VISIBLE);
                int pageCount = object.getInt("page_count");
                if (pageCount == 1) {
                    tvPdfPageOfNum.setText(String.format(itemView.getContext().getString(R.string.pagecount), pageCount));
                } else {
                    tvPdfPageOfNum.setText(String.format(itemView.getContext().getString(R.string.pagecounts), pageCount));
                }
                String imgpath = object.getString("image");
                File imgFile = new File(imgpath);
                // The thumbnail is shown and made clickable only when the file is on disk;
                // otherwise ivFilePreview stays hidden from bindView.
                if (imgFile.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(imgpath);
                    ImageView myImage = (ImageView) itemView.findViewById(R.id.ivFilePreview);
                    myImage.setImageBitmap(myBitmap);
                    myImage.setVisibility(View.VISIBLE);
                    myImage.setOnClickListener(view -> {
                        openDocument(message);
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Nothing happens unless the message is a Document and ChatUtil reports it is not downloading;
     * with permission already held the message is marked seen and opened, otherwise the context is
     * cast to Activity, so this holder's view must come from an Activity.
     */
    private void openDocument(Message message) {
        if (message.mimeType == MimeType.Document && !ChatUtil.isDownloadingNow(message)) {
            boolean isPermissionGranted = DangerousPermission.StoragePermission.getAccess(context).hasPermission();
            if (isPermissionGranted) {
                SeenSender.getAccess().sendSeen(message);
                Switcher.openDocument(message);
            } else {
                Activity activity = (Activity) context;
                DangerousPermission.StoragePermission.getAccess(context).requestPermission(activity, new AppPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        // A deliveryStatus of 4137 shows the please-wait toast instead of opening
                        // the document.
                        if (message.deliveryStatus == 4137) {
                            I.toast(Supplier.getString(R.string.please_wait_attachment_is_downloading));
                        } else {
                            Switcher.openDocument(message);
                        }
                        // Runs after either branch, so each grant triggers the broadcast and
                        // event.
                        downloadUnDownloadedFile();
                    }

                    @Override
                    public void onPermissionRejected() {

                    }
                });
            }
        }
    }

    /**
     * Broadcasts the dialer GUI intent with its flag extra set to true, then dispatches
     * GrantedStoragePermission to the chat window event hook.
     */
    public void downloadUnDownloadedFile(){
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra("process_un_downlad_file_lack_of_storage_permission", true);
        QuickBroadCaster.broadcast(intent);

        ChatWindowEventHook.dispatchEvent(ChatWindowEvent.GrantedStoragePermission);
    }
}
