/*
 * Holds editable copies of the signed-in user's profile (name, email, national ID, presence,
 * profile and ID images) and pushes them to the server when the user saves. The constructor fills
 * these fields from UserDataManager. The change dialogs edit only the fields and the bound views.
 * Images follow this path: showChangePickerDialog records the target slot, the camera or gallery
 * opens after a permission check, and the host activity forwards results to onActivityResult,
 * which starts cropping and stores the cropped URI for that slot. On save, updateProfileInfo runs
 * first, then uploadNIDImage, then uploadProfilePicture, then dispatchAllChangeDoneSignal. Each
 * step in that chain starts only after the previous one succeeds.
 */
package com.elvalio.itelmobiledialer.account.editProfile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Patterns;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.iftalab.runtimepermission.AppPermissionListener;
import com.iftalab.runtimepermission.DangerousPermission;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.appApi.ProfileApi;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.braodcast.SimpleBroadcaster;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.customview.imageListDialog.ImageListAdapter;
import com.elvalio.itelmobiledialer.customview.imageListDialog.ImageListItem;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.dialogues.CustomDialogInput;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.profile.ProfilePicUploadDownloadHelper;
import com.elvalio.itelmobiledialer.profile.ProfilePictureUploadListener;
import com.elvalio.itelmobiledialer.util.AppContext;
import com.elvalio.itelmobiledialer.util.CameraUtils;
import com.elvalio.itelmobiledialer.util.HandlerProvider;
import com.elvalio.itelmobiledialer.util.I;
import com.elvalio.itelmobiledialer.util.KeyBoard;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.material.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class EditProfileHelper {
    /**
     * Log tag shared by every log call in this class except copyFile, which repeats the same text
     * literally.
     */
    private static final String TAG = "EditProfileActivity";

    /**
     * Set only when the host activity implements the interface; while it stays null,
     * dispatchAllChangeDoneSignal does nothing.
     */
    ProfileEditChangeListener profileEditChangeListener;
    private ImageView ivProfileImage, ivNid;
    private TextView tvName, tvNid, tvPresenceStatus, tvMail;
    /**
     * Where the camera app is told to write its photo; openCamera assigns it and onActivityResult
     * reads it back when the capture result arrives.
     */
    public Uri photoUri;
    private Activity activity;

    /**
     * Request codes that onActivityResult uses to tell camera and gallery results apart; crop
     * results use the cropping library's own code instead.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 50;
    private static final int PICK_IMAGE_REQUEST = 52;

    // link the view setters after calling this constructor
    EditProfileHelper(Activity activity) {
        this.activity = activity;
        // The listener is optional, so a host activity that does not implement it can still use
        // the helper, but it gets no completion callback.
        if (activity instanceof ProfileEditChangeListener) {
            profileEditChangeListener = (ProfileEditChangeListener) activity;
        }

        // These are snapshots; later edits change only these fields, and storage is rewritten only
        // after the server accepts the update in updateProfileInfo.
        email = UserDataManager.getEmail();
        fullName = UserDataManager.getFullName();
        registeredNumber = Util.formatNumber(UserDataManager.getUserName());
        profilePicturePath = UserDataManager.getProfilePicturePath();
        presenceNote = UserDataManager.getPresenceNote();
        phoneNumber = UserDataManager.getUserPhoneNo();
        nid = UserDataManager.getNid();
        nidImage = UserDataManager.getNidImagePath();

        // currentStatus keeps the raw stored key, while presenceStatus gets the localized label
        // for display.
        currentStatus = UserDataManager.getPresenceStatus();

        // Matching ignores case and anything unrecognised falls to online; for example a stored
        // "busy" shows R.string.busy, and "available" shows R.string.online.
        if (currentStatus.equalsIgnoreCase("Offline")) {
            presenceStatus = activity.getString(R.string.offline);
        } else if (currentStatus.equalsIgnoreCase("Away")) {
            presenceStatus = activity.getString(R.string.away);
        } else if (currentStatus.equalsIgnoreCase("Busy")) {
            presenceStatus = activity.getString(R.string.busy);
        } else {
            presenceStatus = activity.getString(R.string.online);
        }
    }

    public void setIvProfileImage(ImageView ivProfileImage) {
        this.ivProfileImage = ivProfileImage;
    }

    public void setTvName(TextView tvName) {
        this.tvName = tvName;
    }

    public void setTvNid(TextView tvNid) {
        this.tvNid = tvNid;
    }

    public void setIvNid(ImageView ivNid) {
        this.ivNid = ivNid;
    }

    public void setTvPresenceStatus(TextView tvPresenceStatus) {
        this.tvPresenceStatus = tvPresenceStatus;
    }

    public void setTvMail(TextView tvMail) {
        this.tvMail = tvMail;
    }

    /**
     * Selects which slot the next picked or cropped image fills: the profile picture or the ID
     * image.
     */
    enum ImageUploadType {
        PROFILE_PICTURE,
        NID_IMAGE,
    }

    /**
     * Set before the picker opens and read when the activity result comes back, so results are
     * routed by the value held by this instance.
     */
    private ImageUploadType imageUploadType;

    void showChangePickerDialog(ImageUploadType imageUploadType) {
        // Stored first because the camera, gallery and crop results arrive later through
        // onActivityResult, which has no other way to know the target slot.
        this.imageUploadType = imageUploadType;

        final AlertDialog.Builder builder = DialogFactory.getDialogBuilder(activity);

        builder.setTitle(activity.getString(R.string.chooseMethod));

        final ArrayList<String> methods = new ArrayList<>();
        methods.add(activity.getString(R.string.takeNewPhoto));
        methods.add(activity.getString(R.string.selectFromGallery));

        final ListAdapter adapter = new ArrayAdapter<>(activity,
                android.R.layout.simple_list_item_1, methods);

        builder.setAdapter(adapter, (dialog, which) -> {

            // The index follows the order of the methods list: 0 is camera and 1 is gallery. Any
            // other index does nothing.
            switch (which) {
                case 0://Take photo
                    handleCameraCapture();
                    break;

                case 1://pick from gallery
                    handleGallerySelection();
                    break;
            }
        });

        builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * When camera permission is already held, the camera opens at once. Storage permission is
     * checked only on the path where camera permission first had to be requested.
     */
    private void handleCameraCapture() {
        if (DangerousPermission.CameraPermission.getAccess(activity).hasPermission()) {
            openCamera();
        } else {
            DangerousPermission.CameraPermission.getAccess(activity).requestPermission(activity, new AppPermissionListener() {
                @Override
                public void onPermissionGranted() {
                    // After camera access is granted, storage access is also needed before
                    // opening; rejecting either one shows the same toast.
                    if (DangerousPermission.StoragePermission.getAccess(activity).hasPermission()) {
                        openCamera();
                    } else {
                        DangerousPermission.StoragePermission.getAccess(activity).requestPermission(activity, new AppPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                openCamera();
                            }

                            @Override
                            public void onPermissionRejected() {
                                I.toast(activity.getString(R.string.cannotOpenCameraWithoutPermission));
                            }
                        });
                    }
                }

                @Override
                public void onPermissionRejected() {
                    I.toast(activity.getString(R.string.cannotOpenCameraWithoutPermission));
                }
            });
        }
    }

    /**
     * Picking from the gallery needs only storage permission; if it is rejected, a toast is shown
     * and nothing opens.
     */
    private void handleGallerySelection() {
        if (DangerousPermission.StoragePermission.getAccess(activity).hasPermission()) {
            openGallery();
        } else {
            DangerousPermission.StoragePermission.getAccess(activity).requestPermission(activity, new AppPermissionListener() {
                @Override
                public void onPermissionGranted() {
                    openGallery();
                }

                @Override
                public void onPermissionRejected() {
                    I.toast(activity.getString(R.string.cannotAccessGalleryWithoutPermission));
                }
            });
        }
    }

    private void openCamera() {

        // The output URI is created before the intent so that onActivityResult knows where the
        // captured image was written.
        photoUri = CameraUtils.getOutputMediaFileUri(CameraUtils.MediaFileType.IMAGE, activity);

        // reset the VM policy to a default one
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // A builder with nothing set enables no VM checks, so the policy that was replaced no
        // longer reacts to file URIs passed to another app, such as this EXTRA_OUTPUT.
        StrictMode.setVmPolicy(builder.build());

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // resolveActivity returns null when no installed app handles image capture; checking first
        // avoids an ActivityNotFoundException from startActivityForResult.
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {

            // tell the camera where to store its captured image
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // The result is delivered to the activity, which must pass it to onActivityResult with
            // REQUEST_IMAGE_CAPTURE.
            activity.startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
        } else {
            I.toast("No default camera found");
        }
    }

    private void openGallery() {
        Intent galleryIntent = new Intent();

        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

        activity.startActivityForResult(Intent.createChooser(galleryIntent, "Select Picture"), PICK_IMAGE_REQUEST);
    }

    void updatePresenceNote(String presenceNote) {
        String currentPresenceNote = UserDataManager.getPresenceNote();
        // Writes and broadcasts when the note differs from the stored one, and also whenever the
        // new note is empty. Clearing an already empty note therefore still broadcasts.
        if (!currentPresenceNote.equals(presenceNote) || presenceNote.equals("")) {
            UserDataManager.setPresenceNote(presenceNote);
            // Tells the dialer side that presence data changed, so it can pick up the new value.
            SimpleBroadcaster.sendSignalToDialer("changestatus");
        }
    }

    void updatePresenceStatus(String presenceStatus) {
        String currentPresenceStatus = UserDataManager.getPresenceStatus();

        // Same rule as the presence note: an unchanged status is skipped, but an empty one is
        // always written and broadcast.
        if (!currentPresenceStatus.equals(presenceStatus) || presenceStatus.equals("")) {
            UserDataManager.setPresenceStatus(presenceStatus);
            SimpleBroadcaster.sendSignalToDialer("changestatus");
        }
    }

    /**
     * First step of the save chain. fullName comes from the argument, while email and nid come
     * from the fields the change dialogs edited.
     */
    void updateProfileInfo(final String fullName) {
        // An empty name stops the save with an alert; no API call or image upload happens.
        if (fullName.length() == 0) {
            alert(activity.getString(R.string.pleaseEnterName));
            return;
        } else {
            // When name, email and ID all equal the stored values, the profile API call is skipped
            // but the image uploads still run, so a save with only a new picture still works.
            if (UserDataManager.getFullName().equals(fullName) && UserDataManager.getEmail().equals(email) && UserDataManager.getNid().equals(nid)) {// no need to hit update if nothing changed
                uploadNIDImage();
                return;
            }
        }

        ProfileApi.updateUserProfileInfo(fullName, email, null, null, nid, new ApiResponseListener() {
            @Override
            public void onSuccess(String message) {
                UserDataManager.setFullName(fullName);
                UserDataManager.setEmail(email);
                UserDataManager.setNid(nid);
                uploadNIDImage();
            }

            @Override
            public void onFailed(String error) {
                Log.i(TAG, "Error : " + error);
                Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Uses the framework dialog rather than the AppCompat one; its single OK button only closes
     * it.
     */
    void alert(String msg) {
        android.app.AlertDialog.Builder bld = new android.app.AlertDialog.Builder(activity);
        bld.setMessage(msg);
        bld.setNeutralButton(android.R.string.ok, null);
        bld.create().show();
    }

    /**
     * Package-visible edit state that the change dialogs write and updateProfileInfo sends.
     */
    String email;
    String fullName;
    String phoneNumber;
    String presenceStatus;
    String registeredNumber;
    String nid;
    String nidImage;
    String profilePicturePath;
    String presenceNote;
    /**
     * Raw status key such as "available", "away", "busy" or "offline", kept apart from the
     * localized presenceStatus label.
     */
    String currentStatus;

    /**
     * URIs of the newly chosen images, either cropped or, when cropping could not start,
     * uncropped. Null means no new image was chosen for that slot, and the upload steps skip it.
     */
    private Uri finalCroppedImageUri = null, finalCroppedNID = null;

    /**
     * Second step of the save chain; with no new ID image it goes straight on to the profile
     * picture.
     */
    private void uploadNIDImage() {
        if (finalCroppedNID != null) {
            // Only the URI path is passed, so this expects a URI whose path names a readable local
            // file.
            ProfileApi.uploadNidPicture(finalCroppedNID.getPath(), new ProfilePictureUploadListener() {
                @Override
                public void onProfilePictureUploaded() {
                    progressDialog.dismiss();
                    // The new path is saved locally only after a successful upload, and only then
                    // does the profile picture upload start.
                    UserDataManager.setNidImagePath(finalCroppedNID.getPath());
                    uploadProfilePicture();
                }

                @Override
                public void onFailure(Exception e) {
                    // A failure stops the chain here: the profile picture is not uploaded and no
                    // completion signal is sent.
                    Gui.get().run(() -> {
                        Toast.makeText(activity, R.string.cannot_upload_nid, Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    });

                    Log.e(TAG, "error", e);
                }
            });
        } else {
            uploadProfilePicture();
        }
    }

    /**
     * Third step of the save chain; it ends by signalling completion either after a successful
     * upload or immediately when there is no new picture.
     */
    private void uploadProfilePicture() {
        if (finalCroppedImageUri != null) {
            ProfileApi.uploadProfilePicture(finalCroppedImageUri.getPath(), new ProfilePictureUploadListener() {
                @Override
                public void onProfilePictureUploaded() {
                    progressDialog.dismiss();

                    //Copy cropped pic to profilePictureFile
                    copyFile(new File(finalCroppedImageUri.getPath()),
                            ProfilePicUploadDownloadHelper.getProfilePictureFile(AppContext.getAccess().getContext(), null));
                    // The cropped file is first copied over the local profile picture file, so the
                    // new picture is available locally without downloading it again.
                    dispatchAllChangeDoneSignal();
                }

                @Override
                public void onFailure(Exception e) {
                    Gui.get().run(() -> {
                        Toast.makeText(activity, R.string.cannot_upload_profile_pic, Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    });

                    Log.e(TAG, "error", e);
                }
            });
        } else {
            // With no new picture, the dialog is dismissed and completion is signalled right away.
            progressDialog.dismiss();
            dispatchAllChangeDoneSignal();
        }
    }

    ProgressDialog progressDialog;

    /**
     * Copies in 1 KB chunks until read reports end of stream, overwriting dst. Any exception is
     * logged and not passed on, so callers cannot tell whether the copy succeeded.
     */
    public static void copyFile(File src, File dst) {
        try {
            InputStream in = new FileInputStream(src);

            OutputStream out = new FileOutputStream(dst);
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            out.close();
            in.close();
        } catch (Exception e) {
            Log.i("EditProfileActivity","error",e);
        }
    }

    /**
     * The host activity must forward its results here. Camera and gallery results start cropping,
     * and the crop result stores the image for the slot chosen in showChangePickerDialog.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d(TAG, "Request Code: " + requestCode + " Result Code: " + resultCode);

        Uri selectedImageUri = null;
        if (requestCode == REQUEST_IMAGE_CAPTURE) {
            if (resultCode == Activity.RESULT_OK) {
                if (photoUri != null) {
                    selectedImageUri = photoUri;
                    //Start cropping
                    if (!performCrop(photoUri)) { // Not supported. now try lower approach
                        if (imageUploadType == ImageUploadType.PROFILE_PICTURE) {
                            finalCroppedImageUri = selectedImageUri;
                        } else if (imageUploadType == ImageUploadType.NID_IMAGE) {
                            finalCroppedNID = selectedImageUri;
                        }
                    } else {
                        Log.d(TAG, "Crop supported");
                    }
                    deleteTempFile(activity, photoUri);
                } else {
                    I.toast(activity.getString(R.string.error_no_image_selected));
                }
            }
        } else if (requestCode == PICK_IMAGE_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                // A cancelled or empty pick leaves both stored URIs unchanged.
                if (data != null && data.getData() != null) {

                    Uri uri = data.getData();
                    if (uri != null) {
                        selectedImageUri = uri;
                        //Start cropping
                        if (!performCrop(uri)) { // Not supported. now try lower approach
                            if (imageUploadType == ImageUploadType.PROFILE_PICTURE) {
                                finalCroppedImageUri = selectedImageUri;
                            } else if (imageUploadType == ImageUploadType.NID_IMAGE) {
                                finalCroppedNID = selectedImageUri;
                            }
                        } else {
                            Log.d(TAG, "Crop supported");
                        }
                    } else {
                        I.toast(activity.getString(R.string.error_no_image_selected));
                    }
                }
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            try {
                // The library reads its result object from the returned intent; any exception in
                // this branch is printed and ignored.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);

                if (resultCode == Activity.RESULT_OK) {
                    Uri croppedFileUri = result.getUri();
                    if (croppedFileUri != null) {
                        // Posted to the main looper because it updates ImageViews; the profile
                        // slot is matched explicitly and every other value, including null, goes
                        // to the ID slot.
                        new Handler(Looper.getMainLooper()).post(() -> {
                            if (imageUploadType == ImageUploadType.PROFILE_PICTURE) {
                                ImageUtil.setImageButDefaultOnException(activity, croppedFileUri, ivProfileImage, R.drawable.person);
                                finalCroppedImageUri = croppedFileUri;
                            } else {
                                ImageUtil.setImageButDefaultOnException(activity, croppedFileUri, ivNid, R.drawable.nid);
                                finalCroppedNID = croppedFileUri;
                            }
                            Log.e("jdoe", "cropped uri " + finalCroppedImageUri);
                        });
                    } else {
                        alert(activity.getString(R.string.error_image_cropping_failed));
                        Log.d(TAG, "Cropped uri  null ");
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Log.d(TAG, "Cropping was canceled ");
                    Toast.makeText(activity, R.string.error_no_image_selected, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Errors are printed and ignored, so a failed delete does not interrupt the result handling.
     */
    private void deleteTempFile(Context context, Uri uri) {
        try {
            context.getContentResolver().delete(uri, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true once the crop screen has been started; the cropped image arrives later through
     * CROP_IMAGE_ACTIVITY_REQUEST_CODE. Returns false, after showing an alert, if starting it
     * threw.
     */
    private boolean performCrop(Uri picUri) {
        boolean supportsCrop;
        try {
            Uri targetFileUri = null;
            try {
                // If the output file cannot be created, targetFileUri stays null and cropping
                // still starts with no output URI set.
                targetFileUri = Uri.fromFile(Util.createImageFile(activity));
            } catch (IOException ex) {
                Log.e(TAG, "Exception creating Image File in performCrop - " + ex);
                ex.printStackTrace();
            }

            // Fixed 1:1 square crop, JPEG at quality 100 and a requested size of 1024 by 1024, so
            // both slots get the same square format.
            CropImage.activity(picUri)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setOutputUri(targetFileUri)
                    .setOutputCompressQuality(100)
                    .setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
                    .setRequestedSize(1024, 1024)
                    .setAspectRatio(1, 1)
                    .setFixAspectRatio(true)
                    .start(activity);


            supportsCrop = true;
        } catch (Exception e) {
            supportsCrop = false;
            e.printStackTrace();
            alert(activity.getString(R.string.error_image_cropping_not_supported));
        }

        return supportsCrop;
    }

    /**
     * Reloads the stored email into the field and view first, which discards any unsaved email
     * edit from an earlier dialog.
     */
    public void changeMail() {
        final CustomDialogInput customDialogInput = new CustomDialogInput(activity);
        customDialogInput.setHead(activity.getString(R.string.email));
        email = UserDataManager.getEmail();
        tvMail.setText(email);
        customDialogInput.setInput(email);
        customDialogInput.setInputType("mail");
        customDialogInput.setActivity(activity);

        customDialogInput.setOnDismissListener(dialog -> KeyBoard.hideKeyBoard(customDialogInput.getWindow().getDecorView()));

        customDialogInput.setPositiveButton(activity.getString(R.string.ok), v -> {
            KeyBoard.hideKeyBoard(v);
            String email = customDialogInput.getCurrentInput();
            // matches() succeeds only when the whole input matches the address pattern.
            if (email.length() == 0 || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                alert(activity.getString(R.string.please_enter_validEmail));
            } else {
                // Only the field and the view change here; the new email reaches the server and
                // storage through updateProfileInfo when the user saves.
                this.email = email;
                tvMail.setText(this.email);
                I.toast(activity.getString(R.string.pressSaveButtonToSaveChanges));
                customDialogInput.dismiss();
            }
        });

        customDialogInput.setNegativeButton(activity.getString(R.string.neverMind), v -> {
            KeyBoard.hideKeyBoard(v);
            customDialogInput.dismiss();
        });

        customDialogInput.show();
    }

    /**
     * Same flow as changeMail, except that the only check is for an empty name; the field is set
     * only when OK succeeds.
     */
    public void changeName() {
        final CustomDialogInput customDialogInput = new CustomDialogInput(activity);
        customDialogInput.setHead(activity.getString(R.string.full_name));

        // Reset from storage each time, so cancelling the dialog after an earlier unsaved edit
        // leaves the field at the stored name while the view still shows the edit.
        fullName = UserDataManager.getFullName();
        customDialogInput.setInput(fullName);
        customDialogInput.setActivity(activity);

        customDialogInput.setOnDismissListener(dialog -> KeyBoard.hideKeyBoard(customDialogInput.getWindow().getDecorView()));

        customDialogInput.setPositiveButton(activity.getString(R.string.ok), v -> {
            KeyBoard.hideKeyBoard(v);
            String newName = customDialogInput.getCurrentInput();
            if (newName.length() == 0) {
                alert(activity.getString(R.string.please_enter_validName));
            } else {
                fullName = newName;
                tvName.setText(newName);
                I.toast(activity.getString(R.string.pressSaveButtonToSaveChanges));
                customDialogInput.dismiss();
            }
        });

        customDialogInput.setNegativeButton(activity.getString(R.string.neverMind), v -> {
            KeyBoard.hideKeyBoard(v);
            customDialogInput.dismiss();
        });

        customDialogInput.show();
    }

    /**
     * Same flow as changeMail, but the input uses a number keyboard and is checked by
     * Util.isValidBangladeshiNid.
     */
    public void changeNid() {
        final CustomDialogInput customDialogInput = new CustomDialogInput(activity);
        customDialogInput.setHead(activity.getString(R.string.enterNid));
        nid = UserDataManager.getNid();
        tvNid.setText(nid);
        customDialogInput.setInput(nid);
        customDialogInput.setInputType("number");
        customDialogInput.setActivity(activity);

        customDialogInput.setOnDismissListener(dialog -> KeyBoard.hideKeyBoard(customDialogInput.getWindow().getDecorView()));

        customDialogInput.setPositiveButton(activity.getString(R.string.ok), v -> {
            KeyBoard.hideKeyBoard(v);
            String nid = customDialogInput.getCurrentInput();

            if (!Util.isValidBangladeshiNid(nid)) {
                alert(activity.getString(R.string.pleaseEnterValidNid));
            } else {
                this.nid = nid;
                tvNid.setText(nid);
                I.toast(activity.getString(R.string.pressSaveButtonToSaveChanges));
                customDialogInput.dismiss();
            }
        });

        customDialogInput.setNegativeButton(activity.getString(R.string.neverMind), v -> {
            KeyBoard.hideKeyBoard(v);
            customDialogInput.dismiss();
        });

        customDialogInput.show();
    }

    /**
     * Items are listed in the order online, away, busy, offline, and the click index maps to those
     * keys below.
     */
    public void changeStatus() {
        // setup the alert builder
        final ArrayList<ImageListItem> adapterItems = new ArrayList<>();
        adapterItems.add(new ImageListItem(activity.getString(R.string.online), R.drawable.online_round));
        adapterItems.add(new ImageListItem(activity.getString(R.string.away), R.drawable.ic_away_round));
        adapterItems.add(new ImageListItem(activity.getString(R.string.busy), R.drawable.ic_busy_round));
        adapterItems.add(new ImageListItem(activity.getString(R.string.offline), R.drawable.offline_round));

        final ImageListAdapter imageListAdapter = new ImageListAdapter(activity, adapterItems, true, R.color.black, false);

        final AlertDialog.Builder builder = DialogFactory.getDialogBuilder(activity);

        // Changes only the in-memory status and its label; nothing is stored or broadcast here
        // unless updatePresenceStatus is called.
        builder.setAdapter(imageListAdapter, (dialog, item) -> {
            switch (item) {
                case 0:
                    setCurrentStatus("available");
                    break;
                case 1:
                    setCurrentStatus("away");
                    break;
                case 2:
                    setCurrentStatus("busy");
                    break;
                // Index 3, and any other unexpected index, becomes offline.
                default:
                    setCurrentStatus("offline");
                    break;
            }
            dialog.dismiss();
        });


        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Uses the same label mapping as the constructor; for example "available" matches none of the
     * checks and shows R.string.online. tvPresenceStatus must have been set first.
     */
    private void setCurrentStatus(String currentStatus) {
        this.currentStatus = currentStatus;
        if (currentStatus.equalsIgnoreCase("Offline")) {
            presenceStatus = activity.getString(R.string.offline);
        } else if (currentStatus.equalsIgnoreCase("Away")) {
            presenceStatus = activity.getString(R.string.away);
        } else if (currentStatus.equalsIgnoreCase("Busy")) {
            presenceStatus = activity.getString(R.string.busy);
        } else {
            presenceStatus = activity.getString(R.string.online);
        }
        tvPresenceStatus.setText(presenceStatus);
    }

    /**
     * Final step of the save chain: the host is notified through the shared handler 300 ms later,
     * and only when it implements the listener.
     */
    private void dispatchAllChangeDoneSignal() {

        if (profileEditChangeListener != null) {
            HandlerProvider.getHandler().postDelayed(() -> profileEditChangeListener.onAllChangeDone(), 300);
        }
    }
}
