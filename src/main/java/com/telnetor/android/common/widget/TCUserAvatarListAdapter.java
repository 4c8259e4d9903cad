/*
 * Shows at most three recent viewer avatars in a RecyclerView, newest first, leaving out the user
 * whose id is held in roomCreatorId. addUser and removeFirstUser edit the shared list and then
 * tell the adapter to redraw. onBindViewHolder reads that same list by position, so every change
 * to it has to go through these methods for the view to stay in step.
 */
package com.telnetor.android.common.widget;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.common.msg.TCSimpleUserInfo;
import com.telnetor.android.liveroom.utils.TCUtils;

import com.telnetor.android.util.ViewUtils;

import java.util.Iterator;
import java.util.LinkedList;

import com.telnetor.android.util.ImageUrlUtils;

public class TCUserAvatarListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds TCSimpleUserInfo entries ordered newest first and capped at three by addUser.
     */
    public LinkedList mUserAvatarList;
    public BaseActivity mContext;
    public  String  roomCreatorId;

    public TCUserAvatarListAdapter(BaseActivity context,String roomCreatorId) {
        mContext = context;
        this.roomCreatorId=roomCreatorId;
        mUserAvatarList = new LinkedList<TCSimpleUserInfo>();
    }

    /**
     * Returns false when the user is the room creator or is already listed. Otherwise it inserts
     * the user at the front and trims to three. For example, [A,B,C] plus D becomes [D,A,B,C], and
     * index 3 (C) is then dropped to leave [D,A,B].
     */
    public boolean addUser(TCSimpleUserInfo userInfo) {

        if (TextUtils.equals(userInfo.userid,roomCreatorId)){
            return false;
        }

        // Duplicates are found by comparing userid only, so a repeat visitor keeps their original
        // position.
        Iterator iterator = mUserAvatarList.iterator();
        while (iterator.hasNext()) {
            TCSimpleUserInfo item = (TCSimpleUserInfo) iterator.next();
            if (TextUtils.equals(item.userid, userInfo.userid)) return false;
        }
        mUserAvatarList.add(0, userInfo);
        new StringBuilder().append("===mUserAvatarList===").append(mUserAvatarList.size());
        if (mUserAvatarList.size()>3){
            mUserAvatarList.remove(3);
            notifyItemRemoved(3);
        }
        new StringBuilder().append("===mUserAvatarList===").append(mUserAvatarList.size());
        // Runs even after the removal notice, so the whole list is rebound to reflect the new
        // front item.
        notifyDataSetChanged();
        return true;
    }

    /**
     * Removes the head, which is the most recently added user, and does nothing on an empty list.
     */
    public void removeFirstUser() {
        if (mUserAvatarList.size() > 0) {
            mUserAvatarList.remove();
            notifyDataSetChanged();
        }
    }

    public class AvatarViewHolder extends RecyclerView.ViewHolder {

        public ImageView avatarView;

        public AvatarViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar_view);
        }
    }

    @Override
    public int getItemCount() {
        return mUserAvatarList != null ? mUserAvatarList.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.item_avatar, parent, false);
        return new AvatarViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Every item after the first gets a -5dp right margin so neighbouring avatars overlap,
        // while the first stays flush.
        if (position != 0) {
            lp.rightMargin= ViewUtils.dp2px(mContext ,-5);
        } else {
            lp.rightMargin = 0;
        }
        TCSimpleUserInfo userInfo = (TCSimpleUserInfo) mUserAvatarList.get(position);
        String   avatarUrl=userInfo.avatar;
        // A sized 150 variant is requested unless ImageUrlUtils says the original URL must be
        // used.
        if (!ImageUrlUtils.shouldUseOriginal(avatarUrl)) {
            // request the 150 size variant of the avatar
            avatarUrl = ImageUrlUtils.withSize(avatarUrl, ImageUrlUtils.ImageSize.C150);
        }
        TCUtils.showPicWithUrl(mContext,((AvatarViewHolder)holder).avatarView, avatarUrl, R.drawable.ic_default_avatar_small);

    }

    /**
     * Replaces the id that addUser rejects. It does not remove an entry already in the list.
     */
    public void setCurrentUserId(String userId) {
        this.roomCreatorId = userId;
    }

}
