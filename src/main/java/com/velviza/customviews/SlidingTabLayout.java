/*
 * Builds one tab per adapter page when setViewPager is called. The layout, text view and
 * even-width settings are read only at that point, so they must be set first. An internal pager
 * listener sends each scroll to the TabStrip (bar position and colour), to the scroll position of
 * this view, and to the optional outside listener. TabStrip is the only child and holds the tab
 * views. It draws the bar from the page index and fraction it was last given.
 */
package com.velviza.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrollable row of tabs bound to a ViewPager: one tab per page titled with the adapter's page
 * title, a coloured bar under the selected tab that follows the pager while it is swiped, a tap
 * on a tab selects its page, and the strip scrolls so the selected tab stays in view.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private final TabStrip tabStrip;
    /**
     * 0 means no custom layout, so default TextView tabs are created.
     */
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private boolean distributeEvenly;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private final InternalPageChangeListener internalPageChangeListener =
            new InternalPageChangeListener();
    /**
     * Pixels left showing before the selected tab when scrolling, 24 dp.
     */
    private final int titleOffset;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least this view's width, so evenly distributed tabs fill the
        // whole row.
        setFillViewport(true);
        titleOffset = dp(24);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Colours of the selected-tab bar. With several colours, tab i uses colour i modulo their
     * count.
     */
    public void setSelectedIndicatorColors(int... colors) {
        // A null or empty array keeps the current colours but still redraws.
        tabStrip.setIndicatorColors(colors);
    }

    /**
     * Inflates each tab from layoutResId and puts the title into its TextView textViewId.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    /**
     * When true every tab gets the same share of the width instead of its own width.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * Listener told about page changes of the bound pager, in addition to the tab strip.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * Binds the tabs to the pager and builds one tab per page of its adapter.
     */
    public void setViewPager(ViewPager viewPager) {
        // Clearing first stops a second call from doubling the tabs. Removing the old pager's
        // listener stops that pager from moving this strip. Passing null leaves an empty strip.
        tabStrip.removeAllViews();
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(internalPageChangeListener);
        }
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(internalPageChangeListener);
            populateTabStrip();
        }
    }

    /**
     * Needs a non-null viewPager. With no adapter no tabs are built, and later adapter changes are
     * not shown until setViewPager runs again.
     */
    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int position = 0; position < adapter.getCount(); position++) {
            View tabView;
            TextView titleView = null;
            if (tabViewLayoutId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
                // When the id is missing or not a TextView, titleView stays null unless the root
                // itself is a TextView; the title is then only the content description.
                View found = tabView.findViewById(tabViewTextViewId);
                if (found instanceof TextView) {
                    titleView = (TextView) found;
                }
            } else {
                tabView = createDefaultTabView(getContext());
            }
            if (titleView == null && tabView instanceof TextView) {
                titleView = (TextView) tabView;
            }
            if (distributeEvenly) {
                // Width 0 with weight 1 gives every tab an equal share of the strip width.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
                        LayoutParams.MATCH_PARENT, 1f);
                tabView.setLayoutParams(lp);
            }
            CharSequence title = adapter.getPageTitle(position);
            if (titleView != null) {
                titleView.setText(title);
            }
            tabView.setContentDescription(title);
            // Copied into a final local so each click handler keeps its own page index.
            final int tabPosition = position;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(tabPosition);
                }
            });
            tabStrip.addView(tabView);
            // Marks the tab of the pager's current page as selected when the tabs are built.
            if (position == viewPager.getCurrentItem()) {
                tabView.setSelected(true);
            }
        }
    }

    private TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setAllCaps(true);
        int padding = dp(16);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null) {
            // Scrolls on attach so the current page's tab is brought into view.
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    /**
     * The target is the tab's left edge plus positionOffset, minus titleOffset. For example, a tab
     * at 300 px with titleOffset 48 scrolls to 252. Indexes outside the strip are ignored.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        int tabCount = tabStrip.getChildCount();
        if (tabCount == 0 || tabIndex < 0 || tabIndex >= tabCount) {
            return;
        }
        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;
            // The first tab at rest scrolls to 0 instead of a negative offset.
            if (tabIndex > 0 || positionOffset > 0) {
                // Leaves part of the previous tab visible.
                targetScrollX -= titleOffset;
            }
            scrollTo(targetScrollX, 0);
        }
    }

    /**
     * Converts dp to pixels and truncates, e.g. 24 dp at density 1.5 gives 36.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private class InternalPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Last scroll state reported by the pager; onPageSelected reads it.
         */
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = tabStrip.getChildCount();
            // Ignores pages that have no tab, e.g. when the adapter has more pages than tabs were
            // built.
            if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
                return;
            }
            tabStrip.onViewPagerPageChanged(position, positionOffset);
            View selectedTitle = tabStrip.getChildAt(position);
            // How far the pager is into the next page, in this tab's width. Offset 0.5 on a 200 px
            // tab scrolls 100 px further.
            int extraOffset = selectedTitle != null
                    ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
            scrollToTab(position, extraOffset);
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The bar and scroll are set directly only when the pager is idle. While it is
            // dragging or settling, onPageScrolled already moves them step by step, and a jump
            // here would fight that.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            // Updates every tab so only the new page's tab is in the selected state.
            for (int index = 0; index < tabStrip.getChildCount(); index++) {
                tabStrip.getChildAt(index).setSelected(position == index);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }
    }

    /**
     * The row of tab views that draws the selection bar under the selected tab, blending into
     * the next tab while the pager is between pages.
     */
    private static class TabStrip extends LinearLayout {
        private final Paint indicatorPaint = new Paint();
        /**
         * Bar height, 3 dp in pixels.
         */
        private final int indicatorThickness;
        private int[] indicatorColors = {Color.rgb(0x33, 0xB5, 0xE5)};
        /**
         * Page at the left of the current scroll and the fraction (0 to 1) moved toward the next
         * page.
         */
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default when it has no background; the bar would not be
            // drawn without this.
            setWillNotDraw(false);
            setOrientation(HORIZONTAL);
            indicatorThickness = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                    context.getResources().getDisplayMetrics());
        }

        void setIndicatorColors(int... colors) {
            if (colors != null && colors.length > 0) {
                indicatorColors = colors;
            }
            invalidate();
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int childCount = getChildCount();
            // Nothing is drawn when there are no tabs or the stored position is past the last one.
            if (childCount == 0 || selectedPosition >= childCount) {
                return;
            }
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = indicatorColors[selectedPosition % indicatorColors.length];
            // Moves the bar only while between pages and a next tab exists; otherwise it sits
            // exactly under the selected tab.
            if (selectionOffset > 0f && selectedPosition < childCount - 1) {
                View nextTitle = getChildAt(selectedPosition + 1);
                // Linear blend of the edges: left 0 and next left 200 at offset 0.25 give 50.
                left = (int) (selectionOffset * nextTitle.getLeft() + (1f - selectionOffset) * left);
                right = (int) (selectionOffset * nextTitle.getRight() + (1f - selectionOffset) * right);
                int nextColor = indicatorColors[(selectedPosition + 1) % indicatorColors.length];
                // The next colour is weighted by the offset, so 0 gives the current colour and 1
                // the next.
                color = blendColors(nextColor, color, selectionOffset);
            }
            indicatorPaint.setColor(color);
            int height = getHeight();
            // The bar sits along the bottom edge of the strip.
            canvas.drawRect(left, height - indicatorThickness, right, height, indicatorPaint);
        }

        private static int blendColors(int color1, int color2, float ratio) {
            float inverse = 1f - ratio;
            float r = Color.red(color1) * ratio + Color.red(color2) * inverse;
            float g = Color.green(color1) * ratio + Color.green(color2) * inverse;
            float b = Color.blue(color1) * ratio + Color.blue(color2) * inverse;
            // Color.rgb makes the result fully opaque; the alpha of both inputs is dropped.
            return Color.rgb((int) r, (int) g, (int) b);
        }
    }
}
