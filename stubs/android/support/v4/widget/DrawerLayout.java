// Stand-in for the support library's android.support.v4.widget.DrawerLayout: a FrameLayout whose child
// with layout_gravity start is the drawer. Opening and closing show and hide that child (no drag, no
// animation); a touch outside the open drawer closes it, and the content is dimmed while it is open.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DrawerLayout extends FrameLayout {
    public static final int LOCK_MODE_UNLOCKED = 0;
    public static final int LOCK_MODE_LOCKED_CLOSED = 1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_SETTLING = 2;

    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }

    private final List<DrawerListener> listeners = new ArrayList<>();
    private View drawer;
    private boolean open;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int gravity = Gravity.getAbsoluteGravity(((LayoutParams) child.getLayoutParams()).gravity,
                    getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
            int start = Gravity.getAbsoluteGravity(Gravity.START, getLayoutDirection());
            // Only a start-gravity child is taken as the drawer; the support library also accepts
            // an end-gravity child.
            if (gravity == start) {
                drawer = child;
                drawer.setVisibility(GONE);
            }
        }
    }

    public void addDrawerListener(DrawerListener listener) {
        listeners.add(listener);
    }

    public void setDrawerLockMode(int lockMode) {
        // without dragging, only the locked-closed mode has an effect: it closes the drawer
        if (lockMode == LOCK_MODE_LOCKED_CLOSED) setOpen(false);
    }

    /**
     * Gravity is ignored here and in closeDrawer and isDrawerOpen. The support library looks up
     * the drawer for that gravity and throws IllegalArgumentException when none exists, where this
     * stub does nothing.
     */
    public void openDrawer(int gravity) {
        setOpen(true);
    }

    public void closeDrawer(int gravity) {
        setOpen(false);
    }

    public boolean isDrawerOpen(int gravity) {
        return open;
    }

    private void setOpen(boolean open) {
        if (drawer == null || this.open == open) return;
        this.open = open;
        for (DrawerListener listener : new ArrayList<>(listeners)) {
            listener.onDrawerStateChanged(STATE_SETTLING);
        }
        drawer.setVisibility(open ? VISIBLE : GONE);
        if (open) drawer.bringToFront();
        invalidate();
        for (DrawerListener listener : new ArrayList<>(listeners)) {
            if (open) listener.onDrawerOpened(drawer);
            else listener.onDrawerClosed(drawer);
            listener.onDrawerStateChanged(STATE_IDLE);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (open && child != drawer) {
            // the scrim over the content
            canvas.drawColor(0x99000000);
        }
        return result;
    }

    private boolean outsideDrawer(MotionEvent event) {
        return open && (event.getX() < drawer.getLeft() || event.getX() >= drawer.getRight()
                || event.getY() < drawer.getTop() || event.getY() >= drawer.getBottom());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return outsideDrawer(event) || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (outsideDrawer(event)) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) closeDrawer(Gravity.START);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
