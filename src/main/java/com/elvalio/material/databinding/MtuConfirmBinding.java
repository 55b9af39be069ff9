/*
 * Declares the views of the mtu_confirm layout as public final fields and offers static inflate
 * and bind factories that return them; no bindable variables are declared. The overloads without a
 * component fill in DataBindingUtil's default component. Each path then ends in inflateInternal or
 * bind with R.layout.mtu_confirm and casts the result to this type. The concrete subclass supplies
 * the views through the protected constructor in a fixed parameter order.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

public abstract class MtuConfirmBinding extends ViewDataBinding {
  @NonNull
  public final Button backButton;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final TextView tvBalanceRemaining;

  @NonNull
  public final TextView tvCost;

  @NonNull
  public final TextView tvCountry;

  @NonNull
  public final TextView tvMobileNumber;

  @NonNull
  public final TextView tvOperator;

  @NonNull
  public final TextView tvServiceType;

  /**
   * Parameter order must match the order in which the subclass passes the cast array slots.
   * Swapping two TextView arguments would compile and show data in the wrong view.
   */
  protected MtuConfirmBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button backButton, Button confirmButton, Toolbar toolbar, TextView tvAmount,
      TextView tvBalance, TextView tvBalanceRemaining, TextView tvCost, TextView tvCountry,
      TextView tvMobileNumber, TextView tvOperator, TextView tvServiceType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.confirmButton = confirmButton;
    this.toolbar = toolbar;
    this.tvAmount = tvAmount;
    this.tvBalance = tvBalance;
    this.tvBalanceRemaining = tvBalanceRemaining;
    this.tvCost = tvCost;
    this.tvCountry = tvCountry;
    this.tvMobileNumber = tvMobileNumber;
    this.tvOperator = tvOperator;
    this.tvServiceType = tvServiceType;
  }

  @NonNull
  public static MtuConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component, which is null when none has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static MtuConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated view is added to root; when false, root only supplies
    // layout parameters. The one-argument form passes a null root and false.
    return (MtuConfirmBinding)ViewDataBinding.inflateInternal(inflater, R.layout.mtu_confirm, root, attachToRoot, component);
  }

  @NonNull
  public static MtuConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  @NonNull
  public static MtuConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (MtuConfirmBinding)ViewDataBinding.inflateInternal(inflater, R.layout.mtu_confirm, null, false, component);
  }

  public static MtuConfirmBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   */
  @Deprecated
  public static MtuConfirmBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast throws ClassCastException if bind returns a binding of another type.
    return (MtuConfirmBinding)bind(component, view, R.layout.mtu_confirm);
  }
}
