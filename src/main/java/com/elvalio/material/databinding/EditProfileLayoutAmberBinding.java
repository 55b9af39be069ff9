package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

/**
 * Binding for edit_profile_layout_amber: the profile picture, name, numbers, presence status and NID views, each opening its editor on click.
 */
public abstract class EditProfileLayoutAmberBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivProfileImage;

  @NonNull
  public final ImageView nidImage;

  @NonNull
  public final TextView phoneNumber;

  @NonNull
  public final TextView signupNumber;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvNID;

  @NonNull
  public final TextView tvPresenceStatus;

  @NonNull
  public final TextView tvProfileName;

  protected EditProfileLayoutAmberBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivProfileImage, ImageView nidImage, TextView phoneNumber, TextView signupNumber, Toolbar toolbar, TextView tvNID, TextView tvPresenceStatus, TextView tvProfileName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivProfileImage = ivProfileImage;
    this.nidImage = nidImage;
    this.phoneNumber = phoneNumber;
    this.signupNumber = signupNumber;
    this.toolbar = toolbar;
    this.tvNID = tvNID;
    this.tvPresenceStatus = tvPresenceStatus;
    this.tvProfileName = tvProfileName;
  }

  @NonNull
  public static EditProfileLayoutAmberBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EditProfileLayoutAmberBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<EditProfileLayoutAmberBinding>inflateInternal(inflater, R.layout.edit_profile_layout_amber, root, attachToRoot, component);
  }

  @NonNull
  public static EditProfileLayoutAmberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EditProfileLayoutAmberBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<EditProfileLayoutAmberBinding>inflateInternal(inflater, R.layout.edit_profile_layout_amber, null, false, component);
  }

  public static EditProfileLayoutAmberBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EditProfileLayoutAmberBinding bind(@NonNull View view, @Nullable Object component) {
    return (EditProfileLayoutAmberBinding)bind(component, view, R.layout.edit_profile_layout_amber);
  }
}
