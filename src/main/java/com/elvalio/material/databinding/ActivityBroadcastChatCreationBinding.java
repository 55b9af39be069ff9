/*
 * Holds typed, non-null references to the views of the activity_broadcast_chat_creation layout,
 * together with the static entry points that produce an instance. A caller gets a binding in one
 * of two ways: it inflates the layout through an inflate overload, or it wraps a root that is
 * already inflated with bind. The overloads without a component argument pass DataBindingUtil's
 * default component to the deprecated overloads, which hand
 * R.layout.activity_broadcast_chat_creation to the base class. A concrete subclass supplies every
 * view through the protected constructor, so the final fields are fixed once construction
 * finishes.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.elvalio.itelmobiledialer.customview.RoundedImageView;
import com.elvalio.material.R;

public abstract class ActivityBroadcastChatCreationBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final EditText etGroupDescription;

  @NonNull
  public final EditText etGroupName;

  @NonNull
  public final LinearLayout hintPhoto;

  @NonNull
  public final RelativeLayout ivAddGroupImage;

  @NonNull
  public final ImageView ivAddNumber;

  /**
   * Typed as the project's RoundedImageView, so the layout element must be that class or a
   * subclass for the cast made while the binding is built.
   */
  @NonNull
  public final RoundedImageView ivProfilePicture;

  /**
   * A plain ListView, so whoever fills it supplies a ListAdapter rather than a RecyclerView
   * adapter.
   */
  @NonNull
  public final ListView lv;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The views arrive in alphabetical field order and are stored unchanged. The two EditText
   * parameters have the same type, so if a subclass swaps them the code still compiles but crosses
   * the fields.
   */
  protected ActivityBroadcastChatCreationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appBar, EditText etGroupDescription, EditText etGroupName,
      LinearLayout hintPhoto, RelativeLayout ivAddGroupImage, ImageView ivAddNumber,
      RoundedImageView ivProfilePicture, ListView lv, Toolbar toolbar) {
    // _localFieldCount tells the base class how many observable fields it must track for change
    // callbacks.
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.etGroupDescription = etGroupDescription;
    this.etGroupName = etGroupName;
    this.hintPhoto = hintPhoto;
    this.ivAddGroupImage = ivAddGroupImage;
    this.ivAddNumber = ivAddNumber;
    this.ivProfilePicture = ivProfilePicture;
    this.lv = lv;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityBroadcastChatCreationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is false, root only lends layout parameters to the inflated view. When it
    // is true, the inflated tree is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBroadcastChatCreationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityBroadcastChatCreationBinding>inflateInternal(inflater, R.layout.activity_broadcast_chat_creation, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityBroadcastChatCreationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and without attaching, so the caller must add the returned root
    // to a hierarchy itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBroadcastChatCreationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityBroadcastChatCreationBinding>inflateInternal(inflater, R.layout.activity_broadcast_chat_creation, null, false, component);
  }

  public static ActivityBroadcastChatCreationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBroadcastChatCreationBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityBroadcastChatCreationBinding)bind(component, view, R.layout.activity_broadcast_chat_creation);
  }
}
