/*
 * Binds the header views and strings of MobileGameSiftFragment.HeaderView. The constructor looks
 * up eight required child views in the inflated header and reads two string resources, writing
 * each straight into the target's package-visible fields. unbind clears only the view fields and
 * then drops the target. It can run only once per binding, because a second call finds the target
 * gone and throws.
 */
package cn.wellabex.mobilegames.mixed.fragment;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tingwan.android.R;
import com.youth.banner.Banner;

/**
 * Holds the target only between construction and unbind; a null target means the bindings were
 * already cleared.
 */
public class MobileGameSiftFragment$HeaderView_ViewBinding<T extends MobileGameSiftFragment.HeaderView> implements Unbinder {
    protected T target;

    @UiThread
    public MobileGameSiftFragment$HeaderView_ViewBinding(T target, View source) {
        this.target = target;

        // Each required lookup throws, naming the field, if the id is absent or the view has
        // another class, so layout edits must keep these ids and types.
        target.rvMobileGameSift = Utils.findRequiredViewAsType(source, R.id.rv_mobile_game_sift, "field 'rvMobileGameSift'", RecyclerView.class);
        target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
        target.rlTitleSubject = Utils.findRequiredViewAsType(source, R.id.rl_title_subject, "field 'rlTitleSubject'", RelativeLayout.class);
        target.llMobileGameSubject = Utils.findRequiredViewAsType(source, R.id.ll_mobile_game_subject, "field 'llMobileGameSubject'", LinearLayout.class);
        target.ivSubjectOne = Utils.findRequiredViewAsType(source, R.id.iv_subject_one, "field 'ivSubjectOne'", ImageView.class);
        target.ivSubjectTwo = Utils.findRequiredViewAsType(source, R.id.iv_subject_two, "field 'ivSubjectTwo'", ImageView.class);
        target.rlAutoGallery = Utils.findRequiredViewAsType(source, R.id.rl_auto_gallery, "field 'rlAutoGallery'", RelativeLayout.class);
        target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);

        // The strings come from the source view's resources, so they follow its configuration;
        // unbind leaves them set because they hold no view.
        Resources res = source.getResources();
        target.siftStr = res.getString(R.string.tingwan_sift_game_text);
        target.gameSetStr = res.getString(R.string.tingwan_hot_game_set_text);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rvMobileGameSift = null;
        target.rlTitle = null;
        target.rlTitleSubject = null;
        target.llMobileGameSubject = null;
        target.ivSubjectOne = null;
        target.ivSubjectTwo = null;
        target.rlAutoGallery = null;
        target.banner = null;

        // Clearing the target last is what makes a repeated unbind throw the IllegalStateException
        // above.
        this.target = null;
    }
}
