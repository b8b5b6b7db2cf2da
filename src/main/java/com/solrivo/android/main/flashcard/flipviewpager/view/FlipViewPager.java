/*
 * flipDistance, measured in degrees, is the one value that drives the whole view. setAdapter sets
 * it from the opening page, drags change it, and the settle animation brings it to a multiple of
 * 180. setAdapter turns the adapter's pages into child views, reusing the views from the last
 * call. dispatchDraw draws a flat page at rest, or two turning halves while flipping is true.
 * onInterceptTouchEvent and onTouchEvent start a flip on a horizontal drag, then settle() animates
 * to a page and reports it. A tap that is not a drag goes to the enclosing AdapterView's click
 * listener.
 */
package com.solrivo.android.main.flashcard.flipviewpager.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a flip list: the pages of its adapter folded like a book around the vertical
 * centre. A horizontal drag turns the page (a drag to the left shows the next page), the release
 * settles on the nearest page or the one the fling points to. Page 1 is the cover of the row's
 * two items; a tap there passes the item under the finger (left half: first, right half: second)
 * to the list's item click listener, as an item index (row * 2 or row * 2 + 1). A tap on page 0
 * or 2 passes the item that page shows.
 */
public class FlipViewPager extends FrameLayout {

    public interface PageChangeListener {
        void onPageChanged(int page);
    }

    /**
     * One page turn spans 180 degrees of flipDistance.
     */
    private static final float DEGREES = 180f;
    /**
     * The peak shade alpha, out of 255, reached when a half stands at 90 degrees.
     */
    private static final int MAX_SHADE = 130;

    private ListAdapter adapter;
    private final List<View> pages = new ArrayList<>();
    private int currentPage;
    private int row;
    private int itemCount;
    private PageChangeListener pageChangeListener;

    // 0 at page 0, 180 at page 1, ...; moves between pages while flipping
    private float flipDistance;
    private boolean flipping;
    private ValueAnimator settleAnimator;

    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private float downX, downY, lastX;

    private final Camera camera = new Camera();
    private final Matrix matrix = new Matrix();
    private final Rect leftRect = new Rect();
    private final Rect rightRect = new Rect();
    private final Paint shadePaint = new Paint();

    public FlipViewPager(Context context) {
        this(context, null);
    }

    public FlipViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        // The fling threshold is four times the system minimum, so only a clear throw overrides
        // the nearest-page rule in settle().
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
        shadePaint.setColor(Color.BLACK);
        setWillNotDraw(false);
    }

    public void setOnPageChangeListener(PageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Shows the adapter's pages, opened on activePage. The view each page got last time is given
     * back to the adapter as that page's convertView.
     */
    public void setAdapter(ListAdapter adapter, int activePage, int row, int itemCount) {
        this.adapter = adapter;
        this.row = row;
        this.itemCount = itemCount;

        // A running settle is cancelled. Its end listener then returns early and cannot overwrite
        // the new row's page.
        if (settleAnimator != null) {
            settleAnimator.cancel();
            settleAnimator = null;
        }
        flipping = false;

        int count = adapter.getCount();
        // Extra views from a longer earlier page list are dropped. The rest are handed back to the
        // adapter as convertView.
        while (pages.size() > count) {
            pages.remove(pages.size() - 1);
        }

        List<View> views = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            views.add(adapter.getView(i, i < pages.size() ? pages.get(i) : null, this));
        }

        // If the adapter returned exactly the current children in order, they are kept as they
        // are. Otherwise all children are rebuilt, and each view is first detached from any other
        // parent, since addView refuses a view that already has one.
        boolean same = views.size() == getChildCount();
        for (int i = 0; same && i < views.size(); i++) {
            same = getChildAt(i) == views.get(i);
        }
        if (!same) {
            removeAllViews();
            for (View view : views) {
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
        pages.clear();
        pages.addAll(views);

        // Clamped to a real page: activePage 5 with 3 pages gives 2. With no pages, Math.min gives
        // -1, which then becomes 0.
        currentPage = Math.max(0, Math.min(activePage, count - 1));
        flipDistance = currentPage * DEGREES;
        showPages();
        invalidate();
    }

    private int maxDistance() {
        // For example, 3 pages allow 0 to 360 degrees, and 0 or 1 page allows only 0.
        return (int) (Math.max(0, pages.size() - 1) * DEGREES);
    }

    /** Only the pages that can be seen are visible (and so take touches). */
    private void showPages() {
        int low, high;
        if (flipping) {
            // While turning, the pages on both sides are shown. flipDistance 250 gives pages 1 and
            // 2, and exactly 180 gives page 1 alone.
            low = (int) (flipDistance / DEGREES);
            high = (int) Math.ceil(flipDistance / DEGREES);
        } else {
            low = high = currentPage;
        }
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).setVisibility(i >= low && i <= high ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!flipping || pages.isEmpty()) {
            super.dispatchDraw(canvas);
            return;
        }
        // flipDistance 250 gives page 1 with angle 70 into its turn.
        int page = Math.min((int) (flipDistance / DEGREES), pages.size() - 1);
        float angle = flipDistance - page * DEGREES;
        View current = pages.get(page);
        // At angle 0 or on the last page nothing is turning, so the whole page is drawn flat.
        if (angle <= 0f || page + 1 >= pages.size()) {
            drawChild(canvas, current, getDrawingTime());
            return;
        }
        View next = pages.get(page + 1);

        int width = getWidth();
        int height = getHeight();
        leftRect.set(0, 0, width / 2, height);
        rightRect.set(width / 2, 0, width, height);

        // under the turning half: the left half of this page and the right half of the next one
        drawHalf(canvas, current, leftRect, 0f, angle > 90f ? shade(180f - angle) / 2 : 0);
        drawHalf(canvas, next, rightRect, 0f, angle < 90f ? shade(angle) / 2 : 0);

        // the turning half: this page's right half, then, past 90 degrees, the next page's left half
        if (angle < 90f) {
            drawHalf(canvas, current, rightRect, -angle, shade(angle));
        } else {
            drawHalf(canvas, next, leftRect, DEGREES - angle, shade(DEGREES - angle));
        }
    }

    private int shade(float angle) {
        // Gives 0 for a flat half and MAX_SHADE at 90 degrees: shade(30) is 65.
        return (int) (MAX_SHADE * Math.sin(Math.toRadians(angle)));
    }

    private void drawHalf(Canvas canvas, View page, Rect half, float degrees, int shade) {
        canvas.save();
        if (degrees != 0f) {
            float centreX = getWidth() / 2f;
            float centreY = getHeight() / 2f;
            camera.save();
            // The camera distance grows with the view width and is never under 8 units.
            camera.setLocation(0, 0, -Math.max(8, getWidth() / 40f));
            camera.rotateY(degrees);
            camera.getMatrix(matrix);
            camera.restore();
            // These two translations make the rotation turn around the view's vertical centre line
            // instead of its left edge.
            matrix.preTranslate(-centreX, -centreY);
            matrix.postTranslate(centreX, centreY);
            canvas.concat(matrix);
        }
        // The clip comes after the transform, so the half rectangle turns with the page.
        canvas.clipRect(half);
        drawChild(canvas, page, getDrawingTime());
        if (shade > 0) {
            shadePaint.setAlpha(shade);
            canvas.drawRect(half, shadePaint);
        }
        canvas.restore();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With fewer than two pages there is nothing to flip, and the children get every touch.
        if (adapter == null || pages.size() < 2) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                trackVelocity(ev, true);
                if (settleAnimator != null) {
                    // a page still settling is caught by the finger
                    settleAnimator.cancel();
                    settleAnimator = null;
                    // This makes this method return true, so the drag goes on from the caught
                    // flipDistance.
                    startFlip();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev, false);
                if (!flipping && isHorizontalDrag(ev)) {
                    startFlip();
                }
                break;
            default:
                break;
        }
        // Once true, the rest of the gesture comes to onTouchEvent instead of the children.
        return flipping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                trackVelocity(ev, true);
                // Claims the gesture, so the UP for a tap arrives here.
                return true;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev, false);
                if (!flipping && pages.size() > 1 && isHorizontalDrag(ev)) {
                    startFlip();
                }
                if (flipping && getWidth() > 0) {
                    // Dragging across the full width turns one page. A 100 px drag to the left on
                    // a 400 px view adds 45 degrees, moving towards the next page.
                    float distance = flipDistance - (ev.getX() - lastX) * DEGREES / getWidth();
                    flipDistance = Math.max(0, Math.min(distance, maxDistance()));
                    showPages();
                    invalidate();
                }
                // lastX also moves before the flip starts, so the page turns only with motion
                // after the slop is crossed.
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
                trackVelocity(ev, false);
                if (flipping) {
                    // Velocity in pixels per second; negative means the finger moved left.
                    velocityTracker.computeCurrentVelocity(1000);
                    settle(velocityTracker.getXVelocity());
                } else if (Math.abs(ev.getX() - downX) <= touchSlop && Math.abs(ev.getY() - downY) <= touchSlop) {
                    performItemTap(ev.getX());
                }
                recycleVelocityTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (flipping) {
                    // A cancelled gesture settles on the nearest page.
                    settle(0);
                }
                recycleVelocityTracker();
                return true;
            default:
                return true;
        }
    }

    private boolean isHorizontalDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        // The drag must pass the slop and be more horizontal than vertical; otherwise the parent
        // list keeps the vertical scroll.
        return dx > touchSlop && dx > dy;
    }

    private void startFlip() {
        flipping = true;
        ViewParent parent = getParent();
        if (parent != null) {
            // Keeps the parent list from taking the gesture while the page turns.
            parent.requestDisallowInterceptTouchEvent(true);
        }
        showPages();
    }

    private void trackVelocity(MotionEvent ev, boolean reset) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else if (reset) {
            velocityTracker.clear();
        }
        velocityTracker.addMovement(ev);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /** Turns on to the nearest page, or on in the fling's direction, and reports the page. */
    private void settle(float velocityX) {
        float position = flipDistance / DEGREES;
        int target;
        // A left fling turns on to the next page, and a right fling turns back. At position 1.2, a
        // fast left fling gives 2, while a slow release rounds to 1.
        if (velocityX < -minFlingVelocity) {
            target = (int) Math.ceil(position);
        } else if (velocityX > minFlingVelocity) {
            target = (int) Math.floor(position);
        } else {
            target = Math.round(position);
        }
        final int page = Math.max(0, Math.min(target, pages.size() - 1));
        float end = page * DEGREES;

        settleAnimator = ValueAnimator.ofFloat(flipDistance, end);
        // 100 ms plus 200 ms per page still to turn: 90 degrees left gives 200 ms.
        settleAnimator.setDuration((long) (100 + 200 * Math.abs(end - flipDistance) / DEGREES));
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                flipDistance = (Float) animation.getAnimatedValue();
                showPages();
                invalidate();
            }
        });
        settleAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A settle cancelled by a catching finger or by setAdapter leaves the state to the
                // code that cancelled it.
                if (cancelled) {
                    return;
                }
                settleAnimator = null;
                flipping = false;
                currentPage = page;
                flipDistance = page * DEGREES;
                showPages();
                invalidate();
                if (pageChangeListener != null) {
                    pageChangeListener.onPageChanged(page);
                }
            }
        });
        settleAnimator.start();
    }

    private void performItemTap(float x) {
        int item;
        // Page 0 shows the row's first item and page 2 its second. On the cover, the tapped half
        // decides: row 3 tapped on the right gives item 7.
        if (currentPage == 0) {
            item = row * 2;
        } else if (currentPage == 2) {
            item = row * 2 + 1;
        } else {
            item = x < getWidth() / 2f ? row * 2 : row * 2 + 1;
        }
        // A last row with only one item ignores taps on its empty half. With itemCount 7, item 7
        // is dropped.
        if (item >= itemCount) {
            return;
        }
        ViewParent parent = getParent();
        // Walks up to the nearest AdapterView ancestor so its item click listener can be reused.
        while (parent != null && !(parent instanceof AdapterView)) {
            parent = parent.getParent();
        }
        if (parent == null) {
            return;
        }
        AdapterView<?> list = (AdapterView<?>) parent;
        AdapterView.OnItemClickListener listener = list.getOnItemClickListener();
        if (listener != null) {
            playSoundEffect(SoundEffectConstants.CLICK);
            // The row view itself is passed with id -1.
            listener.onItemClick(list, this, item, -1);
        }
    }
}
