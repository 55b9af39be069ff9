/*
 * Alternate edit-profile screen, chosen by EditProfileActivity.startActivity when the edit-profile
 * GUI type is Amber. It binds a data-binding layout and delegates editing to EditProfileHelper.
 * onCreate builds the helper, passes it the views it works on, then fills those views from the
 * helper's fields. Each public method taking a View forwards a click to the helper. save checks
 * connectivity, then shows a progress dialog stored on the helper and sends the presence status
 * and name. Picker results return to the helper through onActivityResult.
 */
package com.elvalio.itelmobiledialer.account.editProfile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.KeyBoard;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.itelmobiledialer.util.ViewSetup;
import com.elvalio.material.R;
import com.elvalio.material.databinding.EditProfileLayoutAmberBinding;

public class AmberEditProfileActivity extends BaseActivity {

    EditProfileLayoutAmberBinding binding;
    EditProfileHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.edit_profile_layout_amber);
        // The helper must exist before initView and updateViewData, which pass views to it and
        // read its fields.
        helper = new EditProfileHelper(this);
        initView();
        ViewSetup.setUpToolbar(this, getString(R.string.editProfile), true);
        updateViewData();
    }

    private void initView() {
        // Registers the bound views with the helper before any click can trigger a helper action.
        helper.setIvProfileImage(binding.ivProfileImage);
        helper.setTvName(binding.tvProfileName);
        helper.setTvNid(binding.tvNID);
        helper.setIvNid(binding.nidImage);
        helper.setTvPresenceStatus(binding.tvPresenceStatus);
    }

    /**
     * Runs once after setup. The ImageUtil calls fall back to the person and nid drawables when
     * loading fails.
     */
    private void updateViewData() {
        binding.tvProfileName.setText(helper.fullName);
        binding.signupNumber.setText(helper.registeredNumber);
        binding.phoneNumber.setText(helper.phoneNumber);
        binding.tvNID.setText(helper.nid);
        binding.tvPresenceStatus.setText(helper.presenceStatus);
        ImageUtil.setImageButDefaultOnException(this, helper.profilePicturePath, binding.ivProfileImage, R.drawable.person);
        ImageUtil.setImageButDefaultOnException(this, helper.nidImage, binding.nidImage, R.drawable.nid);
    }

    public void editFullName(View view) {
        helper.changeName();
    }

    public void changeImage(View view) {
        helper.showChangePickerDialog(EditProfileHelper.ImageUploadType.PROFILE_PICTURE);
    }

    public void changePresenceStatus(View view) {
        helper.changeStatus();
    }

    public void changeNID(View view) {
        helper.changeNid();
    }

    public void changeNidImage(View view) {
        helper.showChangePickerDialog(EditProfileHelper.ImageUploadType.NID_IMAGE);
    }

    /**
     * Without a connection, dismissing the dialog also finishes the screen, so unsaved edits are
     * lost.
     */
    public void save(View view) {
        KeyBoard.hideKeyBoard(view);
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
    }

    /**
     * The non-cancelable progress dialog is stored on the helper, and nothing here dismisses it.
     * The name is read from the text view and trimmed.
     */
    private void updateImageNameStatus() {
        helper.progressDialog = new ProgressDialog(this);
        helper.progressDialog.setMessage(getString(R.string.updating));
        helper.progressDialog.setCancelable(false);
        helper.progressDialog.show();
        // Both updates are started back to back. The status sent is the helper's currentStatus,
        // not text read from the view.
        helper.updatePresenceStatus(helper.currentStatus);
        helper.updateProfileInfo(binding.tvProfileName.getText().toString().trim());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper sees the result before the base class does.
        helper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false even after handling home.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return false;
    }
}
