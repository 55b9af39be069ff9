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
 * Binding for pole_creation_option_single_item. The layout has no views with ids and no variables.
 */
public abstract class PoleCreationOptionSingleItemBinding extends ViewDataBinding {
  protected PoleCreationOptionSingleItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static PoleCreationOptionSingleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PoleCreationOptionSingleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PoleCreationOptionSingleItemBinding>inflateInternal(inflater, R.layout.pole_creation_option_single_item, root, attachToRoot, component);
  }

  @NonNull
  public static PoleCreationOptionSingleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PoleCreationOptionSingleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<PoleCreationOptionSingleItemBinding>inflateInternal(inflater, R.layout.pole_creation_option_single_item, null, false, component);
  }

  public static PoleCreationOptionSingleItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PoleCreationOptionSingleItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (PoleCreationOptionSingleItemBinding)bind(component, view, R.layout.pole_creation_option_single_item);
  }
}
