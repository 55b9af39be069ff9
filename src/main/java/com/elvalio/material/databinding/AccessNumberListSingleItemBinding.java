/*
 * Binds the access_number_list_single_item layout to typed references for its selection indicator
 * image and access-number text. Callers create one with inflate, for a new row, or bind, for a
 * view already inflated from that layout; the shorter overloads pass the default binding component
 * on to the Object-component overloads, which do the work through ViewDataBinding with this layout
 * id. The view fields are set once in the protected constructor and never change.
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

public abstract class AccessNumberListSingleItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivSelectedIndicator;

  @NonNull
  public final TextView tvAccessNumber;

  /**
   * _localFieldCount is the number of observable fields the subclass watches; the two views are
   * stored as given.
   */
  protected AccessNumberListSingleItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivSelectedIndicator, TextView tvAccessNumber) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivSelectedIndicator = ivSelectedIndicator;
    this.tvAccessNumber = tvAccessNumber;
  }

  @NonNull
  public static AccessNumberListSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is null unless the app registered one with DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.access_number_list_single_item, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static AccessNumberListSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout into root, attaching it only if attachToRoot is true,
    // and returns the binding made for that layout id.
    return ViewDataBinding.<AccessNumberListSingleItemBinding>inflateInternal(inflater, R.layout.access_number_list_single_item, root, attachToRoot, component);
  }

  @NonNull
  public static AccessNumberListSingleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.access_number_list_single_item, null, false, component)
   */
  @NonNull
  @Deprecated
  public static AccessNumberListSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with no attach leaves the new view detached, so the caller adds it to a parent
    // later.
    return ViewDataBinding.<AccessNumberListSingleItemBinding>inflateInternal(inflater, R.layout.access_number_list_single_item, null, false, component);
  }

  public static AccessNumberListSingleItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static AccessNumberListSingleItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The binding is chosen by this layout id, so the view must have been inflated from this
    // layout.
    return (AccessNumberListSingleItemBinding)bind(component, view, R.layout.access_number_list_single_item);
  }
}
