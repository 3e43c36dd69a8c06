/*
 * Draws a round clickable button and sizes it to 56 dp unless the parent sets the size. Each touch
 * event triggers a redraw, so onDraw can read isPressed and fill the circle with the normal colour
 * or a darker one.
 */
package com.velviza.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round "create" button that floats over a list: a filled circle in the button colour with a
 * white plus sign, drawn slightly darker while pressed. Clicks go to the OnClickListener as for
 * any View.
 */
public class FloatingActionButton extends View {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint plusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Base fill colour; onDraw sets circlePaint from it on every draw, so the pressed shade never
     * replaces it.
     */
    private int color = Color.rgb(0x21, 0x96, 0xF3);
    private final int defaultSize;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // 56 dp in pixels, e.g. 112 px at density 2.
        defaultSize = Math.round(56 * density);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(color);
        plusPaint.setColor(Color.WHITE);
        plusPaint.setStyle(Paint.Style.STROKE);
        plusPaint.setStrokeWidth(2 * density);
        plusPaint.setStrokeCap(Paint.Cap.ROUND);
        setClickable(true);
        setFocusable(true);
        setContentDescription("Create");
    }

    /**
     * Sets the fill colour of the button.
     */
    public void setColor(int color) {
        this.color = color;
        circlePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps defaultSize when unconstrained, shrinks it to an AT_MOST limit, and
        // takes an EXACTLY size as given.
        int width = resolveSize(defaultSize, widthMeasureSpec);
        int height = resolveSize(defaultSize, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super updates the pressed state and fires clicks; the invalidate after it makes the next
        // onDraw see the new isPressed value.
        boolean handled = super.onTouchEvent(event);
        invalidate();
        return handled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // Uses the smaller side so the circle fits a non-square view, e.g. 112 x 100 px gives
        // radius 50.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        circlePaint.setColor(isPressed() ? darken(color) : color);
        canvas.drawCircle(centerX, centerY, radius, circlePaint);
        float arm = radius / 3f;
        canvas.drawLine(centerX - arm, centerY, centerX + arm, centerY, plusPaint);
        canvas.drawLine(centerX, centerY - arm, centerX, centerY + arm, plusPaint);
    }

    /**
     * Keeps alpha and scales each colour channel by 0.8, e.g. the default (33, 150, 243) becomes
     * (26, 120, 194).
     */
    private static int darken(int color) {
        return Color.argb(Color.alpha(color), (int) (Color.red(color) * 0.8f),
                (int) (Color.green(color) * 0.8f), (int) (Color.blue(color) * 0.8f));
    }
}
