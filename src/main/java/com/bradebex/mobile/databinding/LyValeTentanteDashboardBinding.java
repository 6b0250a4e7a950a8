/*
 * Exposes the identified views of the ly_vale_tentante_dashboard layout as final typed fields: the
 * profile image, the photo-update icon, the name text, chat and mural cards, the other buttons and
 * a progress container. Instances come from inflate, which creates the view tree from the layout
 * resource, or from bind, which wraps an existing tree inflated from that layout. Both paths go
 * through the data binding library, which builds the concrete subclass and feeds the protected
 * constructor. Each overload without a component argument forwards
 * DataBindingUtil.getDefaultComponent() to its deprecated twin.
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

import com.bradebex.mobile.R;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class LyValeTentanteDashboardBinding extends ViewDataBinding {
  @NonNull
  public final ImageView atualizarFoto;

  @NonNull
  public final CardView btnChat;

  @NonNull
  public final LinearLayout btnComoPrepararGravidez;

  @NonNull
  public final TextView btnEstouGravida;

  @NonNull
  public final CardView btnMural;

  @NonNull
  public final Guideline guidelineOne;

  @NonNull
  public final CircleImageView imageTentanteProfile;

  @NonNull
  public final LinearLayout linearInfoTentante;

  @NonNull
  public final LinearLayout progress;

  @NonNull
  public final TextView textNomeUsuarioTentante;

  /**
   * The parameter order is a contract with the subclass. Because several parameters share a type,
   * such as the three LinearLayouts and the two CardViews, swapped arguments would still compile
   * but would bind fields to the wrong views.
   */
  protected LyValeTentanteDashboardBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView atualizarFoto, CardView btnChat,
      LinearLayout btnComoPrepararGravidez, TextView btnEstouGravida, CardView btnMural,
      Guideline guidelineOne, CircleImageView imageTentanteProfile, LinearLayout linearInfoTentante,
      LinearLayout progress, TextView textNomeUsuarioTentante) {
    super(_bindingComponent, _root, _localFieldCount);
    this.atualizarFoto = atualizarFoto;
    this.btnChat = btnChat;
    this.btnComoPrepararGravidez = btnComoPrepararGravidez;
    this.btnEstouGravida = btnEstouGravida;
    this.btnMural = btnMural;
    this.guidelineOne = guidelineOne;
    this.imageTentanteProfile = imageTentanteProfile;
    this.linearInfoTentante = linearInfoTentante;
    this.progress = progress;
    this.textNomeUsuarioTentante = textNomeUsuarioTentante;
  }

  @NonNull
  public static LyValeTentanteDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LyValeTentanteDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id and the type argument must refer to the same layout for the returned binding
    // to be this class.
    return ViewDataBinding.<LyValeTentanteDashboardBinding>inflateInternal(inflater, R.layout.ly_vale_tentante_dashboard, root, attachToRoot, component);
  }

  @NonNull
  public static LyValeTentanteDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToRoot false, so the caller must attach the returned root
    // to a hierarchy itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LyValeTentanteDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LyValeTentanteDashboardBinding>inflateInternal(inflater, R.layout.ly_vale_tentante_dashboard, null, false, component);
  }

  /**
   * The view must be the root of a ly_vale_tentante_dashboard tree for the library to map its
   * children onto these fields.
   */
  public static LyValeTentanteDashboardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LyValeTentanteDashboardBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast depends on the library returning a binding for the layout id given here.
    return (LyValeTentanteDashboardBinding)bind(component, view, R.layout.ly_vale_tentante_dashboard);
  }
}
