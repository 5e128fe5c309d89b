/*
 * Extends ListView so that a row touched near its left edge can be dragged. The row is snapshotted
 * into a floating ImageView added to the window. That view follows the finger while other rows
 * resize to open a gap at the drop point. onInterceptTouchEvent starts the drag and records
 * offsets. onTouchEvent moves the float, recomputes the drop position, notifies listeners and
 * auto-scrolls; on release it calls the drop or remove listener, then restores row heights.
 * dstPosition keeps the starting row, while srcPosition follows the hovered position.
 */
package com.dorraren.poolguypro.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorraren.poolguy.R;

/**
 * TouchInterceptor is an extended ListView to detect when a list item is being dragged,
 * and to set the view to 'collapsed' when the drag is initiated, then show it again on drop.
 * It optionally supports deleting an item by flinging or dragging it to the right,
 * and shows an optional trashcan image while dragging.
 */
public class TouchInterceptor extends ListView {
    /**
     * Non-null from drag start until removeDragView runs. onTouchEvent treats its presence as an
     * active drag.
     */
    private ImageView floatView;
    /**
     * Created lazily and once, only when a remove listener is set and deleteMode is 0. It detects
     * the rightward flings that delete a row.
     */
    private GestureDetector gestureDetector;
    private WindowManager windowManager;
    /**
     * Kept so removeDragView can recycle the snapshot bitmap when the drag ends.
     */
    private Bitmap dragBitmap;
    /**
     * Y thresholds in list coordinates. Below lowerScrollBound the list scrolls forward; above
     * upperScrollBound it scrolls back.
     */
    private int lowerScrollBound;
    private int upperScrollBound;
    /**
     * List height captured when the drag starts. The scroll bounds are thirds of it.
     */
    private int listHeight;
    /**
     * Position currently under the dragged item, updated whenever a move reaches a new position.
     */
    private int srcPosition;
    /**
     * Position the drag started from. It is set once at drag start and reported to the drop and
     * remove listeners.
     */
    private int dstPosition;

    /**
     * Row heights in pixels read from dimension resources. normalHalfHeight shifts the drop probe,
     * and expandedHeight opens the gap.
     */
    private int normalHeight;
    private int normalHalfHeight;
    private int expandedHeight;

    // The following are used when the drag is initiated
    private int screenOffsetX;
    /**
     * Screen offsets convert list coordinates into raw screen coordinates for the floating window.
     * Item offsets keep the grab point under the finger.
     */
    private int screenOffsetY;
    private int itemOffsetY;
    private int itemOffsetX;

    // 0 for deleting with a fast fling to the right,
    // 1 for deleting when dragged far to the right,
    // 2 when a trashcan drawable is set
    private int deleteMode = -1;
    /**
     * Scaled touch slop. It keeps the start-of-drag scroll bounds away from the touch point.
     */
    private final int touchSlop;
    /**
     * Window layout for the floating view, created for each drag and updated on each move.
     */
    private WindowManager.LayoutParams dragParams;

    // Listeners
    private DropListener dropListener;
    private RemoveListener removeListener;
    private DragListener dragListener;

    // Reused for hit testing
    private Rect tempRect = new Rect();
    /**
     * Optional drawable whose level is set to 0, 1 or 2 while dragging. Setting it forces
     * deleteMode to 2.
     */
    private Drawable trashcanDrawable;

    public TouchInterceptor(Context context, AttributeSet attrs) {
        super(context, attrs);
        SharedPreferences prefs = context.getSharedPreferences("Music", 0);
        // Falls back to -1 when the preference is absent. That value enables none of the delete
        // behaviours: no fling detector, no fading, and the float pinned to x 0.
        deleteMode = prefs.getInt("deletemode", -1);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        Resources res = getResources();
        normalHeight = res.getDimensionPixelSize(R.dimen.normal_height);
        normalHalfHeight = normalHeight / 2;
        expandedHeight = res.getDimensionPixelSize(R.dimen.expanded_height);
    }

    /**
     * Collapses the dragged row and expands the row at the current drop position.
     */
    private void updateItemHeights() {

        // Child index of the hovered position, shifted by one when hovering past the starting row.
        // With first visible 0 and start 2, hovering over 5 opens the gap on child 6, while
        // hovering over 1 opens it on child 1.
        int srcPos = srcPosition - getFirstVisiblePosition();
        if (srcPosition > dstPosition) {
            srcPos++;
        }
        int hdrCount = getHeaderViewsCount();
        // The row the drag started from, or null when it has scrolled out of view.
        View dstView = getChildAt(dstPosition - getFirstVisiblePosition());

        // Walks every attached child until getChildAt returns null. Each row defaults to normal
        // height and invisible unless a branch below changes it.
        for (int i = 0; ; i++) {

            View v = getChildAt(i);

            if (v == null) {
                break;
            }

            int height = normalHeight;
            int visibility = View.INVISIBLE;

            // The else branch runs only when the hover is over a header and this child sits at
            // index hdrCount.
            if (srcPosition >= hdrCount || i != hdrCount) {
                // The starting row shrinks to 1 pixel once the finger leaves its position, unless
                // it is the last adapter row. Otherwise it keeps normal height and stays
                // invisible, leaving a blank slot.
                if (v.equals(dstView)) {
                    /*
                     * Collapse the dragged row while it is away from its original place.
                     */
                    if (srcPosition != dstPosition &&
                            getPositionForView(v) != getCount() - 1) {
                        height = 1;
                        visibility = View.VISIBLE;
                    }
                } else {
                    /*
                     * Open a gap at the drop position.
                     */
                    if (i == srcPos &&
                            srcPosition >= hdrCount && srcPosition < getCount() - 1) {
                        // Only the child at srcPos is stretched, and only when the hover lies
                        // between the headers and the last row. Every other row shows at normal
                        // height.
                        height = expandedHeight;
                    }
                    visibility = View.VISIBLE;
                }
            } else if (!v.equals(dstView)) {
                /*
                 * Drop position is within the headers: open the gap
                 * at the first row after them.
                 */
                height = expandedHeight;
                visibility = View.VISIBLE;
            }

            // Setting the layout params with the new height makes the row lay out again at that
            // size.
            ViewGroup.LayoutParams params = v.getLayoutParams();
            params.height = height;
            v.setLayoutParams(params);
            v.setVisibility(visibility);
        }
    }

    /**
     * Widens the bounds from their start-of-drag values once the finger reaches the middle band.
     * For a 900 px list and a slop of 16, a drag begun at y 100 has an upper bound of 84; once y
     * reaches 300, the bound becomes 300.
     */
    private void updateScrollBounds(int y) {
        /*
         * Cache the upperScrollBound and lowerScrollBound
         * needed for the updated screen drag position.
         *
         */
        if (y >= listHeight / 3) {
            upperScrollBound = listHeight / 3;
        }
        if (y <= listHeight * 2 / 3) {
            lowerScrollBound = listHeight * 2 / 3;
        }
    }

    /**
     * Repositions the floating snapshot for a finger at (x, y) in list coordinates and, when a
     * trashcan is set, updates its level.
     */
    private void moveDragView(int x, int y) {
        // In mode 1 the snapshot fades as it moves right past half its width. For width 400, x 300
        // gives alpha 0.5 and x 400 gives 0.
        if (deleteMode == 1) {
            int width = floatView.getWidth();
            int halfWidth = width / 2;
            float alpha = 1.0f;
            if (x > halfWidth) {
                alpha = (float) (width - x) / (float) halfWidth;
            }
            dragParams.alpha = alpha;
        }

        // Only modes 0 and 2 let the snapshot follow the finger sideways. Other modes pin it to
        // the left, so only its vertical place changes.
        if (deleteMode == 0 || deleteMode == 2) {
            dragParams.x = x - itemOffsetX + screenOffsetX;
        } else {
            dragParams.x = 0;
        }
        // Subtracting the grab offset and adding the screen offset keeps the same point of the
        // snapshot under the finger.
        dragParams.y = y - itemOffsetY + screenOffsetY;

        windowManager.updateViewLayout(floatView, dragParams);

        if (trashcanDrawable != null) {
            int width = floatView.getWidth();

            // Level 2 in the bottom quarter of the list, level 1 when dragged right of a quarter
            // of the snapshot width, otherwise 0. A zero width before layout skips the sideways
            // test.
            if (y > getHeight() * 3 / 4) {
                trashcanDrawable.setLevel(2);
            } else if (width > 0 && x > width / 4) {
                trashcanDrawable.setLevel(1);
            } else {
                trashcanDrawable.setLevel(0);
            }
        }
    }

    /**
     * Adds the snapshot as its own window at the grabbed row's screen position.
     */
    private void createDragView(Bitmap bitmap, int x, int y) {
        // Clears any earlier float first, so two snapshots never stay in the window together.
        removeDragView();

        dragParams = new WindowManager.LayoutParams();
        dragParams.gravity = Gravity.TOP | Gravity.LEFT;
        dragParams.x = x - itemOffsetX + screenOffsetX;
        dragParams.y = y - itemOffsetY + screenOffsetY;
        dragParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dragParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // The window is neither touchable nor focusable, so touch events keep reaching the list
        // underneath the snapshot.
        dragParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        dragParams.format = PixelFormat.TRANSLUCENT;
        dragParams.windowAnimations = 0;

        Context context = getContext();
        ImageView imageView = new ImageView(context);
        imageView.setPadding(0, 0, 0, 0);
        imageView.setImageBitmap(bitmap);
        // Remembered so removeDragView can recycle it.
        dragBitmap = bitmap;
        windowManager = (WindowManager) context.getSystemService("window");
        windowManager.addView(imageView, dragParams);
        floatView = imageView;
    }

    /**
     * Restores every child to normal height and makes it visible after a drag. With countChanged
     * true, it also rebinds the adapter while keeping the first visible position and its top
     * offset, so the rows reflect a removed item.
     */
    private void resetItemHeights(boolean countChanged) {

        View child;
        for (int i = 0; ; i++) {

            child = getChildAt(i);
            if (child == null) {
                // Past the last child: relayout and check again
                if (countChanged == true) {
                    int firstPosition = getFirstVisiblePosition();
                    // Read before setAdapter so the scroll position can be restored afterwards.
                    // This step needs at least one attached child.
                    int top = getChildAt(0).getTop();
                    setAdapter(getAdapter());
                    setSelectionFromTop(firstPosition, top);
                }

                // The loop ends only here: either the relayout still yields no child at this
                // index, or layoutChildren throws IllegalStateException.
                try {
                    layoutChildren();
                    child = getChildAt(i);
                } catch (IllegalStateException e) {
                    break;
                }

                if (child == null) {
                    break;
                }
            }

            ViewGroup.LayoutParams params = child.getLayoutParams();
            params.height = normalHeight;
            child.setLayoutParams(params);
            child.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Finds the position under a probe half a row above the snapshot's top edge. For y 250,
     * itemOffsetY 20 and half height 40, the probe is at 190. A hit at or above the starting row
     * moves down by one. A miss above the list gives 0; a miss elsewhere gives -1, which
     * onTouchEvent ignores.
     */
    private int getDropPosition(int y) {
        int mid = y - itemOffsetY - normalHalfHeight;
        int pos = getPositionAt(0, mid);
        if (pos >= 0) {
            if (pos <= dstPosition) {
                /* Positions at or above the dragged item shift down by one */
                pos++;
            }
        } else if (mid < 0) {
            pos = 0;
        }
        return pos;
    }

    /**
     * @param x      X position of mid point
     * @param midPos Y position of mid point
     * @return Position on the view (list)
     */
    private int getPositionAt(int x, int midPos) {

        // A probe above the list is retried one row lower. A hit there at a position above 0 is
        // returned minus one; otherwise the original probe is tested.
        int thisPos = midPos;
        if (thisPos < 0) {
            thisPos = getPositionAt(x, midPos + normalHeight);
            if (thisPos > 0) {
                return thisPos - 1;
            }
        }

        Rect rect = tempRect;
        int count = getChildCount() - 1;
        // Children are tested from last to first. The first hit rect containing the point gives
        // the first visible position plus that child's index; -1 means none matched.
        for (int i = count; i >= 0; i--) {
            View child = getChildAt(i);
            child.getHitRect(rect);
            if (rect.contains(x, midPos)) {
                int firstVisPos = getFirstVisiblePosition();
                return firstVisPos + i;
            }
        }
        return -1;
    }

    /**
     * Ends the floating drag: detaches the snapshot window, recycles its bitmap and resets the
     * trashcan level. Each step checks for null, so it can be called when no drag is active.
     */
    private void removeDragView() {

        if (floatView != null) {
            floatView.setVisibility(View.GONE);
            WindowManager wm = (WindowManager) getContext().getSystemService("window");
            wm.removeView(floatView);
            floatView.setImageDrawable(null);
            floatView = null;
        }

        if (dragBitmap != null) {
            dragBitmap.recycle();
            dragBitmap = null;
        }

        if (trashcanDrawable != null) {
            trashcanDrawable.setLevel(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Built on the first touch after a remove listener is set, so the listener can be added
        // later. In other delete modes no detector is made.
        if (removeListener != null && gestureDetector == null) {
            if (deleteMode == 0) {
                gestureDetector = new GestureDetector(
                        getContext(), new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
                        if (floatView != null) {
                            // Only rightward flings faster than 1000 pixels per second during a
                            // drag are considered for deletion.
                            if (velocityX > 1000) {
                                Rect r = tempRect;
                                floatView.getDrawingRect(r);
                                if (event2.getX() > r.right * 2 / 3) {
                                    // fast fling right, released past two thirds of the dragged view's width
                                    removeDragView();
                                    // Reports the starting position, then passes true so the
                                    // adapter is rebound for the shortened list.
                                    removeListener.remove(dstPosition);
                                    resetItemHeights(true);
                                }
                            }
                            return true;
                        }
                        return false;
                    }
                });
            }
        }

        // Drags start only on ACTION_DOWN and only when a drag or drop listener is registered.
        if ((dragListener != null || dropListener != null) && e.getAction() == MotionEvent.ACTION_DOWN) {

            //Get the touch X,Y
            int x = (int) e.getX();
            int y = (int) e.getY();

            // Get the list item position that the touch occurred on
            int position = pointToPosition(x, y);
            if (position != INVALID_POSITION) {

                //Get the list item
                LinearLayout linearLayout = (LinearLayout) getChildAt(position - getFirstVisiblePosition());

                //Determine which onscreen offset the touch occurred at in the item itself
                itemOffsetX = (x - linearLayout.getLeft());
                // Rows are cast to LinearLayout, so every list row must be one. The offsets are
                // the touch point relative to the row's top-left corner.
                itemOffsetY = (y - linearLayout.getTop());

                //Determine the onscreen offset of the touch relative to the screen itself
                screenOffsetX = ((int) e.getRawX() - x);
                // Raw minus local coordinates gives where the list sits on screen, which is used
                // to place the floating window.
                screenOffsetY = ((int) e.getRawY() - y);

                if (x < 64) {// Start a drag only for touches within 64px of the left edge
                    //Set the list item as a bitmap
                    linearLayout.setDrawingCacheEnabled(true);
                    // Copies the drawing cache into a separate bitmap, which removeDragView later
                    // recycles.
                    Bitmap bitmap = Bitmap.createBitmap(linearLayout.getDrawingCache());
                    createDragView(bitmap, x, y);

                    // Both start at the touched row; only srcPosition changes afterwards.
                    srcPosition = position;
                    dstPosition = position;

                    listHeight = getHeight();
                    int touchBounds = touchSlop;
                    // The start bounds sit at least one touch slop from the touch point, so a drag
                    // begun near the top or bottom does not scroll at once.
                    upperScrollBound = Math.min(y - touchBounds, listHeight / 3);
                    lowerScrollBound = Math.max(y + touchBounds, listHeight * 2 / 3);
                    // Returns without calling super, so the ListView's own intercept handling is
                    // skipped for this down event.
                    return false;
                }
                // A touch outside the left strip clears any leftover floating view.
                removeDragView();
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The detector sees every event first. A fling that deletes has already removed the float,
        // so the drop handling below is skipped.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(e);
        }
        // Drag handling runs only while the floating view exists.
        if ((dragListener != null || dropListener != null) && floatView != null) {
            int action = e.getAction();
            switch (action) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:

                    Rect rect = tempRect;
                    // The snapshot bounds are read before removeDragView clears the view.
                    floatView.getDrawingRect(rect);
                    removeDragView();

                    if (deleteMode == 1) {
                        // In mode 1, releasing past three quarters of the snapshot width deletes
                        // the starting row instead of dropping it. For width 400, that means x
                        // above 300.
                        if (e.getX() > rect.right * 3 / 4) {
                            // they are deleting the list item
                            if (removeListener != null) {
                                removeListener.remove(dstPosition);
                            }
                            resetItemHeights(true);
                            break;
                        }
                    }
                    // A drop reports the starting position first and the final hover position
                    // second.
                    if (dropListener != null && srcPosition >= 0 && srcPosition < getCount()) {
                        dropListener.onDrop(dstPosition, srcPosition);
                    }
                    // Passing false leaves the adapter as is and only restores heights and
                    // visibility.
                    resetItemHeights(false);
                    break;
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:

                    int x = (int) e.getX();
                    int y = (int) e.getY();

                    moveDragView(x, y);

                    int newPosition = getDropPosition(y);

                    if (newPosition >= 0) {
                        // Listeners hear about a move only when the hover position changes, except
                        // that a down event always reports once.
                        if (action == MotionEvent.ACTION_DOWN || newPosition != srcPosition) {
                            if (dragListener != null) {
                                // The from value is the previous hover position, not the starting
                                // row.
                                dragListener.onMove(srcPosition, newPosition);
                            }
                            srcPosition = newPosition;
                            updateItemHeights();
                        }

                        updateScrollBounds(y);
                        int scrollSpeed = 0;

                        if (y > lowerScrollBound) {
                            // scroll the list up a bit
                            if (getLastVisiblePosition() < getCount() - 1) {
                                // Scrolls by 16 past the midpoint between the lower bound and the
                                // list bottom, otherwise by 4. With a 900 px list and bound 600, y
                                // 800 scrolls by 16 and y 650 by 4. When the last row is already
                                // visible, it still nudges by 1.
                                scrollSpeed = y > (listHeight + lowerScrollBound) / 2 ? 16 : 4;
                            } else {
                                scrollSpeed = 1;
                            }
                        } else if (y < upperScrollBound) {
                            // scroll the list down a bit
                            if (y < upperScrollBound / 2) {
                                // Above half the upper bound the list scrolls back by 16; between
                                // half the bound and the bound it scrolls back by 4.
                                scrollSpeed = -16;
                            } else {
                                scrollSpeed = -4;
                            }
                            // The list is already at its start when the first row is showing and
                            // its top is at or below the top padding.
                            if (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop()) {
                                // can't scroll anymore, so don't do anything
                                scrollSpeed = 0;
                            }
                        }

                        if (scrollSpeed != 0) {
                            // Each step scrolls by the chosen pixels over 30 ms, and repeated move
                            // events keep the list scrolling.
                            smoothScrollBy(scrollSpeed, 30);
                        }
                    }
                    break;
            }
            // we don't want anyone else to process ACTION_DOWN
            return true;
        }
        // Without an active drag, events go to the normal ListView handling.
        return super.onTouchEvent(e);
    }

    public void setDragListener(DragListener l) {
        dragListener = l;
    }

    public void setDropListener(DropListener l) {
        dropListener = l;
    }

    public void setRemoveListener(RemoveListener l) {
        removeListener = l;
    }

    /**
     * Sets deleteMode to 2 regardless of the stored preference, so sideways movement follows the
     * finger and the trashcan level tracks the drag.
     */
    public void setTrashcan(Drawable drawable) {
        trashcanDrawable = drawable;
        deleteMode = 2;
    }

    public interface RemoveListener {
        /**
         * Receives the position where the drag started, after the float is gone. The list then
         * rebinds its adapter.
         */
        public void remove(int which);
    }

    public interface DropListener {
        /**
         * from is the starting position and to is the last hovered position. It is called only
         * when that hovered position is within the adapter count.
         */
        public void onDrop(int from, int to);
    }

    public interface DragListener {
        /**
         * Called with the previous and new hover positions each time the hover changes during a
         * drag.
         */
        void onMove(int from, int to);
    }
}
