package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.itelmobiledialer.customview.BoxItemView;
import com.elvalio.material.R;

/**
 * Binding for fragment_settings_layout: one box item per settings page.
 */
public abstract class FragmentSettingsLayoutBinding extends ViewDataBinding {
  @NonNull
  public final BoxItemView aboutSettings;

  @NonNull
  public final BoxItemView accountPrivacySettings;

  @NonNull
  public final BoxItemView blockContacts;

  @NonNull
  public final BoxItemView chatStorageSettings;

  @NonNull
  public final BoxItemView chatsSettings;

  @NonNull
  public final BoxItemView dataUsageSettings;

  @NonNull
  public final BoxItemView notificationSettings;

  @NonNull
  public final BoxItemView profileSetting;

  protected FragmentSettingsLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, BoxItemView aboutSettings, BoxItemView accountPrivacySettings, BoxItemView blockContacts, BoxItemView chatStorageSettings, BoxItemView chatsSettings, BoxItemView dataUsageSettings, BoxItemView notificationSettings, BoxItemView profileSetting) {
    super(_bindingComponent, _root, _localFieldCount);
    this.aboutSettings = aboutSettings;
    this.accountPrivacySettings = accountPrivacySettings;
    this.blockContacts = blockContacts;
    this.chatStorageSettings = chatStorageSettings;
    this.chatsSettings = chatsSettings;
    this.dataUsageSettings = dataUsageSettings;
    this.notificationSettings = notificationSettings;
    this.profileSetting = profileSetting;
  }

  @NonNull
  public static FragmentSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSettingsLayoutBinding>inflateInternal(inflater, R.layout.fragment_settings_layout, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentSettingsLayoutBinding>inflateInternal(inflater, R.layout.fragment_settings_layout, null, false, component);
  }

  public static FragmentSettingsLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSettingsLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentSettingsLayoutBinding)bind(component, view, R.layout.fragment_settings_layout);
  }
}
