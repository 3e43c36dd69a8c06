package com.velviza.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Container for a view that is shown or hidden with a circular reveal. On platforms without a
 * native reveal, {@link ViewAnimationUtils} animates the clip circle kept here: while a reveal
 * runs, the target child is drawn only inside the circle.
 */
public class RevealFrameLayout extends FrameLayout {

    private final Path clipPath = new Path();
    private View revealTarget;
    private float centerX;
    private float centerY;
    private float radius;

    public RevealFrameLayout(Context context) {
        super(context);
    }

    public RevealFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RevealFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts clipping target to a circle around (centerX, centerY), in the target's coordinates.
     */
    void setRevealTarget(View target, float centerX, float centerY) {
        this.revealTarget = target;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    /**
     * Stops clipping; the target is drawn whole again.
     */
    void clearRevealTarget() {
        revealTarget = null;
        invalidate();
    }

    /**
     * The radius of the clip circle; animated by the reveal.
     */
    public void setRevealRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public float getRevealRadius() {
        return radius;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child != revealTarget) {
            return super.drawChild(canvas, child, drawingTime);
        }
        int state = canvas.save();
        clipPath.reset();
        clipPath.addCircle(child.getLeft() + centerX, child.getTop() + centerY, radius, Path.Direction.CW);
        canvas.clipPath(clipPath, Region.Op.INTERSECT);
        boolean result = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(state);
        return result;
    }
}
