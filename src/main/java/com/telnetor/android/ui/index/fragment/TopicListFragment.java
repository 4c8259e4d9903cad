/*
 * Shows a paged list of topic cards on top of a base recycler fragment. getDataType gives the Gson
 * type a response is read as: a ResponseEntity wrapping UserCollections of TopicItemBean.
 * onBeforeRequest sets queryKey to the topic list path. initAdapter builds an adapter that binds
 * each item to a card with its title, description, participant text, optional background colour,
 * up to four avatars and spacing margins. interceptLoad fills paramMap with start and limit
 * values, and clicking a card passes the url stored in its tag to goActionPage.
 */
package com.telnetor.android.ui.index.fragment;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.index.bean.TopicItemBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.widget.CircleImageView;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.telnetor.android.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

import com.telnetor.android.image.ImageLoader;
import com.google.gson.reflect.TypeToken;

/**
 * 话题列表
 */
public class TopicListFragment extends BaseRecyclerFragment<TopicItemBean> {

    @Override
    public int getLayout() {
        return R.layout.fragment_base_list;
    }

    @Override
    public Type getDataType() {
        return new TypeToken<ResponseEntity<UserCollections<TopicItemBean>>>() {
        }.getType();
    }

    @Override
    public void initAdapter() {
        // Runs onBeforeRequest here, so queryKey holds the topic list path once the adapter is set
        // up.
        onBeforeRequest();
        // Converts 10dp to pixels once; the adapter uses this value for every card margin.
        int space = ViewUtils.dpToPx(mContext, 10f);
        recyclerAdapter = new TelnetorAdapter<TopicItemBean>(R.layout.item_topic_list, null) {
            // Holds the first card's background, taken before any topicColor is applied, so cards
            // for items without a colour can be reset to it. Views are reused, so without this a
            // recycled card would keep the colour of the item it showed before.
            private ColorStateList defaultCardColor;

            @Override
            protected void convert(BaseViewHolder holder, TopicItemBean item) {
                holder.setText(R.id.item_title, item.topicTitle);
                holder.setText(R.id.item_desc, item.topicDesc);

                TextView item_count = holder.getView(R.id.item_count);
                // Only updated when the text is non-empty; otherwise the view is cleared.
                if (!TextUtils.isEmpty(item.participantsText)) {
                    ViewUtils.setText(item_count, item.participantsText);
                } else {
                    item_count.setText("");
                }

                CardView scl_action = holder.getView(R.id.ll_content);
                // The fragment handles the click, and the item's url is stored as the view tag so
                // clickView can read it back.
                scl_action.setOnClickListener(TopicListFragment.this);
                scl_action.setTag(item.url);
                if (defaultCardColor == null) {
                    defaultCardColor = scl_action.getCardBackgroundColor();
                }
                if (!TextUtils.isEmpty(item.topicColor)) {
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse, such as a hex colour without its leading '#'.
                    scl_action.setCardBackgroundColor(Color.parseColor(item.topicColor));
                } else {
                    scl_action.setCardBackgroundColor(defaultCardColor);
                }
                CircleImageView profile_image_one = holder.getView(R.id.profile_image_one);
                CircleImageView profile_image_two = holder.getView(R.id.profile_image_two);
                CircleImageView profile_image_three = holder.getView(R.id.profile_image_three);
                CircleImageView profile_image_four = holder.getView(R.id.profile_image_four);
                // Each avatar slot is shown only when the list has an icon at that index and is
                // set GONE otherwise, so a reused row never keeps an earlier item's avatars. For
                // example, three icons show slots one to three and hide slot four.
                if (item.participantsIcon != null && !item.participantsIcon.isEmpty()) {
                    if (item.participantsIcon.size() > 0) {
                        profile_image_one.setVisibility(View.VISIBLE);
                        ImageLoader.load(mContext, item.participantsIcon.get(0), profile_image_one);
                    } else {
                        profile_image_one.setVisibility(View.GONE);
                    }
                    if (item.participantsIcon.size() > 1) {
                        profile_image_two.setVisibility(View.VISIBLE);
                        ImageLoader.load(mContext, item.participantsIcon.get(1), profile_image_two);
                    } else {
                        profile_image_two.setVisibility(View.GONE);
                    }
                    if (item.participantsIcon.size() > 2) {
                        profile_image_three.setVisibility(View.VISIBLE);
                        ImageLoader.load(mContext, item.participantsIcon.get(2), profile_image_three);
                    } else {
                        profile_image_three.setVisibility(View.GONE);
                    }
                    if (item.participantsIcon.size() > 3) {
                        profile_image_four.setVisibility(View.VISIBLE);
                        ImageLoader.load(mContext, item.participantsIcon.get(3), profile_image_four);
                    } else {
                        profile_image_four.setVisibility(View.GONE);
                    }
                } else {
                    profile_image_one.setVisibility(View.GONE);
                    profile_image_two.setVisibility(View.GONE);
                    profile_image_three.setVisibility(View.GONE);
                    profile_image_four.setVisibility(View.GONE);
                }
                //设置Item的外边距
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                //每个Item左右的间隙
                if (holder.getAdapterPosition() == recyclerAdapter.getItemCount() - 1) {//最后一个Item，下面也设置Item间隙
                    // Every card gets side and top margins, so neighbouring cards sit one space
                    // apart. Only the last card also gets a bottom margin; with 10dp, the list
                    // ends 10dp below it instead of flush.
                    layoutParams.setMargins(space, space, space, space);
                } else {
                    layoutParams.setMargins(space, space, space, 0);
                }
            }
        };
    }

    @Override
    public boolean interceptLoad(boolean isRefresh) {
        paramMap = new HashMap<>();
        if (isRefresh) {
            // pageIndex is an item offset, not a page number. A refresh restarts it at 0 and each
            // later load adds pageSize, so with pageSize 20 the start values run 0, 20, 40.
            pageIndex = 0;
        } else {
            pageIndex += pageSize;
        }
        paramMap.put("start", "" + pageIndex);
        paramMap.put("limit", "" + pageSize);
        return false;
    }

    @Override
    public void clickView(View view) {
        super.clickView(view);
        if (view.getId() == R.id.ll_content) {//Item点击
            // The tag is the url set in convert, so the cast holds for cards bound by this
            // adapter.
            String tag = (String) view.getTag();
            goActionPage(tag);
        }
    }

    @Override
    public void onBeforeRequest() {
        queryKey = "discussion/v4/topicList.html";
    }
}
