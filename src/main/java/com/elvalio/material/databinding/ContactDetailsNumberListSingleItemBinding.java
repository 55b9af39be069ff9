/*
 * Binds a contact number row from contact_details_number_list_single_item. The row has tvNumber
 * and six action icons: audio call, video call, chat, email, out call and SMS. It carries two
 * bindable variables, a NumberListItem that supplies the data and a NumberListItemClickListener
 * that receives actions. The abstract setters leave to the concrete subclass how a change is
 * turned into view updates. The getters return whatever was last stored. The static factories
 * inflate or bind the layout, and those without a component argument delegate to the deprecated
 * overloads with DataBindingUtil.getDefaultComponent().
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.itelmobiledialer.contact.details.NumberListItem;
import com.elvalio.itelmobiledialer.contact.details.NumberListItemClickListener;
import com.elvalio.material.R;

public abstract class ContactDetailsNumberListSingleItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivAudioCall;

  @NonNull
  public final ImageView ivChat;

  @NonNull
  public final ImageView ivEmail;

  @NonNull
  public final ImageView ivOutCall;

  @NonNull
  public final ImageView ivSMS;

  @NonNull
  public final ImageView ivVideoCall;

  @NonNull
  public final TextView tvNumber;

  /**
   * Data source for the row. It is read by the subclass when bindings run and again on each click.
   */
  @Bindable
  protected NumberListItem mItem;

  /**
   * Target of the icon taps. It may be null, and clicks are then ignored by the subclass.
   */
  @Bindable
  protected NumberListItemClickListener mClicker;

  /**
   * The views are passed in the fixed order audio, chat, email, out call, SMS, video call, number.
   * A subclass that reorders its casts would swap icons whose types are identical.
   */
  protected ContactDetailsNumberListSingleItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivAudioCall, ImageView ivChat, ImageView ivEmail,
      ImageView ivOutCall, ImageView ivSMS, ImageView ivVideoCall, TextView tvNumber) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAudioCall = ivAudioCall;
    this.ivChat = ivChat;
    this.ivEmail = ivEmail;
    this.ivOutCall = ivOutCall;
    this.ivSMS = ivSMS;
    this.ivVideoCall = ivVideoCall;
    this.tvNumber = tvNumber;
  }

  /**
   * Subclasses must store the item in mItem so that getItem and the click handling see the same
   * value.
   */
  public abstract void setItem(@Nullable NumberListItem item);

  @Nullable
  public NumberListItem getItem() {
    return mItem;
  }

  /**
   * As with setItem, the value must land in mClicker, because getClicker reads that field
   * directly.
   */
  public abstract void setClicker(@Nullable NumberListItemClickListener clicker);

  @Nullable
  public NumberListItemClickListener getClicker() {
    return mClicker;
  }

  @NonNull
  public static ContactDetailsNumberListSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the shared default component, so the result matches a call to the four-argument
    // overload with DataBindingUtil.getDefaultComponent().
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ContactDetailsNumberListSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ContactDetailsNumberListSingleItemBinding>inflateInternal(inflater, R.layout.contact_details_number_list_single_item, root, attachToRoot, component);
  }

  @NonNull
  public static ContactDetailsNumberListSingleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ContactDetailsNumberListSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached: a null root and no attach, so the caller adds the returned view to a
    // parent.
    return ViewDataBinding.<ContactDetailsNumberListSingleItemBinding>inflateInternal(inflater, R.layout.contact_details_number_list_single_item, null, false, component);
  }

  public static ContactDetailsNumberListSingleItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ContactDetailsNumberListSingleItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Resolves the binding for a view inflated from this layout. Views from other layouts fail the
    // cast.
    return (ContactDetailsNumberListSingleItemBinding)bind(component, view, R.layout.contact_details_number_list_single_item);
  }
}
