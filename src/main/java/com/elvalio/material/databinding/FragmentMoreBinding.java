package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.itelmobiledialer.customview.ShopItemView;
import com.elvalio.material.R;

/**
 * Binding for fragment_more: one shop item per screen the more tab opens.
 */
public abstract class FragmentMoreBinding extends ViewDataBinding {
  @NonNull
  public final ShopItemView sivAbout;

  @NonNull
  public final ShopItemView sivBalanceTransfer;

  @NonNull
  public final ShopItemView sivPackage;

  @NonNull
  public final ShopItemView sivRates;

  @NonNull
  public final ShopItemView sivRecharge;

  @NonNull
  public final ShopItemView sivRechargeReport;

  protected FragmentMoreBinding(Object _bindingComponent, View _root, int _localFieldCount, ShopItemView sivAbout, ShopItemView sivBalanceTransfer, ShopItemView sivPackage, ShopItemView sivRates, ShopItemView sivRecharge, ShopItemView sivRechargeReport) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sivAbout = sivAbout;
    this.sivBalanceTransfer = sivBalanceTransfer;
    this.sivPackage = sivPackage;
    this.sivRates = sivRates;
    this.sivRecharge = sivRecharge;
    this.sivRechargeReport = sivRechargeReport;
  }

  @NonNull
  public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMoreBinding>inflateInternal(inflater, R.layout.fragment_more, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentMoreBinding>inflateInternal(inflater, R.layout.fragment_more, null, false, component);
  }

  public static FragmentMoreBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMoreBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentMoreBinding)bind(component, view, R.layout.fragment_more);
  }
}
