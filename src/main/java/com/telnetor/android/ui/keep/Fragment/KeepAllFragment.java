/*
 * Shows a paged list of keep events from the keep/allList.html query, each card showing an image,
 * a title, a contributor count, an optional icon label and up to three contributor avatars, sized
 * for two cards per row. The base recycler fragment drives loading: onBeforeRequest sets the query
 * key, interceptLoad builds the start/limit map for each request, getDataType tells it how to
 * parse the reply, and the adapter built in initAdapter binds each KeepEventItem. A card's URL
 * travels as its view tag from bindItem to clickView, which opens it with goActionPage.
 */
package com.telnetor.android.ui.keep.Fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.keep.bean.KeepEventItem;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.widget.CircleImageView;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.google.gson.reflect.TypeToken;

import com.telnetor.android.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import com.telnetor.android.image.ImageLoader;

/**
 * 全部坚持列表页
 */
public class KeepAllFragment extends BaseRecyclerFragment<KeepEventItem> {
    @Override
    public int getLayout() {
        return 2131493649;
    }

    @Override
    public Type getDataType() {
        // The anonymous TypeToken subclass keeps the full generic type, so the reply is parsed as
        // a ResponseEntity wrapping a UserCollections of KeepEventItem rather than as raw maps.
        return new TypeToken<ResponseEntity<UserCollections<KeepEventItem>>>() {
        }.getType();
    }

    @Override
    public void initAdapter() {
        // Sets queryKey before the adapter is built, so it is in place before any load starts.
        onBeforeRequest();
        final int padding = ViewUtils.dip2px(mContext, 10);
        ViewUtils.dip2px(mContext, 6);
        // Half the screen after three 10dp gutters; on a 1080px screen at density 3, (1080 - 3 *
        // 30) / 2 = 495px.
        int itemWidth2 = (ViewUtils.getScreenWidth(mContext) - padding * 3) / 2;
        // Fixed image height from the card width, truncated: 495 * 0.8895349 gives 440px, so every
        // card image has the same height.
        final int itemHeight = (int) (itemWidth2 * 0.8895349f);
        recyclerAdapter = new TelnetorAdapter(2131493003, null) {
            public void bindItem(BaseViewHolder holder, final KeepEventItem item) {
                // The URL rides on the card view as its tag, and clicks go to the fragment, where
                // clickView reads the tag back.
                holder.itemView.setTag(item.url);
                holder.itemView.setOnClickListener(KeepAllFragment.this);
                ImageView iv = (ImageView) holder.getView(R.id.item_image);
                ImageLoader.loadRoundImage(mContext, item.imageUrl, iv, 8);
                ViewGroup.LayoutParams lp = iv.getLayoutParams();
                // The height is only forced when the image sits in a LinearLayout; under any other
                // parent the layout's own height stays.
                if (lp instanceof LinearLayout.LayoutParams) {
                    lp.height = itemHeight;
                }

                holder.setText(R.id.item_title, item.name);
                TextView tv = (TextView) holder.getView(R.id.item_count);
                // The empty case clears the text so that a reused view holder does not keep the
                // previous item's count.
                if (!TextUtils.isEmpty(item.contributorCount)) {
                    ViewUtils.setText(tv, item.contributorCount);
                } else {
                    tv.setText("");
                }

                TextView tv_keep_Icon = (TextView) holder.getView(2131298470);
                // The icon label is shown only when the item has an icon name; otherwise it is
                // removed from layout with GONE.
                if (!TextUtils.isEmpty(item.iconName)) {
                    tv_keep_Icon.setText(item.iconName);
                    tv_keep_Icon.setVisibility(View.VISIBLE);
                } else {
                    tv_keep_Icon.setVisibility(View.GONE);
                }


                CircleImageView apIv0 = (CircleImageView) holder.getView(2131296679);
                CircleImageView apIv1 = (CircleImageView) holder.getView(2131296680);
                CircleImageView apIv2 = (CircleImageView) holder.getView(2131296681);

                // Shows one avatar per icon, up to three, and hides the rest; with two icons the
                // first two avatars load and the third is hidden, and a null list hides all three.
                // Each branch sets visibility explicitly because holders are reused between items.
                List<String> contributorIcons = item.contributorIcons;
                if (contributorIcons != null) {
                    if (contributorIcons.size() > 0) {
                        apIv0.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(mContext, item.contributorIcons.get(0), apIv0);
                    } else {
                        apIv0.setVisibility(View.GONE);
                    }
                    if (item.contributorIcons.size() > 1) {
                        apIv1.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(mContext, item.contributorIcons.get(1), apIv1);
                    } else {
                        apIv1.setVisibility(View.GONE);
                    }
                    if (item.contributorIcons.size() > 2) {
                        apIv2.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(mContext, item.contributorIcons.get(2), apIv2);
                    } else {
                        apIv2.setVisibility(View.GONE);
                    }
                } else {
                    apIv0.setVisibility(View.GONE);
                    apIv1.setVisibility(View.GONE);
                    apIv2.setVisibility(View.GONE);
                }
            }

            @Override
            public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object item) {
                // Bridges the library's untyped holder and item to the typed bindItem; the casts
                // assume the list holds only KeepEventItem objects.
                bindItem((BaseViewHolder) holder, (KeepEventItem) item);
            }
        };
    }

    @Override
    public void onBeforeRequest() {
        queryKey = "keep/allList.html";
    }

    @Override
    public boolean interceptLoad(boolean refresh) {
        // start is an item offset, not a page number: with pageSize 20, a refresh sends start=0
        // and each later load sends 20, 40 and so on.
        if (refresh) {
            pageIndex = 0;
        } else {
            pageIndex += pageSize;
        }
        paramMap = new HashMap<>();
        paramMap.put("start", "" + pageIndex);
        paramMap.put("limit", "" + pageSize);
        return false;
    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        // Reads back the URL that bindItem stored in the card's tag.
        if (v.getId() == 2131298511) {
            String url = (String) v.getTag();
            goActionPage(url);
        }
    }
}
