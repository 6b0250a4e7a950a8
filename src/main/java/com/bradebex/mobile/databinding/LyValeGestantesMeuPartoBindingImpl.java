/*
 * Concrete binding for the ly_vale_gestantes_meu_parto layout. A static table gives each view id
 * an array index; the public constructor has the library walk the inflated tree into a 21-slot
 * array, and the private constructor hands those slots to the parent's typed fields. The layout
 * declares no variables and no observable fields, so binding work reduces to a dirty-flag long.
 * invalidateAll sets that flag, hasPendingBindings reads it and executeBindings clears it, each
 * under the instance lock.
 */
package com.bradebex.mobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradebex.vale.R;

public class LyValeGestantesMeuPartoBindingImpl extends LyValeGestantesMeuPartoBinding  {

    /**
     * Null because the layout has no included layouts, so mapBindings has no nested bindings to
     * resolve.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Each value is the array slot that mapBindings fills with the view carrying that id. Slot
        // 0 is kept for the root view, so the ids take 1 through 20. A number changed here must
        // also change at the matching cast in the private constructor.
        sViewsWithIds.put(R.id.btn_cartao_pre_natal, 1);
        sViewsWithIds.put(R.id.btn_plano_parto, 2);
        sViewsWithIds.put(com.bradebex.mobile.R.id.guideline_btn_gestacao, 3);
        sViewsWithIds.put(com.bradebex.mobile.R.id.card_tempo_gestacao, 4);
        sViewsWithIds.put(R.id.image_semanas, 5);
        sViewsWithIds.put(R.id.text_tempo_gestante, 6);
        sViewsWithIds.put(R.id.text_tempo_gestante_info, 7);
        sViewsWithIds.put(com.bradebex.mobile.R.id.card_gramas, 8);
        sViewsWithIds.put(R.id.text_gestacao_gramas, 9);
        sViewsWithIds.put(com.bradebex.mobile.R.id.card_centimetros, 10);
        sViewsWithIds.put(R.id.text_gestacao_centimetros, 11);
        sViewsWithIds.put(com.bradebex.mobile.R.id.guideline_info_bebe, 12);
        sViewsWithIds.put(com.bradebex.mobile.R.id.card_lembrete, 13);
        sViewsWithIds.put(com.bradebex.mobile.R.id.text_lembretes, 14);
        sViewsWithIds.put(com.bradebex.mobile.R.id.recycler_vale_gestantes_lembretes, 15);
        sViewsWithIds.put(R.id.btn_finalizar_gestacao, 16);
        sViewsWithIds.put(R.id.ly_card_add_obstetra, 17);
        sViewsWithIds.put(com.bradebex.mobile.R.id.text_finalizar_gestacao, 18);
        sViewsWithIds.put(com.bradebex.mobile.R.id.btn_novo_registro_gestacao, 19);
        sViewsWithIds.put(R.id.progress, 20);
    }
    // views
    @NonNull
    private final android.widget.ScrollView rootScrollView;

    public LyValeGestantesMeuPartoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 21 slots cover the root at index 0 plus the 20 indexed views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private LyValeGestantesMeuPartoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's order, not index order: btnCartaoPreNatal is
        // slot 1 but the next argument is slot 16. Passing 0 local fields means no observable is
        // ever registered, so onFieldChange has nothing to react to.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[1]
            , (androidx.cardview.widget.CardView) bindings[16]
            , (androidx.cardview.widget.CardView) bindings[19]
            , (androidx.cardview.widget.CardView) bindings[2]
            , (androidx.cardview.widget.CardView) bindings[10]
            , (androidx.cardview.widget.CardView) bindings[8]
            , (androidx.cardview.widget.CardView) bindings[13]
            , (androidx.cardview.widget.CardView) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[12]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[20]
            , (androidx.recyclerview.widget.RecyclerView) bindings[15]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            );
        this.rootScrollView = (android.widget.ScrollView) bindings[0];
        // Clears the tag on the root view that the mapping step read.
        this.rootScrollView.setTag(null);
        // Records this binding on the root view so that later lookups from that view find this
        // instance.
        setRootTag(root);
        // Comes last, after every field is assigned, so the rebind it schedules sees a fully built
        // object.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value means work is pending. 0x1 is the only flag this layout uses,
                // and it replaces the all-ones starting value.
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings rather than running it on this thread immediately.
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
        // There are no variables, so every variableId is accepted and nothing is stored. Callers
        // get true for any id.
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
            // Only the flag is cleared, because there are no expressions to evaluate.
            // hasPendingBindings then returns false until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
