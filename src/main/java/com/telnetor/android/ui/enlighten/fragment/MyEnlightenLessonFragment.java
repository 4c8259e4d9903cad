/*
 * Builds a paged two-column list of the user's purchased albums, followed by interest albums once
 * the purchased ones run out. loadAlbums pages through the user's albums, appending each page to
 * dataList, which the LessonAdapter shows. When a page reports no next page, allLoaded flips and
 * loadInterests starts a second paged feed, and later load-more gestures continue that feed
 * instead. Offsets move forward before each request and step back on failure, and pull-to-refresh
 * restarts from the album feed. Album rows, headers and banners span both columns of the staggered
 * grid. Interest cells are half width, and their margins are chosen from the parity of their
 * position.
 */
package com.telnetor.android.ui.enlighten.fragment;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.telnetor.android.api.HomeService;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorMultiAdapter;
import com.telnetor.android.ui.bean.BaseMultiItem;
import com.telnetor.android.ui.enlighten.bean.EnlightenAdInterestsDetailBean;
import com.telnetor.android.ui.enlighten.bean.EnlightenDetailBean;
import com.telnetor.android.ui.enlighten.bean.EnlightenFooterBean;
import com.telnetor.android.ui.enlighten.bean.NewEnlightenAdInterestsBean;
import com.telnetor.android.ui.enlighten.bean.NewEnlightenAlbumBean;
import com.telnetor.android.ui.enlighten.bean.TagsEntity;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.widget.CircleImageView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.telnetor.android.util.ViewUtils;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.telnetor.android.image.ImageLoader;

/**
 * 我的课程
 */
public class MyEnlightenLessonFragment extends BaseFragment {

    /**
     * Decides which feed load-more continues. It is set when an album page reports no next page
     * and cleared by pull-to-refresh.
     */
    public boolean allLoaded = false;
    /**
     * Start index sent with album requests. Example: refresh sends 0, the next load-more sends 20,
     * and if that fails it steps back to 0 so a retry asks for the same page.
     */
    public int albumOffset = 0;
    public int pageSize = 20;
    /**
     * Start index for interest requests, kept the same way as albumOffset.
     */
    public int interestOffset = 0;

    public RecyclerView recyclerView;
    public RefreshLayout refreshLayout;
    public LessonAdapter adapter;

    public int topMargin;
    public int sideMargin;
    public int gridSpacing;
    public int tagHeight;
    public List<MultiItemEntity> dataList;
    /**
     * Taken from the album response on refresh and shown before the new-content label of purchased
     * albums.
     */
    public String flagText;
    /**
     * Taken from the album response on refresh and shown in the interest section header.
     */
    public String remindText;
    /**
     * Size of the final album page, the one without a next page, not the total count. Example:
     * pages of 20 and then 3 give 3. bindInterestItem uses its parity.
     */
    public int resultCount;
    public TextView rightCornerText;

    @APIService
    HomeService homeService;

    @Override
    public int getLayout() {
        return R.layout.enlighten_my_course_lesson_layout;
    }

    @Override
    public void initView(View view) {
        recyclerView = (RecyclerView) ViewUtils.findView(view, R.id.recyclerView);
        refreshLayout = (RefreshLayout) ViewUtils.findView(view, R.id.refresh_layout);
        rightCornerText = (TextView) ViewUtils.findView(view, R.id.header_right_text);
        // The adapter and dataList must exist before loadAlbums, because its callback clears
        // dataList and notifies the adapter.
        initAdapter();
        loadAlbums(true);
        refreshLayout.setOnRefreshListener((layout -> {
            onRefresh(layout);
        }));
        refreshLayout.setOnLoadMoreListener((layout -> {
            onLoadMore(layout);
        }));
    }

    /**
     * Clearing allLoaded sends later load-more gestures back to albums. The interest offset is
     * reset once the album feed ends again.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        allLoaded = false;
        loadAlbums(true);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        if (allLoaded) {
            loadInterests(false);
        } else {
            loadAlbums(false);
        }
    }

    /**
     * 请求用户专辑
     *
     * @param refresh
     */
    public void loadAlbums(boolean refresh) {
        // A refresh restarts at 0, while load-more advances by one page size before the request is
        // sent.
        if (refresh) {
            albumOffset = 0;
        } else {
            albumOffset += pageSize;
        }

        Map<String, String> params = new HashMap<>();
        params.put("start", "" + albumOffset);
        params.put("limit", "" + pageSize);
        HttpUtil.request(this, homeService.clubPaidContentUserAlbums(params), new HttpResponse<NewEnlightenAlbumBean>() {
            @Override
            public void onSuccess(NewEnlightenAlbumBean newAlbumBean) {
                if (refresh) {
                    // The list is cleared only after a refresh succeeds, so a failed refresh keeps
                    // the rows already on screen.
                    dataList.clear();
                    if (newAlbumBean != null) {
                        setPageTitle(newAlbumBean.title);
                        rightCornerText.setText(newAlbumBean.rightCorner.title);
                        // The header's right text keeps its target URL as a tag. clickView routes
                        // taps on it to goActionPage.
                        rightCornerText.setTag(newAlbumBean.rightCorner.url);
                        rightCornerText.setOnClickListener(MyEnlightenLessonFragment.this);
                        remindText = newAlbumBean.remindText;
                        flagText = newAlbumBean.flagText;
                    }
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                //加载专辑
                if (newAlbumBean != null) {
                    // The album page is appended, and a footer entry is added after it when the
                    // page has no next page.
                    appendData(newAlbumBean.albums, null);
                    UserCollections albums = newAlbumBean.albums;
                    // On the last album page, the interest feed starts from offset 0 inside this
                    // same callback, with refresh set to true. So the header entry and the first
                    // interest page follow the albums directly.
                    if (albums != null && !albums.hasNext) {
                        if (albums.result != null) {
                            resultCount = albums.result.size();
                        } else {
                            resultCount = 0;
                        }
                        //加载完了进一步加载兴趣类目
                        allLoaded = true;
                        loadInterests(true);
                    }
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                if (refresh) {
                    refreshLayout.finishRefresh();
                } else {
                    // Stepping the offset back makes the next load-more request the page that just
                    // failed.
                    albumOffset -= pageSize;
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * 加载兴趣类目数据
     *
     * @param refresh
     */
    public void loadInterests(boolean refresh) {
        if (refresh) {
            interestOffset = 0;
        } else {
            interestOffset += pageSize;
        }
        Map<String, String> params = new HashMap<>();
        params.put("start", "" + interestOffset);
        params.put("limit", "" + pageSize);
        HttpUtil.request(this, homeService.clubPaidContentInterestsAlbums(params), new HttpResponse<NewEnlightenAdInterestsBean>() {
            @Override
            public void onSuccess(NewEnlightenAdInterestsBean newEnlightenAdInterestsBean) {
                if (refresh) {
                    refreshLayout.finishRefresh();
                    // The response object itself is added as one list entry ahead of its albums.
                    // Its item type decides which layout renders it.
                    dataList.add(newEnlightenAdInterestsBean);
                } else {
                    refreshLayout.finishLoadMore();
                }
                // Albums are passed as null, so no footer is added for interest pages.
                appendData(null, newEnlightenAdInterestsBean.albums);
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                if (refresh) {
                    refreshLayout.finishRefresh();
                } else {
                    // Same rollback as for albums, so the failed interest page is requested again.
                    interestOffset -= pageSize;
                    refreshLayout.finishLoadMore();
                }
            }
        });

    }

    public final void initAdapter() {
        //三种间距
        topMargin = ViewUtils.dpToPx(mContext, 20);
        sideMargin = ViewUtils.dpToPx(mContext, 15);
        // A 7.5dp inner margin on each of two neighbouring cells adds up to 15dp between the
        // columns, which equals the 15dp outer side margin.
        gridSpacing = ViewUtils.dpToPx(mContext, 7.5f);
        tagHeight = ViewUtils.dpToPx(mContext, 15);

        // The fragment and adapter share this list: every load mutates it directly and then
        // notifies the adapter.
        dataList = new ArrayList<MultiItemEntity>();
        adapter = new LessonAdapter(dataList);
        // The staggered grid has two columns. Any row that must fill the width calls setFullSpan
        // in its bind method.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        recyclerView.setBackground(null);
    }

    /**
     * Maps item types to layouts and bind methods. Type 9 is a purchased album, type 1
     * (TYPE_ALBUM_ITEM) is rendered by bindInterestItem, type 2 is the section header and type 3
     * is the banner.
     */
    public class LessonAdapter extends TelnetorMultiAdapter<BaseMultiItem> {
        //目录类型
        private static final int TYPE_ALBUM_ITEM = 1;
        //兴趣类目头
        private static final int TYPE_INTEREST_HEADER = 2;
        //目录底部广告
        private static final int TYPE_AD_BANNER = 3;

        public LessonAdapter(List data) {
            super(data);
            addItemType(9, R.layout.enlighten_new_album_detail_item_layout);
            addItemType(TYPE_ALBUM_ITEM, R.layout.enlighten_course_more_item_layout);
            addItemType(TYPE_INTEREST_HEADER, R.layout.enlighten_course_section_line_title_text_layout);
            addItemType(TYPE_AD_BANNER, R.layout.enlighten_course_more_ad_banner_layout);
        }

        @Override
        public void convert(BaseViewHolder helper, BaseMultiItem element) {
            // Each cast assumes that an element's getItemType matches its class. A mismatch throws
            // ClassCastException while binding.
            int type = element.getItemType();
            switch (type) {
                case 9://已购列表
                    bindAlbumItem(helper, ((EnlightenDetailBean) element));
                    break;
                case TYPE_ALBUM_ITEM://兴趣类目列表
                    bindInterestItem(helper, ((EnlightenAdInterestsDetailBean) element));
                    break;
                case TYPE_INTEREST_HEADER://兴趣类目
                    bindSectionHeader(helper);
                    break;
                case TYPE_AD_BANNER://底部广告
                    bindAdBanner(helper, ((NewEnlightenAdInterestsBean) element));
                    break;
                default:
            }
        }
    }

    /**
     * 绑定底部广告位
     *
     * @param helper
     * @param item
     */
    public void bindAdBanner(BaseViewHolder helper, NewEnlightenAdInterestsBean item) {
        //显示成一行
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        // This cast holds only because initAdapter installs a StaggeredGridLayoutManager.
        StaggeredGridLayoutManager.LayoutParams gridParams = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
        gridParams.setFullSpan(true);
        //广告
        ImageView iv_ad = (ImageView) helper.getView(R.id.iv_ad);
        ImageLoader.loadImage(mContext, item.imageUrl, iv_ad);
    }

    @Override
    public void clickView(View view) {
        // ll_top_banner has no statements of its own and falls through, so it behaves exactly like
        // header_right_text and opens the URL kept in the view's tag.
        switch (view.getId()) {
            case R.id.ll_top_banner:

            case R.id.header_right_text:
                goActionPage((String) view.getTag());
                break;
            default:
                break;
        }
    }

    /**
     * 绑定兴趣类目的item
     *
     * @param helper
     * @param item
     */
    public void bindInterestItem(BaseViewHolder helper, EnlightenAdInterestsDetailBean item) {
        // The URL tag is read back when clickView handles this view.
        helper.itemView.setTag(item.url);
        helper.itemView.setOnClickListener(MyEnlightenLessonFragment.this);
        //课程名称
        TextView item_title = (TextView) helper.getView(R.id.item_title);
        item_title.setText(item.title);

        //课程封面
        ImageView course_icon = (ImageView) helper.getView(R.id.item_image);
        ImageLoader.loadRounded(mContext, item.cover, course_icon, 4);

        // 课程数量
        TextView item_course_amount = (TextView) helper.getView(R.id.item_course_amount);
        if ("audio".equals(item.mediaType)) {
            item_course_amount.setText("音频·" + item.contentAmount + "集");
        } else if ("video".equals(item.mediaType)) {
            item_course_amount.setText("视频·" + item.contentAmount + "集");
        } else if ("h5".equals(item.mediaType)) {
            item_course_amount.setText("绘本·" + item.contentAmount + "集");
        }

        //课程角标
        ImageView item_course_flag = (ImageView) helper.getView(R.id.item_course_flag);
        // The flag image is cleared when absent, because a recycled holder may still show an
        // earlier item's flag.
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
        //动态添加间距
        RelativeLayout ll_container = (RelativeLayout) helper.getView(R.id.ll_container);
        RelativeLayout.LayoutParams ll_container_params = (RelativeLayout.LayoutParams) ll_container.getLayoutParams();
        RelativeLayout.LayoutParams item_course_flag_RLParams = (RelativeLayout.LayoutParams) item_course_flag.getLayoutParams();
        // Shifts the parity by the size of the final album page. Example: with resultCount 3,
        // adapter position 5 becomes 6 and is treated as even. With resultCount 4 it stays 5 and
        // is treated as odd.
        int position = helper.getAdapterPosition();
        if (resultCount % 2 == 1) {
            position++;
        }
        // Even positions get 15dp on the left and 7.5dp on the right, odd positions the mirror
        // image.
        if (position % 2 == 0) {
            ll_container_params.leftMargin = sideMargin;
            ll_container_params.rightMargin = gridSpacing;
            if (item.flag != null) {
                item_course_flag_RLParams.leftMargin = sideMargin - ViewUtils.dpToPx(mContext, 5);
            }
        } else {
            ll_container_params.leftMargin = gridSpacing;
            ll_container_params.rightMargin = sideMargin;
            if (item.flag != null) {
                item_course_flag_RLParams.leftMargin = gridSpacing - ViewUtils.dpToPx(mContext, 5);
            }
        }
        // Every interest cell gets 20dp on top. The flag is placed 5dp above and left of the cell
        // so it overhangs the corner.
        ll_container_params.topMargin = topMargin;
        if (item.flag != null) {
            item_course_flag_RLParams.topMargin = topMargin - ViewUtils.dpToPx(mContext, 5);
        }

    }

    public void bindSectionHeader(BaseViewHolder helper) {
        //显示成一行
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        StaggeredGridLayoutManager.LayoutParams gridParams = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
        // The header spans both columns, and its text is remindText between dashes.
        gridParams.setFullSpan(true);
        //兴趣类目
        TextView section_title = (TextView) helper.getView(R.id.section_title);
        section_title.setText("— " + remindText + " —");
    }

    public void bindAlbumItem(BaseViewHolder helper, EnlightenDetailBean item) {
        //显示成一行
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
        StaggeredGridLayoutManager.LayoutParams gridParams = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
        // Purchased albums fill the whole row rather than one column.
        gridParams.setFullSpan(true);
        helper.itemView.setOnClickListener(MyEnlightenLessonFragment.this);
        helper.itemView.setTag(item.url);
        // Both casts refer to the same layout params object. Only position 0 gets the 20dp top
        // margin, and every other row is reset to 0 so recycled views do not keep it.
        if (helper.getAdapterPosition() == 0) {
            RecyclerView.LayoutParams itemParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();
            itemParams.topMargin = ViewUtils.dpToPx(mContext, 20);
        } else {
            gridParams.topMargin = 0;
        }

        // 1.课程封面
        ImageView course_icon = (ImageView) helper.getView(R.id.item_image);
        ImageLoader.loadCover(mContext, item.cover, course_icon);

        // 2.课程名称
        TextView item_title = (TextView) helper.getView(R.id.item_title);
        item_title.setText(item.title);

        // 3.内容上新
        TextView course_new = (TextView) helper.getView(R.id.course_new);
        // currentContent is dereferenced without a check, and the label appears only when its
        // orderNumText is non-empty.
        if (!TextUtils.isEmpty(item.currentContent.orderNumText)) {
            course_new.setVisibility(View.VISIBLE);
            course_new.setText(flagText + " | " + item.currentContent.orderNumText);
        } else {
            course_new.setVisibility(View.GONE);
        }

        // 4.更新频率
        TextView update_rule = (TextView) helper.getView(R.id.update_rule);
        if (!TextUtils.isEmpty(item.brief)) {
            update_rule.setText(item.brief);
            update_rule.setVisibility(View.VISIBLE);
        } else {
            update_rule.setText("");
            update_rule.setVisibility(View.GONE);
        }

        // 5.热销角标
        ImageView item_iv_hot = (ImageView) helper.getView(R.id.item_course_flag);
        // TextUtils.isEmpty covers both null and "", so the hot flag is hidden in either case.
        if (!TextUtils.isEmpty(item.flag)) {
            item_iv_hot.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(mContext, item.flag, item_iv_hot);
        } else {
            item_iv_hot.setVisibility(View.GONE);
        }

        // 6.课程角标
        LinearLayout tags = (LinearLayout) helper.getView(R.id.tags);
        // Tags are rebuilt on every bind, because a recycled row still holds the tag views of the
        // item it showed before.
        tags.removeAllViews();
        final List<TagsEntity> lists = item.tags;
        if (lists != null && !lists.isEmpty()) {
            int count = item.tags.size();
            for (int i = 0; i < count; i++) {
                // Inflating with attachToRoot false gives the view layout params from the
                // LinearLayout without adding it. That lets height and width be set before
                // addView.
                View itemView = inflater.inflate(R.layout.item_course_list_tag_text,
                        tags, false);
                itemView.getLayoutParams().height = tagHeight;
                itemView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                TextView tv = (TextView) itemView;
                tv.setTextSize(10);
                tv.setText(item.tags.get(i).text);
                // Color.parseColor throws IllegalArgumentException for a color string it cannot
                // parse.
                tv.setTextColor(Color.parseColor(item.tags.get(i).color));
                // Style 2 draws an outline. mutate() makes sure that the transparent fill and the
                // 1dp stroke in the tag's color change only this view's drawable, not others
                // sharing the same resource. Other styles use the default rounded background.
                if (item.tags.get(i).style == 2) {
                    tv.setBackgroundResource(R.drawable.background_corner_backgroud);
                    GradientDrawable myGradientDrawable = (GradientDrawable) tv.getBackground().mutate();
                    myGradientDrawable.setColor(Color.argb(0, 0, 0, 0));
                    myGradientDrawable.setStroke(ViewUtils.dpToPx(mContext, 1), Color.parseColor(item.tags.get(i).color));//边框
                } else {
                    tv.setBackgroundResource(R.drawable.background_corner_default);
                }
                tags.addView(tv);

            }
        }

        // 7.提供方LOGO
        CircleImageView my_learning_icon = (CircleImageView) helper.getView(R.id.supplier_logo);
        ImageLoader.loadImage(mContext, item.supplierLogo, my_learning_icon);
        //NickName
        TextView my_learning_nick = (TextView) helper.getView(R.id.my_learning_nick);
        StringBuilder sb_nick = new StringBuilder();
        // With an empty supplier name the label reads only " 提供".
        if (!TextUtils.isEmpty(item.supplierName)) {
            sb_nick.append(item.supplierName);
        }
        sb_nick.append(" 提供");
        my_learning_nick.setText(sb_nick.toString());

        // 9.课程的数量和类型
        TextView course_amount = (TextView) helper.getView(R.id.item_course_amount);
        // The count text is recoloured, while any mediaType other than audio, video or h5 leaves
        // its text as last set.
        course_amount.setTextColor(getResources().getColor(R.color.ui_FE6B2E));
        if ("audio".equals(item.mediaType)) {
            course_amount.setText("音频·" + item.contentAmount + "集");
        } else if ("video".equals(item.mediaType)) {
            course_amount.setText("视频·" + item.contentAmount + "集");
        } else if ("h5".equals(item.mediaType)) {
            course_amount.setText("绘本·" + item.contentAmount + "集");
        }

    }

    /**
     * Entries are appended in a fixed order: album results, then a footer when albums has no next
     * page, then interest results. After that the whole list is rebound.
     */
    public void appendData(UserCollections albums, UserCollections interests) {
        // The footer is added after any album page that reports no next page. That is the same
        // condition that sets resultCount.
        if (albums != null && albums.result != null && !albums.result.isEmpty()) {
            dataList.addAll(albums.result);
        }
        if (albums != null && !albums.hasNext) {
            EnlightenFooterBean footerBean = new EnlightenFooterBean();
            dataList.add(footerBean);
        }
        if (interests != null && interests.result != null && !interests.result.isEmpty()) {
            dataList.addAll(interests.result);
        }
        new StringBuilder().append("mDataList========").append(dataList.size());
        // A full data-set change rebinds every visible row, so position-based margins are
        // recomputed for all of them.
        adapter.notifyDataSetChanged();
    }

}
