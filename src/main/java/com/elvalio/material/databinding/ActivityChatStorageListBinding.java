/*
 * Binds the activity_chat_storage_list layout to four typed fields: an app bar, a toolbar, a
 * RecyclerView named list and a LinearLayout named loadingView. A caller gets an instance by
 * inflating the layout through an inflate overload or by wrapping an existing root with bind. The
 * overloads without a component argument pass DataBindingUtil's default component to the
 * deprecated ones, which give the base class R.layout.activity_chat_storage_list.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.elvalio.material.R;

public abstract class ActivityChatStorageListBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  /**
   * A RecyclerView shows no items until the caller gives it both an adapter and a layout manager.
   */
  @NonNull
  public final RecyclerView list;

  /**
   * Typed only as LinearLayout, so this binding exposes none of its children as fields.
   */
  @NonNull
  public final LinearLayout loadingView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Parameters arrive in alphabetical field order and are stored unchanged in the final fields.
   */
  protected ActivityChatStorageListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appBar, RecyclerView list, LinearLayout loadingView,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.list = list;
    this.loadingView = loadingView;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityChatStorageListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is false, root only provides layout parameters to the inflated view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityChatStorageListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityChatStorageListBinding>inflateInternal(inflater, R.layout.activity_chat_storage_list, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityChatStorageListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityChatStorageListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false for attachToRoot, so the returned root view is not attached to
    // any parent.
    return ViewDataBinding.<ActivityChatStorageListBinding>inflateInternal(inflater, R.layout.activity_chat_storage_list, null, false, component);
  }

  public static ActivityChatStorageListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityChatStorageListBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityChatStorageListBinding)bind(component, view, R.layout.activity_chat_storage_list);
  }
}
