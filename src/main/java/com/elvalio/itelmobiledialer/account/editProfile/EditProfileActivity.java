/*
 * Default edit-profile screen, and the entry point that picks between it and the Amber variant. It
 * finds its views, passes some of them to EditProfileHelper, and on save sends the name and, for
 * non-PBX dialers, the typed presence note. For PBX dialers it keeps an MD5 digest of name,
 * picture path, designation, office and email taken at creation. It recomputes the digest after a
 * profile sync on resume and in the ProfileEditChangeListener callbacks. When the two digests
 * differ, it publishes the new digest as the presence note. onAllChangeDone runs that check and
 * then closes the screen.
 */
package com.elvalio.itelmobiledialer.account.editProfile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elvalio.itelmobiledialer.Config.DialerType;
import com.elvalio.itelmobiledialer.Config.Features;
import com.elvalio.itelmobiledialer.Config.GuiType;
import com.elvalio.itelmobiledialer.Config.NatureTypeConfig;
import com.elvalio.itelmobiledialer.Config.ViewConfig;
import com.elvalio.itelmobiledialer.appApi.ProfileApi;
import com.elvalio.itelmobiledialer.contact.advancedsearch.AdvancedSearchAndUpdateDesignationActivity;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.data.ProfilePictureDataProvider;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.HandlerProvider;
import com.elvalio.itelmobiledialer.util.KeyBoard;
import com.elvalio.itelmobiledialer.util.TaggedLogger;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.itelmobiledialer.util.ViewSetup;
import com.elvalio.material.R;

public class EditProfileActivity extends BaseActivity implements View.OnClickListener, ProfileEditChangeListener {
    Toolbar toolbar;
    TextView tvRegisteredNumber;
    TextView tvMail;
    TextView tvVirtualNumber;
    TextView tvActivationText;
    TextView tvSalamNumber;
    ImageView ivProfileImage;
    EditText etName;
    EditText etEmail;
    EditText etStatus;
    FloatingActionButton button;
    TextView tvDesignation;
    TextView tvOfficeName;
    EditProfileHelper helper;
    /**
     * Evaluated once, when the class loads, from the dialer type.
     */
    private static final boolean sendPublishUponUpdate = NatureTypeConfig.getDialerType()==DialerType.Pbx;

    /**
     * Both digests stay "" for non-PBX dialers, because the loaders skip them.
     */
    private String currentPresenceNoteAsInfoHash = "";
    private String initialPresenceNoteAsInfoHash = "";

    /**
     * Starts this class unless the edit-profile GUI type is Amber.
     */
    public static void startActivity(Context context){
        Intent intent = new Intent(context, EditProfileActivity.class);
        if(ViewConfig.getEditProfile() == GuiType.Amber){
            intent = new Intent(context, AmberEditProfileActivity.class);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_profile_layout);
        helper = new EditProfileHelper(this);
        ViewSetup.setUpToolbar(this, getString(R.string.editProfile), true);
        intiViews();
        updateViewData();
        // Both digests are taken from the same data here, so they match until a later reload sees
        // changed profile fields.
        loadInitialPresenceHash();
        loadCurrentPresenceHash();
    }

    /**
     * The five fields are concatenated in a fixed order and digested, so a change to any one of
     * them changes the digest.
     */
    private void loadInitialPresenceHash(){
        if(sendPublishUponUpdate) {
            initialPresenceNoteAsInfoHash = Util.getMD5Digest(UserDataManager.getFullName()
                    + ProfilePictureDataProvider.getOwnProfilePicturePath()
                    + UserDataManager.getDesignation()
                    + UserDataManager.getOfficeName()
                    + UserDataManager.getEmail()
            );
            profileInfoHashUpdateLogger.log("initialPresenceNoteAsInfoHash = "+initialPresenceNoteAsInfoHash);
        }
    }
    /**
     * Instance field initializers run before onCreate, so the logger exists when the loaders use
     * it, even though it is declared after them.
     */
    TaggedLogger profileInfoHashUpdateLogger = new TaggedLogger("profileHashLogger");

    private void loadCurrentPresenceHash(){
        if(sendPublishUponUpdate) {
            currentPresenceNoteAsInfoHash = Util.getMD5Digest(UserDataManager.getFullName()
                            + ProfilePictureDataProvider.getOwnProfilePicturePath()
                            + UserDataManager.getDesignation()
                            + UserDataManager.getOfficeName()
                            + UserDataManager.getEmail()
            );
            profileInfoHashUpdateLogger.log("currentPresenceNoteAsInfoHash = "+currentPresenceNoteAsInfoHash);
        }
    }

    /**
     * In the PBX branch, setOnClickListener is called without a null check, so PBX layouts must
     * contain designationLayout. The designation and office views may be absent;
     * updateDesignationAndOffice guards for that.
     */
    private void intiViews() {
        etStatus = findViewById(R.id.etStatus);
        tvRegisteredNumber = findViewById(R.id.phoneNumber);
        ivProfileImage = findViewById(R.id.ivProfileImage);
        helper.setIvProfileImage(ivProfileImage);
        etName = findViewById(R.id.tvProfileName);
        tvMail = findViewById(R.id.mail);
        helper.setTvMail(tvMail);
        button = findViewById(R.id.button);
        View mailLayout = findViewById(R.id.mail_layout);
        tvVirtualNumber = findViewById(R.id.virtualphoneNumber);
        tvActivationText = findViewById(R.id.activeSalamOut);
        tvSalamNumber = findViewById(R.id.activationText);
        mailLayout.setOnClickListener(this);
        View designationLayout = findViewById(R.id.designationLayout);

        if (!Features.hasStatus()) {
            etStatus.setVisibility(View.GONE);
        }

        if (NatureTypeConfig.getDialerType() != DialerType.Pbx) {
            if (designationLayout != null) {
                designationLayout.setVisibility(View.GONE);
            }
        } else {
            designationLayout.setOnClickListener(v -> {
                //go to advanced search and update designation activity
                AdvancedSearchAndUpdateDesignationActivity.start(this, true);
            });
        }
        tvDesignation = findViewById(R.id.tvDesignation);
        tvOfficeName = findViewById(R.id.tvOfficeName);
    }

    private void updateViewData() {
        tvRegisteredNumber.setText(helper.registeredNumber);
        ImageUtil.setImageButDefaultOnException(this, helper.profilePicturePath, ivProfileImage, R.drawable.person);
        etName.setText(helper.fullName);
        // Places the cursor after the loaded name.
        etName.setSelection(etName.getText().length());
        etStatus.setText(helper.presenceNote);
        tvMail.setText(helper.email);
        button.setOnClickListener(this);
    }

    public void changeImage(View view) {
        helper.showChangePickerDialog(EditProfileHelper.ImageUploadType.PROFILE_PICTURE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the cached designation and office at once, then again after the sync finishes.
        updateDesignationAndOffice();
        // The callback argument is ignored, so the digest is reloaded and compared whether or not
        // the sync failed.
        ProfileApi.syncUserProfileInfo(e -> {
            loadCurrentPresenceHash();
            updateDesignationAndOffice();
            onFewChangesDone();
        });
    }

    private void updateImageNameStatus() {
        helper.progressDialog = new ProgressDialog(this);
        helper.progressDialog.setMessage(getString(R.string.updating));
        helper.progressDialog.setCancelable(false);
        helper.progressDialog.show();
        // For PBX the typed status is not sent, because the presence note carries the profile
        // digest instead.
        if(!sendPublishUponUpdate)
            helper.updatePresenceNote(etStatus.getText().toString().trim());
        helper.updateProfileInfo(etName.getText().toString().trim());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        helper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button) {
            KeyBoard.hideKeyBoard(v);
            if (!Util.hasConnection(this)) {
                AlertDialog.Builder builder = DialogFactory.getDialogBuilder(this);
                builder.setTitle(getString(R.string.no_internet_title));
                builder.setMessage(getString(R.string.no_internet_message));
                builder.setNegativeButton(getString(R.string.ok), (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    finish();
                });
                builder.create().show();
            } else {
                updateImageNameStatus();
            }
        } else if (id == R.id.mail_layout) {
            helper.changeMail();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return false;
    }

    /**
     * Null checks cover layouts without these views.
     */
    private void updateDesignationAndOffice() {
        if(tvDesignation != null) tvDesignation.setText(UserDataManager.getDesignation());
        if(tvOfficeName != null) tvOfficeName.setText(UserDataManager.getOfficeName());
    }

    @Override
    public void onAllChangeDone() {
        onFewChangesDone();
        HandlerProvider.getUiHandler().postDelayed(() -> finish(), 200);
    }

    @Override
    public void onFewChangesDone(){
        if(sendPublishUponUpdate) {
            profileInfoHashUpdateLogger.log("onAllChangeDone called");
            loadCurrentPresenceHash();
            if (!initialPresenceNoteAsInfoHash.equals(currentPresenceNoteAsInfoHash)) {
                profileInfoHashUpdateLogger.log("hash does not match");
                profileInfoHashUpdateLogger.log("sending update over presence note");
                // the profile info hash is sent as the presence note
                helper.updatePresenceNote(currentPresenceNoteAsInfoHash);
            } else {
                profileInfoHashUpdateLogger.log("hash is same");
            }
        }
    }
}
