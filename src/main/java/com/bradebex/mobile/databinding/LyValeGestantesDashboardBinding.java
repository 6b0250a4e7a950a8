/*
 * Binds the dashboard layout and exposes its content container, progress bar and three section
 * views as typed fields. Callers get an instance either by inflating the layout with one of the
 * inflate overloads or by attaching to an existing view with bind. The overloads that take no
 * component fill in DataBindingUtil's default component and forward to their deprecated
 * counterparts. The binding declares no variables, so it only gives typed access to views.
 */
package com.bradebex.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.bradebex.mobile.R;

/**
 * Abstract so that a concrete subclass supplies the views it has located in the layout; each field
 * below is assigned once in the constructor and never changes.
 */
public abstract class LyValeGestantesDashboardBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final LinearLayout progress;

  @NonNull
  public final View valeGestantesGestante;

  @NonNull
  public final View valeGestantesHead;

  @NonNull
  public final View valeGestantesTentante;

  /**
   * The view arguments arrive already found in the inflated hierarchy; _localFieldCount is the
   * number of observed fields and goes straight to the base class.
   */
  protected LyValeGestantesDashboardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout content, LinearLayout progress, View valeGestantesGestante,
      View valeGestantesHead, View valeGestantesTentante) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.progress = progress;
    this.valeGestantesGestante = valeGestantesGestante;
    this.valeGestantesHead = valeGestantesHead;
    this.valeGestantesTentante = valeGestantesTentante;
  }

  @NonNull
  public static LyValeGestantesDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LyValeGestantesDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates ly_vale_gestantes_dashboard and returns its binding; with attachToRoot false, root
    // only supplies layout parameters and the view stays detached.
    return ViewDataBinding.<LyValeGestantesDashboardBinding>inflateInternal(inflater, R.layout.ly_vale_gestantes_dashboard, root, attachToRoot, component);
  }

  @NonNull
  public static LyValeGestantesDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LyValeGestantesDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the view is created detached and gets no layout
    // parameters from a parent.
    return ViewDataBinding.<LyValeGestantesDashboardBinding>inflateInternal(inflater, R.layout.ly_vale_gestantes_dashboard, null, false, component);
  }

  public static LyValeGestantesDashboardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LyValeGestantesDashboardBinding bind(@NonNull View view, @Nullable Object component) {
    // Passes this layout's id to the base class, which picks the matching binding class; the view
    // is expected to be the root of ly_vale_gestantes_dashboard.
    return (LyValeGestantesDashboardBinding)bind(component, view, R.layout.ly_vale_gestantes_dashboard);
  }
}
