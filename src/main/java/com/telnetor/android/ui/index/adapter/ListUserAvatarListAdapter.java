/*
 * Shows a short horizontal row of overlapping user avatars that rotates through a longer list.
 * setAvatars fills the displayed window with up to three URLs from the full list. When there are
 * more than three, it starts a Handler loop that every intervalMs pushes the next URL in and drops
 * the oldest. onBindViewHolder widens the last displayed item and plays a badge reveal on it,
 * while other items are reset to the default size with the badge hidden. setRecyclerView attaches
 * the adapter with a reversed horizontal LinearLayoutManager.
 */
package com.telnetor.android.ui.index.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.liveroom.utils.TCUtils;
import com.telnetor.android.widget.CircleImageView;

import com.telnetor.android.util.ImageUrlUtils;
import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.LinkedList;

public class ListUserAvatarListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public BaseActivity activity;
    public RecyclerView recyclerView;
    public String placeholder = "";

    /**
     * The window of avatar URLs actually shown; its size is the item count.
     */
    public LinkedList displayedAvatars;
    /**
     * The full source list stored by setAvatars and read by the rotation loop.
     */
    public ArrayList avatars;

    /**
     * The badge animation last started on the last item; it is cancelled before a new one starts.
     */
    public AnimatorSet animatorSet;

    /**
     * Delay in milliseconds between rotation steps.
     */
    public int intervalMs = 2000;

    public ListUserAvatarListAdapter(BaseActivity activity) {
        this.activity = activity;
        displayedAvatars= new LinkedList();
    }

    /**
     * Appends the new URL, then removes the head. The list is non-empty after the add, so the head
     * goes on every call and the window keeps its size: [a, b, c] plus d becomes [b, c, d]. The
     * result is always true.
     */
    public boolean pushAvatar(String avatar) {

        displayedAvatars.add(avatar);

        if (displayedAvatars.size() > 0) {
            displayedAvatars.remove(0);
            notifyItemRemoved(0);
        }

        // The full refresh after the removal notice rebinds every item, so the badge animation
        // restarts on the new last item.
        notifyDataSetChanged();

        return true;
    }

    /**
     * Appends the first min(3, avatars.size()) entries to the displayed window without clearing
     * it. An empty list adds nothing and stops rotation.
     */
    public void setAvatars(ArrayList avatars){
        final int max = 3;
        final int len = avatars.size();

        for(int i = 0; i < len; i++){
            displayedAvatars.add(avatars.get( i));
            if (i == max -1){
                break;
            }
        }

        this.avatars = avatars;

        notifyDataSetChanged();

        // sendEmptyMessage(0) runs the first rotation step at once; with three or fewer avatars,
        // any pending step is removed instead.
        if(this.avatars.size() > max){
            rotateHandler.sendEmptyMessage( 0);
        }else{
            rotateHandler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * Starts at 2, the index of the last avatar loaded at first, so the first step shows index 3.
     * With 5 avatars, the steps show 3, 4, 0, 1, 2, wrapping through the modulo.
     */
    public int rotateIndex = 2;
    public Handler rotateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Each step pushes one avatar and schedules the next one intervalMs later. The
                // loop runs until message 1 or removeCallbacksAndMessages stops it.
                case 0:
                    rotateIndex++;
                    int index = (rotateIndex) % avatars.size();
                    pushAvatar((String) avatars.get(index));

                    rotateHandler.sendEmptyMessageDelayed(0, intervalMs);
                    break;
                // Removes the pending step, which stops the loop; rotateIndex and the lists keep
                // their values for a later restart.
                case 1:
                    rotateHandler.removeMessages(0);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder pViewHolder, int position) {

        final ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) pViewHolder.itemView.getLayoutParams();

        // Every item but the first gets a negative 8dp right margin, so neighbours overlap.
        if (position != 0) {
            params.rightMargin = ViewUtils.dip2px(activity, -8);
        } else {
            params.rightMargin = 0;
        }

        ListUserAvatarViewHolder viewHolder = (ListUserAvatarViewHolder) pViewHolder;
        CircleImageView avatarView = viewHolder.avatarView;
        // This local named ringView refers to the holder's badgeView, so all the animation below
        // runs on the badge.
        View ringView = viewHolder.badgeView;

        final FrameLayout.LayoutParams paramsAvatar = (FrameLayout.LayoutParams) avatarView.getLayoutParams();
        final FrameLayout.LayoutParams paramsBadge = (FrameLayout.LayoutParams) ringView.getLayoutParams();

        // Only the last position, and only when more than two avatars are shown, gets the 35×20dp
        // cell, an 18dp avatar and the badge animation.
        if (displayedAvatars.size() > 2 && position == getItemCount() - 1) {

            // Cancelling the previous set stops a badge animation still running from an earlier
            // bind.
            if (animatorSet != null) {
                animatorSet.cancel();
            }

            float x = ringView.getTranslationX();
            ringView.setTranslationX(0);

            final int height = 20;
            final int width_avatar = 35;
            final int width = 18;
            final int paddingLeft = 8;

            params.width = ViewUtils.dip2px( activity, width_avatar);
            params.height = ViewUtils.dip2px( activity, height);

            paramsAvatar.width =  ViewUtils.dip2px( activity, width);
            paramsAvatar.height =  ViewUtils.dip2px( activity, width);


            final int time = 1000;

            ObjectAnimator translateAnimator = ObjectAnimator.ofFloat( ringView, "translationX", 0, ViewUtils.dip2px( activity, paddingLeft));
            translateAnimator.setDuration( time);

            ObjectAnimator scale = ObjectAnimator.ofFloat(ringView, "scaleY", 0.0f, 0.2f, 0.5f, 0.8f, 1f);
            ObjectAnimator scale2 = ObjectAnimator.ofFloat(ringView, "scaleX", 0.0f, 0.2f, 0.5f, 0.8f, 1f);
            scale.setDuration( time);
            scale2.setDuration( time);

            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(ringView, "alpha", 0, 1);
            alphaAnimator.setDuration( time);

            animatorSet = new AnimatorSet();
            animatorSet.setDuration(time);

            // Scale and alpha run together, then the 8dp slide follows. The set's duration gives
            // every child 1000ms.
            animatorSet.play(scale).with(scale2).with(alphaAnimator).before(translateAnimator);
            animatorSet.start();

        } else {
            // Every other item gets a 20dp square cell, the avatar size captured by the holder,
            // and a fully hidden badge, which undoes the last-item layout on recycled holders.
            final int height = 20;

            params.width =  ViewUtils.dip2px( activity, height);
            params.height =  ViewUtils.dip2px( activity, height);

            paramsAvatar.width = viewHolder.avatarWidth;
            paramsAvatar.height = viewHolder.avatarHeight;

            ringView.setTranslationX(0);
            ringView.setScaleX(0f);
            ringView.setScaleY(0f);
            ringView.setAlpha(0f);
        }

        String avatar = (String) displayedAvatars.get(position);

        // Only a non-empty URL is rewritten to its C150 sized form; an empty one is passed as is,
        // along with R.drawable.face.
        if ( !ImageUrlUtils.isEmpty( avatar)) {
            avatar = ImageUrlUtils.getSizedUrl(avatar, ImageUrlUtils.ImageSize.C150);
        }

        TCUtils.showPicWithUrl( activity, viewHolder.avatarView, avatar, R.drawable.face);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup pViewGroup, int pI) {
        View content = LayoutInflater.from( activity).inflate(R.layout.item_index_live_list_avatar, pViewGroup, false);
        return new ListUserAvatarViewHolder(content);
    }

    @Override
    public int getItemCount() {
        return this.displayedAvatars != null ? this.displayedAvatars.size() : 0;
    }

    public void setRecyclerView(RecyclerView recyclerView) {

        this.recyclerView = recyclerView;

        // With reverseLayout, position 0 sits at the end of the row and later positions extend
        // toward the start.
        LinearLayoutManager manager = new LinearLayoutManager( activity);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        manager.setReverseLayout( true);

        recyclerView.setLayoutManager( manager);
        recyclerView.setAdapter( this);
    }

    public class ListUserAvatarViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatarView;

        public View ringView;
        public View badgeView;

        private int avatarWidth;
        private int avatarHeight;


        public ListUserAvatarViewHolder(View itemView) {
            super( itemView);

            avatarView = (CircleImageView) itemView.findViewById(R.id.civ_avatar);
            // Read once from the inflated layout, so onBindViewHolder can restore the avatar size
            // after the last-item branch shrinks it.
            avatarWidth = avatarView.getLayoutParams().width;
            avatarHeight = avatarView.getLayoutParams().height;
            ringView = itemView.findViewById(R.id.vw_ring);
            badgeView = itemView.findViewById(R.id.vw_badge);
        }
    }
}
