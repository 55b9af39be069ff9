package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

/**
 * Binding for one shared link: its preview image, title, description and address.
 */
public abstract class SharedLinkSingleItemViewBinding extends ViewDataBinding {
  @NonNull
  public final TextView linkPreviewDescription;

  @NonNull
  public final ImageView linkPreviewImage;

  @NonNull
  public final TextView linkPreviewTitle;

  @NonNull
  public final TextView linkPreviewUrl;

  protected SharedLinkSingleItemViewBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView linkPreviewDescription, ImageView linkPreviewImage, TextView linkPreviewTitle, TextView linkPreviewUrl) {
    super(_bindingComponent, _root, _localFieldCount);
    this.linkPreviewDescription = linkPreviewDescription;
    this.linkPreviewImage = linkPreviewImage;
    this.linkPreviewTitle = linkPreviewTitle;
    this.linkPreviewUrl = linkPreviewUrl;
  }

  @NonNull
  public static SharedLinkSingleItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SharedLinkSingleItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SharedLinkSingleItemViewBinding>inflateInternal(inflater, R.layout.shared_link_single_item_view, root, attachToRoot, component);
  }

  @NonNull
  public static SharedLinkSingleItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SharedLinkSingleItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<SharedLinkSingleItemViewBinding>inflateInternal(inflater, R.layout.shared_link_single_item_view, null, false, component);
  }

  public static SharedLinkSingleItemViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SharedLinkSingleItemViewBinding bind(@NonNull View view, @Nullable Object component) {
    return (SharedLinkSingleItemViewBinding)bind(component, view, R.layout.shared_link_single_item_view);
  }
}
