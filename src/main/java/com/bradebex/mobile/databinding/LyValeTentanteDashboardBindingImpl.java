/*
 * Concrete binding for the ly_vale_tentante_dashboard layout. Ids are numbered in a static table,
 * mapBindings collects the matching views into an 11-slot array, and the private constructor casts
 * each slot into the parent's fields. With no variables and no observable fields, the only state
 * is a dirty flag. invalidateAll sets it, hasPendingBindings tests it and executeBindings resets
 * it, each inside a synchronized block.
 */
package com.bradebex.mobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradebex.vale.R;

public class LyValeTentanteDashboardBindingImpl extends LyValeTentanteDashboardBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Indices are array slots. Slot 0 is reserved for the root ScrollView, so the ten ids use
        // 1 through 10. Each number must match the cast at the same slot in the private
        // constructor.
        sViewsWithIds.put(R.id.image_tentante_profile, 1);
        sViewsWithIds.put(R.id.atualizar_foto, 2);
        sViewsWithIds.put(R.id.linear_info_tentante, 3);
        sViewsWithIds.put(R.id.text_nome_usuario_tentante, 4);
        sViewsWithIds.put(R.id.btn_estou_gravida, 5);
        sViewsWithIds.put(R.id.btn_como_preparar_gravidez, 6);
        sViewsWithIds.put(com.bradebex.mobile.R.id.guidelineOne, 7);
        sViewsWithIds.put(R.id.btn_mural, 8);
        sViewsWithIds.put(R.id.btn_chat, 9);
        sViewsWithIds.put(R.id.progress, 10);
    }
    // views
    @NonNull
    private final android.widget.ScrollView rootScrollView;

    public LyValeTentanteDashboardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the root slot plus the ten indexed views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private LyValeTentanteDashboardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order follows the parent's parameters, not the slots: atualizarFoto comes first but
        // reads slot 2, while the profile image in slot 1 is seventh.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (androidx.cardview.widget.CardView) bindings[9]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (androidx.cardview.widget.CardView) bindings[8]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[4]
            );
        this.rootScrollView = (android.widget.ScrollView) bindings[0];
        // Clears the root's mapping tag, then records this binding on the root view so that later
        // lookups from that view return this instance.
        this.rootScrollView.setTag(null);
        setRootTag(root);
        // Called only after every field is assigned, so the scheduled rebind works on a finished
        // object.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single flag bit is enough because nothing else in the layout can become dirty.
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables exist, so every id reports success and nothing is kept.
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
            // Clearing the flag is the whole binding pass, since there are no expressions to
            // evaluate.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
