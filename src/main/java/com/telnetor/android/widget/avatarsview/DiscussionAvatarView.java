/*
 * setAvatars clears the row and rebuilds it through addAvatar from a list of beans. addAvatar
 * sizes each circle from the view's height and loads its image with Glide. The child list is the
 * only state the two share.
 */
package com.telnetor.android.widget.avatarsview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.telnetor.android.ui.index.bean.NearAvatarBean;
import com.telnetor.android.widget.CircleImageView;

import java.util.List;

/**
 * A row of round avatars that overlap by a third of their size. addAvatar puts a new one at the
 * end and drops the first once the row holds the most it shows.
 */
public class DiscussionAvatarView extends LinearLayout {

    /**
     * setAvatars' loop and addAvatar's eviction check both use this cap, so the row never holds
     * more than five children.
     */
    private static final int MAX_COUNT = 5;

    public DiscussionAvatarView(Context context) {
        this(context, null);
    }

    public DiscussionAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setAvatars(List<NearAvatarBean> avatars) {
        removeAllViews();
        if (avatars == null) {
            return;
        }
        for (int i = 0; i < avatars.size() && i < MAX_COUNT; i++) {
            addAvatar(avatars.get(i).image);
        }
    }

    public void addAvatar(String url) {
        if (getChildCount() >= MAX_COUNT) {
            // After the oldest avatar is evicted, the new first child still has its negative
            // overlap margin, so that margin is reset to 0 to keep it flush with the left edge.
            removeViewAt(0);
            if (getChildCount() > 0) {
                ((LayoutParams) getChildAt(0).getLayoutParams()).leftMargin = 0;
            }
        }
        // Before the first layout the height is 0, so a 24dp square is used instead. For example,
        // a 36px-high row gives 36px avatars that overlap by 12px.
        int size = getHeight() > 0 ? getHeight()
                : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        CircleImageView avatar = new CircleImageView(getContext());
        LayoutParams lp = new LayoutParams(size, size);
        lp.leftMargin = getChildCount() == 0 ? 0 : -size / 3;
        addView(avatar, lp);
        Glide.with(avatar).load(url).into(avatar);
    }
}
