package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

/**
 * Binding for one poll option input row: its number, the text input and the remove icon.
 */
public abstract class PollOptionInputBinding extends ViewDataBinding {
  @NonNull
  public final TextView index;

  @NonNull
  public final ImageView ivRemove;

  @NonNull
  public final EditText text;

  protected PollOptionInputBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView index, ImageView ivRemove, EditText text) {
    super(_bindingComponent, _root, _localFieldCount);
    this.index = index;
    this.ivRemove = ivRemove;
    this.text = text;
  }

  @NonNull
  public static PollOptionInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PollOptionInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PollOptionInputBinding>inflateInternal(inflater, R.layout.poll_option_input, root, attachToRoot, component);
  }

  @NonNull
  public static PollOptionInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PollOptionInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<PollOptionInputBinding>inflateInternal(inflater, R.layout.poll_option_input, null, false, component);
  }

  public static PollOptionInputBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PollOptionInputBinding bind(@NonNull View view, @Nullable Object component) {
    return (PollOptionInputBinding)bind(component, view, R.layout.poll_option_input);
  }
}
