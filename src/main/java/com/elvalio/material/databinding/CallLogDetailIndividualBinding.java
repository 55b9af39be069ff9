package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.itelmobiledialer.callog.callLogDetails.CallLogDetailsCallItem;
import com.elvalio.material.R;

/**
 * Binding for one call of the call log details: call type icon, date, time and duration from the item, the recording icon (shown when the recording is on the device) and the player row.
 */
public abstract class CallLogDetailIndividualBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout playAudioLayout;

  @NonNull
  public final ImageView recordPlayButton;

  @NonNull
  public final ImageView soundClip;

  @Bindable
  protected CallLogDetailsCallItem mItem;

  protected CallLogDetailIndividualBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout playAudioLayout, ImageView recordPlayButton, ImageView soundClip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.playAudioLayout = playAudioLayout;
    this.recordPlayButton = recordPlayButton;
    this.soundClip = soundClip;
  }

  public abstract void setItem(@Nullable CallLogDetailsCallItem item);

  @Nullable
  public CallLogDetailsCallItem getItem() {
    return mItem;
  }

  @NonNull
  public static CallLogDetailIndividualBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CallLogDetailIndividualBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CallLogDetailIndividualBinding>inflateInternal(inflater, R.layout.call_log_detail_individual, root, attachToRoot, component);
  }

  @NonNull
  public static CallLogDetailIndividualBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CallLogDetailIndividualBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<CallLogDetailIndividualBinding>inflateInternal(inflater, R.layout.call_log_detail_individual, null, false, component);
  }

  public static CallLogDetailIndividualBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CallLogDetailIndividualBinding bind(@NonNull View view, @Nullable Object component) {
    return (CallLogDetailIndividualBinding)bind(component, view, R.layout.call_log_detail_individual);
  }
}
