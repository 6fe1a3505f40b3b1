/*
 * ButterKnife binding for SubjectContentActivity.ViewHolder: the constructor finds four required
 * views in source and stores them in the holder's fields, and unbind clears those fields and the
 * target reference.
 */
package cn.wellabex.mobilegames.mixed.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tingwan.android.R;

public class SubjectContentActivity$ViewHolder_ViewBinding<T extends SubjectContentActivity.ViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public SubjectContentActivity$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup fails during construction if the id is missing or the view has another type,
        // and the quoted field name appears in the error.
        target.subjectTitle = Utils.findRequiredViewAsType(source, R.id.subject_title, "field 'subjectTitle'", TextView.class);
        target.subjectFocus = Utils.findRequiredViewAsType(source, R.id.subject_focus, "field 'subjectFocus'", TextView.class);
        target.ivSubjectAdvert = Utils.findRequiredViewAsType(source, R.id.iv_subject_advert, "field 'ivSubjectAdvert'", ImageView.class);
        target.subBreifSummary = Utils.findRequiredViewAsType(source, R.id.sub_breif_summary, "field 'subBreifSummary'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind call throws here, because the first call nulls target at the end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.subjectTitle = null;
        target.subjectFocus = null;
        target.ivSubjectAdvert = null;
        target.subBreifSummary = null;

        // Clearing target is what the check above uses to detect a repeated unbind.
        this.target = null;
    }
}
