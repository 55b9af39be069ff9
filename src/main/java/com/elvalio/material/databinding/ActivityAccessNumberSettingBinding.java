/*
 * Gives the access-number setting screen typed references to its views, including four spinners,
 * an edit field and a save button, so activity code reaches them without id lookups. Every inflate
 * or bind overload ends in ViewDataBinding with the activity_access_number_setting layout id; the
 * overloads without a component first fill in DataBindingUtil's default one. Fields are final and
 * set only in the protected constructor, so they point at one inflated view tree for the binding's
 * lifetime.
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

public abstract class ActivityAccessNumberSettingBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final Button bSave;

  @NonNull
  public final LinearLayout baseDialerOptionsSelectionGroupHolder;

  @NonNull
  public final EditText etSelectedAccessNumber;

  @NonNull
  public final Spinner spAccessNumbers;

  @NonNull
  public final Spinner spCity;

  @NonNull
  public final Spinner spCountry;

  @NonNull
  public final Spinner spState;

  @NonNull
  public final Toolbar toolbar;

  /**
   * A subclass supplies each view already cast to its type; the argument order must match what the
   * subclass passes, since four arguments share the type Spinner and a swap would still compile.
   */
  protected ActivityAccessNumberSettingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appBar, Button bSave,
      LinearLayout baseDialerOptionsSelectionGroupHolder, EditText etSelectedAccessNumber,
      Spinner spAccessNumbers, Spinner spCity, Spinner spCountry, Spinner spState,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.bSave = bSave;
    this.baseDialerOptionsSelectionGroupHolder = baseDialerOptionsSelectionGroupHolder;
    this.etSelectedAccessNumber = etSelectedAccessNumber;
    this.spAccessNumbers = spAccessNumbers;
    this.spCity = spCity;
    this.spCountry = spCountry;
    this.spState = spState;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityAccessNumberSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes DataBindingUtil's default component, null unless one was set app-wide.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_access_number_setting, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActivityAccessNumberSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates into root and attaches only when attachToRoot is true; a non-null root still
    // supplies the new view's layout params when it is not attached.
    return ViewDataBinding.<ActivityAccessNumberSettingBinding>inflateInternal(inflater, R.layout.activity_access_number_setting, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAccessNumberSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.activity_access_number_setting, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActivityAccessNumberSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and no attach, the returned root view has no parent; the caller must attach
    // it, for example through setContentView.
    return ViewDataBinding.<ActivityAccessNumberSettingBinding>inflateInternal(inflater, R.layout.activity_access_number_setting, null, false, component);
  }

  public static ActivityAccessNumberSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActivityAccessNumberSettingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must have been inflated from this layout, since the binding is chosen by this
    // layout id.
    return (ActivityAccessNumberSettingBinding)bind(component, view, R.layout.activity_access_number_setting);
  }
}
