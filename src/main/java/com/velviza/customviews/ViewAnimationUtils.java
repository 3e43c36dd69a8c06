package com.velviza.customviews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;

/**
 * Circular reveal for every platform version: the platform animation where it exists (API 21+),
 * otherwise an animation of the clip circle of the enclosing {@link RevealFrameLayout}.
 */
public class ViewAnimationUtils {

    private ViewAnimationUtils() {
    }

    /**
     * Returns an Animator that reveals (startRadius &lt; endRadius) or hides (startRadius &gt;
     * endRadius) view with a circle centred on (centerX, centerY) in the view's coordinates.
     * Without platform support the view's parent must be a RevealFrameLayout; otherwise the view
     * fades instead.
     */
    public static Animator createCircularReveal(View view, int centerX, int centerY,
                                                int startRadius, int endRadius) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return android.view.ViewAnimationUtils.createCircularReveal(view, centerX, centerY,
                    startRadius, endRadius);
        }
        if (view.getParent() instanceof RevealFrameLayout) {
            final RevealFrameLayout parent = (RevealFrameLayout) view.getParent();
            parent.setRevealTarget(view, centerX, centerY);
            parent.setRevealRadius(startRadius);
            ObjectAnimator animator = ObjectAnimator.ofFloat(parent, "revealRadius", startRadius, endRadius);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    parent.clearRevealTarget();
                }
            });
            return animator;
        }
        return startRadius < endRadius
                ? ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)
                : ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
    }
}
