/*
 * Exposes fourteen non-null view references from the activity_contact_details_amber layout: two
 * RoundedImageViews, four ImageViews, four TextViews, two LinearLayouts, a RelativeLayout and a
 * RecyclerView. Like the other binding classes here, inflate builds the view tree from
 * R.layout.activity_contact_details_amber and bind wraps a root that is already inflated. The
 * short overloads supply DataBindingUtil's default component and delegate to the deprecated
 * overloads. A subclass hands every view to the protected constructor, which stores each one once
 * in a final field.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.customview.RoundedImageView;
import com.elvalio.material.R;

public abstract class ActivityContactDetailsAmberBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout boxItemsOptionMenu;

  /**
   * A RecyclerView shows nothing until the caller sets both an adapter and a layout manager.
   */
  @NonNull
  public final RecyclerView historyList;

  /**
   * ivAddContact and ivProfileImage are both RoundedImageViews, so the layout elements must be
   * that class or a subclass.
   */
  @NonNull
  public final RoundedImageView ivAddContact;

  @NonNull
  public final ImageView ivFav;

  @NonNull
  public final ImageView ivPresenceState;

  @NonNull
  public final RoundedImageView ivProfileImage;

  @NonNull
  public final ImageView ivShowBoxItemOptionMenu;

  /**
   * nonSubscriberItemLayout and subscriberItemLayout are separate LinearLayouts that both exist in
   * the inflated tree, each with its own field.
   */
  @NonNull
  public final LinearLayout nonSubscriberItemLayout;

  @NonNull
  public final ImageView showLogStatus;

  @NonNull
  public final LinearLayout subscriberItemLayout;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNumber;

  @NonNull
  public final TextView tvNumberOut;

  @NonNull
  public final TextView tvRate;

  /**
   * Parameters come in alphabetical field order. With four ImageViews, four TextViews, two
   * LinearLayouts and two RoundedImageViews, many swapped arguments still compile, so a subclass
   * must match this order exactly.
   */
  protected ActivityContactDetailsAmberBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout boxItemsOptionMenu, RecyclerView historyList,
      RoundedImageView ivAddContact, ImageView ivFav, ImageView ivPresenceState,
      RoundedImageView ivProfileImage, ImageView ivShowBoxItemOptionMenu,
      LinearLayout nonSubscriberItemLayout, ImageView showLogStatus,
      LinearLayout subscriberItemLayout, TextView tvName, TextView tvNumber, TextView tvNumberOut,
      TextView tvRate) {
    // _localFieldCount is the number of observable fields the base class tracks for change
    // callbacks.
    super(_bindingComponent, _root, _localFieldCount);
    this.boxItemsOptionMenu = boxItemsOptionMenu;
    this.historyList = historyList;
    this.ivAddContact = ivAddContact;
    this.ivFav = ivFav;
    this.ivPresenceState = ivPresenceState;
    this.ivProfileImage = ivProfileImage;
    this.ivShowBoxItemOptionMenu = ivShowBoxItemOptionMenu;
    this.nonSubscriberItemLayout = nonSubscriberItemLayout;
    this.showLogStatus = showLogStatus;
    this.subscriberItemLayout = subscriberItemLayout;
    this.tvName = tvName;
    this.tvNumber = tvNumber;
    this.tvNumberOut = tvNumberOut;
    this.tvRate = tvRate;
  }

  @NonNull
  public static ActivityContactDetailsAmberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is false, root only supplies layout parameters. When it is true, the
    // inflated tree is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityContactDetailsAmberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityContactDetailsAmberBinding>inflateInternal(inflater, R.layout.activity_contact_details_amber, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityContactDetailsAmberBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated with no parent and is not attached, so the caller has to place it in a
    // hierarchy.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityContactDetailsAmberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityContactDetailsAmberBinding>inflateInternal(inflater, R.layout.activity_contact_details_amber, null, false, component);
  }

  public static ActivityContactDetailsAmberBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityContactDetailsAmberBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityContactDetailsAmberBinding)bind(component, view, R.layout.activity_contact_details_amber);
  }
}
