/*
 * Stand-in for the app's modified copy of com.astuetz.PagerSlidingTabStrip, which is not served
 * for androidx (the published one is built on the old support ViewPager). A small working tab
 * strip for androidx ViewPager with the members its callers (ActivitySettings and
 * DictionaryActivity) call, under the names they call them:
 *   a(ViewPager)  sets the pager and builds one text tab per page title
 *   a             the page-change listener the strip passes its pager's events on to
 *   b()           tabs share the strip's spare width (should-expand)
 *   a()           tab titles keep their case (no all-caps)
 *   a(boolean)    the indicator and underline are drawn at the top (strip used as a bottom bar)
 *   a(int[])      one indicator colour per tab
 *   f(int)        text size in px          c(int)  indicator colour
 *   g(int)        text colour              a(int)  underline colour
 *   d(int)        divider colour           e(int)  underline height in px
 *   b(int)        indicator height in px
 * getChildAt(0) is the LinearLayout that holds the tabs.
 */
package com.astuetz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class PagerSlidingTabStrip extends HorizontalScrollView {

    /** Listener that receives the pager's events after the strip has handled them. */
    public ViewPager.OnPageChangeListener a;

    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private int currentPosition;
    private float currentPositionOffset;

    private boolean shouldExpand;
    private boolean allCaps = true;
    private boolean indicatorOnTop;
    private int[] tabColors;
    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int dividerColor = 0x1A000000;
    private int textColor = 0xFF666666;
    private int textSize;
    private int indicatorHeight;
    private int underlineHeight;
    private final int tabPadding;
    private final int dividerWidth;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    /**
     * The public PagerSlidingTabStrip reads its styling (indicator, underline, divider, text) from
     * XML attributes. Here they only reach HorizontalScrollView, so every style comes from the
     * setters and the defaults below.
     */
    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        float density = getResources().getDisplayMetrics().density;
        // The public class uses a 24dp tab padding and 12sp text scaled by font size. Here the
        // padding is 16dp and the text size comes from density alone.
        textSize = (int) (12 * density);
        indicatorHeight = (int) (3 * density);
        underlineHeight = (int) (2 * density);
        tabPadding = (int) (16 * density);
        dividerWidth = Math.max(1, (int) density);
    }

    /**
     * The public setViewPager throws IllegalStateException for a pager without an adapter and sets
     * its listener with setOnPageChangeListener. Here the listener is added, and a missing adapter
     * silently builds no tabs.
     */
    public void a(ViewPager viewPager) {
        pager = viewPager;
        viewPager.addOnPageChangeListener(new PageListener());
        notifyDataSetChanged();
    }

    public void b() {
        shouldExpand = true;
        notifyDataSetChanged();
    }

    public void a() {
        allCaps = false;
        notifyDataSetChanged();
    }

    public void a(boolean onTop) {
        indicatorOnTop = onTop;
        invalidate();
    }

    public void a(int[] colors) {
        tabColors = colors;
        invalidate();
    }

    public void f(int px) {
        textSize = px;
        updateTabStyles();
    }

    public void c(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void g(int color) {
        textColor = color;
        updateTabStyles();
    }

    public void a(int color) {
        underlineColor = color;
        invalidate();
    }

    public void d(int color) {
        dividerColor = color;
        invalidate();
    }

    public void e(int px) {
        underlineHeight = px;
        invalidate();
    }

    public void b(int px) {
        indicatorHeight = px;
        invalidate();
    }

    private void notifyDataSetChanged() {
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTab(i, title == null ? "" : title.toString());
        }
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position);
            }
        });
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        // Expanded tabs keep WRAP_CONTENT width with weight 1, so only the spare width is shared
        // and longer titles stay wider. The public class gives expanded tabs width 0 and weight 1,
        // which makes them equal.
        LinearLayout.LayoutParams params = shouldExpand
                ? new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tabsContainer.addView(tab, position, params);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View v = tabsContainer.getChildAt(i);
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                tab.setTextColor(textColor);
                tab.setAllCaps(allCaps);
            }
        }
    }

    private void scrollToChild(int position, int offset) {
        View child = tabsContainer.getChildAt(position);
        if (child == null) {
            return;
        }
        scrollTo(child.getLeft() + offset - getWidth() / 3, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        if (isInEditMode() || count == 0) {
            return;
        }
        int height = getHeight();
        View current = tabsContainer.getChildAt(currentPosition);
        if (current == null) {
            return;
        }
        float left = current.getLeft();
        float right = current.getRight();
        if (currentPositionOffset > 0f && currentPosition < count - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
        }
        int right0 = tabsContainer.getWidth();

        paint.setColor(underlineColor);
        if (indicatorOnTop) {
            canvas.drawRect(0, 0, right0, underlineHeight, paint);
        } else {
            canvas.drawRect(0, height - underlineHeight, right0, height, paint);
        }

        int color = indicatorColor;
        if (tabColors != null && currentPosition < tabColors.length) {
            color = tabColors[currentPosition];
        }
        paint.setColor(color);
        if (indicatorOnTop) {
            canvas.drawRect(left, 0, right, indicatorHeight, paint);
        } else {
            canvas.drawRect(left, height - indicatorHeight, right, height, paint);
        }

        if (Color.alpha(dividerColor) != 0) {
            paint.setColor(dividerColor);
            for (int i = 0; i < count - 1; i++) {
                View tab = tabsContainer.getChildAt(i);
                canvas.drawRect(tab.getRight(), height / 4f, tab.getRight() + dividerWidth, height * 3 / 4f, paint);
            }
        }
    }

    private final class PageListener implements ViewPager.OnPageChangeListener {
        private int scrollState = ViewPager.SCROLL_STATE_IDLE;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            View child = tabsContainer.getChildAt(position);
            if (child != null) {
                scrollToChild(position, (int) (positionOffset * child.getWidth()));
            }
            invalidate();
            if (a != null) {
                a.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                currentPosition = position;
                currentPositionOffset = 0f;
                scrollToChild(position, 0);
                invalidate();
            }
            if (a != null) {
                a.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (a != null) {
                a.onPageScrollStateChanged(state);
            }
        }
    }
}
