/*
 * Exposes each identified view of the ly_vale_gestantes_meu_parto layout as a final typed field,
 * so callers reach its cards, texts, guidelines and reminder list without looking them up by id.
 * Callers get an instance from inflate, which builds a new view tree from the layout resource, or
 * from bind, which wraps a view already inflated from that layout. Both routes go through the data
 * binding library, which creates the concrete subclass and passes the views to the protected
 * constructor. Each overload without a component argument delegates to its component-taking twin,
 * supplying DataBindingUtil.getDefaultComponent().
 */
package com.bradebex.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.bradebex.mobile.R;

public abstract class LyValeGestantesMeuPartoBinding extends ViewDataBinding {
  @NonNull
  public final CardView btnCartaoPreNatal;

  @NonNull
  public final CardView btnFinalizarGestacao;

  @NonNull
  public final CardView btnNovoRegistroGestacao;

  @NonNull
  public final CardView btnPlanoParto;

  @NonNull
  public final CardView cardCentimetros;

  @NonNull
  public final CardView cardGramas;

  @NonNull
  public final CardView cardLembrete;

  @NonNull
  public final CardView cardTempoGestacao;

  @NonNull
  public final Guideline guidelineBtnGestacao;

  @NonNull
  public final Guideline guidelineInfoBebe;

  @NonNull
  public final ImageView imageSemanas;

  @NonNull
  public final LinearLayout lyCardAddObstetra;

  @NonNull
  public final LinearLayout progress;

  @NonNull
  public final RecyclerView recyclerValeGestantesLembretes;

  @NonNull
  public final TextView textFinalizarGestacao;

  @NonNull
  public final TextView textGestacaoCentimetros;

  @NonNull
  public final TextView textGestacaoGramas;

  @NonNull
  public final TextView textLembretes;

  @NonNull
  public final TextView textTempoGestante;

  @NonNull
  public final TextView textTempoGestanteInfo;

  /**
   * Views arrive in a fixed parameter order that the subclass must match. Many share a type, such
   * as the eight CardViews and six TextViews, so swapping two of them would still compile but
   * would point fields at the wrong views. _localFieldCount goes to the base class, which uses it
   * to size its tracking of observable fields.
   */
  protected LyValeGestantesMeuPartoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView btnCartaoPreNatal, CardView btnFinalizarGestacao, CardView btnNovoRegistroGestacao,
      CardView btnPlanoParto, CardView cardCentimetros, CardView cardGramas, CardView cardLembrete,
      CardView cardTempoGestacao, Guideline guidelineBtnGestacao, Guideline guidelineInfoBebe,
      ImageView imageSemanas, LinearLayout lyCardAddObstetra, LinearLayout progress,
      RecyclerView recyclerValeGestantesLembretes, TextView textFinalizarGestacao,
      TextView textGestacaoCentimetros, TextView textGestacaoGramas, TextView textLembretes,
      TextView textTempoGestante, TextView textTempoGestanteInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCartaoPreNatal = btnCartaoPreNatal;
    this.btnFinalizarGestacao = btnFinalizarGestacao;
    this.btnNovoRegistroGestacao = btnNovoRegistroGestacao;
    this.btnPlanoParto = btnPlanoParto;
    this.cardCentimetros = cardCentimetros;
    this.cardGramas = cardGramas;
    this.cardLembrete = cardLembrete;
    this.cardTempoGestacao = cardTempoGestacao;
    this.guidelineBtnGestacao = guidelineBtnGestacao;
    this.guidelineInfoBebe = guidelineInfoBebe;
    this.imageSemanas = imageSemanas;
    this.lyCardAddObstetra = lyCardAddObstetra;
    this.progress = progress;
    this.recyclerValeGestantesLembretes = recyclerValeGestantesLembretes;
    this.textFinalizarGestacao = textFinalizarGestacao;
    this.textGestacaoCentimetros = textGestacaoCentimetros;
    this.textGestacaoGramas = textGestacaoGramas;
    this.textLembretes = textLembretes;
    this.textTempoGestante = textTempoGestante;
    this.textTempoGestanteInfo = textTempoGestanteInfo;
  }

  /**
   * root gives the new tree its layout parameters and, when attachToRoot is true, also becomes its
   * parent. The default component is looked up here so that callers never pass the deprecated
   * component argument themselves.
   */
  @NonNull
  public static LyValeGestantesMeuPartoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LyValeGestantesMeuPartoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout resource and returns the binding that the library builds
    // for it. The type argument and R.layout id here must name the same layout, or the returned
    // object would not be this class.
    return ViewDataBinding.<LyValeGestantesMeuPartoBinding>inflateInternal(inflater, R.layout.ly_vale_gestantes_meu_parto, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and attachToRoot false, so the root view gets no layout parameters
   * from a container. The caller must add it to a hierarchy itself.
   */
  @NonNull
  public static LyValeGestantesMeuPartoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LyValeGestantesMeuPartoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LyValeGestantesMeuPartoBinding>inflateInternal(inflater, R.layout.ly_vale_gestantes_meu_parto, null, false, component);
  }

  /**
   * The view must be the root of a tree inflated from ly_vale_gestantes_meu_parto for the library
   * to map its children onto the fields.
   */
  public static LyValeGestantesMeuPartoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LyValeGestantesMeuPartoBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the library returning a binding for the layout id passed here.
    return (LyValeGestantesMeuPartoBinding)bind(component, view, R.layout.ly_vale_gestantes_meu_parto);
  }
}
