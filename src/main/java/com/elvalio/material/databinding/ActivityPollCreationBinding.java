package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Binding for activity_poll_creation: the poll title, ten option rows (each an input and a remove icon), the add-option text and the send button.
 */
public abstract class ActivityPollCreationBinding extends ViewDataBinding {
  @NonNull
  public final TextView addNewOption;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivRemove1;

  @NonNull
  public final ImageView ivRemove10;

  @NonNull
  public final ImageView ivRemove2;

  @NonNull
  public final ImageView ivRemove3;

  @NonNull
  public final ImageView ivRemove4;

  @NonNull
  public final ImageView ivRemove5;

  @NonNull
  public final ImageView ivRemove6;

  @NonNull
  public final ImageView ivRemove7;

  @NonNull
  public final ImageView ivRemove8;

  @NonNull
  public final ImageView ivRemove9;

  @NonNull
  public final LinearLayout layout1;

  @NonNull
  public final LinearLayout layout10;

  @NonNull
  public final LinearLayout layout2;

  @NonNull
  public final LinearLayout layout3;

  @NonNull
  public final LinearLayout layout4;

  @NonNull
  public final LinearLayout layout5;

  @NonNull
  public final LinearLayout layout6;

  @NonNull
  public final LinearLayout layout7;

  @NonNull
  public final LinearLayout layout8;

  @NonNull
  public final LinearLayout layout9;

  @NonNull
  public final EditText pollTitle;

  @NonNull
  public final EditText text1;

  @NonNull
  public final EditText text10;

  @NonNull
  public final EditText text2;

  @NonNull
  public final EditText text3;

  @NonNull
  public final EditText text4;

  @NonNull
  public final EditText text5;

  @NonNull
  public final EditText text6;

  @NonNull
  public final EditText text7;

  @NonNull
  public final EditText text8;

  @NonNull
  public final EditText text9;

  protected ActivityPollCreationBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView addNewOption, FloatingActionButton fab, ImageView ivClose, ImageView ivRemove1, ImageView ivRemove10, ImageView ivRemove2, ImageView ivRemove3, ImageView ivRemove4, ImageView ivRemove5, ImageView ivRemove6, ImageView ivRemove7, ImageView ivRemove8, ImageView ivRemove9, LinearLayout layout1, LinearLayout layout10, LinearLayout layout2, LinearLayout layout3, LinearLayout layout4, LinearLayout layout5, LinearLayout layout6, LinearLayout layout7, LinearLayout layout8, LinearLayout layout9, EditText pollTitle, EditText text1, EditText text10, EditText text2, EditText text3, EditText text4, EditText text5, EditText text6, EditText text7, EditText text8, EditText text9) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addNewOption = addNewOption;
    this.fab = fab;
    this.ivClose = ivClose;
    this.ivRemove1 = ivRemove1;
    this.ivRemove10 = ivRemove10;
    this.ivRemove2 = ivRemove2;
    this.ivRemove3 = ivRemove3;
    this.ivRemove4 = ivRemove4;
    this.ivRemove5 = ivRemove5;
    this.ivRemove6 = ivRemove6;
    this.ivRemove7 = ivRemove7;
    this.ivRemove8 = ivRemove8;
    this.ivRemove9 = ivRemove9;
    this.layout1 = layout1;
    this.layout10 = layout10;
    this.layout2 = layout2;
    this.layout3 = layout3;
    this.layout4 = layout4;
    this.layout5 = layout5;
    this.layout6 = layout6;
    this.layout7 = layout7;
    this.layout8 = layout8;
    this.layout9 = layout9;
    this.pollTitle = pollTitle;
    this.text1 = text1;
    this.text10 = text10;
    this.text2 = text2;
    this.text3 = text3;
    this.text4 = text4;
    this.text5 = text5;
    this.text6 = text6;
    this.text7 = text7;
    this.text8 = text8;
    this.text9 = text9;
  }

  @NonNull
  public static ActivityPollCreationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPollCreationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityPollCreationBinding>inflateInternal(inflater, R.layout.activity_poll_creation, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPollCreationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPollCreationBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityPollCreationBinding>inflateInternal(inflater, R.layout.activity_poll_creation, null, false, component);
  }

  public static ActivityPollCreationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPollCreationBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityPollCreationBinding)bind(component, view, R.layout.activity_poll_creation);
  }
}
