/*
 * Holds non-null references to the views of the activity_chat_storage_details layout: an app bar,
 * a toolbar, and a pair of TextViews (a count and a size) for each of five categories, audio,
 * contacts, documents, image and video. A caller gets an instance either by inflating
 * R.layout.activity_chat_storage_details through the inflate overloads or by wrapping an existing
 * root with bind. The overloads without a component argument fill in DataBindingUtil's default
 * component and delegate to the deprecated ones. A subclass passes every view to the protected
 * constructor, after which the final fields cannot be reassigned.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.elvalio.material.R;

public abstract class ActivityChatStorageDetailsBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  /**
   * Each category keeps its count and its size in separate TextViews, such as audioCount and
   * audioSize, so they are set independently.
   */
  @NonNull
  public final TextView audioCount;

  @NonNull
  public final TextView audioSize;

  @NonNull
  public final TextView contactsCount;

  @NonNull
  public final TextView contactsSize;

  @NonNull
  public final TextView documentsCount;

  @NonNull
  public final TextView documentsSize;

  @NonNull
  public final TextView imageCount;

  @NonNull
  public final TextView imageSize;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView videoCount;

  @NonNull
  public final TextView videoSize;

  /**
   * Parameters follow alphabetical field order. Ten of the twelve are TextViews, so a subclass
   * that misorders them still compiles but puts each text in the wrong view.
   */
  protected ActivityChatStorageDetailsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appBar, TextView audioCount, TextView audioSize,
      TextView contactsCount, TextView contactsSize, TextView documentsCount,
      TextView documentsSize, TextView imageCount, TextView imageSize, Toolbar toolbar,
      TextView videoCount, TextView videoSize) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.audioCount = audioCount;
    this.audioSize = audioSize;
    this.contactsCount = contactsCount;
    this.contactsSize = contactsSize;
    this.documentsCount = documentsCount;
    this.documentsSize = documentsSize;
    this.imageCount = imageCount;
    this.imageSize = imageSize;
    this.toolbar = toolbar;
    this.videoCount = videoCount;
    this.videoSize = videoSize;
  }

  @NonNull
  public static ActivityChatStorageDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root is the intended parent. When attachToRoot is false it only provides layout parameters
    // for the inflated view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityChatStorageDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityChatStorageDetailsBinding>inflateInternal(inflater, R.layout.activity_chat_storage_details, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityChatStorageDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root is detached until the caller adds it to a
    // hierarchy, for example through setContentView.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityChatStorageDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityChatStorageDetailsBinding>inflateInternal(inflater, R.layout.activity_chat_storage_details, null, false, component);
  }

  public static ActivityChatStorageDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityChatStorageDetailsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base-class bind is given this layout id and its result is cast down to this type.
    return (ActivityChatStorageDetailsBinding)bind(component, view, R.layout.activity_chat_storage_details);
  }
}
