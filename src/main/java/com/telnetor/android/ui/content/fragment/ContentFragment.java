/*
 * Paged list fragment. Responses are parsed as ResponseEntity<UserCollections<ContentBean>>.
 * Before each load, interceptLoad rebuilds the start and limit parameters. initAdapter computes
 * screen-based image sizes and creates an adapter whose convert delegates to bindItem. Since
 * bindItem reads those sizes, initAdapter must run before any item is bound. Item views send
 * clicks to this fragment, and clickView opens the goods detail page for the content view id.
 */
package com.telnetor.android.ui.content.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.R;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.content.bean.ContentBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;

import com.google.gson.reflect.TypeToken;

import com.telnetor.android.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

import com.telnetor.android.image.ImageLoader;

public class ContentFragment extends BaseRecyclerFragment<ContentBean> {
    /**
     * Item width in pixels: screen width minus 20dp on each side; it stays 0 until initAdapter
     * runs.
     */
    public int itemWidth = 0;
    public int imageHeight = 0;
    public int smallImageHeight = 0;

    @Override
    public int getLayout() {
        return R.layout.app_refresh_list;
    }

    @Override
    public void onLoadComplete(boolean isRefresh) {

    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            case R.id.infinite_item_content:
                goActionPage("telnetor://goods_detail");
                break;
        }
    }

    @Override
    public Type getDataType() {
        // The anonymous TypeToken subclass keeps the full nested generic type at runtime, which
        // Gson needs because type arguments are erased.
        return new TypeToken<ResponseEntity<UserCollections<ContentBean>>>() {
        }.getType();
    }

    @Override
    public void initAdapter() {
        // Example: a 1080px-wide screen where 20dp is 60px gives itemWidth 960. imageHeight is
        // then (int)(960 × 0.7044776) = 676 and smallImageHeight is (int)(960 × 0.5880597) = 564.
        // The int casts truncate the fractions.
        itemWidth = ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 20) * 2;
        imageHeight = (int) (itemWidth * 0.7044776f);
        smallImageHeight = (int) (itemWidth * 0.5880597f);

        recyclerAdapter = new TelnetorAdapter<ContentBean>(R.layout.app_content_things_item) {
            @Override
            public void convert(BaseViewHolder holder, ContentBean contentBean) {
                bindItem(holder,contentBean);
            }
        };
        recyclerView.setBackground(null);
    }

    private void bindItem(BaseViewHolder holder, ContentBean contentBean) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Only adapter position 0 gets the 20dp top margin. The else branch resets to 0 because a
        // recycled first-row holder would otherwise keep it.
        if (holder.getAdapterPosition() == 0) {
            lp.topMargin = ViewUtils.dp2px(mContext, 20);
        } else {
            lp.topMargin = 0;
        }
        // Clicks on the whole item go to this fragment's clickView.
        holder.itemView.setOnClickListener(this);
        ImageView imageView = holder.getView(R.id.iv_image);
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // Width and height are set on the layout params before loading, so the view is laid out at
        // the same size passed to loadSizedImage.
        lp1.width = itemWidth;
        lp1.height = imageHeight;
        ImageLoader.loadSizedImage(mContext, "https://static.cdn.example/i/841720f140a56111479f24addf4e6da7-z9zpBG-bMOMwbMObhj2", imageView, itemWidth, imageHeight);

        ImageView blurImage = holder.getView(R.id.iv_image_blur);
        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) blurImage.getLayoutParams();
        // The blur view shares the item width but uses the shorter smallImageHeight.
        lp2.width = itemWidth;
        lp2.height = smallImageHeight;
        ImageLoader.loadBlurImage(mContext, "https://static.cdn.example/i/841720f140a56111479f24addf4e6da7-z9zpBG-bMOMwbMObhj2", 25, blurImage);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        Bundle bundle = getArguments();
        TextView tvTitle = ViewUtils.findView(view, R.id.tv_title);
    }

    @Override
    public boolean interceptLoad(boolean isRefresh) {
        // A refresh restarts the offset at 0, and each further load advances it by pageSize. With
        // pageSize 10 the starts are 0, 10, 20.
        if (isRefresh) {
            pageIndex = 0;
        } else {
            pageIndex += pageSize;
        }
        // A new map is built on every load, so no keys from an earlier request carry over; both
        // values are sent as strings.
        paramMap = new HashMap<>();
        paramMap.put("start", "" + pageIndex);
        paramMap.put("limit", "" + pageSize);
        return false;
    }

}
