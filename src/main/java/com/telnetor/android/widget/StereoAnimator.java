/*
 * Builds up to three ImageView cards in a StereoView from the list given to setData, tagging and
 * loading each with its item. With more than three items, a self-reposting task calls turn() every
 * interval, and each turn flips every card to a new item. Width, margin and listener are read only
 * while setData builds the cards; the fragment is read at every bind.
 */
package com.telnetor.android.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.telnetor.android.ui.index.bean.HomeMainItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a StereoView with three item cards and, every interval, turns each card over in 3D to the
 * item three places further on, so the row cycles through the whole list. A card's tag is its
 * item; a click goes to the click listener.
 */
public class StereoAnimator {

    private static final int SLOTS = 3;
    /** The id the home header's click handling reads a HomeMainItemBean tag from. */
    private static final int ITEM_VIEW_ID = 2131300993;

    private final StereoView stereoView;
    private final long interval;
    private Fragment fragment;
    private View.OnClickListener clickListener;
    private int itemWidth;
    private int itemMargin;
    private final List<HomeMainItemBean> items = new ArrayList<>();
    private int first;

    /**
     * Runs one turn and then schedules the next, so turns repeat until stop() or setData removes
     * the callback.
     */
    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            turn();
            stereoView.postDelayed(this, interval);
        }
    };

    public StereoAnimator(StereoView stereoView, long interval) {
        this.stereoView = stereoView;
        this.interval = interval;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setItemMargin(int itemMargin) {
        this.itemMargin = itemMargin;
    }

    public void setData(List<HomeMainItemBean> data) {
        // Cancelling first leaves at most one pending turn when a new list arrives.
        stop();
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        first = 0;
        stereoView.removeAllViews();
        int slots = Math.min(SLOTS, items.size());
        for (int i = 0; i < slots; i++) {
            ImageView card = new ImageView(stereoView.getContext());
            card.setId(ITEM_VIEW_ID);
            card.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A positive itemWidth gives every card that fixed width; otherwise width 0 with
            // weight 1 shares the row equally among the cards.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth > 0 ? itemWidth : 0,
                    LinearLayout.LayoutParams.MATCH_PARENT, itemWidth > 0 ? 0 : 1);
            lp.leftMargin = itemMargin;
            lp.rightMargin = itemMargin;
            card.setOnClickListener(clickListener);
            stereoView.addView(card, lp);
            bind(card, items.get(i));
        }
        // With three items or fewer every item is already shown, so nothing turns.
        if (items.size() > SLOTS) {
            stereoView.postDelayed(turnTask, interval);
        }
    }

    public void stop() {
        stereoView.removeCallbacks(turnTask);
    }

    private void turn() {
        // Advances by a full row and wraps around: with 7 items the first card shows item 0, then
        // 3, then 6, then 2.
        first = (first + SLOTS) % items.size();
        for (int i = 0; i < stereoView.getChildCount(); i++) {
            final ImageView card = (ImageView) stereoView.getChildAt(i);
            final HomeMainItemBean next = items.get((first + i) % items.size());
            ObjectAnimator out = ObjectAnimator.ofFloat(card, "rotationY", 0F, 90F);
            out.setInterpolator(stereoView.getInterpolator());
            out.setDuration(300);
            // Cards start 150 ms apart, and each flip takes 300 ms out plus 300 ms back, so the
            // third card finishes 900 ms after the turn begins.
            out.setStartDelay(i * 150L);
            out.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Rebinding at 90 degrees, while the card is edge-on, hides the image swap.
                    // The return turn starts from -90 so the card keeps turning the same way.
                    bind(card, next);
                    ObjectAnimator back = ObjectAnimator.ofFloat(card, "rotationY", -90F, 0F);
                    back.setInterpolator(stereoView.getInterpolator());
                    back.setDuration(300);
                    back.start();
                }
            });
            out.start();
        }
    }

    private void bind(ImageView card, HomeMainItemBean item) {
        card.setTag(item);
        // Loads through the fragment only while it is attached to an activity; otherwise the card
        // view scopes the Glide request.
        if (fragment != null && fragment.getActivity() != null) {
            Glide.with(fragment).load(item.img).into(card);
        } else {
            Glide.with(card).load(item.img).into(card);
        }
    }
}
