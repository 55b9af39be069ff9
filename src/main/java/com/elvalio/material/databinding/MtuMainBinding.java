/*
 * Holds typed references to twelve views of the mtu_main layout as public final fields set once in
 * the protected constructor. These include three spinners, two edit texts and four buttons. Static
 * inflate and bind factories resolve the default component through DataBindingUtil and end in
 * inflateInternal or bind with R.layout.mtu_main, casting the result to this type. No bindable
 * variables are declared.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.elvalio.material.R;

public abstract class MtuMainBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final Button bPickContact;

  @NonNull
  public final Button bSelfNumber;

  @NonNull
  public final Button buttonContinue;

  @NonNull
  public final Button buttonNext;

  @NonNull
  public final LinearLayout lowerLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final Spinner topupCountry;

  @NonNull
  public final Spinner topupOperator;

  @NonNull
  public final Spinner topupServiceType;

  @NonNull
  public final EditText tvAmount;

  @NonNull
  public final EditText tvMobileNumber;

  /**
   * Arguments are assigned by position, so the subclass must pass views in this exact order. Two
   * Spinner or EditText arguments swapped would still compile.
   */
  protected MtuMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, Button bPickContact, Button bSelfNumber, Button buttonContinue,
      Button buttonNext, LinearLayout lowerLayout, Toolbar toolbar, Spinner topupCountry,
      Spinner topupOperator, Spinner topupServiceType, EditText tvAmount, EditText tvMobileNumber) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.bPickContact = bPickContact;
    this.bSelfNumber = bSelfNumber;
    this.buttonContinue = buttonContinue;
    this.buttonNext = buttonNext;
    this.lowerLayout = lowerLayout;
    this.toolbar = toolbar;
    this.topupCountry = topupCountry;
    this.topupOperator = topupOperator;
    this.topupServiceType = topupServiceType;
    this.tvAmount = tvAmount;
    this.tvMobileNumber = tvMobileNumber;
  }

  @NonNull
  public static MtuMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Delegates to the four-argument overload with DataBindingUtil's default component, which may
    // be null if none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static MtuMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the new view is added to root. Otherwise a non-null root only
    // supplies layout parameters.
    return (MtuMainBinding)ViewDataBinding.inflateInternal(inflater, R.layout.mtu_main, root, attachToRoot, component);
  }

  @NonNull
  public static MtuMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static MtuMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component
      ) {
    // Inflates with no parent and without attaching, so the caller must add the returned root to a
    // container itself.
    return (MtuMainBinding)ViewDataBinding.inflateInternal(inflater, R.layout.mtu_main, null, false, component);
  }

  public static MtuMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static MtuMainBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast throws ClassCastException if bind returns a binding of another type.
    return (MtuMainBinding)bind(component, view, R.layout.mtu_main);
  }
}
