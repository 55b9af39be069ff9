package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.itelmobiledialer.chat.forward.MessageForwardSingleItem;
import com.elvalio.itelmobiledialer.customview.RoundedImageView;
import com.elvalio.material.R;

/**
 * Binding for message_forward_single_item_view: one contact row of the forward picker, with its picture, name, number and check mark.
 */
public abstract class MessageForwardSingleItemViewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView check;

  @NonNull
  public final RoundedImageView ivProfileImage;

  @NonNull
  public final RelativeLayout rootContent;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNumber;

  @Bindable
  protected MessageForwardSingleItem mMessageFrowardSingleItem;

  protected MessageForwardSingleItemViewBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView check, RoundedImageView ivProfileImage, RelativeLayout rootContent, TextView tvName, TextView tvNumber) {
    super(_bindingComponent, _root, _localFieldCount);
    this.check = check;
    this.ivProfileImage = ivProfileImage;
    this.rootContent = rootContent;
    this.tvName = tvName;
    this.tvNumber = tvNumber;
  }

  public abstract void setMessageFrowardSingleItem(@Nullable MessageForwardSingleItem messageFrowardSingleItem);

  @Nullable
  public MessageForwardSingleItem getMessageFrowardSingleItem() {
    return mMessageFrowardSingleItem;
  }

  @NonNull
  public static MessageForwardSingleItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MessageForwardSingleItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<MessageForwardSingleItemViewBinding>inflateInternal(inflater, R.layout.message_forward_single_item_view, root, attachToRoot, component);
  }

  @NonNull
  public static MessageForwardSingleItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MessageForwardSingleItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<MessageForwardSingleItemViewBinding>inflateInternal(inflater, R.layout.message_forward_single_item_view, null, false, component);
  }

  public static MessageForwardSingleItemViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MessageForwardSingleItemViewBinding bind(@NonNull View view, @Nullable Object component) {
    return (MessageForwardSingleItemViewBinding)bind(component, view, R.layout.message_forward_single_item_view);
  }
}
