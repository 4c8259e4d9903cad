/*
 * Shows a row of overlapping nearby-user avatars from NearAvatarBean entries and highlights the
 * last position. The last item gets a wider cell, a smaller borderless avatar, an endlessly
 * spinning ring view and a badge reveal animation. Every other item is reset to a plain bordered
 * avatar with the ring hidden. A single badge AnimatorSet and a single ring rotation are tracked,
 * and the previous one is cancelled before another starts. addAvatar slides entries in while
 * keeping the count fixed, and setAvatarList replaces the whole list.
 */
package com.telnetor.android.ui.index.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.liveroom.utils.TCUtils;
import com.telnetor.android.ui.index.bean.NearAvatarBean;
import com.telnetor.android.widget.CircleImageView;

import com.telnetor.android.util.ImageUrlUtils;
import com.telnetor.android.util.ViewUtils;

import java.util.LinkedList;

public class NearUserAvatarListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public BaseActivity activity;
    public String placeholder = "";

    /**
     * Backing list; getItemCount reads its size and treats null as empty.
     */
    public LinkedList<NearAvatarBean> avatars;
    public AnimatorSet animatorSet;
    /**
     * The ring rotation last started. It is tracked so it can be cancelled when the last item is
     * rebound or when its ring view is bound to another position.
     */
    private ObjectAnimator ringRotation;

    public NearUserAvatarListAdapter(BaseActivity activity) {
        this.activity = activity;
        avatars = new LinkedList();
    }

    /**
     * Adds at the tail and removes the head on every call, since the list is non-empty after the
     * add: [A, B, C] plus D yields [B, C, D]. The method returns true.
     */
    public boolean addAvatar(NearAvatarBean bean) {
        avatars.add(bean);

        if (avatars.size() > 0) {
            avatars.remove(0);
            notifyItemRemoved(0);
        }

        notifyDataSetChanged();

        return true;
    }

    /**
     * Keeps the caller's list itself, so the caller's later changes to it show up on the next
     * bind.
     */
    public void setAvatarList(LinkedList<NearAvatarBean> avatars) {
        this.avatars = avatars;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder pViewHolder, int position) {
        final ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) pViewHolder.itemView.getLayoutParams();
        // A negative 10dp right margin on all but the first item makes the avatars overlap.
        if (position != 0) {
            params.rightMargin = ViewUtils.dip2px(activity, -10);
        } else {
            params.rightMargin = 0;
        }

        NearUserAvatarViewHolder viewHolder = (NearUserAvatarViewHolder) pViewHolder;
        CircleImageView avatarView = viewHolder.avatarView;
        View ringView = viewHolder.ringView;
        View badgeView = viewHolder.badgeView;

        final FrameLayout.LayoutParams paramsAvatar = (FrameLayout.LayoutParams) avatarView.getLayoutParams();
        final FrameLayout.LayoutParams paramsBadge = (FrameLayout.LayoutParams) badgeView.getLayoutParams();

        // There is no minimum count here, so even a one-item list gets the highlighted layout.
        if (position == getItemCount() - 1) {

            if (animatorSet != null) {
                animatorSet.cancel();
            }

            float x = badgeView.getTranslationX();
            badgeView.setTranslationX(0);

            final int height = 22;
            final int width_avatar = 50;
            final int width = 20;
            final int paddingLeft = 15;

            params.width = ViewUtils.dip2px(activity, width_avatar);
            params.height = ViewUtils.dip2px(activity, height);

            paramsAvatar.width = ViewUtils.dip2px(activity, width);
            paramsAvatar.height = ViewUtils.dip2px(activity, width);

            ViewUtils.dip2px(activity, 1);
            // The highlighted avatar has no border; the else branch restores the 1dp border on
            // recycled holders.
            avatarView.setmBorderWidth(ViewUtils.dip2px(activity, 0));

            ringView.setVisibility(View.VISIBLE);

            // Cancelling first keeps at most one endless rotation alive, even when the old one
            // targets a different ring view.
            if (ringRotation != null) {
                ringRotation.cancel();
            }
            // One full turn every 2000ms at constant speed, repeating until cancelled.
            ObjectAnimator ringAnimator = ObjectAnimator.ofFloat(ringView, "rotation", 0, 60, 120, 180, 240, 300, 360);
            ringAnimator.setDuration(2000);
            ringAnimator.setInterpolator(new LinearInterpolator());
            ringAnimator.setRepeatCount(ValueAnimator.INFINITE);
            ringAnimator.start();
            ringRotation = ringAnimator;

            final int time = 1500;
            ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(badgeView, "translationX", 0, ViewUtils.dip2px(activity, paddingLeft));
            translateAnimator.setDuration(time);

            ObjectAnimator scale = ObjectAnimator.ofFloat(badgeView, "scaleY", 0.0f, 0.2f, 0.5f, 0.8f, 1f);
            ObjectAnimator scale2 = ObjectAnimator.ofFloat(badgeView, "scaleX", 0.0f, 0.2f, 0.5f, 0.8f, 1f);
            scale.setDuration(time);
            scale2.setDuration(time);

            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(badgeView, "alpha", 0, 1);
            alphaAnimator.setDuration(time);

            animatorSet = new AnimatorSet();
            animatorSet.setDuration(time);

            // Scale and alpha grow the badge from nothing over 1500ms, then it slides 15dp.
            animatorSet.play(scale).with(scale2).with(alphaAnimator).before(translateAnimator);
            animatorSet.start();

        } else {
            // The rotation is cancelled only when it targets this very view, because the tracked
            // animator may belong to the ring of the current last item.
            ringView.setVisibility(View.GONE);
            if (ringRotation != null && ringRotation.getTarget() == ringView) {
                ringRotation.cancel();
                ringRotation = null;
            }

            final int height = 25;

            params.width = ViewUtils.dip2px(activity, height);
            params.height = ViewUtils.dip2px(activity, height);

            avatarView.setmBorderWidth(ViewUtils.dip2px(activity, 1));

            // Restores the size captured when the holder was created, undoing the 20dp size set
            // for the last item.
            paramsAvatar.width = viewHolder.avatarWidth;
            paramsAvatar.height = viewHolder.avatarHeight;
        }

        // Only a non-empty image URL is switched to its C150 size before loading.
        String avatar = avatars.get(position).image;

        if (!ImageUrlUtils.isEmpty(avatar)) {
            avatar = ImageUrlUtils.getSizedUrl(avatar, ImageUrlUtils.ImageSize.C150);
        }

        TCUtils.showPicWithUrl(activity, viewHolder.avatarView, avatar, R.drawable.face);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup pViewGroup, int pI) {
        View content = LayoutInflater.from(activity).inflate(R.layout.item_index_near_avatar, pViewGroup, false);
        return new NearUserAvatarViewHolder(content);
    }

    @Override
    public int getItemCount() {
        return this.avatars != null ? this.avatars.size() : 0;
    }

    public class NearUserAvatarViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatarView;
        public View ringView;
        public View badgeView;
        private final int avatarWidth;
        private final int avatarHeight;

        public NearUserAvatarViewHolder(View itemView) {
            super(itemView);
            avatarView = (CircleImageView) itemView.findViewById(R.id.civ_avatar);
            ringView = itemView.findViewById(R.id.vw_ring);
            badgeView = itemView.findViewById(R.id.vw_badge);
            // Read once from the inflated layout, before any bind changes it.
            ViewGroup.LayoutParams avatarParams = avatarView.getLayoutParams();
            avatarWidth = avatarParams.width;
            avatarHeight = avatarParams.height;
        }
    }
}
