package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.itelmobiledialer.chat.chatList.ChatListItem;
import com.elvalio.material.R;

/**
 * Binding for chat_list_single_item_vertex. The chat list item is stored; no view of this layout reads it.
 */
public abstract class ChatListSingleItemVertexBinding extends ViewDataBinding {
  @Bindable
  protected ChatListItem mChatListItem;

  protected ChatListSingleItemVertexBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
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
