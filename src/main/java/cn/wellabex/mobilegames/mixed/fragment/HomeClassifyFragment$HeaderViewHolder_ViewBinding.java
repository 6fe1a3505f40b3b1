/*
 * Binds the eight ShapeImageView fields of a HomeClassifyFragment.HeaderViewHolder to views found
 * by id inside a source view, and clears them again on unbind. The constructor looks up each view
 * and fails at once if an id is missing or the view is not a ShapeImageView. unbind nulls the same
 * fields and then drops the target, so a second unbind throws.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.wellabex.mobilegames.mixed.view.shapeimageview.ShapeImageView;

import com.tingwan.android.R;

public class HomeClassifyFragment$HeaderViewHolder_ViewBinding<T extends HomeClassifyFragment.HeaderViewHolder> implements Unbinder {
  /**
   * Set only between construction and unbind; null means the bindings were already cleared.
   */
  protected T target;

  @UiThread
  public HomeClassifyFragment$HeaderViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field description is used in the error raised when the view is missing or has
    // another type.
    target.sivFirstQuadrantRotate = Utils.findRequiredViewAsType(source, R.id.siv_first_quadrant_rotate, "field 'sivFirstQuadrantRotate'", ShapeImageView.class);
    target.sivThirdQuadrant = Utils.findRequiredViewAsType(source, R.id.siv_third_quadrant, "field 'sivThirdQuadrant'", ShapeImageView.class);
    target.sivSquare = Utils.findRequiredViewAsType(source, R.id.siv_square, "field 'sivSquare'", ShapeImageView.class);
    target.sivParallelogram = Utils.findRequiredViewAsType(source, R.id.siv_parallelogram, "field 'sivParallelogram'", ShapeImageView.class);
    target.sivSecondQuadrantRotate = Utils.findRequiredViewAsType(source, R.id.siv_second_quadrant_rotate, "field 'sivSecondQuadrantRotate'", ShapeImageView.class);
    target.sivSecondThirdQuadrant = Utils.findRequiredViewAsType(source, R.id.siv_second_third_quadrant, "field 'sivSecondThirdQuadrant'", ShapeImageView.class);
    target.sivSecondQuadrant = Utils.findRequiredViewAsType(source, R.id.siv_second_quadrant, "field 'sivSecondQuadrant'", ShapeImageView.class);
    target.sivFourthQuadrant = Utils.findRequiredViewAsType(source, R.id.siv_fourth_quadrant, "field 'sivFourthQuadrant'", ShapeImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.sivFirstQuadrantRotate = null;
    target.sivThirdQuadrant = null;
    target.sivSquare = null;
    target.sivParallelogram = null;
    target.sivSecondQuadrantRotate = null;
    target.sivSecondThirdQuadrant = null;
    target.sivSecondQuadrant = null;
    target.sivFourthQuadrant = null;

    // Clearing target makes a repeated unbind fail at the check above instead of nulling the
    // fields again.
    this.target = null;
  }
}
