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
 * Binding for one row of the amber call history: the call type icon, date and duration.
 */
public abstract class AmberInfoHistorySingleItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView date;

  @NonNull
  public final TextView duration;

  @NonNull
  public final ImageView ivLogType;

  protected AmberInfoHistorySingleItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView date, TextView duration, ImageView ivLogType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.date = date;
    this.duration = duration;
    this.ivLogType = ivLogType;
  }

  @NonNull
  public static AmberInfoHistorySingleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AmberInfoHistorySingleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AmberInfoHistorySingleItemBinding>inflateInternal(inflater, R.layout.amber_info_history_single_item, root, attachToRoot, component);
  }

  @NonNull
  public static AmberInfoHistorySingleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AmberInfoHistorySingleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<AmberInfoHistorySingleItemBinding>inflateInternal(inflater, R.layout.amber_info_history_single_item, null, false, component);
  }

  public static AmberInfoHistorySingleItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AmberInfoHistorySingleItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (AmberInfoHistorySingleItemBinding)bind(component, view, R.layout.amber_info_history_single_item);
  }
}
