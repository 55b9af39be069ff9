package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

/**
 * Binding for activity_login_army: user name and password inputs in their containers, the login button and a progress bar.
 */
public abstract class ActivityLoginArmyBinding extends ViewDataBinding {
  @NonNull
  public final Button bLogin;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etPhoneNumber;

  @NonNull
  public final FrameLayout inputPasswordContainer;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final LinearLayout userNameContainer;

  protected ActivityLoginArmyBinding(Object _bindingComponent, View _root, int _localFieldCount, Button bLogin, LinearLayout container, EditText etPassword, EditText etPhoneNumber, FrameLayout inputPasswordContainer, ProgressBar progress, LinearLayout userNameContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bLogin = bLogin;
    this.container = container;
    this.etPassword = etPassword;
    this.etPhoneNumber = etPhoneNumber;
    this.inputPasswordContainer = inputPasswordContainer;
    this.progress = progress;
    this.userNameContainer = userNameContainer;
  }

  @NonNull
  public static ActivityLoginArmyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoginArmyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityLoginArmyBinding>inflateInternal(inflater, R.layout.activity_login_army, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLoginArmyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityLoginArmyBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityLoginArmyBinding>inflateInternal(inflater, R.layout.activity_login_army, null, false, component);
  }

  public static ActivityLoginArmyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLoginArmyBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityLoginArmyBinding)bind(component, view, R.layout.activity_login_army);
  }
}
