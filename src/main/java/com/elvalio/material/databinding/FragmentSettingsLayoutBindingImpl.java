package com.elvalio.material.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;


import com.elvalio.material.R;

/**
 * Concrete binding for fragment_settings_layout. No variables, so binding only resolves views.
 */
public class FragmentSettingsLayoutBindingImpl extends FragmentSettingsLayoutBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.aboutSettings, 1);
        sViewsWithIds.put(R.id.accountPrivacySettings, 2);
        sViewsWithIds.put(R.id.blockContacts, 3);
        sViewsWithIds.put(R.id.chatStorageSettings, 4);
        sViewsWithIds.put(R.id.chatsSettings, 5);
        sViewsWithIds.put(R.id.dataUsageSettings, 6);
        sViewsWithIds.put(R.id.notificationSettings, 7);
        sViewsWithIds.put(R.id.profileSetting, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentSettingsLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentSettingsLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.elvalio.itelmobiledialer.customview.BoxItemView) bindings[1]
            , (com.elvalio.itelmobiledialer.customview.BoxItemView) bindings[2]
            , (com.elvalio.itelmobiledialer.customview.BoxItemView) bindings[3]
            , (com.elvalio.itelmobiledialer.customview.BoxItemView) bindings[4]
            , (com.elvalio.itelmobiledialer.customview.BoxItemView) bindings[5]
            , (com.elvalio.itelmobiledialer.customview.BoxItemView) bindings[6]
            , (com.elvalio.itelmobiledialer.customview.BoxItemView) bindings[7]
            , (com.elvalio.itelmobiledialer.customview.BoxItemView) bindings[8]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
            return variableSet;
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
        flag 0 (0x1L): null
    flag mapping end*/
}
