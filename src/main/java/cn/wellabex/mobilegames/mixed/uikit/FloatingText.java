/*
 * Shows a short text above an Activity's content area, starting over an anchor view, plays an
 * animation on it and then removes it. FloatingTextBuilder collects color, pixel size, text,
 * animator and offsets, and build() hands that builder to the instance, which reads it each time
 * it creates or positions the TextView. attachToWindow adds the view invisibly; startFloating
 * positions, shows and animates it, and calls attachToWindow itself when no attached view exists.
 */
package cn.wellabex.mobilegames.mixed.uikit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.wellabex.mobilegames.mixed.uikit.anim.FloatAnimator;

/**
 * 在Activity窗口上层显示一段飘起的文字(如点赞的"+1"), 动画结束后自动移除.
 */
public class FloatingText {

    private final Activity activity;
    private final FloatingTextBuilder builder;
    /**
     * Created by attachToWindow; once an animation ends it is removed from its parent, so the next
     * startFloating attaches a fresh one.
     */
    private TextView textView;

    private FloatingText(FloatingTextBuilder builder) {
        this.activity = builder.activity;
        this.builder = builder;
    }

    /** 把文字加到窗口内容层上, 先不可见 */
    public void attachToWindow() {
        // android.R.id.content is the frame holding the Activity's layout, so the text is drawn
        // above that layout; FrameLayout params match that frame.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        textView = new TextView(activity);
        textView.setText(builder.textContent);
        textView.setTextColor(builder.textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, builder.textSize);
        // Kept invisible until startFloating has set its position, so it does not show at the
        // frame's top-left corner first.
        textView.setVisibility(View.INVISIBLE);
        content.addView(textView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** 从anchor的中心(加上偏移)开始飘起 */
    public void startFloating(View anchor) {
        if (textView == null || textView.getParent() == null) {
            attachToWindow();
        }
        final ViewGroup content = (ViewGroup) textView.getParent();
        int[] anchorPos = new int[2];
        int[] contentPos = new int[2];
        anchor.getLocationInWindow(anchorPos);
        content.getLocationInWindow(contentPos);
        // Measured by hand because a just-added view has no layout size yet; passing 0 for both
        // specs means unspecified, which gives the text's natural size.
        textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Centers the text on the anchor in the content frame's coordinates. Example: anchor at
        // window x 200, content at x 0, anchor 100 wide, text 40 wide and offsetX 0 give 200 +
        // (100 - 40) / 2 = 230.
        textView.setTranslationX(anchorPos[0] - contentPos[0] + (anchor.getWidth() - textView.getMeasuredWidth()) / 2f + builder.offsetX);
        textView.setTranslationY(anchorPos[1] - contentPos[1] + (anchor.getHeight() - textView.getMeasuredHeight()) / 2f + builder.offsetY);
        textView.setVisibility(View.VISIBLE);
        Animator animator = builder.floatingAnimator.createAnimator(textView);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the view after the animation keeps the content frame from collecting
                // spent text views.
                content.removeView(textView);
            }
        });
        animator.start();
    }

    public static class FloatingTextBuilder {
        private final Activity activity;
        private int textColor = Color.RED;
        private int textSize = 40;
        private String textContent = "";
        private FloatAnimator floatingAnimator = new FloatAnimator();
        private int offsetX;
        private int offsetY;

        public FloatingTextBuilder(Activity activity) {
            this.activity = activity;
        }

        public FloatingTextBuilder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        /** 字号, 单位像素 */
        public FloatingTextBuilder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public FloatingTextBuilder textContent(String textContent) {
            this.textContent = textContent;
            return this;
        }

        public FloatingTextBuilder floatingAnimator(FloatAnimator floatingAnimator) {
            this.floatingAnimator = floatingAnimator;
            return this;
        }

        public FloatingTextBuilder offsetX(int offsetX) {
            this.offsetX = offsetX;
            return this;
        }

        public FloatingTextBuilder offsetY(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }

        public FloatingText build() {
            return new FloatingText(this);
        }
    }
}
