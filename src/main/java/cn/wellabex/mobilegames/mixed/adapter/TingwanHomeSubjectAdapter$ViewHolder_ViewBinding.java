/*
 * Fills the five view fields of a subject row holder from the row's view, and clears them again on
 * unbind. The constructor looks each field up by id with Utils.findRequiredViewAsType, which fails
 * when a required view is missing or of another type. unbind nulls every field and then the stored
 * target, so the holder no longer references its views.
 */
package cn.wellabex.mobilegames.mixed.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tingwan.android.R;

public class TingwanHomeSubjectAdapter$ViewHolder_ViewBinding<T extends TingwanHomeSubjectAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public TingwanHomeSubjectAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.subjectTitle = Utils.findRequiredViewAsType(source, R.id.subject_title, "field 'subjectTitle'", TextView.class);
    target.subjectFocus = Utils.findRequiredViewAsType(source, R.id.subject_focus, "field 'subjectFocus'", TextView.class);
    target.ivSubjectAdvert = Utils.findRequiredViewAsType(source, R.id.iv_subject_advert, "field 'ivSubjectAdvert'", ImageView.class);
    target.subBreifSummary = Utils.findRequiredViewAsType(source, R.id.sub_breif_summary, "field 'subBreifSummary'", TextView.class);
    target.ll_subject_item_root = Utils.findRequiredViewAsType(source, R.id.ll_subject_item_root, "field 'll_subject_item_root'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.subjectTitle = null;
    target.subjectFocus = null;
    target.ivSubjectAdvert = null;
    target.subBreifSummary = null;
    target.ll_subject_item_root = null;

    this.target = null;
  }
}
