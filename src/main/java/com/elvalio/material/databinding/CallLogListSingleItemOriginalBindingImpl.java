/*
 * Binds one call-log row layout to a CallLogItem and a CallLogItemClickListener. Each of the two
 * setters stores its value, sets a bit in mDirtyFlags and requests a rebind. executeBindings later
 * takes and clears those bits under the lock, copies the item's fields into texts, images and
 * visibilities, and attaches the click listeners only on a full pass. Every click callback carries
 * a source id from 1 to 6, and _internalCallbackOnClick maps that id to one listener method,
 * reading the current item and listener at click time.
 */
package com.elvalio.material.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvalio.material.BR;

public class CallLogListSingleItemOriginalBindingImpl extends CallLogListSingleItemOriginalBinding implements com.elvalio.material.generated.callback.OnClickListener.Listener {

    /**
     * Both tables are null, so mapBindings gets no included-layout table and no extra id table
     * when it collects the row's views.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Each mboundViewN holds slot N of the bindings array filled in the constructor. Slot 2 has no
     * field here because it is passed to the superclass as ivProfileImage.
     */
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView10;
    @NonNull
    private final android.widget.Button mboundView11;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.ImageView mboundView4;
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
    // click callbacks
    @Nullable
    private final android.view.View.OnClickListener mCallbackUnblock;
    /**
     * Each callback field holds one listener object built in the constructor with a fixed source
     * id, and that id later selects the branch in _internalCallbackOnClick. For example,
     * mCallbackVideoCall uses id 4, which reaches makeVideoCall.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallbackVideoCall;
    @Nullable
    private final android.view.View.OnClickListener mCallbackOutCall;
    @Nullable
    private final android.view.View.OnClickListener mCallbackProfileImage;
    @Nullable
    private final android.view.View.OnClickListener mCallbackAudioCall;
    @Nullable
    private final android.view.View.OnClickListener mCallbackItemClick;

    /**
     * mapBindings walks the inflated root and fills a 12-slot array, one slot per bound view from
     * index 0 to 11, and the private constructor then reads those slots.
     */
    public CallLogListSingleItemOriginalBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    /**
     * The local field count of 0 means no observable fields are tracked, which is why
     * onFieldChange always returns false.
     */
    private CallLogListSingleItemOriginalBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.elvalio.itelmobiledialer.customview.RoundedImageView) bindings[2]
            );
        // Clearing each tag after mapping means the views no longer carry the binding tags that
        // mapBindings used to find them.
        this.ivProfileImage.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.Button) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.ImageView) bindings[4];
        this.mboundView4.setTag(null);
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
        // setRootTag attaches this binding to the root view, so a later lookup of the binding from
        // that view finds this instance.
        setRootTag(root);
        // listeners
        mCallbackUnblock = new com.elvalio.material.generated.callback.OnClickListener(this, 6);
        // The source ids map to the switch in _internalCallbackOnClick: 1 is the row, 2 the
        // profile image, 3 the audio call, 4 the video call, 5 the out call and 6 unblock.
        mCallbackVideoCall = new com.elvalio.material.generated.callback.OnClickListener(this, 4);
        mCallbackOutCall = new com.elvalio.material.generated.callback.OnClickListener(this, 5);
        mCallbackProfileImage = new com.elvalio.material.generated.callback.OnClickListener(this, 2);
        mCallbackAudioCall = new com.elvalio.material.generated.callback.OnClickListener(this, 3);
        mCallbackItemClick = new com.elvalio.material.generated.callback.OnClickListener(this, 1);
        // This must run after the callbacks are assigned, because the full pass it schedules
        // attaches them to the views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment of the "all" bit replaces any pending bits. Nothing is lost,
                // because the 0x5 mask in executeBindings already includes bit 0x4.
                mDirtyFlags = 0x4L;
        }
        // This asks for a rebind instead of binding at once, so several calls in a row lead to one
        // executeBindings pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the all-ones starting value of mDirtyFlags
            // before the first pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only for the two known variable ids. Any other id changes no state and returns
     * false, so the caller can tell whether this layout accepted the variable.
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
    public void setCallLog(@Nullable com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem callLog) {
        this.mCallLog = callLog;
        synchronized(this) {
            // Bit 0x1 marks the item. A change therefore refreshes every text, image and
            // visibility, but it does not reattach the click listeners, which need bit 0x4.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.callLog);
        super.requestRebind();
    }
    @Override
    public void setCallLogItemClickListener(@Nullable com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener callLogItemClickListener) {
        this.mCallLogItemClickListener = callLogItemClickListener;
        synchronized(this) {
            // Bit 0x2 is never tested in executeBindings. The listener is read fresh inside each
            // click, so storing it is enough for new clicks to reach it.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.callLogItemClickListener);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable fields registered, nothing ever reports a change here, so this always
        // returns false.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking a snapshot and clearing the bits under the lock means a setter that runs during
        // this pass sets a fresh bit for the next pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults are used when callLog is null: texts are null, resource ids are 0 and
        // visibilities are 0, which is View.VISIBLE. A row without an item therefore shows every
        // widget with empty text.
        java.lang.String callLogCallTime = null;
        java.lang.String callLogDate = null;
        int callLogAudioVideoIndicatorResourceId = 0;
        java.lang.String callLogName = null;
        int callLogUnblockVisibility = 0;
        com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem callLog = mCallLog;
        int callLogHeaderDateVisibility = 0;
        int callLogFreeCallVisibility = 0;
        int callLogPaidCallVisibility = 0;
        int callLogCallTypeResourceId = 0;
        java.lang.String callLogCallDuration = null;
        com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener callLogItemClickListener = mCallLogItemClickListener;

        // 0x5 is the item bit or the "all" bit. For example, after setCallLog the flags are 0x1,
        // and 0x1 & 0x5 = 0x1, so the getters run. After only setCallLogItemClickListener the
        // flags are 0x2, and 0x2 & 0x5 = 0, so they are skipped.
        if ((dirtyFlags & 0x5L) != 0) {
                if (callLog != null) {
                    // read callLog.callTime
                    callLogCallTime = callLog.getCallTime();
                    // read callLog.date
                    callLogDate = callLog.getDate();
                    // read callLog.audioVideoIndicatorResourceId
                    callLogAudioVideoIndicatorResourceId = callLog.getAudioVideoIndicatorResourceId();
                    // read callLog.name
                    callLogName = callLog.getName();
                    // read callLog.unblockVisibility
                    callLogUnblockVisibility = callLog.getUnblockVisibility();
                    // read callLog.headerDateVisibility
                    callLogHeaderDateVisibility = callLog.getHeaderDateVisibility();
                    // read callLog.freeCallVisibility
                    callLogFreeCallVisibility = callLog.getFreeCallVisibility();
                    // read callLog.paidCallVisibility
                    callLogPaidCallVisibility = callLog.getPaidCallVisibility();
                    // read callLog.callTypeResourceId
                    callLogCallTypeResourceId = callLog.getCallTypeResourceId();
                    // read callLog.callDuration
                    callLogCallDuration = callLog.getCallDuration();
                }
        }
        // The callback objects are final and never replaced, so they are attached only on a full
        // pass. An item-only change (0x1 & 0x4 = 0) leaves them in place.
        if ((dirtyFlags & 0x4L) != 0) {

            this.ivProfileImage.setOnClickListener(mCallbackProfileImage);
            this.mboundView0.setOnClickListener(mCallbackItemClick);
            this.mboundView10.setOnClickListener(mCallbackOutCall);
            this.mboundView11.setOnClickListener(mCallbackUnblock);
            this.mboundView8.setOnClickListener(mCallbackAudioCall);
            this.mboundView9.setOnClickListener(mCallbackVideoCall);
        }
        // This uses the same mask as the read block, so the views always receive the values just
        // read in this pass. With a null item, they receive the defaults instead.
        if ((dirtyFlags & 0x5L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, callLogDate);
            this.mboundView1.setVisibility(callLogHeaderDateVisibility);
            // The paid-call visibility governs mboundView10, which is also the view carrying the
            // out-call click (source id 5).
            this.mboundView10.setVisibility(callLogPaidCallVisibility);
            this.mboundView11.setVisibility(callLogUnblockVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, callLogName);
            com.elvalio.itelmobiledialer.jetPackHelpers.dataBinding.DataBindingAdapters.setImageResource(this.mboundView4, callLogCallTypeResourceId);
            com.elvalio.itelmobiledialer.jetPackHelpers.dataBinding.DataBindingAdapters.setImageResource(this.mboundView5, callLogAudioVideoIndicatorResourceId);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, callLogCallTime);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, callLogCallDuration);
            // The audio and video call views (mboundView8 and mboundView9) share the free-call
            // visibility, so they always show or hide together.
            this.mboundView8.setVisibility(callLogFreeCallVisibility);
            this.mboundView9.setVisibility(callLogFreeCallVisibility);
        }
    }
    /**
     * Dispatches a click by the source id fixed at construction. The clicked view argument is not
     * used, and an id outside 1 to 6 matches no case and does nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // callLog
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem callLog = mCallLog;
                // callLogItemClickListener != null
                boolean callLogItemClickListenerJavaLangObjectNull = false;
                // callLogItemClickListener
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener callLogItemClickListener = mCallLogItemClickListener;



                // The row click checks only the listener, so onCallLogClick can receive a null
                // callLog when no item has been set.
                callLogItemClickListenerJavaLangObjectNull = (callLogItemClickListener) != (null);
                if (callLogItemClickListenerJavaLangObjectNull) {




                    callLogItemClickListener.onCallLogClick(callLog);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // callLog
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem callLog = mCallLog;
                // callLog.getNumber()
                java.lang.String callLogNumber = null;
                // callLog != null
                boolean callLogJavaLangObjectNull = false;
                // callLogItemClickListener != null
                boolean callLogItemClickListenerJavaLangObjectNull = false;
                // callLogItemClickListener
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener callLogItemClickListener = mCallLogItemClickListener;



                // The profile image click needs both a listener and an item, since it passes the
                // item's number. If either is missing, the click is ignored silently.
                callLogItemClickListenerJavaLangObjectNull = (callLogItemClickListener) != (null);
                if (callLogItemClickListenerJavaLangObjectNull) {


                    callLogJavaLangObjectNull = (callLog) != (null);
                    if (callLogJavaLangObjectNull) {


                        callLogNumber = callLog.getNumber();

                        callLogItemClickListener.onCallLogProfileImageClick(callLogNumber);
                    }
                }
                break;
            }
            // Cases 3 to 6 use the same two null checks as case 2 and differ only in which
            // listener method receives the number.
            case 3: {
                // localize variables for thread safety
                // callLog
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem callLog = mCallLog;
                // callLog.getNumber()
                java.lang.String callLogNumber = null;
                // callLog != null
                boolean callLogJavaLangObjectNull = false;
                // callLogItemClickListener != null
                boolean callLogItemClickListenerJavaLangObjectNull = false;
                // callLogItemClickListener
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener callLogItemClickListener = mCallLogItemClickListener;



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
                // localize variables for thread safety
                // callLog
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem callLog = mCallLog;
                // callLog.getNumber()
                java.lang.String callLogNumber = null;
                // callLog != null
                boolean callLogJavaLangObjectNull = false;
                // callLogItemClickListener != null
                boolean callLogItemClickListenerJavaLangObjectNull = false;
                // callLogItemClickListener
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener callLogItemClickListener = mCallLogItemClickListener;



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
                // localize variables for thread safety
                // callLog
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem callLog = mCallLog;
                // callLog.getNumber()
                java.lang.String callLogNumber = null;
                // callLog != null
                boolean callLogJavaLangObjectNull = false;
                // callLogItemClickListener != null
                boolean callLogItemClickListenerJavaLangObjectNull = false;
                // callLogItemClickListener
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener callLogItemClickListener = mCallLogItemClickListener;



                callLogItemClickListenerJavaLangObjectNull = (callLogItemClickListener) != (null);
                if (callLogItemClickListenerJavaLangObjectNull) {


                    callLogJavaLangObjectNull = (callLog) != (null);
                    if (callLogJavaLangObjectNull) {


                        callLogNumber = callLog.getNumber();

                        // The out call comes from mboundView10, the view whose visibility follows
                        // paidCallVisibility.
                        callLogItemClickListener.makeOutCall(callLogNumber);
                    }
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                // callLog
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem callLog = mCallLog;
                // callLog.getNumber()
                java.lang.String callLogNumber = null;
                // callLog != null
                boolean callLogJavaLangObjectNull = false;
                // callLogItemClickListener != null
                boolean callLogItemClickListenerJavaLangObjectNull = false;
                // callLogItemClickListener
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener callLogItemClickListener = mCallLogItemClickListener;



                callLogItemClickListenerJavaLangObjectNull = (callLogItemClickListener) != (null);
                if (callLogItemClickListenerJavaLangObjectNull) {


                    callLogJavaLangObjectNull = (callLog) != (null);
                    if (callLogJavaLangObjectNull) {


                        callLogNumber = callLog.getNumber();

                        // Unblock comes from the mboundView11 button, whose visibility follows
                        // unblockVisibility.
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
        flag 2 (0x4L): all
    flag mapping end*/
}
