/*
 * Shows a ranked list of items, each with an icon, a title, a two-part location line in a custom
 * typeface, and optional view and like counts. initView reads cityId from the fragment arguments,
 * and interceptLoad sends it together with the start and limit paging parameters when it is
 * present. getDataType describes the expected response as a ResponseEntity that wraps
 * UserCollections of RankItemBean. initAdapter calls onBeforeRequest to set queryKey to the rank
 * list path. Item clicks open the URL stored in the item view's tag.
 */
package com.telnetor.android.ui.index.fragment;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.index.bean.RankItemBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.trs.app.aim_tip.R;

import com.telnetor.android.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

import com.telnetor.android.image.ImageLoader;
import com.google.gson.reflect.TypeToken;

public class RankListFragment extends BaseRecyclerFragment<RankItemBean> {

    public String cityId;

    @Override
    public Type getDataType() {
        return new TypeToken<ResponseEntity<UserCollections<RankItemBean>>>() {}.getType();
    }

    @Override
    public void initAdapter() {
        onBeforeRequest();
        // The typeface and sizes are computed once here and captured by the adapter, so convert
        // does no per-row lookups.
        final Typeface typeface = ViewUtils.getTypeface(mContext, "rank.ttf");
        final int magin = ViewUtils.dp2px(mContext, 15);
        final int imageWidth = ViewUtils.getScreenWidth(mContext) - 2 * magin;
        // With a 1080px screen at density 3, magin is 45px, imageWidth is 990px and imageHeight is
        // (int)(990 * 0.5217391) = 516px. convert uses imageHeight as the height of every row.
        final int imageHeight = (int) (imageWidth * 0.5217391F);
        recyclerView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        recyclerAdapter = new TelnetorAdapter<RankItemBean>(2131493640, null) {
            @Override
            public void convert(BaseViewHolder holder, RankItemBean item) {
                holder.itemView.setTag(item.url);
                holder.itemView.setOnClickListener(RankListFragment.this);

                ImageView imageView = holder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_image);
                ImageLoader.loadImage(mContext, item.icon, imageView);

                TextView textView = holder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.item_title);
                if (!TextUtils.isEmpty(item.title)) textView.setText(item.title);
                else textView.setText("");

                textView = holder.getView(2131298324);
                // Joins the two names with " ·": enLocationName "A" and locationName "B" give "A
                // ·B". If only one name is present it appears alone, and if neither is present the
                // text is set to "".
                StringBuilder location = new StringBuilder();
                if (!TextUtils.isEmpty(item.enLocationName)) {
                    location.append(item.enLocationName);
                }
                if (!TextUtils.isEmpty(item.locationName)) {
                    if (!TextUtils.isEmpty(location.toString()))
                        location.append(" ").append("·");
                    location.append(item.locationName);
                }
                textView.setTypeface(typeface);
                textView.setText(location.toString());

                TextView textViewViewCount = holder.getView(2131298512);
                TextView textViewLikeCount = holder.getView(2131298390);
                // Each count switches between VISIBLE and GONE so that a recycled row does not
                // keep a previous item's count.
                if (!TextUtils.isEmpty(item.viewCount)) {
                    textViewViewCount.setVisibility(View.VISIBLE);
                    textViewViewCount.setText(item.viewCount);
                }else {
                    textViewViewCount.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(item.likeCount)){
                    textViewLikeCount.setVisibility(View.VISIBLE);
                    textViewLikeCount.setText(item.likeCount);
                }else {
                    textViewLikeCount.setVisibility(View.GONE);
                }

                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                lp.height = imageHeight;
            }
        };
    }

    @Override
    public boolean interceptLoad(boolean refresh) {
        // start is an item offset: a refresh sends 0 and each later load adds pageSize. cityId is
        // left out when it is null or empty.
        paramMap = new HashMap<>();
        if (refresh) {
            pageIndex = 0;
        } else {
            pageIndex += pageSize;
        }
        if (!TextUtils.isEmpty(cityId)) paramMap.put("cityId", cityId);
        paramMap.put("start", "" + pageIndex);
        paramMap.put("limit", "" + pageSize);
        return false;
    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            case 2131300029:
                goActionPage((String) v.getTag());
                break;
            default:
                break;
        }
    }

    @Override
    public void onBeforeRequest() {
        queryKey = "index/v4/rankList.html";
    }

    @Override
    public void initView(View containView) {
        super.initView(containView);
        // Requires an arguments bundle to have been set on the fragment. A missing cityId key
        // leaves cityId null.
        cityId = getArguments().getString("cityId");
    }

    @Override
    public int getLayout() {
        return 2131493649;
    }
}
