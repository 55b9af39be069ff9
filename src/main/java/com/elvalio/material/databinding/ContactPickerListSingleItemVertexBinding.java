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
 * Binding for contact_picker_list_single_item_vertex. The layout has no views with ids and no variables.
 */
public abstract class ContactPickerListSingleItemVertexBinding extends ViewDataBinding {
  protected ContactPickerListSingleItemVertexBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ContactPickerListSingleItemVertexBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContactPickerListSingleItemVertexBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ContactPickerListSingleItemVertexBinding>inflateInternal(inflater, R.layout.contact_picker_list_single_item_vertex, root, attachToRoot, component);
  }

  @NonNull
  public static ContactPickerListSingleItemVertexBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContactPickerListSingleItemVertexBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ContactPickerListSingleItemVertexBinding>inflateInternal(inflater, R.layout.contact_picker_list_single_item_vertex, null, false, component);
  }

  public static ContactPickerListSingleItemVertexBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ContactPickerListSingleItemVertexBinding bind(@NonNull View view, @Nullable Object component) {
    return (ContactPickerListSingleItemVertexBinding)bind(component, view, R.layout.contact_picker_list_single_item_vertex);
  }
}
