/*
 * Binds one call-log row: it copies a call log item's date, name, time, duration, icons and
 * visibility values into the row's views, and routes clicks on six of those views to a click
 * listener. The setters store the item or listener, set a bit in mDirtyFlags and request a rebind.
 * executeBindings later takes and clears those bits under a lock and reapplies only the view
 * groups whose bits are set. Click callbacks read the current item and listener at click time, so
 * a listener set after the views were bound is still used.
 */
package com.elvalio.material.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.BR;

/**
 * Implementing the callback Listener lets each OnClickListener built with this binding and a
 * source id call back into _internalCallbackOnClick.
 */
@SuppressWarnings("unchecked, RestrictedApi")
public class CallLogListSingleItemVertexBindingImpl extends CallLogListSingleItemVertexBinding implements com.elvalio.material.generated.callback.OnClickListener.Listener {

    /**
     * Both stay null, so mapBindings looks up no included layouts and no views by id alone.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.ImageView mboundView10;
    @NonNull
    private final android.widget.TextView mboundView11;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.ImageView mboundView5;
    @NonNull
    private final android.widget.TextView mboundView6;
    @NonNull
    private final android.widget.TextView mboundView7;
    @NonNull
    private final android.widget.ImageView mboundView8;
    @NonNull
    private final android.widget.ImageView mboundView9;
    /**
     * Each callback is built in the constructor with a source id from 1 to 6. The number in the
     * field name is not that id: mCallback7 carries id 1 and mCallback12 carries id 6.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback12;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;

    public CallLogListSingleItemVertexBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills twelve slots, 0 to 11, and the casts in the private constructor expect
        // each slot to hold exactly that view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private CallLogListSingleItemVertexBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observable local fields, which is why onFieldChange has nothing to handle.
        // Slots 4 and 2 become ivCallType and ivProfileImage, which the base class holds.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (com.elvalio.itelmobiledialer.customview.RoundedImageView) bindings[2]
            );
        // Clearing each view's tag removes the marker that mapBindings matched, leaving the tag
        // free.
        this.ivCallType.setTag(null);
        this.ivProfileImage.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.ImageView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (android.widget.ImageView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.ImageView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.ImageView) bindings[9];
        this.mboundView9.setTag(null);
        // Stores this binding on the root view so a later bind or lookup on that root returns it.
        setRootTag(root);
        // listeners
        mCallback12 = new com.elvalio.material.generated.callback.OnClickListener(this, 6);
        mCallback10 = new com.elvalio.material.generated.callback.OnClickListener(this, 4);
        mCallback11 = new com.elvalio.material.generated.callback.OnClickListener(this, 5);
        mCallback9 = new com.elvalio.material.generated.callback.OnClickListener(this, 3);
        mCallback7 = new com.elvalio.material.generated.callback.OnClickListener(this, 1);
        mCallback8 = new com.elvalio.material.generated.callback.OnClickListener(this, 2);
        // Marks the invalidate bit and schedules the first bind, so a new row shows its click
        // handlers before any item is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x4 alone still makes executeBindings refresh the item
                // views, because the item check masks with 0x5, which includes 0x4.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This also reports true before the constructor's invalidateAll, while the field still
            // holds its all-ones initial value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches on the BR id. For an unknown id it stores nothing and returns false. A value of
     * the wrong type makes the cast throw ClassCastException.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.callLog == variableId) {
            setCallLog((com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem) variable);
        }
        else if (BR.callLogItemClickListener == variableId) {
            setCallLogItemClickListener((com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCallLog(@Nullable com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem CallLog) {
        // Only the flag update needs the lock. The field is read again in executeBindings after
        // the flags are taken.
        this.mCallLog = CallLog;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.callLog);
        // Setting only the listener sets 0x2, which executeBindings never tests, so no view
        // changes. Clicks still reach the new listener because they read the field when they fire.
        super.requestRebind();
    }
    @Override
    public void setCallLogItemClickListener(@Nullable com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener CallLogItemClickListener) {
        this.mCallLogItemClickListener = CallLogItemClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.callLogItemClickListener);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable fields registered, no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // These defaults are applied when a bit is set but callLog is null: visibility 0, which is
        // View.VISIBLE, resource id 0, and null text.
        long dirtyFlags = 0;
        int callLogHeaderDateVisibility = 0;
        int callLogPaidCallVisibility = 0;
        int callLogUnblockVisibility = 0;
        java.lang.String callLogCallTime = null;
        java.lang.String callLogName = null;
        java.lang.String callLogDate = null;
        int callLogFreeCallVisibility = 0;
        int callLogCallTypeResourceId = 0;
        int callLogAudioVideoIndicatorResourceId = 0;
        java.lang.String callLogCallDuration = null;

        // Taking a snapshot and clearing under the lock means a setter that runs during binding
        // sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener callLogItemClickListener = mCallLogItemClickListener;
        com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem callLog = mCallLog;
        // Example: after setCallLog alone, the flags are 0x1, and 0x1 & 0x5 is 1, so the item is
        // read. After invalidateAll, the flags are 0x4, and 0x4 & 0x5 is 4, so the item is read as
        // well.
        if (((dirtyFlags & 0x5L) != 0) && (callLog != null)) {
            // read callLog.headerDateVisibility
            callLogHeaderDateVisibility = callLog.getHeaderDateVisibility();
            // read callLog.paidCallVisibility
            callLogPaidCallVisibility = callLog.getPaidCallVisibility();
            // read callLog.unblockVisibility
            callLogUnblockVisibility = callLog.getUnblockVisibility();
            // read callLog.callTime
            callLogCallTime = callLog.getCallTime();
            // read callLog.name
            callLogName = callLog.getName();
            // read callLog.date
            callLogDate = callLog.getDate();
            // read callLog.freeCallVisibility
            callLogFreeCallVisibility = callLog.getFreeCallVisibility();
            // read callLog.callTypeResourceId
            callLogCallTypeResourceId = callLog.getCallTypeResourceId();
            // read callLog.audioVideoIndicatorResourceId
            callLogAudioVideoIndicatorResourceId = callLog.getAudioVideoIndicatorResourceId();
            // read callLog.callDuration
            callLogCallDuration = callLog.getCallDuration();
        }
        if ((dirtyFlags & 0x5L) != 0) {
            com.elvalio.itelmobiledialer.jetPackHelpers.dataBinding.DataBindingAdapters.setImageResource(this.ivCallType, callLogCallTypeResourceId);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, callLogDate);
            this.mboundView1.setVisibility(callLogHeaderDateVisibility);
            this.mboundView10.setVisibility(callLogPaidCallVisibility);
            this.mboundView11.setVisibility(callLogUnblockVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, callLogName);
            com.elvalio.itelmobiledialer.jetPackHelpers.dataBinding.DataBindingAdapters.setImageResource(this.mboundView5, callLogAudioVideoIndicatorResourceId);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, callLogCallTime);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, callLogCallDuration);
            // The same free-call visibility drives both mboundView8 and mboundView9.
            this.mboundView8.setVisibility(callLogFreeCallVisibility);
            this.mboundView9.setVisibility(callLogFreeCallVisibility);
        }
        // The click callbacks are final and read their state at click time, so they are set only
        // on a full invalidation. With flags of 0x1, 0x1 & 0x4 is 0, and the handlers are left as
        // they are.
        if ((dirtyFlags & 0x4L) != 0) {
            this.ivProfileImage.setOnClickListener(mCallback8);
            this.mboundView0.setOnClickListener(mCallback7);
            this.mboundView10.setOnClickListener(mCallback11);
            this.mboundView11.setOnClickListener(mCallback12);
            this.mboundView8.setOnClickListener(mCallback9);
            this.mboundView9.setOnClickListener(mCallback10);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Source ids map to views and calls as follows: 1 is the root row and calls
        // onCallLogClick, 2 is the profile image and calls onCallLogProfileImageClick, 3 is
        // mboundView8 and calls makeAudioCall, 4 is mboundView9 and calls makeVideoCall, 5 is
        // mboundView10 and calls makeOutCall, and 6 is mboundView11 and calls unblock.
        switch(sourceId) {
            case 1: {
                // callLog != null
                boolean callLogJavaLangObjectNull = false;
                // callLogItemClickListener != null
                boolean callLogItemClickListenerJavaLangObjectNull = false;
                // callLogItemClickListener
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener callLogItemClickListener = mCallLogItemClickListener;
                // callLog
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem callLog = mCallLog;



                // A row click checks only the listener, so onCallLogClick may receive a null item.
                callLogItemClickListenerJavaLangObjectNull = (callLogItemClickListener) != (null);
                if (callLogItemClickListenerJavaLangObjectNull) {













                    // Passes the whole item, not just its number as the other cases do.
                    callLogItemClickListener.onCallLogClick(callLog);
                }
                break;
            }
            case 2: {
                // callLog
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem callLog = mCallLog;
                // callLog.number
                java.lang.String callLogNumber = null;
                // callLog != null
                boolean callLogJavaLangObjectNull = false;
                // callLogItemClickListener
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener callLogItemClickListener = mCallLogItemClickListener;
                // callLogItemClickListener != null
                boolean callLogItemClickListenerJavaLangObjectNull = false;



                callLogItemClickListenerJavaLangObjectNull = (callLogItemClickListener) != (null);
                if (callLogItemClickListenerJavaLangObjectNull) {


                    // Cases 2 to 6 need both the listener and the item to be non-null. Otherwise
                    // the click is silently dropped.
                    callLogJavaLangObjectNull = (callLog) != (null);
                    if (callLogJavaLangObjectNull) {


                        // The number is read when the click happens. It is never bound into a
                        // view, so it reflects the item current at click time.
                        callLogNumber = callLog.getNumber();


                        callLogItemClickListener.onCallLogProfileImageClick(callLogNumber);
                    }
                }
                break;
            }
            case 3: {
                // callLog
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem callLog = mCallLog;
                // callLog.number
                java.lang.String callLogNumber = null;
                // callLog != null
                boolean callLogJavaLangObjectNull = false;
                // callLogItemClickListener
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener callLogItemClickListener = mCallLogItemClickListener;
                // callLogItemClickListener != null
                boolean callLogItemClickListenerJavaLangObjectNull = false;



                callLogItemClickListenerJavaLangObjectNull = (callLogItemClickListener) != (null);
                if (callLogItemClickListenerJavaLangObjectNull) {


                    callLogJavaLangObjectNull = (callLog) != (null);
                    if (callLogJavaLangObjectNull) {


                        callLogNumber = callLog.getNumber();


                        callLogItemClickListener.makeAudioCall(callLogNumber);
                    }
                }
                break;
            }
            case 4: {
                // callLog
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem callLog = mCallLog;
                // callLog.number
                java.lang.String callLogNumber = null;
                // callLog != null
                boolean callLogJavaLangObjectNull = false;
                // callLogItemClickListener
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener callLogItemClickListener = mCallLogItemClickListener;
                // callLogItemClickListener != null
                boolean callLogItemClickListenerJavaLangObjectNull = false;



                callLogItemClickListenerJavaLangObjectNull = (callLogItemClickListener) != (null);
                if (callLogItemClickListenerJavaLangObjectNull) {


                    callLogJavaLangObjectNull = (callLog) != (null);
                    if (callLogJavaLangObjectNull) {


                        callLogNumber = callLog.getNumber();


                        callLogItemClickListener.makeVideoCall(callLogNumber);
                    }
                }
                break;
            }
            case 5: {
                // callLog
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem callLog = mCallLog;
                // callLog.number
                java.lang.String callLogNumber = null;
                // callLog != null
                boolean callLogJavaLangObjectNull = false;
                // callLogItemClickListener
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener callLogItemClickListener = mCallLogItemClickListener;
                // callLogItemClickListener != null
                boolean callLogItemClickListenerJavaLangObjectNull = false;



                callLogItemClickListenerJavaLangObjectNull = (callLogItemClickListener) != (null);
                if (callLogItemClickListenerJavaLangObjectNull) {


                    callLogJavaLangObjectNull = (callLog) != (null);
                    if (callLogJavaLangObjectNull) {


                        callLogNumber = callLog.getNumber();


                        callLogItemClickListener.makeOutCall(callLogNumber);
                    }
                }
                break;
            }
            case 6: {
                // callLog
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem callLog = mCallLog;
                // callLog.number
                java.lang.String callLogNumber = null;
                // callLog != null
                boolean callLogJavaLangObjectNull = false;
                // callLogItemClickListener
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener callLogItemClickListener = mCallLogItemClickListener;
                // callLogItemClickListener != null
                boolean callLogItemClickListenerJavaLangObjectNull = false;



                callLogItemClickListenerJavaLangObjectNull = (callLogItemClickListener) != (null);
                if (callLogItemClickListenerJavaLangObjectNull) {


                    callLogJavaLangObjectNull = (callLog) != (null);
                    if (callLogJavaLangObjectNull) {


                        callLogNumber = callLog.getNumber();


                        callLogItemClickListener.unblock(callLogNumber);
                    }
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): callLog
        flag 1 (0x2L): callLogItemClickListener
        flag 2 (0x4L): null
    flag mapping end*/
}
