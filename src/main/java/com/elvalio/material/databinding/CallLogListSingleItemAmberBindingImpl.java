/*
 * Concrete binding for the amber call-log row. The constructor picks the 15 tagged views out of
 * the layout and creates seven click callbacks numbered 1 to 7, then marks everything dirty.
 * Setting callLog or the click listener sets a dirty bit and requests a rebind. executeBindings
 * snapshots and clears the bits under the lock, copies the item's texts, icon ids and visibilities
 * into the views when the item bit or setup bit is set, and attaches click listeners only on the
 * setup bit. Clicks reach _internalCallbackOnClick by source id, which reads the current item and
 * listener at click time.
 */
package com.elvalio.material.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elvalio.material.BR;

public class CallLogListSingleItemAmberBindingImpl extends CallLogListSingleItemAmberBinding implements com.elvalio.material.generated.callback.OnClickListener.Listener {

    /**
     * Both tables are null: the layout has no included layouts and no id-only lookup, so every
     * slot mapBindings fills comes from a binding tag.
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
    private final android.widget.ImageView mboundView11;
    @NonNull
    private final android.widget.ImageView mboundView12;
    @NonNull
    private final android.widget.ImageView mboundView13;
    @NonNull
    private final android.widget.TextView mboundView14;
    @NonNull
    private final android.view.View mboundView2;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.ImageView mboundView7;
    @NonNull
    private final android.widget.TextView mboundView8;
    @NonNull
    private final android.widget.TextView mboundView9;
    // click listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback16;
    @Nullable
    private final android.view.View.OnClickListener mCallback17;
    @Nullable
    private final android.view.View.OnClickListener mCallback14;
    @Nullable
    private final android.view.View.OnClickListener mCallback15;
    @Nullable
    private final android.view.View.OnClickListener mCallback13;
    @Nullable
    private final android.view.View.OnClickListener mCallback18;
    @Nullable
    private final android.view.View.OnClickListener mCallback19;

    public CallLogListSingleItemAmberBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 15-slot array, indices 0 to 14, one per tagged view, and the private
        // constructor casts each slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private CallLogListSingleItemAmberBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 6 becomes ivCallType and slot 3 ivProfileImage; the remaining slots become the
        // mboundView fields named after their index.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[6]
            , (com.elvalio.itelmobiledialer.customview.RoundedImageView) bindings[3]
            );
        // Each view's binding tag is cleared once it has been found, so the tag is not left on the
        // view.
        this.ivCallType.setTag(null);
        this.ivProfileImage.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.ImageView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.ImageView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.ImageView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (android.widget.ImageView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (android.widget.TextView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView2 = (android.view.View) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView7 = (android.widget.ImageView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        // Stores this binding on the root so a later bind or lookup on the same view returns this
        // instance.
        setRootTag(root);
        // listeners
        mCallback16 = new com.elvalio.material.generated.callback.OnClickListener(this, 4);
        mCallback17 = new com.elvalio.material.generated.callback.OnClickListener(this, 5);
        mCallback14 = new com.elvalio.material.generated.callback.OnClickListener(this, 2);
        mCallback15 = new com.elvalio.material.generated.callback.OnClickListener(this, 3);
        mCallback13 = new com.elvalio.material.generated.callback.OnClickListener(this, 1);
        mCallback18 = new com.elvalio.material.generated.callback.OnClickListener(this, 6);
        mCallback19 = new com.elvalio.material.generated.callback.OnClickListener(this, 7);
        // Must come after the listeners exist, because the setup pass attaches them; it also
        // replaces the all-ones field initializer with 0x4.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment, not OR: 0x4 alone is enough, since it passes both the 0x5 view mask
                // and the 0x4 listener mask in executeBindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including only the listener bit 0x2, counts as pending even though
            // executeBindings has no work for that bit.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for ids other than BR.callLog and BR.callLogItemClickListener; a value of the
     * wrong type makes the cast throw ClassCastException.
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
        // The field is stored before the bit is set, so the rebind that bit triggers reads the new
        // item.
        this.mCallLog = CallLog;
        synchronized(this) {
            // Bit 0x1 marks the item as changed; it is ORed so a pending setup bit is kept.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.callLog);
        super.requestRebind();
    }
    @Override
    public void setCallLogItemClickListener(@Nullable com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener CallLogItemClickListener) {
        this.mCallLogItemClickListener = CallLogItemClickListener;
        synchronized(this) {
            // Bit 0x2 drives no view update, because the callbacks read mCallLogItemClickListener
            // when a click happens, so a new listener takes effect at the next click.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.callLogItemClickListener);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (local field count 0), so no field change triggers a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are read and cleared under the lock, so a setter running during this pass sets
        // a fresh bit and schedules another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults stay in place when callLog is null: texts null, resource ids 0 and
        // visibilities 0, which is View.VISIBLE.
        java.lang.String callLogCallTime = null;
        java.lang.String callLogDate = null;
        int callLogAudioVideoIndicatorResourceId = 0;
        java.lang.String callLogName = null;
        java.lang.String callLogNumber = null;
        int callLogUnblockVisibility = 0;
        int callLogHeaderDateVisibility = 0;
        int callLogFreeCallVisibility = 0;
        int callLogPaidCallVisibility = 0;
        int callLogCallTypeResourceId = 0;
        // Both fields are read once into locals so the whole pass uses one consistent item and
        // listener.
        com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem callLog = mCallLog;
        java.lang.String callLogCallDuration = null;
        com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener callLogItemClickListener = mCallLogItemClickListener;

        // Mask 0x5 is the item bit plus the setup bit. After setCallLog alone the flags are 0x1,
        // and 0x1 & 0x5 = 1, so the views refresh. After a listener change alone the flags are
        // 0x2, and 0x2 & 0x5 = 0, so nothing here runs.
        if ((dirtyFlags & 0x5L) != 0) {



                // Each getter is called once per pass; with a null item none is called and the
                // defaults above are bound.
                if (callLog != null) {
                    // read callLog.callTime
                    callLogCallTime = callLog.getCallTime();
                    // read callLog.date
                    callLogDate = callLog.getDate();
                    // read callLog.audioVideoIndicatorResourceId
                    callLogAudioVideoIndicatorResourceId = callLog.getAudioVideoIndicatorResourceId();
                    // read callLog.name
                    callLogName = callLog.getName();
                    // read callLog.number
                    callLogNumber = callLog.getNumber();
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
        if ((dirtyFlags & 0x5L) != 0) {

            com.elvalio.itelmobiledialer.jetPackHelpers.dataBinding.DataBindingAdapters.setImageResource(this.ivCallType, callLogCallTypeResourceId);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, callLogDate);
            // The header-date text and mboundView2 share headerDateVisibility, so they show or
            // hide together.
            this.mboundView1.setVisibility(callLogHeaderDateVisibility);
            // The three icons at slots 10 to 12 share freeCallVisibility, while mboundView13
            // follows paidCallVisibility and mboundView14 follows unblockVisibility.
            this.mboundView10.setVisibility(callLogFreeCallVisibility);
            this.mboundView11.setVisibility(callLogFreeCallVisibility);
            this.mboundView12.setVisibility(callLogFreeCallVisibility);
            this.mboundView13.setVisibility(callLogPaidCallVisibility);
            this.mboundView14.setVisibility(callLogUnblockVisibility);
            this.mboundView2.setVisibility(callLogHeaderDateVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, callLogName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, callLogNumber);
            com.elvalio.itelmobiledialer.jetPackHelpers.dataBinding.DataBindingAdapters.setImageResource(this.mboundView7, callLogAudioVideoIndicatorResourceId);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, callLogCallTime);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView9, callLogCallDuration);
        }
        // Listeners are attached only on the setup bit, which invalidateAll sets, so item changes
        // (0x1) do not re-set them.
        if ((dirtyFlags & 0x4L) != 0) {

            this.ivProfileImage.setOnClickListener(mCallback14);
            this.mboundView0.setOnClickListener(mCallback13);
            this.mboundView10.setOnClickListener(mCallback15);
            this.mboundView11.setOnClickListener(mCallback16);
            this.mboundView12.setOnClickListener(mCallback17);
            this.mboundView13.setOnClickListener(mCallback18);
            this.mboundView14.setOnClickListener(mCallback19);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the number each OnClickListener was built with in the constructor; an
        // unknown id does nothing.
        switch(sourceId) {
            // Row click: only the listener is null-checked, so onCallLogClick can receive a null
            // item.
            case 1: {
                // localize variables for thread safety
                // callLog
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem callLog = mCallLog;
                // callLogItemClickListener != null
                boolean callLogItemClickListenerJavaLangObjectNull = false;
                // callLogItemClickListener
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener callLogItemClickListener = mCallLogItemClickListener;



                // A null listener makes the click a no-op.
                callLogItemClickListenerJavaLangObjectNull = (callLogItemClickListener) != (null);
                if (callLogItemClickListenerJavaLangObjectNull) {



                    callLogItemClickListener.onCallLogClick(callLog);
                }
                break;
            }
            // Profile-image click: it skips when either the listener or the item is null, and
            // otherwise passes the item's number.
            case 2: {
                // localize variables for thread safety
                // callLog != null
                boolean callLogJavaLangObjectNull = false;
                // callLog
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem callLog = mCallLog;
                // callLog.number
                java.lang.String callLogNumber = null;
                // callLogItemClickListener != null
                boolean callLogItemClickListenerJavaLangObjectNull = false;
                // callLogItemClickListener
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener callLogItemClickListener = mCallLogItemClickListener;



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
            // mboundView10 click forwards the number to makeAudioCall under the same two null
            // checks.
            case 3: {
                // localize variables for thread safety
                // callLog != null
                boolean callLogJavaLangObjectNull = false;
                // callLog
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem callLog = mCallLog;
                // callLog.number
                java.lang.String callLogNumber = null;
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
            // mboundView11 click forwards the number to openChat.
            case 4: {
                // localize variables for thread safety
                // callLog != null
                boolean callLogJavaLangObjectNull = false;
                // callLog
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem callLog = mCallLog;
                // callLog.number
                java.lang.String callLogNumber = null;
                // callLogItemClickListener != null
                boolean callLogItemClickListenerJavaLangObjectNull = false;
                // callLogItemClickListener
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener callLogItemClickListener = mCallLogItemClickListener;



                callLogItemClickListenerJavaLangObjectNull = (callLogItemClickListener) != (null);
                if (callLogItemClickListenerJavaLangObjectNull) {


                    callLogJavaLangObjectNull = (callLog) != (null);
                    if (callLogJavaLangObjectNull) {


                        callLogNumber = callLog.getNumber();

                        callLogItemClickListener.openChat(callLogNumber);
                    }
                }
                break;
            }
            // mboundView12 click forwards the number to makeVideoCall.
            case 5: {
                // localize variables for thread safety
                // callLog != null
                boolean callLogJavaLangObjectNull = false;
                // callLog
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem callLog = mCallLog;
                // callLog.number
                java.lang.String callLogNumber = null;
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
            // mboundView13, the icon shown by paidCallVisibility, forwards the number to
            // makeOutCall.
            case 6: {
                // localize variables for thread safety
                // callLog != null
                boolean callLogJavaLangObjectNull = false;
                // callLog
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem callLog = mCallLog;
                // callLog.number
                java.lang.String callLogNumber = null;
                // callLogItemClickListener != null
                boolean callLogItemClickListenerJavaLangObjectNull = false;
                // callLogItemClickListener
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener callLogItemClickListener = mCallLogItemClickListener;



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
            // mboundView14, the view shown by unblockVisibility, forwards the number to unblock.
            case 7: {
                // localize variables for thread safety
                // callLog != null
                boolean callLogJavaLangObjectNull = false;
                // callLog
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItem callLog = mCallLog;
                // callLog.number
                java.lang.String callLogNumber = null;
                // callLogItemClickListener != null
                boolean callLogItemClickListenerJavaLangObjectNull = false;
                // callLogItemClickListener
                com.elvalio.itelmobiledialer.callog.callLogList.CallLogItemClickListener callLogItemClickListener = mCallLogItemClickListener;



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
        flag 2 (0x4L): click listener setup
    flag mapping end*/
}
