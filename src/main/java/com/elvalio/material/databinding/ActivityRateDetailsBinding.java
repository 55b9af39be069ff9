package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

/**
 * Binding for activity_rate_details: the rate list with its progress bar and toolbar.
 */
public abstract class ActivityRateDetailsBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ListView rateList;

  @NonNull
  public final Toolbar toolbar;

  protected ActivityRateDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout container, ProgressBar progress, ListView rateList, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.progress = progress;
    this.rateList = rateList;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityRateDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRateDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityRateDetailsBinding>inflateInternal(inflater, R.layout.activity_rate_details, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityRateDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRateDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityRateDetailsBinding>inflateInternal(inflater, R.layout.activity_rate_details, null, false, component);
  }

  public static ActivityRateDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRateDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityRateDetailsBinding)bind(component, view, R.layout.activity_rate_details);
  }
}
