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
 * Binding for one row of the rate list: destination and rate.
 */
public abstract class RateDetailsListSingleItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvDestination;

  @NonNull
  public final TextView tvRate;

  protected RateDetailsListSingleItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView tvDestination, TextView tvRate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvDestination = tvDestination;
    this.tvRate = tvRate;
  }

  @NonNull
  public static RateDetailsListSingleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RateDetailsListSingleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RateDetailsListSingleItemBinding>inflateInternal(inflater, R.layout.rate_details_list_single_item, root, attachToRoot, component);
  }

  @NonNull
  public static RateDetailsListSingleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RateDetailsListSingleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<RateDetailsListSingleItemBinding>inflateInternal(inflater, R.layout.rate_details_list_single_item, null, false, component);
  }

  public static RateDetailsListSingleItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RateDetailsListSingleItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (RateDetailsListSingleItemBinding)bind(component, view, R.layout.rate_details_list_single_item);
  }
}
