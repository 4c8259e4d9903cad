/*
 * Lists course albums in a paged RecyclerView, with filter tabs, a cover image and an optional
 * header. The arguments read in initView choose the endpoint (by whether type is empty), the
 * starting filters and which header parts are visible. interceptLoad turns the filter fields and
 * the page offset into paramMap, and loadData sends it and passes the albums to handleResult.
 * Filter-tab clicks change minAge/maxAge or sortType and reload from the first page. Refresh
 * responses rebuild the tabs through showSelectTags. Row clicks and the header's right-corner link
 * open the URL kept in the view's tag, going to login first when nobody is logged in.
 */
package com.telnetor.android.ui.enlighten.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.api.HomeService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.enlighten.bean.EnlightenDetailBean;
import com.telnetor.android.ui.enlighten.bean.NewEnlightenAlbumBean;
import com.telnetor.android.widget.CircleImageView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.account.AccountService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.telnetor.android.image.ImageLoader;

/**
 * [课程列表]（新）
 */
public class NewEnlightenMoreFragment extends BaseRecyclerFragment<EnlightenDetailBean> {

    /**
     * Supplies both album requests made by loadData.
     */
    @APIService
    HomeService homeService;

    public LinearLayout headerLayout, bottomBar;
    /**
     * Query filters. Null or empty values are left out of paramMap; type also picks the endpoint,
     * and the value "free" adds free=true.
     */
    public String type, category, customerNo, minAge, maxAge;
    public String sortType, tags;
    /**
     * The filter tab currently shown as selected, or null. At most one tab is selected, because
     * each tab click deselects the previous one.
     */
    public View selectedTagView;
    public TextView tagView1, tagView2, tagView3, tagView4, rightCornerView;
    /**
     * Each entry is cast to String and sent as tags[0], tags[1] and so on.
     */
    public List selectedTags = new ArrayList();
    /**
     * When set, the first row gets a 20dp top margin.
     */
    public boolean hasTopSpace = false;
    public ImageView coverImage;
    /**
     * Set from the arguments: 1 hides the header, title bar and divider, 2 hides only the header,
     * and any other value shows the header.
     */
    public int status;

    @Override
    public Type getDataType() {
        return null;
    }

    @Override
    public int getLayout() {
        return 2131493241;
    }

    /**
     * A non-empty type uses the albums endpoint, which also fills the page header; otherwise the
     * interests endpoint is used. Cover, header and filter tags update only on refresh. Requests
     * use paramMap as built by interceptLoad.
     */
    @Override
    public void loadData(boolean isRefresh) {
        // Rebuilds paramMap and moves pageIndex before the request, so every call sends the
        // current filters. clickView also calls interceptLoad(true) first; with true, both calls
        // set pageIndex to 0 and build the same map, so the repeat does not skip a page.
        interceptLoad(isRefresh);
        if (type != null && !TextUtils.equals("", type)) {
            HttpUtil.request(this, homeService.clubPaidContentAlbums(paramMap), new HttpResponse() {
                public void handleBean(NewEnlightenAlbumBean bean) {
                    // The cover, header and tabs come only from refresh responses; later pages
                    // only append albums.
                    if (isRefresh) {
                        ImageLoader.load(mContext, bean.imageUrl, coverImage);
                        if (type != null && !TextUtils.equals("", type)) {
                            updateHeader(bean);
                        }
                        if (bean.selectTags != null) {
                            showSelectTags(bean.selectTags);
                        }
                    }
                    handleResult(bean.albums, isRefresh);
                }

                @Override
                public void onFailure(HttpCode code) {
                    // Undoes the offset step interceptLoad made for a failed page. With pageSize
                    // 20, pageIndex goes from 20 to 40 for the request and back to 20 here, so the
                    // next attempt asks for the same page.
                    if (!isRefresh) {
                        pageIndex -= pageSize;
                    }
                    finishLoading(isRefresh);
                    // The error view is shown only while the fragment is attached.
                    if (isAdded()) {
                        showErrorState();
                    }
                }

                @Override
                public void onSuccess(Object o) {
                    handleBean((NewEnlightenAlbumBean) o);
                }
            });
        } else {
            // Interests endpoint: it never calls updateHeader, so the title and right-corner link
            // are not set from this response.
            HttpUtil.request(this, homeService.newClubPaidContentInterestsAlbums(paramMap),
                    new HttpResponse() {
                        public void handleBean(NewEnlightenAlbumBean bean) {
                            if (isRefresh) {
                                ImageLoader.load(mContext, bean.imageUrl, coverImage);
                                if (bean.selectTags != null) {
                                    showSelectTags(bean.selectTags);
                                }
                            }
                            handleResult(bean.albums, isRefresh);
                        }

                        @Override
                        public void onFailure(HttpCode code) {
                            if (!isRefresh) {
                                pageIndex -= pageSize;
                            }
                            finishLoading(isRefresh);
                            if (isAdded()) {
                                showErrorState();
                            }
                        }

                        @Override
                        public void onSuccess(Object o) {
                            handleBean((NewEnlightenAlbumBean) o);
                        }
                    });
        }
    }

    @Override
    public boolean interceptLoad(boolean isRefresh) {
        if (isRefresh) {
            this.pageIndex = 0;
        } else {
            this.pageIndex += this.pageSize;
        }

        paramMap = new HashMap<>();
        paramMap.put("start", "" + pageIndex);
        paramMap.put("limit", "" + pageSize);
        if (!TextUtils.isEmpty(category)) {
            paramMap.put("category", category);
        }
        if (!TextUtils.isEmpty(customerNo)) {
            paramMap.put("customerNo", customerNo);
        }
        if (!TextUtils.isEmpty(sortType)) {
            paramMap.put("sortType", sortType);
        }

        if (!TextUtils.isEmpty(minAge)) {
            paramMap.put("minAge", minAge);
        }
        if (!TextUtils.isEmpty(maxAge)) {
            paramMap.put("maxAge", maxAge);
        }
        if (!TextUtils.isEmpty(tags)) {
            paramMap.put("tags", tags);
        }
        // Only the exact value "free" adds this flag; any other non-empty type only switches the
        // endpoint.
        if (TextUtils.equals(type, "free")) {
            paramMap.put("free", "true");
        }

        if (!selectedTags.isEmpty()) {
            for (int i = 0, size = selectedTags.size(); i < size; i++) {
                paramMap.put("tags[" + i + "]", (String) selectedTags.get(i));
            }
        }
        return false;
    }

    @Override
    public void initAdapter() {
        // The chip height is converted to pixels once and reused for every chip.
        int tagHeight = ViewUtils.dp2px(mContext, 15);

        recyclerAdapter = new TelnetorAdapter(2131493548) {
            public void bindItem(BaseViewHolder holder, EnlightenDetailBean item) {
                // The row's tag is the album URL, which clickView opens.
                holder.itemView.setOnClickListener(NewEnlightenMoreFragment.this);
                holder.itemView.setTag(item.url);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                // Both branches set the margin because recycled views keep the previous row's
                // value.
                if (hasTopSpace && holder.getAdapterPosition() == 0) {
                    params.topMargin = ViewUtils.dp2px(mContext, 20);
                } else {
                    params.topMargin = ViewUtils.dp2px(mContext, 0);
                }

                ImageView cover = (ImageView) holder.getView(R.id.item_image);
                ImageLoader.loadCover(mContext, item.cover, cover);

                TextView title = (TextView) holder.getView(R.id.item_title);
                title.setText(item.title);

                TextView brief = (TextView) holder.getView(2131298467);
                // Set to "" when empty, so a recycled row does not keep old text.
                if (!TextUtils.isEmpty(item.brief)) {
                    brief.setText(item.brief);
                } else {
                    brief.setText("");
                }
                ImageView flag = (ImageView) holder.getView(2131298383);
                if (!TextUtils.isEmpty(item.flag)) {
                    flag.setVisibility(View.VISIBLE);
                    ImageLoader.load(mContext, item.flag, flag);
                } else {
                    flag.setVisibility(View.GONE);
                }

                LinearLayout tagLayout = (LinearLayout) holder.getView(2131298470);
                // Chips are rebuilt on every bind; without clearing, a recycled row would also
                // show the previous album's chips.
                tagLayout.removeAllViews();
                if (item.tags != null && !item.tags.isEmpty()) {
                    TextView tagView;
                    int length = item.tags.size();
                    for (int i = 0; i < length; i++) {
                        tagView = (TextView) NewEnlightenMoreFragment.this.inflater.inflate(2131493729, tagLayout, false);
                        tagView.getLayoutParams().height = tagHeight;
                        tagView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        tagView.setTextSize(10);
                        tagView.setText(item.tags.get(i).text);
                        // The color string is parsed with Color.parseColor. The same color is used
                        // for the text and, in style 2, for the outline.
                        tagView.setTextColor(Color.parseColor(item.tags.get(i).color));

                        // Style 2 draws an outline in the tag color. mutate() gives this chip its
                        // own drawable, so the stroke does not carry over to other views that
                        // share the resource.
                        if (item.tags.get(i).style == 2) {
                            tagView.setBackgroundResource(2131232018);
                            GradientDrawable gradientDrawable = (GradientDrawable) tagView.getBackground().mutate();
                            gradientDrawable.setStroke(ViewUtils.dp2px(mContext, 1), Color.parseColor(item.tags.get(i).color));
                        } else {
                            tagView.setBackgroundResource(2131232006);
                        }

                        tagLayout.addView(tagView);
                    }
                }

                CircleImageView supplierLogo = (CircleImageView) holder.getView(2131298519);
                ImageLoader.load(mContext, item.supplierLogo, supplierLogo);

                StringBuilder supplierText = new StringBuilder();
                if (!TextUtils.isEmpty(item.supplierName)) {
                    supplierText.append(item.supplierName);
                }
                // The suffix is always added, so an empty supplier name leaves just " 提供".
                supplierText.append(" 提供");

                final TextView supplierTitle = (TextView) holder.getView(2131298518);
                supplierTitle.setText(supplierText.toString());

                TextView subText = (TextView) holder.getView(2131298422);
                subText.setTextColor(getResources().getColor(2131099856));
                // The label is the media kind plus the episode count; a video with 12 gives
                // "视频·12集". Any other mediaType leaves the text unchanged.
                if ("audio".equals(item.mediaType)) {
                    subText.setText("音频·" + item.contentAmount + "集");
                } else if ("video".equals(item.mediaType)) {
                    subText.setText("视频·" + item.contentAmount + "集");
                } else if ("h5".equals(item.mediaType)) {
                    subText.setText("绘本·" + item.contentAmount + "集");
                }
            }

            @Override
            public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object o) {
                bindItem((BaseViewHolder) holder, (EnlightenDetailBean) o);
            }
        };
        recyclerView.setBackground(null);
    }

    @Override
    public void clickView(View v) {
        // The base class handles the click first.
        super.clickView(v);
        switch (v.getId()) {
            case 2131298511:
                goActionPage((String) v.getTag());
                break;
            // The three age tabs (tagView2 to tagView4) each carry an EnlightenSelectTags bean.
            // Picking one clears sortType, so age and sort filters never combine. Tapping the
            // selected tab again clears the age range, reloads and deselects it. Otherwise its
            // ages are copied as strings (3 and 6 become "3" and "6"), the list reloads and the
            // selection moves to this tab.
            case 2131297036:
            case 2131297037:
            case 2131297038:
                sortType = "";
                if (selectedTagView == v && v.isSelected()) {
                    minAge = "";
                    maxAge = "";
                    interceptLoad(true);
                    loadData(true);
                    selectedTagView.setSelected(false);
                    break;
                }
                NewEnlightenAlbumBean.EnlightenSelectTags item = (NewEnlightenAlbumBean.EnlightenSelectTags) v.getTag();
                minAge = "" + item.minAge;
                maxAge = "" + item.maxAge;

                interceptLoad(true);
                loadData(true);

                if (selectedTagView != null) {
                    selectedTagView.setSelected(false);
                }
                selectedTagView = v;

                selectedTagView.setSelected(true);
                break;
            // The sort tab (tagView1) carries a sortType string instead of a bean. It clears the
            // age range; tapping it again while selected also clears sortType.
            case 2131297035:
                minAge = "";
                maxAge = "";
                if (selectedTagView == v && v.isSelected()) {
                    sortType = "";
                    interceptLoad(true);
                    loadData(true);
                    selectedTagView.setSelected(false);
                    break;
                }
                sortType = (String) v.getTag();
                interceptLoad(true);
                loadData(true);

                if (selectedTagView != null) {
                    selectedTagView.setSelected(false);
                }
                selectedTagView = v;

                selectedTagView.setSelected(true);
                break;
            // Right-corner link: without a login, the login page opens with request code 103, and
            // onActivityResult reloads the list on success. The link itself is not opened after
            // logging in.
            case 2131300263:
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login", 103);
                } else {
                    goActionPage((String) v.getTag());
                }

                break;
        }
    }

    @Override
    public void scrollToTop() {
        if (this.recyclerView != null) {
            try {
                recyclerView.scrollToPosition(0);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        headerLayout = (LinearLayout) ViewUtils.findView(view, 2131297698);
        coverImage = (ImageView) ViewUtils.findView(view, 2131298208);
        bottomBar = (LinearLayout) ViewUtils.findView(view, 2131300921);
        View titleLayout = ViewUtils.findView(view, com.yalantis.ucrop.R.id.title_layout);
        View viewLine = ViewUtils.findView(view, com.tencent.qcloud.tuikit.tuichat.R.id.view_line);
        tagView1 = (TextView) ViewUtils.findView(view, 2131297035);
        tagView2 = (TextView) ViewUtils.findView(view, 2131297036);
        tagView3 = (TextView) ViewUtils.findView(view, 2131297037);
        tagView4 = (TextView) ViewUtils.findView(view, 2131297038);
        rightCornerView = (TextView) ViewUtils.findView(view, 2131300263);

        // Missing argument keys leave the fields at the Bundle defaults of null, false or 0; a
        // status of 0 shows the header.
        if (getArguments() != null) {
            type = getArguments().getString("type");
            category = getArguments().getString("category");
            customerNo = getArguments().getString("customerNo");
            minAge = getArguments().getString("minAge");
            maxAge = getArguments().getString("maxAge");
            sortType = getArguments().getString("sortType");
            tags = getArguments().getString("tags");
            hasTopSpace = getArguments().getBoolean("hasTopSpace");
            status = getArguments().getInt("status");
        }

        // queryKey uses the same type test as loadData, so it matches the endpoint used.
        if (type != null && !TextUtils.equals("", type)) {
            queryKey = "club/paidContent/albums.html";
        } else {
            queryKey = "club/paidContent/interests/albums.html";
        }

        if (status == 1) {
            headerLayout.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
        } else if (status == 2) {
            headerLayout.setVisibility(View.GONE);
        } else {
            headerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills up to four tabs from tagList in order and sets unused ones to INVISIBLE, which keeps
     * their space; entries past the fourth are ignored. For example, two entries show only
     * tagView1 and tagView2. The first tab is tagged with its entry's sortType and the others with
     * the whole entry, which is what clickView expects.
     */
    public void showSelectTags(List tagList) {
        if (tagList.size() > 0) {
            tagView1.setVisibility(View.VISIBLE);
            tagView1.setText(((NewEnlightenAlbumBean.EnlightenSelectTags) tagList.get(0)).title);
            tagView1.setTag(((NewEnlightenAlbumBean.EnlightenSelectTags) tagList.get(0)).sortType);
            tagView1.setOnClickListener(this);
        } else {
            tagView1.setVisibility(View.INVISIBLE);
        }
        if (tagList.size() > 1) {
            tagView2.setVisibility(View.VISIBLE);
            tagView2.setText(((NewEnlightenAlbumBean.EnlightenSelectTags) tagList.get(1)).title);
            tagView2.setTag(tagList.get(1));
            tagView2.setOnClickListener(this);
        } else {
            tagView2.setVisibility(View.INVISIBLE);
        }
        if (tagList.size() > 2) {
            tagView3.setVisibility(View.VISIBLE);
            tagView3.setText(((NewEnlightenAlbumBean.EnlightenSelectTags) tagList.get(2)).title);
            tagView3.setTag(tagList.get(2));
            tagView3.setOnClickListener(this);
        } else {
            tagView3.setVisibility(View.INVISIBLE);
        }
        if (tagList.size() > 3) {
            tagView4.setVisibility(View.VISIBLE);
            tagView4.setText(((NewEnlightenAlbumBean.EnlightenSelectTags) tagList.get(3)).title);
            tagView4.setTag(tagList.get(3));
            tagView4.setOnClickListener(this);
        } else {
            tagView4.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Sets the page title. Without a rightCorner, the link view keeps whatever text, tag and
     * listener it already had.
     */
    public void updateHeader(NewEnlightenAlbumBean bean) {
        setPageTitle(bean.title);
        if (bean.rightCorner != null) {
            rightCornerView.setText(bean.rightCorner.title);
            rightCornerView.setTag(bean.rightCorner.url);
            rightCornerView.setOnClickListener(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 103, the login started from clickView, triggers a refresh.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 103:
                    loadData(true);
                    break;
            }
        }
    }
}
