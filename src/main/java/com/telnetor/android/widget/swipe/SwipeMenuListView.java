/*
 * Tracks each gesture in onTouchEvent: the down point and the row under it are stored, and a
 * leftward drag can open that row's menu. openMenu builds the items as a strip of labels in a
 * PopupWindow next to the row and slides the row left by the strip's width. closeMenu dismisses
 * the window, animates the row back and reports the end of the swipe. openRow, openPosition and
 * menuWindow together hold the single menu that can be open.
 */
package com.telnetor.android.widget.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * A list whose rows open a menu when swiped to the left: the menu creator fills a SwipeEvent with
 * the row's items, the row slides aside to show them, and a tap on an item reports the row, the
 * menu and the item's index. A new touch closes the open menu.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeEvent event, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private SwipeListener menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private OnSwipeListener swipeListener;
    private Interpolator closeInterpolator;

    private final int touchSlop;
    private float downX;
    private float downY;
    private int touchPosition = INVALID_POSITION;

    private View openRow;
    private int openPosition = INVALID_POSITION;
    private PopupWindow menuWindow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeListener menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.swipeListener = listener;
    }

    public void setCloseInterpolator(Interpolator interpolator) {
        this.closeInterpolator = interpolator;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                touchPosition = pointToPosition((int) downX, (int) downY);
                // Any down while a menu is open only closes it and consumes the event, so the tap
                // does not also select or scroll the list.
                if (openRow != null) {
                    closeMenu();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive dx means the finger moved left. With a slop of 8, a 20px left drag
                // with 5px of vertical movement opens the menu, but one with 25px of vertical
                // movement does not.
                float dx = downX - ev.getX();
                if (openRow == null && touchPosition != INVALID_POSITION && menuCreator != null
                        && dx > touchSlop * 2 && dx > Math.abs(ev.getY() - downY)) {
                    openMenu(touchPosition);
                    // The list has already seen the down, so a copy of the event set to
                    // ACTION_CANCEL ends its own press and scroll handling before the swipe takes
                    // over.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void openMenu(final int position) {
        // ListView children cover only the visible rows, so the position is made relative to the
        // first visible one. A row that has scrolled off gives null, and no menu opens.
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null) {
            return;
        }
        final SwipeEvent event = new SwipeEvent();
        // A fresh SwipeEvent is made for each swipe. If the creator adds no items, no menu opens
        // and onSwipeStart is not called.
        menuCreator.handleSwipe(event);
        List<ShareMenuItem> items = event.getMenuItems();
        if (items.isEmpty()) {
            return;
        }
        if (swipeListener != null) {
            swipeListener.onSwipeStart(position);
        }
        LinearLayout menu = new LinearLayout(getContext());
        int width = 0;
        for (int i = 0; i < items.size(); i++) {
            ShareMenuItem item = items.get(i);
            TextView itemView = new TextView(getContext());
            itemView.setGravity(Gravity.CENTER);
            itemView.setText(item.getLabel());
            itemView.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
            itemView.setBackground(item.getSelectedIcon());
            final int index = i;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuItemClickListener != null) {
                        menuItemClickListener.onMenuItemClick(position, event, index);
                    }
                    closeMenu();
                }
            });
            menu.addView(itemView, new LinearLayout.LayoutParams(item.getOffset(), LinearLayout.LayoutParams.MATCH_PARENT));
            // Each item's offset is its width in pixels, and the sum sizes both the popup and the
            // row's shift. For example, two items of 120 give a 240px strip.
            width += item.getOffset();
        }
        openRow = row;
        openPosition = position;
        row.setTranslationX(-width);
        menuWindow = new PopupWindow(menu, width, row.getHeight());
        // Anchored at the row's right edge and raised by the row's height, the popup lines up with
        // the row and fills the space the translation opened.
        menuWindow.showAsDropDown(row, row.getWidth(), -row.getHeight());
    }

    @Override
    protected void onDetachedFromWindow() {
        if (openRow != null) {
            closeMenu();
        }
        super.onDetachedFromWindow();
    }

    private void closeMenu() {
        if (menuWindow != null) {
            menuWindow.dismiss();
            menuWindow = null;
        }
        openRow.animate().translationX(0).setInterpolator(closeInterpolator).start();
        openRow = null;
        if (swipeListener != null) {
            // onSwipeEnd receives the old position, so it is reported before openPosition is
            // reset.
            swipeListener.onSwipeEnd(openPosition);
        }
        openPosition = INVALID_POSITION;
    }
}
