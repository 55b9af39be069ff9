package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

/**
 * Binding for link_preview_view_holder. The layout has no views with ids and no variables.
 */
public abstract class LinkPreviewViewHolderBinding extends ViewDataBinding {
  protected LinkPreviewViewHolderBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static LinkPreviewViewHolderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LinkPreviewViewHolderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LinkPreviewViewHolderBinding>inflateInternal(inflater, R.layout.link_preview_view_holder, root, attachToRoot, component);
  }

  @NonNull
  public static LinkPreviewViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LinkPreviewViewHolderBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<LinkPreviewViewHolderBinding>inflateInternal(inflater, R.layout.link_preview_view_holder, null, false, component);
  }

  public static LinkPreviewViewHolderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LinkPreviewViewHolderBinding bind(@NonNull View view, @Nullable Object component) {
    return (LinkPreviewViewHolderBinding)bind(component, view, R.layout.link_preview_view_holder);
  }
}
