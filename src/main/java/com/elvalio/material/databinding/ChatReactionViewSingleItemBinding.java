/*
 * Gives typed access to ivReaction and tvCount in the chat_reaction_view_single_item layout, so an
 * icon and a count can be set without view lookups. The static factories either inflate the layout
 * or wrap an existing view. Each overload without a component argument delegates to its deprecated
 * twin with DataBindingUtil.getDefaultComponent(). That twin calls inflateInternal or bind with
 * R.layout.chat_reaction_view_single_item.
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

public abstract class ChatReactionViewSingleItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivReaction;

  @NonNull
  public final TextView tvCount;

  /**
   * The views are resolved before this constructor runs, and the subclass passes them in. Keeping
   * them in final fields means callers can hold on to ivReaction and tvCount for as long as the
   * binding exists.
   */
  protected ChatReactionViewSingleItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivReaction, TextView tvCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivReaction = ivReaction;
    this.tvCount = tvCount;
  }

  @NonNull
  public static ChatReactionViewSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether root becomes the parent of the new hierarchy. When it is false,
    // root can still supply layout params, but only if root is non-null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ChatReactionViewSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ChatReactionViewSingleItemBinding>inflateInternal(inflater, R.layout.chat_reaction_view_single_item, root, attachToRoot, component);
  }

  @NonNull
  public static ChatReactionViewSingleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static ChatReactionViewSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching. The caller must place the returned root view
    // in a container before it is shown.
    return ViewDataBinding.<ChatReactionViewSingleItemBinding>inflateInternal(inflater, R.layout.chat_reaction_view_single_item, null, false, component);
  }

  public static ChatReactionViewSingleItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ChatReactionViewSingleItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The binding is looked up under this layout id. Passing a view from another layout would not
    // produce this type, so the cast depends on the caller.
    return (ChatReactionViewSingleItemBinding)bind(component, view, R.layout.chat_reaction_view_single_item);
  }
}
