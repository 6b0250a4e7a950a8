/*
 * Concrete binding for the historicos layout, with no variables and no observed data. The
 * constructor finds the root ScrollView and the eight views listed in sViewsWithIds through
 * mapBindings, then hands them to the superclass. The usual invalidate and rebind cycle still
 * runs, but executeBindings has nothing to write and only clears mDirtyFlags.
 */
package com.bradebex.mobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bradebex.vale.R;

public class LyValeGestantesHistoricosBindingImpl extends LyValeGestantesHistoricosBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Each of the eight views has an id but no binding expression, so it is found by id and
        // placed in slots 1 to 8.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.btn_historico_gestacao_atual, 1);
        sViewsWithIds.put(com.bradebex.mobile.R.id.data_preenchimento_historico_gestacao, 2);
        sViewsWithIds.put(R.id.btn_gestacional, 3);
        sViewsWithIds.put(com.bradebex.mobile.R.id.data_preenchimento_gestacional, 4);
        sViewsWithIds.put(R.id.btn_pessoal, 5);
        sViewsWithIds.put(com.bradebex.mobile.R.id.data_preenchimento_pessoal, 6);
        sViewsWithIds.put(R.id.btn_vacinal, 7);
        sViewsWithIds.put(com.bradebex.mobile.R.id.data_preenchimento_vacinal, 8);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public LyValeGestantesHistoricosBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: slot 0 for the root and slots 1 to 8 for the ids listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private LyValeGestantesHistoricosBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed fields, so no object is registered and onFieldChange is never reached with
        // real work.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[3]
            , (androidx.cardview.widget.CardView) bindings[1]
            , (androidx.cardview.widget.CardView) bindings[5]
            , (androidx.cardview.widget.CardView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[8]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only one flag exists. Setting it makes hasPendingBindings report true until the
                // queued pass clears it.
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
        // No variable is stored here. The call keeps nothing and still reports true for every id.
        boolean variableSet = true;
            return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole pass, since no view depends on data.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
