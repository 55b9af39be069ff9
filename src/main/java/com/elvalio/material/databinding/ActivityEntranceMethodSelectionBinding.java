package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

/**
 * Binding for activity_entrance_method_selection: the login and sign-up cards.
 */
public abstract class ActivityEntranceMethodSelectionBinding extends ViewDataBinding {
  @NonNull
  public final CardView cvLogin;

  @NonNull
  public final CardView cvSignUp;

  protected ActivityEntranceMethodSelectionBinding(Object _bindingComponent, View _root, int _localFieldCount, CardView cvLogin, CardView cvSignUp) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cvLogin = cvLogin;
    this.cvSignUp = cvSignUp;
  }

  @NonNull
  public static ActivityEntranceMethodSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEntranceMethodSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityEntranceMethodSelectionBinding>inflateInternal(inflater, R.layout.activity_entrance_method_selection, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityEntranceMethodSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityEntranceMethodSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityEntranceMethodSelectionBinding>inflateInternal(inflater, R.layout.activity_entrance_method_selection, null, false, component);
  }

  public static ActivityEntranceMethodSelectionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityEntranceMethodSelectionBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityEntranceMethodSelectionBinding)bind(component, view, R.layout.activity_entrance_method_selection);
  }
}
