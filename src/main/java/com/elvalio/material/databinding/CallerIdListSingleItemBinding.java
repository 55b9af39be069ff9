/*
 * Holds a caller ID list row's remove icon and caller ID text view, and offers static factories
 * that inflate or bind the caller_id_list_single_item layout. The row declares no bindable
 * variables.
 */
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

public abstract class CallerIdListSingleItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivRemove;

  @NonNull
  public final TextView tvCallerId;

  /**
   * A subclass passes the two views it found in the inflated layout, and they are exposed as final
   * fields.
   */
  protected CallerIdListSingleItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivRemove, TextView tvCallerId) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivRemove = ivRemove;
    this.tvCallerId = tvCallerId;
  }

  @NonNull
  public static CallerIdListSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the library's default binding component. The overload below it is deprecated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CallerIdListSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the fixed layout and returns its binding, attaching it to root only
    // when attachToRoot is true.
    return ViewDataBinding.<CallerIdListSingleItemBinding>inflateInternal(inflater, R.layout.caller_id_list_single_item, root, attachToRoot, component);
  }

  @NonNull
  public static CallerIdListSingleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CallerIdListSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and no attach, the row is built standalone, and parent layout params are not
    // applied.
    return ViewDataBinding.<CallerIdListSingleItemBinding>inflateInternal(inflater, R.layout.caller_id_list_single_item, null, false, component);
  }

  public static CallerIdListSingleItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CallerIdListSingleItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view that was already inflated from this layout, resolving its binding by the layout
    // id.
    return (CallerIdListSingleItemBinding)bind(component, view, R.layout.caller_id_list_single_item);
  }
}
