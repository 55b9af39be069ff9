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
 * Binding for activity_user_wise_full_call_log. The layout has no views with ids and no variables.
 */
public abstract class ActivityUserWiseFullCallLogBinding extends ViewDataBinding {
  protected ActivityUserWiseFullCallLogBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ActivityUserWiseFullCallLogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUserWiseFullCallLogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityUserWiseFullCallLogBinding>inflateInternal(inflater, R.layout.activity_user_wise_full_call_log, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityUserWiseFullCallLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUserWiseFullCallLogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityUserWiseFullCallLogBinding>inflateInternal(inflater, R.layout.activity_user_wise_full_call_log, null, false, component);
  }

  public static ActivityUserWiseFullCallLogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityUserWiseFullCallLogBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityUserWiseFullCallLogBinding)bind(component, view, R.layout.activity_user_wise_full_call_log);
  }
}
