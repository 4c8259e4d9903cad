/*
 * Shows a paged, two-column staggered grid of solicit items from the solicit/allSolicits.html
 * query. newInstance stores a type in the arguments, and initView reads that type into solicitType
 * and computes itemWidth. On each load, interceptLoad sends the type together with start and limit
 * paging values. The adapter binds each row through bindItemView, which fills text, images and
 * contributor avatars and stores a URL in the row tag; clickView opens that URL. Referrer and
 * reward icons load asynchronously and are applied only if the view still carries the same icon
 * URL in its tag.
 */
package com.telnetor.android.ui.solicit.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.index.bean.SolicitItemBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.widget.CircleImageView;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.google.gson.reflect.TypeToken;

import com.telnetor.android.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

import com.telnetor.android.image.ImageLoader;

public class SolicitFragment extends BaseRecyclerFragment<SolicitItemBean> {

    /**
     * Sent as the type request parameter. It is read from the "type" argument in initView, so it
     * stays 0 until then.
     */
    public int solicitType;
    /**
     * Half the screen width after three 10dp gaps. On a 1080px screen at 3x density (30px per
     * 10dp) this is (1080 - 90) / 2 = 495px, and it is used as the fallback item height.
     */
    public int itemWidth;

    /**
     * initView reads getArguments().getInt("type"), so instances should be built through this
     * factory so the bundle exists.
     */
    public static SolicitFragment newInstance(int type) {
        SolicitFragment solicitFragment = new SolicitFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        solicitFragment.setArguments(bundle);
        return solicitFragment;
    }

    // 左侧
    private void applyLeftIcon(final TextView tv, Bitmap bitmap) {
        // setCompoundDrawables draws with the drawable's own bounds, so the 10dp square bounds
        // must be set before the call or the icon has no size.
        Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        // 设置宽高
        bitmapDrawable.setBounds(0, 0, ViewUtils.dp2px(mContext, 10.0F), ViewUtils.dp2px(mContext, 10.0F));
        tv.setCompoundDrawables(bitmapDrawable, null, null, null);
    }

    // 奖励图标，显示在左侧
    private void applyRightIcon(final TextView tv, Bitmap bitmap) {
        // Same as applyLeftIcon but 13dp square, and it also uses the left slot of the text view.
        Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        // 设置宽高
        bitmapDrawable.setBounds(0, 0, ViewUtils.dp2px(mContext, 13.0F), ViewUtils.dp2px(mContext, 13.0F));
        tv.setCompoundDrawables(bitmapDrawable, null, null, null);
    }

    @Override
    public Type getDataType() {
        // The anonymous TypeToken subclass keeps the full generic type, ResponseEntity of
        // UserCollections of SolicitItemBean, which erasure would otherwise drop.
        return new TypeToken<ResponseEntity<UserCollections<SolicitItemBean>>>() {
        }.getType();
    }

    @Override
    public void initAdapter() {
        // Sets queryKey to the solicit list endpoint while the adapter is built, in addition to
        // the onBeforeRequest override.
        onBeforeRequest();
        final int margin = ViewUtils.dp2px(mContext, 10.0F);
        recyclerAdapter = new TelnetorAdapter(R.layout.item_solicit, null) {

            public void bindItem(BaseViewHolder holder, SolicitItemBean item) {
                bindItemView(holder, item);
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                // Only positions 0 and 1, the top row of the two-column grid, get the 10dp top
                // margin. Other positions are reset to 0 because recycled holders would otherwise
                // keep an old margin.
                if (holder.getAdapterPosition() == 0 || holder.getAdapterPosition() == 1) {
                    ((StaggeredGridLayoutManager.LayoutParams) layoutParams).topMargin = margin;
                } else {
                    ((StaggeredGridLayoutManager.LayoutParams) layoutParams).topMargin = 0;
                }
            }

            @Override
            public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object item) {
                // Adapter entry point; it casts the holder and item so bindItem can work with the
                // typed bean.
                bindItem((BaseViewHolder) holder, (SolicitItemBean) item);
            }
        };
        // Adds 5dp on the left and right of the list and none at the top or bottom.
        int padding = ViewUtils.dp2px(mContext, 5.0F);
        recyclerView.setPadding(padding, 0, padding, 0);
    }

    @Override
    public boolean interceptLoad(boolean isRefresh) {
        // Builds a fresh parameter map on every load. A refresh restarts at offset 0, and a
        // load-more advances by one page, so with a pageSize of 20 the start values go 0, 20, 40.
        paramMap = new HashMap<>();
        if (isRefresh) {
            pageIndex = 0;
        } else {
            pageIndex += pageSize;
        }
        paramMap.put("start", pageIndex + "");
        paramMap.put("limit", pageSize + "");
        paramMap.put("type", solicitType + "");
        return false;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_focus;
    }

    @Override
    public void clickView(View view) {
        super.clickView(view);
        // Both root ids carry the item's target URL in the tag that bindItemView sets.
        if (view.getId() == R.id.ll_root_item || view.getId() == R.id.rl_root_item) {
            String tag = (String) view.getTag();
            goActionPage(tag);
        }
    }

    @Override
    public void onBeforeRequest() {
        queryKey = "solicit/allSolicits.html";
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        itemWidth = (ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 10.0F) * 3) / 2;
        solicitType = getArguments().getInt("type");
    }

    /**
     * 绑定item数据
     */
    public final void bindItemView(BaseViewHolder holder, final SolicitItemBean data) {
        // clickView passes this tag to goActionPage.
        holder.itemView.setTag(data.url);
        holder.itemView.setOnClickListener(this);
        ImageView image = (ImageView) holder.getView(R.id.item_image);
        ImageLoader.loadImage(mContext, data.image, image);
        // A zero height is replaced in the bean itself, so the itemWidth default persists for
        // later binds of the same item.
        if (data.height == 0) {
            data.height = itemWidth;
        }
        final TextView tvTitle = (TextView) holder.getView(R.id.item_title);
        if (!TextUtils.isEmpty(data.referName)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(data.referName);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        // Clears any icon left on a recycled view before the async load. The tag records which
        // icon URL this view now expects, so a late callback for an earlier item fails the equals
        // check and is ignored.
        tvTitle.setCompoundDrawables(null, null, null, null);
        tvTitle.setTag(data.referIcon);
        if (!TextUtils.isEmpty(data.referIcon)) {
            ImageLoader.loadBitmap(mContext, data.referIcon, bitmap -> {
                if (data.referIcon.equals(tvTitle.getTag())) {
                    applyLeftIcon(tvTitle, bitmap);
                }
            });
        }

        final TextView tvRight = (TextView) holder.getView(R.id.item_tag);
        // Uses the same clear-then-tag pattern as the title, so a reward icon from a previous item
        // never lingers.
        tvRight.setCompoundDrawables(null, null, null, null);
        tvRight.setTag(data.rewardIcon);
        if (!TextUtils.isEmpty(data.rewardIcon)) {
            ImageLoader.loadBitmap(mContext, data.rewardIcon, bitmap -> {
                if (data.rewardIcon.equals(tvRight.getTag())) {
                    applyRightIcon(tvRight, bitmap);
                }
            });
        }

        // The right tag's visibility follows solicitName alone, whether or not a reward icon
        // exists.
        if (!TextUtils.isEmpty(data.solicitName)) {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(data.solicitName);
        } else {
            tvRight.setVisibility(View.GONE);
        }

        TextView tvDesc = (TextView) holder.getView(R.id.item_count);
        // Empty text clears the recycled view's previous contents instead of hiding the view.
        if (!TextUtils.isEmpty(data.contributorText)) {
            ViewUtils.setStyledText(tvDesc, data.contributorText);
        } else {
            tvDesc.setText("");
        }
        TextView tvTag = (TextView) holder.getView(R.id.item_left_tag);
        if (!TextUtils.isEmpty(data.tag)) {
            tvTag.setText(data.tag);
            tvTag.setVisibility(View.VISIBLE);
        } else {
            tvTag.setVisibility(View.GONE);
        }
        CircleImageView avatarImg = (CircleImageView) holder.getView(R.id.ib_user_praise_first);
        CircleImageView avatarImg2 = (CircleImageView) holder.getView(R.id.ib_user_praise_second);
        CircleImageView avatarImg3 = (CircleImageView) holder.getView(R.id.ib_user_praise_third);

        // Up to three contributor avatars are shown, one per slot, and slots past the list size
        // are hidden. For example, two icons show the first and second avatars and hide the third;
        // a null list hides all three.
        if (data.contributorIcons != null) {
            if (data.contributorIcons.size() > 0) {
                avatarImg.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(mContext, data.contributorIcons.get(0), avatarImg);
            } else {
                avatarImg.setVisibility(View.GONE);
            }
            if (data.contributorIcons.size() > 1) {
                avatarImg2.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(mContext, data.contributorIcons.get(1), avatarImg2);
            } else {
                avatarImg2.setVisibility(View.GONE);
            }
            if (data.contributorIcons.size() > 2) {
                avatarImg3.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(mContext, data.contributorIcons.get(2), avatarImg3);
            } else {
                avatarImg3.setVisibility(View.GONE);
            }
        } else {
            avatarImg.setVisibility(View.GONE);
            avatarImg2.setVisibility(View.GONE);
            avatarImg3.setVisibility(View.GONE);
        }
    }

    @Override
    public void preInitView() {
        // Two vertical columns. bindItem casts item params to
        // StaggeredGridLayoutManager.LayoutParams, which depends on this manager.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }
}
