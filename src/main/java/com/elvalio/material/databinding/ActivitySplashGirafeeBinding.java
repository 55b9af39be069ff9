package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

/**
 * Binding for activity_splash_girafee. The layout has no views with ids and no variables.
 */
public abstract class ActivitySplashGirafeeBinding extends ViewDataBinding {
  protected ActivitySplashGirafeeBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ActivitySplashGirafeeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySplashGirafeeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySplashGirafeeBinding>inflateInternal(inflater, R.layout.activity_splash_girafee, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySplashGirafeeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySplashGirafeeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivitySplashGirafeeBinding>inflateInternal(inflater, R.layout.activity_splash_girafee, null, false, component);
  }

  public static ActivitySplashGirafeeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySplashGirafeeBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivitySplashGirafeeBinding)bind(component, view, R.layout.activity_splash_girafee);
  }
}
