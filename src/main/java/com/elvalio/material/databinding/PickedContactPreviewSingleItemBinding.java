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
 * Binding for picked_contact_preview_single_item. The layout has no views with ids and no variables.
 */
public abstract class PickedContactPreviewSingleItemBinding extends ViewDataBinding {
  protected PickedContactPreviewSingleItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static PickedContactPreviewSingleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PickedContactPreviewSingleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PickedContactPreviewSingleItemBinding>inflateInternal(inflater, R.layout.picked_contact_preview_single_item, root, attachToRoot, component);
  }

  @NonNull
  public static PickedContactPreviewSingleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PickedContactPreviewSingleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<PickedContactPreviewSingleItemBinding>inflateInternal(inflater, R.layout.picked_contact_preview_single_item, null, false, component);
  }

  public static PickedContactPreviewSingleItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PickedContactPreviewSingleItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (PickedContactPreviewSingleItemBinding)bind(component, view, R.layout.picked_contact_preview_single_item);
  }
}
