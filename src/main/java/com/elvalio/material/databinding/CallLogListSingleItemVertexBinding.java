/*
 * Declares the binding for the vertex call-log row: two public views, the bound CallLogItem and
 * click listener, and getters for them. The setters are abstract, so a concrete subclass stores
 * the values and schedules the rebind. The static inflate and bind methods produce instances for
 * call_log_list_single_item_vertex, and the overloads without a component pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem;
import com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener;
import com.elvalio.itelmobiledialer.customview.RoundedImageView;
import com.elvalio.material.R;

public abstract class CallLogListSingleItemVertexBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivCallType;

  @NonNull
  public final RoundedImageView ivProfileImage;

  /**
   * The getters return whatever the subclass setter last stored here, or null before any set.
   */
  @Bindable
  protected CallLogItem mCallLog;

  @Bindable
  protected CallLogItemClickListener mCallLogItemClickListener;

  /**
   * The subclass passes in the two views it took from its mapped bindings and its own local field
   * count.
   */
  protected CallLogListSingleItemVertexBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivCallType, RoundedImageView ivProfileImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivCallType = ivCallType;
    this.ivProfileImage = ivProfileImage;
  }

  public abstract void setCallLog(@Nullable CallLogItem item);

  @Nullable
  public CallLogItem getCallLog() {
    return mCallLog;
  }

  public abstract void setCallLogItemClickListener(
      @Nullable CallLogItemClickListener callLogItemClickListener);

  @Nullable
  public CallLogItemClickListener getCallLogItemClickListener() {
    return mCallLogItemClickListener;
  }

  /**
   * attachToRoot decides whether the inflated row is added to root at once.
   */
  @NonNull
  public static CallLogListSingleItemVertexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CallLogListSingleItemVertexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CallLogListSingleItemVertexBinding>inflateInternal(inflater, R.layout.call_log_list_single_item_vertex, root, attachToRoot, component);
  }

  /**
   * This inflates with no parent and never attaches, so the caller must add the returned root view
   * itself.
   */
  @NonNull
  public static CallLogListSingleItemVertexBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CallLogListSingleItemVertexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CallLogListSingleItemVertexBinding>inflateInternal(inflater, R.layout.call_log_list_single_item_vertex, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from this layout, looking up the binding through the
   * layout id.
   */
  public static CallLogListSingleItemVertexBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CallLogListSingleItemVertexBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (CallLogListSingleItemVertexBinding)bind(component, view, R.layout.call_log_list_single_item_vertex);
  }
}
