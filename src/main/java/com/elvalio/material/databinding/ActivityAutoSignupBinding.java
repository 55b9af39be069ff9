/*
 * Gives the auto-signup screen typed references to its sign-up button, progress layout and
 * progress text. The inflate and bind overloads all reach ViewDataBinding with the
 * activity_auto_signup layout id; those without a component add DataBindingUtil's default one
 * first. The three final view fields are set only by the protected constructor.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

public abstract class ActivityAutoSignupBinding extends ViewDataBinding {
  @NonNull
  public final Button bSignUp;

  @NonNull
  public final LinearLayout progressLayout;

  @NonNull
  public final TextView tvProgressInfo;

  /**
   * The views are stored in argument order; the subclass must pass them in this same order.
   */
  protected ActivityAutoSignupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button bSignUp, LinearLayout progressLayout, TextView tvProgressInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bSignUp = bSignUp;
    this.progressLayout = progressLayout;
    this.tvProgressInfo = tvProgressInfo;
  }

  @NonNull
  public static ActivityAutoSignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Default component: null unless the app set one through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_auto_signup, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityAutoSignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Attaches the new view to root only when attachToRoot is true; root still supplies layout
    // params when it is not null.
    return ViewDataBinding.<ActivityAutoSignupBinding>inflateInternal(inflater, R.layout.activity_auto_signup, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAutoSignupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_auto_signup, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityAutoSignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null root and no attach: the caller owns adding the returned view to a parent.
    return ViewDataBinding.<ActivityAutoSignupBinding>inflateInternal(inflater, R.layout.activity_auto_signup, null, false, component);
  }

  public static ActivityAutoSignupBinding bind(@NonNull View view) {
    // Binds an existing view from this layout instead of inflating one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityAutoSignupBinding bind(@NonNull View view, @Nullable Object component) {
    // The binding is found by this layout id, so the view must come from activity_auto_signup.
    return (ActivityAutoSignupBinding)bind(component, view, R.layout.activity_auto_signup);
  }
}
