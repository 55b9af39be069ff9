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
 * Binding for fragment_contact_list_multiple_type. The layout has no views with ids and no variables.
 */
public abstract class FragmentContactListMultipleTypeBinding extends ViewDataBinding {
  protected FragmentContactListMultipleTypeBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static FragmentContactListMultipleTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentContactListMultipleTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentContactListMultipleTypeBinding>inflateInternal(inflater, R.layout.fragment_contact_list_multiple_type, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentContactListMultipleTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentContactListMultipleTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentContactListMultipleTypeBinding>inflateInternal(inflater, R.layout.fragment_contact_list_multiple_type, null, false, component);
  }

  public static FragmentContactListMultipleTypeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentContactListMultipleTypeBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentContactListMultipleTypeBinding)bind(component, view, R.layout.fragment_contact_list_multiple_type);
  }
}
