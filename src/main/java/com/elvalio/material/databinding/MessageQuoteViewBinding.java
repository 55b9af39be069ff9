/*
 * Declares the six views of the message_quote_view layout and a @Bindable quote data field as the
 * public face of that layout's binding. The abstract setter is left to the subclass, which stores
 * the value and schedules a rebind. Static inflate and bind factories fill in DataBindingUtil's
 * default component when none is given. They then cast the result of inflateInternal or bind for
 * R.layout.message_quote_view to this type.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.quote.MessageQuoteBindingData;
import com.elvalio.material.R;

public abstract class MessageQuoteViewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivCloseQuote;

  @NonNull
  public final ImageView ivQuoteFilePreview;

  @NonNull
  public final ImageView ivQuotePreviewVideoIndicator;

  @NonNull
  public final LinearLayout messageQuoteView;

  @NonNull
  public final TextView tvNameOfQuotee;

  @NonNull
  public final TextView tvQuotedTextMessage;

  @Bindable
  protected MessageQuoteBindingData mQuoteBindingData;

  /**
   * The view arguments are stored by position, and the subclass passes array slots in this order,
   * for example slot 5 for ivCloseQuote. Swapping two ImageView or TextView arguments would still
   * compile.
   */
  protected MessageQuoteViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivCloseQuote, ImageView ivQuoteFilePreview, ImageView ivQuotePreviewVideoIndicator,
      LinearLayout messageQuoteView, TextView tvNameOfQuotee, TextView tvQuotedTextMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivCloseQuote = ivCloseQuote;
    this.ivQuoteFilePreview = ivQuoteFilePreview;
    this.ivQuotePreviewVideoIndicator = ivQuotePreviewVideoIndicator;
    this.messageQuoteView = messageQuoteView;
    this.tvNameOfQuotee = tvNameOfQuotee;
    this.tvQuotedTextMessage = tvQuotedTextMessage;
  }

  public abstract void setQuoteBindingData(@Nullable MessageQuoteBindingData quoteBindingData);

  /**
   * Returns the last value given to the setter, or null before any call or after null was set.
   */
  @Nullable
  public MessageQuoteBindingData getQuoteBindingData() {
    return mQuoteBindingData;
  }

  @NonNull
  public static MessageQuoteViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static MessageQuoteViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the new view is added to root. Otherwise root, if not null, only
    // supplies layout parameters.
    return (MessageQuoteViewBinding)ViewDataBinding.inflateInternal(inflater, R.layout.message_quote_view, root, attachToRoot, component);
  }

  @NonNull
  public static MessageQuoteViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static MessageQuoteViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root to a
    // container itself.
    return (MessageQuoteViewBinding)ViewDataBinding.inflateInternal(inflater, R.layout.message_quote_view, null, false, component);
  }

  public static MessageQuoteViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static MessageQuoteViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast throws ClassCastException if bind returns a binding of another type.
    return (MessageQuoteViewBinding)bind(component, view, R.layout.message_quote_view);
  }
}
