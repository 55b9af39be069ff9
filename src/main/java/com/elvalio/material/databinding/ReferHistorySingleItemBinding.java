package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

/**
 * Binding for one row of the referral history: day header, date, number, type and amount.
 */
public abstract class ReferHistorySingleItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDay;

  @NonNull
  public final TextView tvNumber;

  @NonNull
  public final TextView tvType;

  protected ReferHistorySingleItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView tvAmount, TextView tvDate, TextView tvDay, TextView tvNumber, TextView tvType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvAmount = tvAmount;
    this.tvDate = tvDate;
    this.tvDay = tvDay;
    this.tvNumber = tvNumber;
    this.tvType = tvType;
  }

  @NonNull
  public static ReferHistorySingleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ReferHistorySingleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ReferHistorySingleItemBinding>inflateInternal(inflater, R.layout.refer_history_single_item, root, attachToRoot, component);
  }

  @NonNull
  public static ReferHistorySingleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ReferHistorySingleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ReferHistorySingleItemBinding>inflateInternal(inflater, R.layout.refer_history_single_item, null, false, component);
  }

  public static ReferHistorySingleItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ReferHistorySingleItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (ReferHistorySingleItemBinding)bind(component, view, R.layout.refer_history_single_item);
  }
}
