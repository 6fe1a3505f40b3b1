/*
 * Builds an animation that moves a view up by three times its measured height while fading it from
 * opaque to clear, both over 800 ms.
 */
package cn.wellabex.mobilegames.mixed.uikit.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 飘字动画: 文字从起点向上飘起并淡出.
 */
public class FloatAnimator {

    private static final long DURATION = 800;

    public Animator createAnimator(View view) {
        float startY = view.getTranslationY();
        // Needs a measured view: a 50 px tall text rises 150 px, while an unmeasured view gives 0
        // and only fades.
        float distance = 3 * view.getMeasuredHeight();
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "translationY", startY, startY - distance),
                ObjectAnimator.ofFloat(view, "alpha", 1f, 0f));
        set.setDuration(DURATION);
        return set;
    }
}
