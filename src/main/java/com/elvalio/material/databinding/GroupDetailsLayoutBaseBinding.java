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
 * Binding for group_details_layout_base. The layout has no views with ids and no variables.
 */
public abstract class GroupDetailsLayoutBaseBinding extends ViewDataBinding {
  protected GroupDetailsLayoutBaseBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static GroupDetailsLayoutBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GroupDetailsLayoutBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<GroupDetailsLayoutBaseBinding>inflateInternal(inflater, R.layout.group_details_layout_base, root, attachToRoot, component);
  }

  @NonNull
  public static GroupDetailsLayoutBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GroupDetailsLayoutBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<GroupDetailsLayoutBaseBinding>inflateInternal(inflater, R.layout.group_details_layout_base, null, false, component);
  }

  public static GroupDetailsLayoutBaseBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GroupDetailsLayoutBaseBinding bind(@NonNull View view, @Nullable Object component) {
    return (GroupDetailsLayoutBaseBinding)bind(component, view, R.layout.group_details_layout_base);
  }
}
