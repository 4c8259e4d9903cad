/*
 * Lists the questions a user has asked, each with its first answer, in a paged list. newInstance
 * stores userId and tips as arguments, and initView reads them back. initView also moves the
 * loading, error and empty views to the top with 60dp of padding and shows tips as the empty-state
 * text. initAdapter calls onBeforeRequest to set queryKey before the adapter is built.
 * interceptLoad builds offset paging parameters plus userId, and clicks on a row or its answer
 * block open the URL stored in the view's tag.
 */
package com.telnetor.android.ui.my.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.my.bean.UserAnswerBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.google.gson.reflect.TypeToken;

import com.telnetor.android.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import com.telnetor.android.image.ImageLoader;

public class UserAnswerFragment extends BaseRecyclerFragment {

    /**
     * Read from the arguments in initView; it is added to request parameters only when non-empty.
     */
    public String userId;
    public String tips;

    /**
     * The values go into the arguments bundle, which Android restores when it recreates the
     * fragment; initView reads them back.
     */
    public static final UserAnswerFragment newInstance(String userId, String tips) {
        UserAnswerFragment mFragment = new UserAnswerFragment();
        Bundle bundle = new Bundle();

        bundle.putString("userId", userId);
        bundle.putString("tips", tips);
        mFragment.setArguments(bundle);

        return mFragment;
    }

    @Override
    public Type getDataType() {
        return new TypeToken<ResponseEntity<UserCollections<UserAnswerBean>>>() {
        }.getType();
    }

    @Override
    public void initAdapter() {
        // Sets queryKey before the adapter and any request exist.
        onBeforeRequest();
        recyclerAdapter = new TelnetorAdapter(R.layout.item_list_answer, null) {
            // Binds one question row. When answers exist, only the first one is shown, and its
            // block gets its own click target.
            public void convertAnswerItem(BaseViewHolder holder, UserAnswerBean item) {

                TextView item_title = (TextView) holder.getView(R.id.item_title);
                item_title.setText(item.content);

                TextView item_time = (TextView) holder.getView(R.id.item_time);
                // The item_time view shows locationName and is hidden when it is empty.
                if (!TextUtils.isEmpty(item.locationName)) {
                    item_time.setVisibility(View.VISIBLE);
                    ViewUtils.setText(item_time, item.locationName);
                } else {
                    item_time.setVisibility(View.GONE);
                }

                TextView item_num = (TextView) holder.getView(R.id.item_num);
                if (!TextUtils.isEmpty(item.moreAnswerText)) {
                    item_num.setVisibility(View.VISIBLE);
                    ViewUtils.setText(item_num, item.moreAnswerText);
                } else {
                    item_num.setVisibility(View.GONE);
                }

                ImageView item_image = (ImageView) holder.getView(R.id.item_image);
                TextView answer_mew_content = (TextView) holder.getView(R.id.answer_mew_content);
                TextView answer_voice_length = (TextView) holder.getView(R.id.answer_voice_length);

                TextView answer_like = (TextView) holder.getView(R.id.item_count);
                TextView answer_time = (TextView) holder.getView(R.id.answer_time);

                View item_image_parenbt = holder.getView(R.id.item_image_parenbt);
                ImageView item_icon = (ImageView) holder.getView(R.id.item_icon);

                LinearLayout.LayoutParams title_params = (LinearLayout.LayoutParams) item_title.getLayoutParams();

                List<UserAnswerBean.AnswersEntity> answers = item.answers;
                // Without answers, the whole answer block is hidden and the title gets the default
                // 8dp top margin.
                if (null == answers || answers.isEmpty()) {//没有回答
                    title_params.topMargin = ViewUtils.dp2px(mContext, 8);
                    item_image_parenbt.setVisibility(View.GONE);

                } else {
                    UserAnswerBean.AnswersEntity bean = item.answers.get(0);
                    item_image_parenbt.setVisibility(View.VISIBLE);
                    item_image_parenbt.setOnClickListener(UserAnswerFragment.this);

                    // The answer block's tag is the answer URL, while the row itself carries
                    // detailUrl; clickView opens whichever view was tapped.
                    item_image_parenbt.setTag(bean.url);

                    if (null != bean.essentialContent && !TextUtils.isEmpty(bean.essentialContent.url)) {
                        // The icon appears only when essentialContent exists and has a non-empty
                        // URL.
                        item_icon.setVisibility(View.VISIBLE);
                        ImageLoader.loadIcon(mContext, bean.essentialContent.url, item_icon);
                        // An icon with no location line above the title gets 18dp of top margin.
                        // Every other case gets 8dp.
                        if (TextUtils.isEmpty(item.locationName)) {
                            title_params.topMargin = ViewUtils.dp2px(mContext, 18);
                        } else {
                            title_params.topMargin = ViewUtils.dp2px(mContext, 8);
                        }
                    } else {
                        title_params.topMargin = ViewUtils.dp2px(mContext, 8);
                        item_icon.setVisibility(View.GONE);
                    }

                    // Type 1 is a text answer with an optional image. Any other type is treated as
                    // voice, showing its length with a trailing double quote, so mediaLength 12
                    // shows 12".
                    if (bean.type == 1) {
                        answer_mew_content.setVisibility(View.VISIBLE);
                        answer_voice_length.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(bean.content)) {
                            answer_mew_content.setText(bean.content);
                        } else {
                            answer_mew_content.setText("");
                        }

                        if (!TextUtils.isEmpty(bean.imageUrl)) {
                            item_image.setVisibility(View.VISIBLE);
                            ImageLoader.loadListImage(mContext, bean.imageUrl, item_image);
                        } else {
                            item_image.setVisibility(View.GONE);
                        }

                    } else {
                        answer_mew_content.setVisibility(View.GONE);
                        item_image.setVisibility(View.GONE);
                        answer_voice_length.setVisibility(View.VISIBLE);
                        answer_voice_length.setText(bean.mediaLength + "\"");
                    }

                    // Each statistic line is hidden when its text is empty, so recycled rows never
                    // keep old values.
                    if (!TextUtils.isEmpty(bean.statisticsText)) {
                        answer_like.setVisibility(View.VISIBLE);
                        ViewUtils.setText(answer_like, bean.statisticsText);
                    } else {
                        answer_like.setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(bean.publishTime)) {
                        answer_time.setVisibility(View.VISIBLE);
                        ViewUtils.setText(answer_time, bean.publishTime);
                    } else {
                        answer_time.setVisibility(View.GONE);
                    }
                }


                holder.itemView.setOnClickListener(UserAnswerFragment.this);
                holder.itemView.setTag(item.detailUrl);

            }

            @Override
            public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object o) {
                convertAnswerItem((BaseViewHolder) holder, (UserAnswerBean) o);
            }
        };
    }

    @Override
    public boolean interceptLoad(boolean isRefresh) {

        // The same offset paging as refresh from 0, then advance by pageSize; for example start 0,
        // 10, 20 with pageSize 10. userId is added only when set.
        paramMap = new HashMap<>();
        if (isRefresh) {
            pageIndex = 0;
        } else {
            pageIndex = pageIndex + pageSize;
        }

        paramMap.put("start", "" + pageIndex);
        paramMap.put("limit", "" + pageSize);
        if (!TextUtils.isEmpty(userId)) {
            paramMap.put("userId", userId);
        }
        return false;
    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            // Both click targets hold a URL string in their plain tag, and either one opens that
            // page.
            case R.id.item_image_parenbt:
            case 2131298511:
                String url = (String) v.getTag();
                goActionPage(url);
                break;
        }
    }

    @Override
    public void onBeforeRequest() {
        queryKey = "bdt/answer/userQaList.html";
    }

    @Override
    public void initView(View contentView) {
        super.initView(contentView);
        // Requires the fragment to have been built with an arguments bundle, as newInstance
        // provides; otherwise getArguments returns null here.
        userId = getArguments().getString("userId");
        tips = getArguments().getString("tips");

        TextView emptyTitleView = (TextView) ViewUtils.findView(emptyView, R.id.empty_title);
        ImageView emptyImageView = (ImageView) ViewUtils.findView(emptyView, R.id.empty_image);

        ((LinearLayout) loadingView).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // Each state view is first top-centred, which requires it to be a LinearLayout, and then
        // padded 60dp from the top.
        loadingView.setPadding(0, ViewUtils.dp2px(mContext, 60), 0, 0);

        ((LinearLayout) errorView).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        errorView.setPadding(0, ViewUtils.dp2px(mContext, 60), 0, 0);

        ((LinearLayout) emptyView).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        emptyView.setPadding(0, ViewUtils.dp2px(mContext, 60), 0, 0);

        // Empty-state customisation is skipped if the empty layout lacks either view.
        if (null != emptyTitleView && null != emptyImageView) {
            LinearLayout.LayoutParams ipmgParams = (LinearLayout.LayoutParams) emptyTitleView.getLayoutParams();
            ipmgParams.gravity = Gravity.CENTER_HORIZONTAL;
            ipmgParams.topMargin = 0;
            emptyImageView.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.answer_empty));


            // The single-argument setTextSize uses sp, and the empty title shows the tips text
            // passed to newInstance.
            emptyTitleView.setTextSize(13);
            emptyTitleView.setText(tips);

        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_normal_list_haserror;
    }
}
