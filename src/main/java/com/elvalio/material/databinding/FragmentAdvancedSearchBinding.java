package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.material.R;

/**
 * Binding for fragment_advanced_search: the selected and next level lists, the next-action text and a progress bar.
 */
public abstract class FragmentAdvancedSearchBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView rvNextLevels;

  @NonNull
  public final RecyclerView rvSelectedLevels;

  @NonNull
  public final TextView tvNextAction;

  protected FragmentAdvancedSearchBinding(Object _bindingComponent, View _root, int _localFieldCount, ProgressBar progress, RecyclerView rvNextLevels, RecyclerView rvSelectedLevels, TextView tvNextAction) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progress = progress;
    this.rvNextLevels = rvNextLevels;
    this.rvSelectedLevels = rvSelectedLevels;
    this.tvNextAction = tvNextAction;
  }

  @NonNull
  public static FragmentAdvancedSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAdvancedSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAdvancedSearchBinding>inflateInternal(inflater, R.layout.fragment_advanced_search, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAdvancedSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAdvancedSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentAdvancedSearchBinding>inflateInternal(inflater, R.layout.fragment_advanced_search, null, false, component);
  }

  public static FragmentAdvancedSearchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAdvancedSearchBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentAdvancedSearchBinding)bind(component, view, R.layout.fragment_advanced_search);
  }
}
