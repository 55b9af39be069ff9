/*
 * Full-screen viewer for the image and video messages of one chat, built only after storage
 * permission is granted. On grant it broadcasts a request to process downloads held back for lack
 * of permission, then loads the chat's image and video rows through ImagePreviewInfoViewModel and
 * observes them. Each emission picks the row whose callerId matches, and checkIfImageReadyToView
 * chooses between showing the file with Glide, a spinner while auto-download runs, or a button
 * that broadcasts a forced single download. Horizontal swipes step through the list, vertical
 * swipes close, and the open-with button hands the current file to another app through a content
 * URI.
 */
package com.elvalio.itelmobiledialer.chat.preview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.iftalab.runtimepermission.AppPermissionListener;
import com.iftalab.runtimepermission.DangerousPermission;
import com.elvalio.itelmobiledialer.account.extras.DataUsageRestrictedFileLoadType;
import com.elvalio.itelmobiledialer.braodcast.QuickBroadCaster;
import com.elvalio.itelmobiledialer.chat.chatWindow.ChatUtil;
import com.elvalio.itelmobiledialer.chat.chatWindow.Switcher;
import com.elvalio.itelmobiledialer.chat.chatWindow.bridge.ChatWindowEvent;
import com.elvalio.itelmobiledialer.chat.chatWindow.bridge.ChatWindowEventHook;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.SeenSender;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.util.AppContext;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.FileUtil;
import com.elvalio.itelmobiledialer.util.GenericFileProvider;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.material.R;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class ImagePreviewAndDownloadActivity extends BaseActivity implements LifecycleOwner {
    /**
     * callerId and filePath describe the message on screen; viewNewImage replaces both when
     * swiping.
     */
    String filePath = "";
    String callerId = "";
    String number,groupId;
    /**
     * Replaced wholesale by each LiveData emission; its order is the swipe order.
     */
    List<ImagePreviewInfo> imagePreviewInfoList = new ArrayList<>();
    private ImageView imageView;
    View rootView;
    private ImagePreviewInfo currentImagePreviewInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, which only happens later in showDownloadingProgress once
        // permission is granted.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Bundle extras = getIntent().getExtras();
        // Without extras, filePath and callerId stay empty and number and groupId stay null, so
        // loadData queries by a null number.
        if (extras != null) {
            filePath = extras.getString("FILE_PATH");
            callerId = extras.getString("CALLER_ID");
            number = extras.getString("NUMBER");
            groupId = extras.getString("GROUP_ID");
        }
        // On rejection the activity finishes without ever setting a layout.
        DangerousPermission.StoragePermission.getAccess(this).requestPermission(this, new AppPermissionListener() {
            @Override
            public void onPermissionGranted() {
                // All view lookups and data loading start here, so nothing below runs until
                // permission is granted.
                showDownloadingProgress();
                Intent intent = new Intent();
                intent.setAction("com.elvalio.itelmobiledialer.dialerguiintent");
                intent.putExtra("process_un_downlad_file_lack_of_storage_permission", true);
                QuickBroadCaster.broadcast(intent);

                ChatWindowEventHook.dispatchEvent(ChatWindowEvent.GrantedStoragePermission);
            }

            @Override
            public void onPermissionRejected() {
                finish();
            }
        });

    }

    public void checkIfImageReadyToView() {
        findViewById(R.id.open_with_button).setVisibility(View.GONE);
        findViewById(R.id.video_indicator).setVisibility(View.GONE);
        findViewById(R.id.downloadAnywayBtn).setVisibility(View.GONE);
        // Cancels any pending load on the view so an earlier image cannot appear after switching
        // to another message.
        Glide.clear(imageView);
        // The file is shown only when the matching row is found and its delivery status is none of
        // the two listed codes nor STATUS_DOWNLOADING; otherwise the screen waits for a later
        // emission of the observed list to call this again.
        if(currentImagePreviewInfo != null && currentImagePreviewInfo.getCallerId().equals(callerId) && currentImagePreviewInfo.getDeliveryStatus()!=4137 && currentImagePreviewInfo.getDeliveryStatus()!=7347 && currentImagePreviewInfo.getDeliveryStatus()!= ChatUtil.STATUS_DOWNLOADING) {
            initImageView(filePath);
        } else {

            if (Util.isFileAutoDownloadEnabled(this)) {
                findViewById(R.id.image_preview_progress).setVisibility(View.VISIBLE);
            } else {
                Button button = (Button) findViewById(R.id.downloadAnywayBtn);
                button.setVisibility(View.VISIBLE);
                // The spinner stays up until the forced download changes the observed rows and
                // this method runs again.
                button.setOnClickListener(v -> {
                    findViewById(R.id.image_preview_progress).setVisibility(View.VISIBLE);
                    button.setVisibility(View.GONE);
                    Intent intent = new Intent();
                    intent.setAction("com.elvalio.itelmobiledialer.datausageintent");
                    intent.putExtra("caller_id", callerId);
                    intent.putExtra("loading_type", DataUsageRestrictedFileLoadType.LOAD_SINGLE_FORCED);
                    QuickBroadCaster.broadcast(intent);
                });
            }
        }
    }

    public void loadData(){
        // A non-null groupId selects the group query; otherwise the chat is looked up by number.
        boolean isGroup =  (groupId!=null);
        String target;
        if(isGroup){
            target = groupId;
        }else{
            target = number;
        }
        ImagePreviewInfoViewModel imagePreviewInfoViewModel = ViewModelProviders.of(ImagePreviewAndDownloadActivity.this).get(ImagePreviewInfoViewModel.class);
        imagePreviewInfoViewModel.getListOfImageView(target,isGroup).observe(ImagePreviewAndDownloadActivity.this, listOfImages -> {
            imagePreviewInfoList = listOfImages;
            // No break, so if several rows share the callerId the last one wins; with no match,
            // currentImagePreviewInfo keeps its previous value, possibly null.
            for(ImagePreviewInfo imagePreviewInfo: listOfImages) {
                if (imagePreviewInfo.getCallerId().equals(callerId)) {
                    currentImagePreviewInfo = imagePreviewInfo;
                }
            }
            checkIfImageReadyToView();
        });
    }

    public void addSwipeListener(){
        imageView.setOnTouchListener(new OnSwipeTouchListener(ImagePreviewAndDownloadActivity.this) {
            public void onSwipeRight() {
                // The contains check guards indexOf, which would return -1 for a missing entry.
                if(imagePreviewInfoList == null || !imagePreviewInfoList.contains(currentImagePreviewInfo))return;
                int currentImagePreviewInfoIndex = imagePreviewInfoList.indexOf(currentImagePreviewInfo);
                // Swiping right steps back one entry, swiping left steps forward; for example at
                // index 0 a right swipe gives -1, which viewNewImage ignores.
                currentImagePreviewInfoIndex--;
                viewNewImage(currentImagePreviewInfoIndex);
            }

            public void onSwipeLeft() {
                if(imagePreviewInfoList == null || !imagePreviewInfoList.contains(currentImagePreviewInfo))return;
                int currentImagePreviewInfoIndex = imagePreviewInfoList.indexOf(currentImagePreviewInfo);
                currentImagePreviewInfoIndex++;
                viewNewImage(currentImagePreviewInfoIndex);
            }

            public void onSwipeTop() {
                finish();
            }

            public void onSwipeBottom() {
                finish();
            }

        });
    }

    public void viewNewImage(int currentImagePreviewInfoIndex) {
        // Out-of-range indices at either end of the list are ignored, leaving the current image in
        // place.
        if(currentImagePreviewInfoIndex>=0 && currentImagePreviewInfoIndex<imagePreviewInfoList.size()) {
            currentImagePreviewInfo = imagePreviewInfoList.get(currentImagePreviewInfoIndex);
            // Updating callerId and filePath makes later list emissions, the seen report and
            // open-with follow the newly selected message.
            callerId = currentImagePreviewInfo.getCallerId();
            filePath = currentImagePreviewInfo.getFilePath();
            checkIfImageReadyToView();
        }
    }

    private void showDownloadingProgress(){
        // The layout is set here rather than in onCreate, so every findViewById in this class
        // depends on this call having run.
        setContentView(R.layout.activity_image_dialog);
        rootView = findViewById(R.id.root_view);
        imageView = (ImageView) findViewById(R.id.image_view);
        imageView.setVisibility(View.GONE);

        findViewById(R.id.video_indicator).setOnClickListener(v -> {
            // Only video entries react to the indicator; its visibility is set in initImageView.
            if(currentImagePreviewInfo!=null && currentImagePreviewInfo.getMimeType()== MimeType.Video) {
                Switcher.switchToVideoPreview(filePath);
            }
        });

        //call before calling checkIfImageReadyToView
        loadData();
        addSwipeListener();
        findViewById(R.id.open_with_button).setVisibility(View.GONE);
        initOpenWithButton();
    }

    /**
     * A null path shows the broken-file icon and leaves the open-with button hidden.
     */
    private void initImageView(String path) {

        if (path==null) {
            imageView.setImageDrawable(getDrawable(R.drawable.ic_file_broken));
        } else {

            findViewById(R.id.open_with_button).setVisibility(View.VISIBLE);
            // A seen report is sent each time a file is actually displayed, including after
            // swiping to it.
            SeenSender.getAccess().sendSeen(callerId);

            File image = new File(path);

            findViewById(R.id.image_preview_progress).setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);

            // The starting value is overwritten by every branch below; it only gives the variable
            // a definite value.
            float thumbnailSize = 0.25f;
            long fileSize = image.length();
            long threshold = 4 * 1048576L;
            long thumbnailSizeMin = 1048576L;
            // Glide first loads a preview at this fraction of full size: above 4 MiB it is 0.25,
            // below 1 MiB it is 1.0, and in between it is 1 MiB divided by the size, so a 2 MiB
            // file gives 0.5.
            if(fileSize > threshold) {
                thumbnailSize = 0.25f;
            } else if(fileSize < thumbnailSizeMin) {
                thumbnailSize = 1.0f;  // No thumbnail needed
            } else {
                thumbnailSize = thumbnailSizeMin / (float) fileSize;
            }


            Glide.with(AppContext.getAccess().getContext())
                    .load(image)
                    .crossFade(100)
                    .error(R.drawable.ic_file_broken)
                    .thumbnail(thumbnailSize).into(imageView);

            // currentImagePreviewInfo is non-null here because checkIfImageReadyToView only calls
            // this method when it is.
            if (currentImagePreviewInfo.getMimeType() == MimeType.Video) {
                findViewById(R.id.video_indicator).setVisibility(View.VISIBLE);
            }
        }
    }

    private void initOpenWithButton() {
        ImageView openWithButton = (ImageView) findViewById(R.id.open_with_button);

        openWithButton.setOnClickListener( view-> {
            // filePath is read at click time, so after a swipe the button opens the newly shown
            // file.
            File file = new File(filePath);

            String typeName = determineFileMimeType(file);

            Log.d("PreviewDebug", "File Name " + file.getName() + " Type " + typeName);

            if (typeName != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);

                String packageName = AppContext.getAccess().getContext().getPackageName();
                String authority = packageName+".provider";
                // The authority is the package name plus ".provider"; the read-permission flag
                // below lets the receiving app open that content URI.
                Uri fileUri = GenericFileProvider.getUriForFile(AppContext.getAccess().getContext(), authority, file);

                Log.d("fileUri", "openDocument: fileUri "+fileUri);
                intent.setDataAndType(fileUri, typeName);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);

            } else {
                // With no known MIME type, the user only gets an informational dialog and no
                // intent is sent.
                AlertDialog.Builder bld = DialogFactory.getDialogBuilder(this);
                bld.setMessage("Can not determine file type")
                        .setNeutralButton("OK", null);

                Log.d("PreviewDebug", "Showing alert dialog: can not determine file type");

                bld.create().show();
            }
        });

    }

    /**
     * Turns the file into a URL string, extracts its extension and maps it through the platform
     * MimeTypeMap; returns null when the extension is unknown or either caught exception occurs.
     */
    private String determineFileMimeType(File file) {
        String type = null;
        try {
            String url = file.toURI().toURL().toString();
            String extension = FileUtil.getFileExtensionFromUrl(url);
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        } catch (MalformedURLException localMalformedURLException) {
            Log.e("MimeDebug", "Exception in determineFileMimeType");
            localMalformedURLException.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
            Log.e("MimeDebug", "Exception in determineFileMimeType");
        }
        return type;
    }

    /**
     * Takes a View so it has the signature of a click handler; it just closes the preview.
     */
    public void onClose(View v){

        finish();

    }

}
