/*
 * Measures and places visible children in rows that wrap when the next child would pass the
 * content width, keeping a gap of spacing pixels between children and between rows. onMeasure
 * walks the children once to find the widest row and the total row height, and onLayout repeats
 * the same walk with the wrap rule on x positions, placing each child at the size onMeasure
 * recorded. Layout therefore relies on onMeasure having run first. Any LayoutParams are accepted.
 */
package com.velviza.apputil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A ViewGroup that lays its children out left to right and starts a new row when the next child
 * does not fit the remaining width, like words in a paragraph. Used for tag and label chips.
 * Children are separated by a small horizontal and vertical gap; their own margins are not used.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Gap between chips, in pixels (4dp).
     */
    private final int spacing;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The gap is 4dp in pixels, so at density 2.0 it is 8px; it is set once here and used by
        // both passes.
        spacing = Math.round(4 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With an unspecified width everything goes on one row.
        int maxRowWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        // rowWidth and rowHeight track the open row; usedWidth is the widest closed row and
        // totalHeight sums closed rows plus one gap after each.
        int rowWidth = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        // A child may be at most the content width, so a wide chip is capped to one row; Math.max
        // keeps the size at 0 when the padding exceeds the width.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, maxRowWidth == Integer.MAX_VALUE
                ? 0 : maxRowWidth), maxRowWidth == Integer.MAX_VALUE ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
        // Heights are left unconstrained, and each row takes the height of its tallest child.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            // GONE children take no space and add no gap.
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, childWidthSpec, childHeightSpec);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // The rowWidth > 0 test always puts a child on an empty row, so an oversized child
            // never leaves an empty row. With maxRowWidth 100 and spacing 8, chips of 60 and 40
            // need 108, so the 40 opens a second row.
            if (rowWidth > 0 && rowWidth + spacing + childWidth > maxRowWidth) {
                // Wrap: close the current row.
                usedWidth = Math.max(usedWidth, rowWidth);
                totalHeight += rowHeight + spacing;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += (rowWidth > 0 ? spacing : 0) + childWidth;
            rowHeight = Math.max(rowHeight, childHeight);
        }
        // The loop only closes a row when a child wraps, so the last row is added here.
        usedWidth = Math.max(usedWidth, rowWidth);
        totalHeight += rowHeight;

        // resolveSize gives the spec size for EXACTLY and the smaller of wanted and spec size for
        // AT_MOST.
        int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Child coordinates are relative to this view, hence right - left rather than right.
        int maxRight = right - left - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // x already holds the gap added after the previous child, so this matches the
            // measuring test rowWidth + spacing + childWidth > maxRowWidth.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + childHeight);
            x += childWidth + spacing;
            rowHeight = Math.max(rowHeight, childHeight);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params wrap their content both ways.
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Plain LayoutParams are enough, since margins are never read.
        return p != null;
    }
}
