/*
 * Lists the user's lottery sign-ups ("我的报名") with offset paging. interceptLoad puts start and
 * limit into paramMap. requestData sends them through userService.lotteryMyLotteries, passes a
 * non-null UserCollections to handleResult, and on a failed load-more rolls the offset back. Rows
 * are bound by lotteryStatus: statuses 0 and 1 show a text button styled from inviteButton, and
 * only status 0 tags it with a ShareModel for clickView to share. Statuses 2 and 3 replace the
 * button with a status image.
 */
package com.telnetor.android.ui.my.fragment;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.api.UserService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.bean.ShareModel;
import com.telnetor.android.ui.my.bean.MyFreeBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.view.text.R;

import com.google.gson.reflect.TypeToken;

import com.telnetor.android.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

import com.telnetor.android.image.ImageLoader;

public class MyFreeFragment extends BaseRecyclerFragment {

    @APIService
    UserService userService;

    @Override
    public int getLayout() {
        return R.layout.my_free_fragment;
    }

    @Override
    public Type getDataType() {
        // Responses parse as a ResponseEntity wrapping UserCollections of MyFreeBean; the
        // TypeToken subclass keeps that generic type at runtime.
        return new TypeToken<ResponseEntity<UserCollections<MyFreeBean>>>() {
        }.getType();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        setPageTitle("我的报名");
    }

    @Override
    public void initAdapter() {
        recyclerAdapter = new TelnetorAdapter(R.layout.telnetor_free_item) {
            public void bindItem(BaseViewHolder holder, MyFreeBean item) {
                holder.itemView.setOnClickListener(MyFreeFragment.this);
                holder.itemView.setTag(item.url);
                // The top margin is set on every bind, not only on row 0, because a recycled
                // holder would otherwise keep the first row's 20dp gap.
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                if (holder.getAdapterPosition() == 0) {
                    lp.topMargin = ViewUtils.dip2px(mContext, 20);
                } else {
                    lp.topMargin = ViewUtils.dip2px(mContext, 0);
                }
                ImageView imageView = holder.getView(R.id.image);
                ImageLoader.displayRoundedImage(mContext, item.defaultImage, imageView, 8);
                TextView titleTv = holder.getView(R.id.title);
                // Defaults to 65dp; when the label has a url and a non-zero imageWidth, that width
                // in dp is used instead. The result goes to setTextWithImage along with the title.
                int maxWidth = ViewUtils.dip2px(mContext, 65);
                if (item.activityLabel != null && !TextUtils.isEmpty(item.activityLabel.url)
                        && item.activityLabel.imageWidth != 0) {
                    maxWidth = ViewUtils.dip2px(mContext, item.activityLabel.imageWidth);
                }
                // The combined title is built once and stored on the item, so later binds reuse
                // it. For label url u and title T it is "[u] T"; with no label it is just T, and
                // with neither it is empty.
                if (TextUtils.isEmpty(item.imageTitle)) {
                    StringBuilder sb = new StringBuilder();
                    if (item.activityLabel != null && !TextUtils.isEmpty(item.activityLabel.url)) {
                        sb.append("[").append(item.activityLabel.url).append("]");
                        // Repeats the width choice made above; with a label url present both give
                        // the same value.
                        if (item.activityLabel.imageWidth != 0) {
                            maxWidth = ViewUtils.dip2px(mContext, item.activityLabel.imageWidth);
                        }
                    }
                    if (!TextUtils.isEmpty(item.title)) {
                        if (!TextUtils.isEmpty(sb.toString())) {
                            sb.append(" ");
                        }
                        sb.append(item.title);
                    }
                    item.imageTitle = sb.toString();
                }
                ViewUtils.setTextWithImage(titleTv, item.imageTitle, maxWidth);

                TextView timeTv = holder.getView(R.id.time);
                timeTv.setVisibility(View.VISIBLE);
                ViewUtils.setText(timeTv, item.drawLotteryDate);

                TextView applyBtn = holder.getView(R.id.apply_btn);
                ImageView appliedIv = holder.getView(R.id.applied);

                GradientDrawable bgApplyDrawable;
                // Status 0: the button is active with white text, and it is wired for sharing only
                // when there is an invite button.
                if (item.lotteryStatus == 0) {
                    applyBtn.setVisibility(View.VISIBLE);
                    appliedIv.setVisibility(View.GONE);
                    applyBtn.setTextColor(ContextCompat.getColor(mContext, com.trs.app.aim_tip.R.color.white));
                    if (item.inviteButton != null) {
                        applyBtn.setOnClickListener(MyFreeFragment.this);
                        // Copies the item's shareMatteTips onto its share model before the model
                        // becomes the tag, so share receives them.
                        if (null != item.shareMatteTips) {
                            item.shareModel.shareMatteTips = item.shareMatteTips;
                        }
                        applyBtn.setTag(item.shareModel);
                        if (!TextUtils.isEmpty(item.inviteButton.text)) {
                            applyBtn.setText(item.inviteButton.text);
                            applyBtn.setVisibility(View.VISIBLE);
                        } else {
                            applyBtn.setVisibility(View.GONE);// 无按钮
                        }
                        // mutate() gives this button its own drawable state, so setting its color
                        // does not recolor other views that share the same background.
                        bgApplyDrawable = (GradientDrawable) applyBtn.getBackground().mutate();
                        if (!TextUtils.isEmpty(item.inviteButton.bgColor)) {
                            // If bgColor cannot be parsed, the color stays 0, which as ARGB is
                            // fully transparent.
                            int bgColor = 0;
                            try {
                                bgColor = Color.parseColor(item.inviteButton.bgColor);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            bgApplyDrawable.setColor(bgColor);
                        }
                    }
                } else if (item.lotteryStatus == 1) {
                    // Status 1: gray text, not clickable, and a null tag, so clickView's null
                    // check never shares from this row.
                    applyBtn.setVisibility(View.VISIBLE);
                    appliedIv.setVisibility(View.GONE);
                    applyBtn.setTextColor(ContextCompat.getColor(mContext, R.color.gray_new));
                    applyBtn.setClickable(false);
                    applyBtn.setTag(null);
                    if (item.inviteButton != null) {
                        if (!TextUtils.isEmpty(item.inviteButton.text)) {
                            applyBtn.setText(item.inviteButton.text);
                            applyBtn.setVisibility(View.VISIBLE);
                        } else {
                            applyBtn.setVisibility(View.GONE);// 无按钮
                        }
                        bgApplyDrawable = (GradientDrawable) applyBtn.getBackground().mutate();
                        if (!TextUtils.isEmpty(item.inviteButton.bgColor)) {
                            int bgColor = 0;
                            try {
                                bgColor = Color.parseColor(item.inviteButton.bgColor);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            bgApplyDrawable.setColor(bgColor);
                        }
                    }
                } else if (item.lotteryStatus == 2) {
                    // Statuses 2 and 3 hide the button and show one of two status images in its
                    // place.
                    applyBtn.setVisibility(View.GONE);
                    appliedIv.setVisibility(View.VISIBLE);
                    appliedIv.setImageDrawable(MyFreeFragment.this.getResources().getDrawable(R.drawable.dis_box_bg));
                } else if (item.lotteryStatus == 3) {
                    applyBtn.setVisibility(View.GONE);
                    appliedIv.setVisibility(View.VISIBLE);
                    appliedIv.setImageDrawable(MyFreeFragment.this.getResources().getDrawable(R.drawable.free_unsecured));
                }
            }

            @Override
            public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object item) {
                bindItem((BaseViewHolder) holder, (MyFreeBean) item);
            }
        };
        // Clears the list's background once the adapter has been created.
        recyclerView.setBackground(null);
    }

    @Override
    public boolean interceptLoad(boolean refresh) {
        // Offset paging, same as the follow lists: with pageSize 10, a refresh sends start 0 and
        // each load-more adds 10.
        if (refresh) {
            pageIndex = 0;
        } else {
            pageIndex += pageSize;
        }
        paramMap = new HashMap<>();
        paramMap.put("start", pageIndex + "");
        paramMap.put("limit", pageSize + "");
        return false;
    }

    @Override
    public void clickView(View v) {
        // The base handler runs first, then the two ids this list adds.
        super.clickView(v);
        switch (v.getId()) {
            case R.id.apply_btn:
                // Only status-0 rows with an invite button carry a ShareModel here; status-1 rows
                // carry null, which the check skips.
                ShareModel model = (ShareModel) v.getTag();
                if (model != null) {
                    share(model);
                }
                break;
            case R.id.my_free_small_image:
                // An empty or missing URL tag is ignored rather than opened.
                String url = (String) v.getTag();
                if (!TextUtils.isEmpty(url)) {
                    goActionPage(url);
                }
                break;
        }
    }

    @Override
    public void requestData(final boolean refresh) {
        // paramMap comes from interceptLoad, so the request uses the start and limit set there.
        HttpUtil.request(this, userService.lotteryMyLotteries(paramMap), new HttpResponse() {
            @Override
            public void onSuccess(Object response) {
                handleCollections(response);
            }

            @Override
            public void onFailure(HttpCode code) {
                // A failed load-more undoes the step taken in interceptLoad. At start 20 with
                // pageSize 10, pageIndex drops back to 10, so the next load-more asks for 20
                // again; a failed refresh stays at 0.
                if (!refresh) {
                    pageIndex -= pageSize;
                }
                finishLoading(refresh);
                // showErrorState is skipped when the fragment is no longer attached, since the
                // failure can arrive after it has been removed.
                if (isAdded()) {
                    showErrorState();
                }
            }

            public void handleCollections(Object response) {
                UserCollections dt = (UserCollections) response;
                // A null result is dropped without calling handleResult.
                if (dt != null) {
                    handleResult(dt, refresh);
                }
            }
        });
    }

}
