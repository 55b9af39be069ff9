package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.material.R;

/**
 * Binding for activity_refer_friend: the reward view with the earned amount and history list, the waiting view and the share card.
 */
public abstract class ActivityReferFriendBinding extends ViewDataBinding {
  @NonNull
  public final CardView cvGenerate;

  @NonNull
  public final ProgressBar generatingUrlWait;

  @NonNull
  public final LinearLayout rewardView;

  @NonNull
  public final RecyclerView rvReferHistory;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvReferAmount;

  @NonNull
  public final ProgressBar waitingView;

  protected ActivityReferFriendBinding(Object _bindingComponent, View _root, int _localFieldCount, CardView cvGenerate, ProgressBar generatingUrlWait, LinearLayout rewardView, RecyclerView rvReferHistory, Toolbar toolbar, TextView tvReferAmount, ProgressBar waitingView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cvGenerate = cvGenerate;
    this.generatingUrlWait = generatingUrlWait;
    this.rewardView = rewardView;
    this.rvReferHistory = rvReferHistory;
    this.toolbar = toolbar;
    this.tvReferAmount = tvReferAmount;
    this.waitingView = waitingView;
  }

  @NonNull
  public static ActivityReferFriendBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityReferFriendBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityReferFriendBinding>inflateInternal(inflater, R.layout.activity_refer_friend, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityReferFriendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityReferFriendBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityReferFriendBinding>inflateInternal(inflater, R.layout.activity_refer_friend, null, false, component);
  }

  public static ActivityReferFriendBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityReferFriendBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityReferFriendBinding)bind(component, view, R.layout.activity_refer_friend);
  }
}
