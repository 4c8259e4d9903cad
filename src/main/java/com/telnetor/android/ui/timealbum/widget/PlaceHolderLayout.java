/*
 * FrameLayout that turns a short touch into a click and hands larger movements back to its parent.
 * On down it records the start point and asks the parent not to intercept. On move it keeps the
 * gesture while the finger stays within 5 pixels and releases it to the parent once it goes
 * beyond. On up within that range it calls the listener set through setmOnClickLis. While it is
 * not visible it refuses every event.
 */
package com.telnetor.android.ui.timealbum.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PlaceHolderLayout extends FrameLayout {
    public PlaceHolderLayout(@NonNull Context context) {
        this(context,null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A down that is not consumed means the rest of that gesture is never delivered to this
        // view.
        if(getVisibility()!=View.VISIBLE)return false;
        switch(ev.getAction()){
            case MotionEvent.ACTION_MOVE:{

                float nowx=ev.getX();
                float nowy=ev.getY();
                // Once the finger is more than 5 px away on either axis, the parent may intercept
                // again, and this move is not passed on to the children.
                if(Math.abs(nowx-fromX)>5||Math.abs(nowy-fromY)>5) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                }else{
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
            }
            case MotionEvent.ACTION_UP:{

                float nowx=ev.getX();
                float nowy=ev.getY();
                if(getVisibility()==View.VISIBLE) {
                    // A tap needs strictly under 5 px on both axes. An up exactly 5 px away is
                    // neither a tap here nor a drag in the move branch.
                    if (Math.abs(nowx - fromX) < 5 && Math.abs(nowy - fromY) < 5) {
                        if(mOnClickLis!=null)
                            mOnClickLis.onClick(PlaceHolderLayout.this);
                        getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    } else return false;
                }
                break;
            }
            case MotionEvent.ACTION_DOWN:{
                fromX=ev.getX();
                fromY=ev.getY();
                // The gesture is claimed from the parent from the start, and the down still
                // reaches the children through the normal dispatch below.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            }
            default:break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public PlaceHolderLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PlaceHolderLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * Down position in view coordinates, read by the move and up branches.
     */
    float fromX, fromY;

    public OnClickListener getmOnClickLis() {
        return mOnClickLis;
    }

    public void setmOnClickLis(OnClickListener mOnClickLis) {
        this.mOnClickLis = mOnClickLis;
    }

    /**
     * Kept apart from the View's own click listener and called only from the tap branch of
     * dispatchTouchEvent.
     */
    private OnClickListener mOnClickLis;

}
