package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.R;

/**
 * Binding for one option of a poll bubble: the vote icon, the option name and its share of votes.
 */
public abstract class PollVoteOptionSingleItemViewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView castVote;

  @NonNull
  public final TextView option;

  @NonNull
  public final ProgressBar progress;

  protected PollVoteOptionSingleItemViewBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView castVote, TextView option, ProgressBar progress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.castVote = castVote;
    this.option = option;
    this.progress = progress;
  }

  @NonNull
  public static PollVoteOptionSingleItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PollVoteOptionSingleItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PollVoteOptionSingleItemViewBinding>inflateInternal(inflater, R.layout.poll_vote_option_single_item_view, root, attachToRoot, component);
  }

  @NonNull
  public static PollVoteOptionSingleItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PollVoteOptionSingleItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<PollVoteOptionSingleItemViewBinding>inflateInternal(inflater, R.layout.poll_vote_option_single_item_view, null, false, component);
  }

  public static PollVoteOptionSingleItemViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PollVoteOptionSingleItemViewBinding bind(@NonNull View view, @Nullable Object component) {
    return (PollVoteOptionSingleItemViewBinding)bind(component, view, R.layout.poll_vote_option_single_item_view);
  }
}
