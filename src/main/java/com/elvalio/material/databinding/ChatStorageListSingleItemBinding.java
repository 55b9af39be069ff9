/*
 * Exposes three views from the chat_storage_list_single_item layout: the name and size TextViews
 * and a RoundedImageView called profileImage. The static factories build a binding by inflating
 * the layout or by attaching to an existing view. Factories without a component argument forward
 * to the deprecated overloads with the default component. Only those overloads name
 * R.layout.chat_storage_list_single_item, which keeps inflate and bind tied to the same layout.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.itelmobiledialer.customview.RoundedImageView;
import com.elvalio.material.R;

public abstract class ChatStorageListSingleItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView name;

  @NonNull
  public final RoundedImageView profileImage;

  @NonNull
  public final TextView size;

  /**
   * The constructor argument order is name, profileImage, size. Subclasses must pass the views in
   * that order, or a wrong view will sit behind a field of the same type.
   */
  protected ChatStorageListSingleItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView name, RoundedImageView profileImage, TextView size) {
    super(_bindingComponent, _root, _localFieldCount);
    this.name = name;
    this.profileImage = profileImage;
    this.size = size;
  }

  @NonNull
  public static ChatStorageListSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is whatever DataBindingUtil currently holds globally. Calls through
    // this overload therefore all share one component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ChatStorageListSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ChatStorageListSingleItemBinding>inflateInternal(inflater, R.layout.chat_storage_list_single_item, root, attachToRoot, component);
  }

  @NonNull
  public static ChatStorageListSingleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ChatStorageListSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root means the inflater has no parent to supply layout params, so the root view's own
    // layout attributes are not resolved against a container.
    return ViewDataBinding.<ChatStorageListSingleItemBinding>inflateInternal(inflater, R.layout.chat_storage_list_single_item, null, false, component);
  }

  public static ChatStorageListSingleItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ChatStorageListSingleItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Works only on a view inflated from chat_storage_list_single_item. The layout id is what
    // makes the returned binding castable to this type.
    return (ChatStorageListSingleItemBinding)bind(component, view, R.layout.chat_storage_list_single_item);
  }
}
