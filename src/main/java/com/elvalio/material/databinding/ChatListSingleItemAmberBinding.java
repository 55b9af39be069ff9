/*
 * Declares an amber-styled chat list row: ten view fields, covering call, video call, secret chat,
 * status and profile images, the main container and four text views, plus one bindable
 * ChatListItem. Static factories inflate or bind the chat_list_single_item_amber layout. Storing
 * the item and refreshing views is left to the abstract setter's subclass, and the getter only
 * returns the stored field. Callers set the item after inflating, and each view reflects it once
 * bindings run.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.itelmobiledialer.chat.chatList.ChatListItem;
import com.elvalio.itelmobiledialer.customview.RoundedImageView;
import com.elvalio.material.R;

public abstract class ChatListSingleItemAmberBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivCall;

  @NonNull
  public final ImageView ivLastMessageStatus;

  @NonNull
  public final RoundedImageView ivProfileImage;

  @NonNull
  public final ImageView ivSecretChat;

  @NonNull
  public final ImageView ivVideoCall;

  @NonNull
  public final ConstraintLayout mainContent;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvUnread;

  @Bindable
  protected ChatListItem mChatListItem;

  /**
   * A subclass passes the ten views in this exact order. Swapping two of the same type, such as
   * tvName and tvTime, would compile but show data in the wrong view.
   */
  protected ChatListSingleItemAmberBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivCall, ImageView ivLastMessageStatus,
      RoundedImageView ivProfileImage, ImageView ivSecretChat, ImageView ivVideoCall,
      ConstraintLayout mainContent, TextView tvMessage, TextView tvName, TextView tvTime,
      TextView tvUnread) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivCall = ivCall;
    this.ivLastMessageStatus = ivLastMessageStatus;
    this.ivProfileImage = ivProfileImage;
    this.ivSecretChat = ivSecretChat;
    this.ivVideoCall = ivVideoCall;
    this.mainContent = mainContent;
    this.tvMessage = tvMessage;
    this.tvName = tvName;
    this.tvTime = tvTime;
    this.tvUnread = tvUnread;
  }

  /**
   * Abstract, so this class itself never stores an item or schedules a rebind. That work belongs
   * to the subclass.
   */
  public abstract void setChatListItem(@Nullable ChatListItem chatListItem);

  @Nullable
  public ChatListItem getChatListItem() {
    // Returns null until an item has been set, and afterward the last item that was set.
    return mChatListItem;
  }

  @NonNull
  public static ChatListSingleItemAmberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the library's default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ChatListSingleItemAmberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the amber row layout into root, attaching it only if attachToRoot is true.
    return ViewDataBinding.<ChatListSingleItemAmberBinding>inflateInternal(inflater, R.layout.chat_list_single_item_amber, root, attachToRoot, component);
  }

  @NonNull
  public static ChatListSingleItemAmberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ChatListSingleItemAmberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Builds a detached row: there is no parent, so no parent layout params are applied.
    return ViewDataBinding.<ChatListSingleItemAmberBinding>inflateInternal(inflater, R.layout.chat_list_single_item_amber, null, false, component);
  }

  public static ChatListSingleItemAmberBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChatListSingleItemAmberBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for a view that was already inflated from the amber row layout.
    return (ChatListSingleItemAmberBinding)bind(component, view, R.layout.chat_list_single_item_amber);
  }
}
