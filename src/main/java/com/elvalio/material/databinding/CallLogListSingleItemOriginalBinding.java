/*
 * Declares the typed binding for the original call-log row layout, which exposes only the rounded
 * profile image as a public view. It holds the bound call-log item and click listener as bindable
 * fields, with abstract setters for a subclass to implement and plain getters. Static inflate and
 * bind entry points all route through ViewDataBinding using
 * R.layout.call_log_list_single_item_original, so each returns the binding for that layout.
 */
package com.elvalio.material.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem;
import com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener;
import com.elvalio.itelmobiledialer.customview.RoundedImageView;
import com.elvalio.material.R;

public abstract class CallLogListSingleItemOriginalBinding extends ViewDataBinding {

    @NonNull
    public final RoundedImageView ivProfileImage;

    @Bindable
    protected CallLogItem mCallLog;

    @Bindable
    protected CallLogItemClickListener mCallLogItemClickListener;

    /**
     * _localFieldCount is the number of observable fields the concrete binding tracks; it is
     * passed straight to ViewDataBinding.
     */
    protected CallLogListSingleItemOriginalBinding(Object _bindingComponent, View _root, int _localFieldCount,
         RoundedImageView ivProfileImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivProfileImage = ivProfileImage;
    }

    /**
     * Abstract so the implementing class can store the item and mark it dirty for the next rebind.
     */
    public abstract void setCallLog(@Nullable CallLogItem callLog);

    @Nullable
    public CallLogItem getCallLog() {
        return mCallLog;
    }

    public abstract void setCallLogItemClickListener(@Nullable CallLogItemClickListener callLogItemClickListener);

    @Nullable
    public CallLogItemClickListener getCallLogItemClickListener() {
        return mCallLogItemClickListener;
    }

    @NonNull
    public static CallLogListSingleItemOriginalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the process-wide default DataBindingComponent; attachToRoot follows the
        // LayoutInflater contract for the given parent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static CallLogListSingleItemOriginalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates the original layout into root and returns the binding created
        // for that layout id.
        return ViewDataBinding.<CallLogListSingleItemOriginalBinding>inflateInternal(inflater, R.layout.call_log_list_single_item_original, root, attachToRoot, component);
    }

    @NonNull
    public static CallLogListSingleItemOriginalBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static CallLogListSingleItemOriginalBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent the row is inflated detached and not attached anywhere.
        return ViewDataBinding.<CallLogListSingleItemOriginalBinding>inflateInternal(inflater, R.layout.call_log_list_single_item_original, null, false, component);
    }

    /**
     * Wraps an already inflated view; the cast below assumes the view came from the original
     * layout.
     */
    public static CallLogListSingleItemOriginalBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static CallLogListSingleItemOriginalBinding bind(@NonNull View view, @Nullable Object component) {
        return (CallLogListSingleItemOriginalBinding)bind(component, view, R.layout.call_log_list_single_item_original);
    }
}
