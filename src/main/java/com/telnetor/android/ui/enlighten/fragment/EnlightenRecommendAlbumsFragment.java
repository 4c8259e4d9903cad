/*
 * Shows a cached list of recommended albums in a two-column grid. initView reads the list from
 * CacheUtils and, only when one is cached, setupRecycler builds an adapter for it. The adapter
 * fills each cell from an EnlightenDetailBean and sets mirrored margins by column. Each cell
 * stores its URL as its view tag and reports taps to this fragment's clickView.
 */
package com.telnetor.android.ui.enlighten.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.ui.enlighten.bean.EnlightenDetailBean;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.telnetor.android.util.CacheUtils;
import com.telnetor.android.util.ViewUtils;

import java.util.List;

import com.telnetor.android.image.ImageLoader;

public class EnlightenRecommendAlbumsFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public List<EnlightenDetailBean> albums;

    @Override
    public int getLayout() {
        return R.layout.enlighten_recommend_albums_fragment_layout;
    }

    @Override
    public void clickView(View view) {
        // A tapped top banner carries its target URL as its view tag, which goActionPage receives.
        switch (view.getId()) {

            case R.id.ll_top_banner:
                this.goActionPage((String) view.getTag());
                break;
            default:
        }
    }

    @Override
    public void initView(View view) {
        // This is an unchecked cast of whatever is cached under this key. When nothing is cached,
        // no layout manager or adapter is set and the grid stays empty.
        albums = (List<EnlightenDetailBean>) CacheUtils.get("TAG_ENLIGHTEN_RECOMMEND_ALBUMS");
        recyclerView = (RecyclerView) ViewUtils.findView(view, R.id.recommend_recycler_view);
        if (albums != null) {
            setupRecycler(recyclerView, albums);
        }
    }

    /**
     * 初始化RecyclerView
     *
     * @param recyclerView
     */
    public final void setupRecycler(RecyclerView recyclerView, List<EnlightenDetailBean> datas) {
        // These are converted from dp to pixels once and captured by the adapter: 20dp above every
        // cell, 15dp on the outer side, 7dp on the inner side, and 15dp below the last cell only.
        final int topMargin = ViewUtils.dpToPx(mContext, 20);
        final int leftMargin = ViewUtils.dpToPx(mContext, 15);
        final int rightMargin = ViewUtils.dpToPx(mContext, 7);
        final int bottomMargin = ViewUtils.dpToPx(mContext, 15);
        TelnetorAdapter<EnlightenDetailBean> telnetorAdapter = new TelnetorAdapter<EnlightenDetailBean>(R.layout.enlighten_course_more_item_layout, datas) {
            @Override
            public void convert(BaseViewHolder helper, EnlightenDetailBean item) {
                // The URL tag is what the click handler later reads from the tapped view.
                helper.itemView.setTag(item.url);
                helper.itemView.setOnClickListener(EnlightenRecommendAlbumsFragment.this);
                //标题
                TextView item_title = (TextView) helper.getView(R.id.item_title);
                item_title.setText(item.title);

                // 3.课程封面
                ImageView course_icon = (ImageView) helper.getView(R.id.item_image);
                ImageLoader.loadRounded(mContext, item.cover, course_icon, 4);

                // 课程数量
                TextView item_course_amount = (TextView) helper.getView(R.id.item_course_amount);
                // Any other mediaType leaves this text as it was last set on the reused view.
                if ("audio".equals(item.mediaType)) {
                    item_course_amount.setText("音频·" + item.contentAmount + "集");
                } else if ("video".equals(item.mediaType)) {
                    item_course_amount.setText("视频·" + item.contentAmount + "集");
                } else if ("h5".equals(item.mediaType)) {
                    item_course_amount.setText("绘本·" + item.contentAmount + "集");
                }

                //课程角标
                ImageView item_course_flag = (ImageView) helper.getView(R.id.item_course_flag);
                // The image is cleared explicitly because a recycled holder may still show the
                // flag of an earlier item.
                if (item.flag != null && !item.flag.isEmpty()) {
                    ImageLoader.loadImage(mContext, item.flag, item_course_flag);
                } else {
                    item_course_flag.setImageDrawable(null);
                }
                //年龄段
                TextView item_icon_age_text = (TextView) helper.getView(R.id.item_icon_age_text);
                if (item.age != null) {
                    item_icon_age_text.setVisibility(View.VISIBLE);
                    item_icon_age_text.setText(item.age.title);
                } else {
                    item_icon_age_text.setVisibility(View.GONE);
                }
                // 动态添加两排的不同间距
                RelativeLayout ll_container = (RelativeLayout) helper.getView(R.id.ll_container);
                RelativeLayout.LayoutParams ll_container_params = (RelativeLayout.LayoutParams) ll_container.getLayoutParams();
                RelativeLayout.LayoutParams item_course_flag_RLParams = (RelativeLayout.LayoutParams) item_course_flag.getLayoutParams();
                int position = helper.getAdapterPosition();
                // With two spans per row, even positions sit in the left column and odd positions
                // in the right. Position 1 gives (1+1)%2 == 0, so it gets 7dp on the left and 15dp
                // on the right. Position 0 gets the mirror image.
                if ((position + 1) % 2 == 0) {
                    ll_container_params.leftMargin = rightMargin;
                    ll_container_params.rightMargin = leftMargin;
                    // The flag is placed 5dp further left than the cell, so it overhangs the
                    // cell's corner.
                    if (item.flag != null) {
                        item_course_flag_RLParams.leftMargin = rightMargin - ViewUtils.dpToPx(mContext, 5);
                    }
                } else {
                    ll_container_params.leftMargin = leftMargin;
                    ll_container_params.rightMargin = rightMargin;
                    if (item.flag != null) {
                        item_course_flag_RLParams.leftMargin = leftMargin - ViewUtils.dpToPx(mContext, 5);
                    }
                }
                ll_container_params.topMargin = topMargin;
                if (item.flag != null) {
                    item_course_flag_RLParams.topMargin = topMargin - ViewUtils.dpToPx(mContext, 5);
                }
                // Only the last item gets the bottom margin. Every other item is reset to 0 so
                // that a reused holder does not keep a margin from an earlier binding.
                if (helper.getAdapterPosition() == datas.size() - 1) {
                    ll_container_params.bottomMargin = bottomMargin;
                } else {
                    ll_container_params.bottomMargin = 0;
                }
            }
        };
        // GridLayoutManager with 2 spans and no span-size lookup, so each item takes one column.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        recyclerView.setAdapter(telnetorAdapter);
    }
}
