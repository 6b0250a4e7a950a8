/*
 * Declares the typed handle for a layout with four CardViews and four TextViews, along with the
 * static factories that produce it. Every inflate overload ends in ViewDataBinding.inflateInternal
 * with the ly_vale_gestantes_historicos layout, and bind attaches to a view that is already
 * inflated. The overloads without a component argument pass DataBindingUtil.getDefaultComponent().
 * A concrete subclass supplies the view references to the constructor, which keeps them in public
 * final fields.
 */
package com.bradebex.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.bradebex.mobile.R;

public abstract class LyValeGestantesHistoricosBinding extends androidx.databinding.ViewDataBinding {
    public final CardView btnGestacional;
    public final CardView btnHistoricoGestacaoAtual;
    public final CardView btnPessoal;
    public final CardView btnVacinal;
    public final TextView dataPreenchimentoGestacional;
    public final TextView dataPreenchimentoHistoricoGestacao;
    public final TextView dataPreenchimentoPessoal;
    public final TextView dataPreenchimentoVacinal;

    /**
     * localFieldCount is the number of observed data fields the subclass tracks; the concrete
     * class in this package passes 0.
     */
    protected LyValeGestantesHistoricosBinding(final Object bindingComponent, final View root, final int localFieldCount,
        final CardView btnGestacional, final CardView btnHistoricoGestacaoAtual, final CardView btnPessoal,
        final CardView btnVacinal, final TextView dataPreenchimentoGestacional,
        final TextView dataPreenchimentoHistoricoGestacao, final TextView dataPreenchimentoPessoal,
        final TextView dataPreenchimentoVacinal) {
        super(bindingComponent, root, localFieldCount);
        this.btnGestacional = btnGestacional;
        this.btnHistoricoGestacaoAtual = btnHistoricoGestacaoAtual;
        this.btnPessoal = btnPessoal;
        this.btnVacinal = btnVacinal;
        this.dataPreenchimentoGestacional = dataPreenchimentoGestacional;
        this.dataPreenchimentoHistoricoGestacao = dataPreenchimentoHistoricoGestacao;
        this.dataPreenchimentoPessoal = dataPreenchimentoPessoal;
        this.dataPreenchimentoVacinal = dataPreenchimentoVacinal;
    }

    @NonNull
    public static LyValeGestantesHistoricosBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup root, final boolean attachToRoot) {
        // Uses the default component, so callers that need no custom adapters can skip that
        // argument.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LyValeGestantesHistoricosBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup root, final boolean attachToRoot,
            @Nullable final Object bindingComponent) {
        // Inflates into root, attaching when attachToRoot is true, then builds the binding for the
        // inflated hierarchy.
        return ViewDataBinding.inflateInternal(inflater, R.layout.ly_vale_gestantes_historicos, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static LyValeGestantesHistoricosBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LyValeGestantesHistoricosBinding inflate(@NonNull final LayoutInflater inflater,
            @Nullable final Object bindingComponent) {
        // Passes a null parent and false, so the layout is inflated without a parent and is not
        // attached.
        return ViewDataBinding.inflateInternal(inflater, R.layout.ly_vale_gestantes_historicos, null, false, bindingComponent);
    }
    @NonNull
    public static LyValeGestantesHistoricosBinding bind(@NonNull final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LyValeGestantesHistoricosBinding bind(@NonNull final View view,
            @Nullable final Object bindingComponent) {
        // The cast assumes the view came from this layout. A different layout would yield a
        // different binding type and fail the cast.
        return (LyValeGestantesHistoricosBinding)bind(bindingComponent, view, R.layout.ly_vale_gestantes_historicos);
    }
}
