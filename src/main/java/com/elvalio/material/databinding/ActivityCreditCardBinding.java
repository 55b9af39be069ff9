package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Binding for activity_credit_card: the card form, its confirm and reset buttons, a progress bar and the toolbar.
 */
public abstract class ActivityCreditCardBinding extends ViewDataBinding {
  @NonNull
  public final Button bConfirm;

  @NonNull
  public final Button btnReset;

  @NonNull
  public final TextInputEditText etAddress;

  @NonNull
  public final TextInputEditText etCVV;

  @NonNull
  public final TextInputEditText etCardExpiration;

  @NonNull
  public final TextInputEditText etCardNumber;

  @NonNull
  public final TextInputEditText etFullName;

  @NonNull
  public final TextInputEditText etRechargeAmount;

  @NonNull
  public final TextInputEditText etZipCode;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Toolbar toolbar;

  protected ActivityCreditCardBinding(Object _bindingComponent, View _root, int _localFieldCount, Button bConfirm, Button btnReset, TextInputEditText etAddress, TextInputEditText etCVV, TextInputEditText etCardExpiration, TextInputEditText etCardNumber, TextInputEditText etFullName, TextInputEditText etRechargeAmount, TextInputEditText etZipCode, ProgressBar progressBar, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bConfirm = bConfirm;
    this.btnReset = btnReset;
    this.etAddress = etAddress;
    this.etCVV = etCVV;
    this.etCardExpiration = etCardExpiration;
    this.etCardNumber = etCardNumber;
    this.etFullName = etFullName;
    this.etRechargeAmount = etRechargeAmount;
    this.etZipCode = etZipCode;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityCreditCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCreditCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCreditCardBinding>inflateInternal(inflater, R.layout.activity_credit_card, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCreditCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCreditCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityCreditCardBinding>inflateInternal(inflater, R.layout.activity_credit_card, null, false, component);
  }

  public static ActivityCreditCardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCreditCardBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityCreditCardBinding)bind(component, view, R.layout.activity_credit_card);
  }
}
