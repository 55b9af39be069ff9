/*
 * Binds a quote preview. setQuoteBindingData stores the data object, raises dirty bit 0x1,
 * notifies observers and asks for a rebind. executeBindings later copies five public fields of
 * that object into the name and message texts, the preview image and the two visibilities. A full
 * refresh uses bit 0x2 instead, and both bits pass the same 0x3 mask, so either one rewrites all
 * five views. mDirtyFlags is read and changed under the instance lock.
 */
package com.elvalio.material.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvalio.material.BR;
import com.elvalio.material.R;

public class MessageQuoteViewBindingImpl extends MessageQuoteViewBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Only the close icon has an id entry. The other five views fill slots 0 to 4 without one,
        // and the constructor clears the tag on those five only. Slot 5 therefore goes to
        // ivCloseQuote, and the array needs length 6.
        sViewsWithIds.put(R.id.ivCloseQuote, 5);
    }

    public MessageQuoteViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private MessageQuoteViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the slots: 0 is the LinearLayout root, 1 and 2 are the name and message
        // texts, 3 and 4 are the preview and video indicator images.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.ivQuoteFilePreview.setTag(null);
        this.ivQuotePreviewVideoIndicator.setTag(null);
        this.messageQuoteView.setTag(null);
        this.tvNameOfQuotee.setTag(null);
        this.tvQuotedTextMessage.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is flag 1, the full-refresh bit, so the next pass rewrites every view even
                // if the data object is unchanged.
                mDirtyFlags = 0x2L;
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.quoteBindingData == variableId) {
            // The cast throws ClassCastException if an object of another type is passed with this
            // id.
            setQuoteBindingData((com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.quote.MessageQuoteBindingData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setQuoteBindingData(@Nullable com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.quote.MessageQuoteBindingData QuoteBindingData) {
        this.mQuoteBindingData = QuoteBindingData;
        synchronized(this) {
            // OR-ing keeps a pending full-refresh bit, so flags of 0x2 become 0x3 rather than
            // being replaced.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.quoteBindingData);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copies then clears under the lock, so a setter that runs during binding sets a fresh
            // bit and the binding stays pending for another pass.
            mDirtyFlags = 0;
        }
        // These defaults stand when the data object is null. Both visibilities stay 0, which is
        // View.VISIBLE, and the three strings stay null, so the views are still written.
        int quoteBindingDataPreviewVisibility = 0;
        java.lang.String quoteBindingDataMessage = null;
        java.lang.String quoteBindingDataFilePath = null;
        int quoteBindingDataVideoIconVisibility = 0;
        java.lang.String quoteBindingDataName = null;
        com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.quote.MessageQuoteBindingData quoteBindingData = mQuoteBindingData;

        // After invalidateAll the flags are 0x2, and 0x2 & 0x3 = 2, so the fields are read. After
        // the setter alone, 0x1 & 0x3 = 1, which also passes.
        if ((dirtyFlags & 0x3L) != 0) {



                if (quoteBindingData != null) {
                    // read quoteBindingData.previewVisibility
                    quoteBindingDataPreviewVisibility = quoteBindingData.previewVisibility;
                    // read quoteBindingData.message
                    quoteBindingDataMessage = quoteBindingData.message;
                    // read quoteBindingData.filePath
                    quoteBindingDataFilePath = quoteBindingData.filePath;
                    // read quoteBindingData.videoIconVisibility
                    quoteBindingDataVideoIconVisibility = quoteBindingData.videoIconVisibility;
                    // read quoteBindingData.name
                    quoteBindingDataName = quoteBindingData.name;
                }
        }
        // Uses the same mask as the read step, so every value read in this pass is also written in
        // it.
        if ((dirtyFlags & 0x3L) != 0) {

            this.ivQuoteFilePreview.setVisibility(quoteBindingDataPreviewVisibility);
            // The file path string is passed unchanged to the shared adapter together with the
            // image view.
            com.elvalio.itelmobiledialer.jetPackHelpers.dataBinding.DataBindingAdapters.setImageUri(this.ivQuoteFilePreview, quoteBindingDataFilePath);
            this.ivQuotePreviewVideoIndicator.setVisibility(quoteBindingDataVideoIconVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvNameOfQuotee, quoteBindingDataName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvQuotedTextMessage, quoteBindingDataMessage);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): quoteBindingData
        flag 1 (0x2L): null
    flag mapping end*/
}
