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

/**
 * Binding for chat_list_single_item_vertex: the same row views as the other chat list styles. The chat list item is stored; the adapter fills the views.
 */
public abstract class ChatListSingleItemVertexBinding extends ViewDataBinding {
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

  protected ChatListSingleItemVertexBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivCall, ImageView ivLastMessageStatus, RoundedImageView ivProfileImage, ImageView ivSecretChat, ImageView ivVideoCall, ConstraintLayout mainContent, TextView tvMessage, TextView tvName, TextView tvTime, TextView tvUnread) {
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

  public abstract void setChatListItem(@Nullable ChatListItem chatListItem);

  @Nullable
  public ChatListItem getChatListItem() {
    return mChatListItem;
  }

  @NonNull
  public static ChatListSingleItemVertexBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChatListSingleItemVertexBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ChatListSingleItemVertexBinding>inflateInternal(inflater, R.layout.chat_list_single_item_vertex, root, attachToRoot, component);
  }

  @NonNull
  public static ChatListSingleItemVertexBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ChatListSingleItemVertexBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ChatListSingleItemVertexBinding>inflateInternal(inflater, R.layout.chat_list_single_item_vertex, null, false, component);
  }

  public static ChatListSingleItemVertexBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ChatListSingleItemVertexBinding bind(@NonNull View view, @Nullable Object component) {
    return (ChatListSingleItemVertexBinding)bind(component, view, R.layout.chat_list_single_item_vertex);
  }
}
