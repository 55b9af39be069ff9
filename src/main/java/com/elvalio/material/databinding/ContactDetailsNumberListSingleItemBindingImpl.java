/*
 * Concrete binding for contact_details_number_list_single_item. It shows a number in tvNumber,
 * sets six icons' visibility from a NumberListItem, and sends icon taps to a
 * NumberListItemClickListener. Setters store the variable, set a dirty bit and request a rebind.
 * executeBindings later reads and clears the bits under the lock and applies only the parts those
 * bits cover. Taps reach six listener objects, which call back into _internalCallbackOnClick with
 * a source id. That method reads the current item and clicker and passes the item's number to the
 * matching listener method.
 */
package com.elvalio.material.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvalio.material.BR;

public class ContactDetailsNumberListSingleItemBindingImpl extends ContactDetailsNumberListSingleItemBinding implements com.elvalio.material.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Null because all eight views reach the bindings array through their binding tags, not
        // through ids.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public ContactDetailsNumberListSingleItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 slots: the root LinearLayout at 0, tvNumber at 1, then audio 2, video 3, chat 4, email
        // 5, out call 6 and SMS 7, matching the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ContactDetailsNumberListSingleItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        // Clears each view's binding tag once it has been mapped. setRootTag then stores this
        // binding on the root so that bind(view) can return it later.
        this.ivAudioCall.setTag(null);
        this.ivChat.setTag(null);
        this.ivEmail.setTag(null);
        this.ivOutCall.setTag(null);
        this.ivSMS.setTag(null);
        this.ivVideoCall.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvNumber.setTag(null);
        setRootTag(root);
        // listeners
        mCallback5 = new com.elvalio.material.generated.callback.OnClickListener(this, 5);
        // Each listener carries a source id for _internalCallbackOnClick: 1 audio, 2 video, 3
        // chat, 4 email, 5 out call, 6 SMS. executeBindings attaches them to ivAudioCall,
        // ivVideoCall, ivChat, ivEmail, ivOutCall and ivSMS to match. The listeners are created
        // before invalidateAll so they exist by the first binding pass.
        mCallback6 = new com.elvalio.material.generated.callback.OnClickListener(this, 6);
        mCallback3 = new com.elvalio.material.generated.callback.OnClickListener(this, 3);
        mCallback4 = new com.elvalio.material.generated.callback.OnClickListener(this, 4);
        mCallback1 = new com.elvalio.material.generated.callback.OnClickListener(this, 1);
        mCallback2 = new com.elvalio.material.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 2 (0x4) is set here, yet the two 0x5 checks still pass, because 0x4 &
                // 0x5 = 0x4. A full invalidation therefore reapplies both the item data and the
                // listeners.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns false for any variable id other than item or clicker, so callers can tell that
        // the variable was not accepted.
        if (BR.item == variableId) {
            setItem((com.elvalio.itelmobiledialer.contact.details.NumberListItem) variable);
        }
        else if (BR.clicker == variableId) {
            setClicker((com.elvalio.itelmobiledialer.contact.details.NumberListItemClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable com.elvalio.itelmobiledialer.contact.details.NumberListItem Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0 (0x1) passes the 0x5 checks in executeBindings, so visibilities and text are
            // reapplied. It fails the 0x4 check (0x1 & 0x4 = 0), so the listeners are not
            // reattached.
            mDirtyFlags |= 0x1L;
        }
        // Notifies property-change observers of this binding about the item change; the view
        // update itself waits for the requested rebind.
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    public void setClicker(@Nullable com.elvalio.itelmobiledialer.contact.details.NumberListItemClickListener Clicker) {
        this.mClicker = Clicker;
        synchronized(this) {
            // Bit 1 (0x2) matches neither mask in executeBindings, so a new clicker redraws
            // nothing. It still takes effect at once, because _internalCallbackOnClick reads
            // mClicker on every tap.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.clicker);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (local field count 0), so there is never a field
        // change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are taken and zeroed under the lock. Setter calls made while this pass
            // runs set new bits and schedule another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults remain when item is null. Every visibility then stays 0, which equals
        // View.VISIBLE, so all six icons show, and tvNumber receives null text.
        int itemShowAudioCall = 0;
        com.elvalio.itelmobiledialer.contact.details.NumberListItem item = mItem;
        int itemShowVideoCall = 0;
        int itemShowChat = 0;
        int itemShowEmail = 0;
        com.elvalio.itelmobiledialer.contact.details.NumberListItemClickListener clicker = mClicker;
        int itemShowOutCall = 0;
        java.lang.String itemNumber = null;
        int itemShowSMS = 0;

        if ((dirtyFlags & 0x5L) != 0) {



                // Each isShow getter returns an int visibility code that is passed straight to
                // setVisibility. The item's own values therefore decide VISIBLE, INVISIBLE or
                // GONE.
                if (item != null) {
                    // read item.showAudioCall
                    itemShowAudioCall = item.isShowAudioCall();
                    // read item.showVideoCall
                    itemShowVideoCall = item.isShowVideoCall();
                    // read item.showChat
                    itemShowChat = item.isShowChat();
                    // read item.showEmail
                    itemShowEmail = item.isShowEmail();
                    // read item.showOutCall
                    itemShowOutCall = item.isShowOutCall();
                    // read item.number
                    itemNumber = item.getNumber();
                    // read item.showSMS
                    itemShowSMS = item.isShowSMS();
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // Listeners are attached only on a full invalidation. They never need reattaching,
            // because each one resolves item and clicker when it is clicked.
            this.ivAudioCall.setOnClickListener(mCallback1);
            this.ivChat.setOnClickListener(mCallback3);
            this.ivEmail.setOnClickListener(mCallback4);
            this.ivOutCall.setOnClickListener(mCallback5);
            this.ivSMS.setOnClickListener(mCallback6);
            this.ivVideoCall.setOnClickListener(mCallback2);
        }
        // Uses the same 0x5 mask as the read step above, so views are written only when their
        // values were just read, or set to the null-item defaults.
        if ((dirtyFlags & 0x5L) != 0) {

            this.ivAudioCall.setVisibility(itemShowAudioCall);
            this.ivChat.setVisibility(itemShowChat);
            this.ivEmail.setVisibility(itemShowEmail);
            this.ivOutCall.setVisibility(itemShowOutCall);
            this.ivSMS.setVisibility(itemShowSMS);
            this.ivVideoCall.setVisibility(itemShowVideoCall);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvNumber, itemNumber);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id given to the listener in the constructor. An id outside 1 to 6
        // matches no case and does nothing.
        switch(sourceId) {
            case 1: {
                // item != null
                boolean itemJavaLangObjectNull = false;
                // clicker != null
                boolean clickerJavaLangObjectNull = false;
                // item.number
                java.lang.String itemNumber = null;
                // item
                com.elvalio.itelmobiledialer.contact.details.NumberListItem item = mItem;
                // clicker
                com.elvalio.itelmobiledialer.contact.details.NumberListItemClickListener clicker = mClicker;



                // A tap with no clicker set, or with no item, is ignored. Both are read from the
                // fields at tap time, so the latest setItem or setClicker applies even before a
                // rebind.
                clickerJavaLangObjectNull = (clicker) != (null);
                if (clickerJavaLangObjectNull) {


                    itemJavaLangObjectNull = (item) != (null);
                    if (itemJavaLangObjectNull) {


                        // The number is read at tap time, not taken from the bound tvNumber text.
                        // A change inside the item therefore shows up here even if the text has
                        // not been rebound yet.
                        itemNumber = item.getNumber();

                        clicker.makeAudioCall(itemNumber);
                    }
                }
                break;
            }
            // Video call icon (id 2), with the same null guard as case 1.
            case 2: {
                // item != null
                boolean itemJavaLangObjectNull = false;
                // clicker != null
                boolean clickerJavaLangObjectNull = false;
                // item.number
                java.lang.String itemNumber = null;
                // item
                com.elvalio.itelmobiledialer.contact.details.NumberListItem item = mItem;
                // clicker
                com.elvalio.itelmobiledialer.contact.details.NumberListItemClickListener clicker = mClicker;



                clickerJavaLangObjectNull = (clicker) != (null);
                if (clickerJavaLangObjectNull) {


                    itemJavaLangObjectNull = (item) != (null);
                    if (itemJavaLangObjectNull) {


                        itemNumber = item.getNumber();

                        clicker.makeVideoCall(itemNumber);
                    }
                }
                break;
            }
            // Chat icon (id 3). The number goes to sendIM, with the same clicker-then-item guard.
            case 3: {
                // item != null
                boolean itemJavaLangObjectNull = false;
                // clicker != null
                boolean clickerJavaLangObjectNull = false;
                // item.number
                java.lang.String itemNumber = null;
                // item
                com.elvalio.itelmobiledialer.contact.details.NumberListItem item = mItem;
                // clicker
                com.elvalio.itelmobiledialer.contact.details.NumberListItemClickListener clicker = mClicker;



                clickerJavaLangObjectNull = (clicker) != (null);
                if (clickerJavaLangObjectNull) {


                    itemJavaLangObjectNull = (item) != (null);
                    if (itemJavaLangObjectNull) {


                        itemNumber = item.getNumber();

                        clicker.sendIM(itemNumber);
                    }
                }
                break;
            }
            // Email icon (id 4). The item's number is what gets passed to sendEmail.
            case 4: {
                // item != null
                boolean itemJavaLangObjectNull = false;
                // clicker != null
                boolean clickerJavaLangObjectNull = false;
                // item.number
                java.lang.String itemNumber = null;
                // item
                com.elvalio.itelmobiledialer.contact.details.NumberListItem item = mItem;
                // clicker
                com.elvalio.itelmobiledialer.contact.details.NumberListItemClickListener clicker = mClicker;



                clickerJavaLangObjectNull = (clicker) != (null);
                if (clickerJavaLangObjectNull) {


                    itemJavaLangObjectNull = (item) != (null);
                    if (itemJavaLangObjectNull) {


                        itemNumber = item.getNumber();

                        clicker.sendEmail(itemNumber);
                    }
                }
                break;
            }
            // Out call icon (id 5), which triggers makePaidCall.
            case 5: {
                // item != null
                boolean itemJavaLangObjectNull = false;
                // clicker != null
                boolean clickerJavaLangObjectNull = false;
                // item.number
                java.lang.String itemNumber = null;
                // item
                com.elvalio.itelmobiledialer.contact.details.NumberListItem item = mItem;
                // clicker
                com.elvalio.itelmobiledialer.contact.details.NumberListItemClickListener clicker = mClicker;



                clickerJavaLangObjectNull = (clicker) != (null);
                if (clickerJavaLangObjectNull) {


                    itemJavaLangObjectNull = (item) != (null);
                    if (itemJavaLangObjectNull) {


                        itemNumber = item.getNumber();

                        clicker.makePaidCall(itemNumber);
                    }
                }
                break;
            }
            // SMS icon (id 6). This is the last case, and sendSMS receives the number under the
            // same guard.
            case 6: {
                // item != null
                boolean itemJavaLangObjectNull = false;
                // clicker != null
                boolean clickerJavaLangObjectNull = false;
                // item.number
                java.lang.String itemNumber = null;
                // item
                com.elvalio.itelmobiledialer.contact.details.NumberListItem item = mItem;
                // clicker
                com.elvalio.itelmobiledialer.contact.details.NumberListItemClickListener clicker = mClicker;



                clickerJavaLangObjectNull = (clicker) != (null);
                if (clickerJavaLangObjectNull) {


                    itemJavaLangObjectNull = (item) != (null);
                    if (itemJavaLangObjectNull) {


                        itemNumber = item.getNumber();

                        clicker.sendSMS(itemNumber);
                    }
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): clicker
        flag 2 (0x4L): null
    flag mapping end*/
}
