/*
 * Connects the views of one list row to typed fields. The static id table gives each id a slot in
 * the array that mapBindings fills, and the private constructor casts those slots into the parent
 * binding's view fields. Dirty flags, guarded by the instance lock, track pending work.
 * invalidateAll marks everything for refresh, and executeBindings takes and clears the flags
 * without pushing values to any view.
 */
package com.elvalio.material.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvalio.material.BR;
import com.elvalio.material.R;

public class MessageForwardSingleItemViewBindingImpl extends MessageForwardSingleItemViewBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.ivProfileImage, 1);
        sViewsWithIds.put(R.id.check, 2);
        sViewsWithIds.put(R.id.tvName, 3);
        sViewsWithIds.put(R.id.tvNumber, 4);
    }

    public MessageForwardSingleItemViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private MessageForwardSingleItemViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast follows the slot table. For example, R.id.check went to slot 2, so bindings[2]
        // is the ImageView passed first, and slot 1 (ivProfileImage) becomes the RoundedImageView.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (com.elvalio.itelmobiledialer.customview.RoundedImageView) bindings[1]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.rootContent.setTag(null);
        // Stores this binding on the root view so later bind calls on that view can find it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is flag 1, the bit kept for a full refresh, rather than flag 0 for the item
                // variable.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, whether from a variable or a full refresh, counts as pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Returns false for any other id, so callers learn the variable is not part of this
        // layout.
        if (BR.messageFrowardSingleItem == variableId) {
            setMessageFrowardSingleItem((com.elvalio.itelmobiledialer.chat.forward.MessageForwardSingleItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMessageFrowardSingleItem(@Nullable com.elvalio.itelmobiledialer.chat.forward.MessageForwardSingleItem MessageFrowardSingleItem) {
        this.mMessageFrowardSingleItem = MessageFrowardSingleItem;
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
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): messageFrowardSingleItem
        flag 1 (0x2L): null
    flag mapping end*/
}
