/*
 * Concrete dashboard binding that finds each view once, at construction, and then has nothing to
 * update: with no variables or observed fields, a rebind only clears the dirty flag. The public
 * constructor scans the root into a six-slot array, and the private one hands those slots to the
 * base class in its parameter order.
 */
package com.bradebex.mobile.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bradebex.mobile.R;

public class LyValeGestantesDashboardBindingImpl extends LyValeGestantesDashboardBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps view ids to their slot in the bindings array; slots 0 and 1, the root ScrollView and the
   * content layout, are not listed here.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.vale_gestantes_head, 2);
    sViewsWithIds.put(R.id.vale_gestantes_gestante, 3);
    sViewsWithIds.put(R.id.vale_gestantes_tentante, 4);
    sViewsWithIds.put(R.id.progress, 5);
  }

  @NonNull
  private final ScrollView mboundView0;

  // dirty flag
  private long mDirtyFlags = -1L;

  public LyValeGestantesDashboardBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private LyValeGestantesDashboardBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slots must match sViewsWithIds: head is 2, gestante 3, tentante 4 and progress 5, so they
    // are reordered to fit the base constructor.
    super(bindingComponent, root, 0
        , (ConstraintLayout) bindings[1]
        , (LinearLayout) bindings[5]
        , (View) bindings[3]
        , (View) bindings[2]
        , (View) bindings[4]
        );
    this.content.setTag(null);
    this.mboundView0 = (ScrollView) bindings[0];
    this.mboundView0.setTag(null);
    // Stores this binding on the root view so it can later be looked up from that view.
    setRootTag(root);
    // Sets the dirty flag and schedules the first executeBindings.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces any earlier flags with the single bit 0x1, the only bit this binding uses.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any nonzero value counts as pending, including the initial -1 that holds before the
        // constructor runs invalidateAll.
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
    synchronized(this) {
        // With no expressions to evaluate, executing only resets the flags, so hasPendingBindings
        // returns false afterwards.
        mDirtyFlags = 0;
    }
  }
}
