/*
 * Paged list of a shop's questions, where each row shows the question and, when a user name is
 * present, that user's text, image or voice reply. interceptLoad turns a refresh or load-more into
 * start, limit and shopId parameters. requestData sends them to the shop-questions endpoint and
 * passes the reply to the base list through handleResult. On a refresh it also fills a header that
 * is added once, the ask button and the page title. Taps on a row or on the ask button open the
 * URL kept in the tapped view's tag, and the ask button animates out and back in as the list
 * scrolls.
 */
package com.telnetor.android.ui.mall.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telnetor.android.api.HomeService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.index.bean.TopicItemBean;
import com.telnetor.android.ui.mall.bean.ShopQuestionBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.widget.ButtonScrollListener;
import com.telnetor.android.widget.CircleImageView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.google.gson.reflect.TypeToken;

import com.telnetor.android.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

import com.telnetor.android.image.ImageLoader;

public class ShopAnswerFragment extends BaseRecyclerFragment<TopicItemBean> {
    @APIService
    HomeService homeService;
    /**
     * Read from the fragment arguments in initView; when it is null or empty, interceptLoad sends
     * requests without a shopId filter.
     */
    public String shopId;
    public Button askButton;
    /**
     * Created once by showShopQuestion and then kept, so later refreshes reuse the same header
     * instead of adding another one.
     */
    public TextView headerView;

    @Override
    public Type getDataType() {
        return new TypeToken<ResponseEntity<UserCollections<TopicItemBean>>>() {
        }.getType();
    }

    @Override
    public int getLayout() {
        return 2131493014;
    }

    @Override
    public void initAdapter() {
        queryKey = "bdt/shopQuestions.html";
        recyclerAdapter = new TelnetorAdapter(2131493011, null) {

            // Fills one row and sets each optional view to shown or hidden on every bind, so a
            // recycled row never keeps the state of the item it showed before.
            public void bindItem(BaseViewHolder holder, TopicItemBean bean) {
                holder.setText(R.id.item_title, bean.questionContent);
                TextView item_address = (TextView) holder.getView(2131298338);
                if (!TextUtils.isEmpty(bean.address)) {
                    item_address.setVisibility(View.VISIBLE);
                    ViewUtils.setText(item_address, bean.address);
                } else {
                    item_address.setVisibility(View.GONE);
                }

                TextView item_count = (TextView) holder.getView(R.id.item_count);
                if (!TextUtils.isEmpty(bean.questionDesc)) {
                    item_count.setVisibility(View.VISIBLE);
                    ViewUtils.setText(item_count, bean.questionDesc);
                } else {
                    item_count.setVisibility(View.GONE);
                }

                // The reply block is filled only when the item carries a user name, and the
                // setGone flag follows that same check.
                if (!TextUtils.isEmpty(bean.userName)) {
                    holder.setGone(2131298296, true);
                    holder.setText(2131298412, bean.userName);
                    CircleImageView userImage = (CircleImageView) holder.getView(2131298302);
                    ImageLoader.loadAvatar(mContext, bean.userLogo, userImage);
                    ImageView questionImage = (ImageView) holder.getView(R.id.item_image);
                    TextView userText = (TextView) holder.getView(2131298327);
                    TextView userVoice = (TextView) holder.getView(2131298514);
                    // Type 1 is a text reply with an optional image; any other type shows only the
                    // voice length, so a mediaLength of 15 reads as 15 followed by a double quote
                    // mark.
                    if (bean.type == 1) {
                        userText.setVisibility(View.VISIBLE);
                        userVoice.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(bean.content)) {
                            userText.setText(bean.content);
                        } else {
                            // Cleared rather than skipped, so a reused row does not keep older
                            // text.
                            userText.setText("");
                        }
                        if (!TextUtils.isEmpty(bean.imageUrl)) {
                            questionImage.setVisibility(View.VISIBLE);
                            ImageLoader.loadImage(mContext, bean.imageUrl, questionImage);
                        } else {
                            questionImage.setVisibility(View.GONE);
                        }
                    } else {
                        userText.setVisibility(View.GONE);
                        questionImage.setVisibility(View.GONE);
                        userVoice.setVisibility(View.VISIBLE);
                        userVoice.setText(bean.mediaLength + "\"");
                    }
                } else {
                    holder.setGone(2131298296, false);
                }

                // The fragment handles the tap in clickView, which reads this tag as the page URL
                // to open.
                holder.itemView.setOnClickListener(ShopAnswerFragment.this);
                holder.itemView.setTag(bean.questionUrl);
            }

            @Override
            public void convert(com.chad.library.adapter.base.BaseViewHolder baseViewHolder, Object o) {
                bindItem((BaseViewHolder) baseViewHolder, (TopicItemBean) o);
            }
        };
        recyclerView.setBackgroundColor(ContextCompat.getColor(mContext, com.trs.app.aim_tip.R.color.white));
        // The listener calls onHide and onShow, and each plays its own animation on the ask
        // button.
        recyclerView.addOnScrollListener(new ButtonScrollListener(new ButtonScrollListener.OnButtonVisibilityListener() {
            @Override
            public void onHide() {
                askButton.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_7f01002a));
            }

            @Override
            public void onShow() {
                askButton.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_7f010028));
            }
        }));
    }

    @Override
    public boolean interceptLoad(boolean isRefresh) {
        paramMap = new HashMap<>();
        if (isRefresh) {
            pageIndex = 0;
        } else {
            pageIndex += pageSize;
        }
        paramMap.put("start", pageIndex + "");
        paramMap.put("limit", pageSize + "");
        if (!TextUtils.isEmpty(shopId)) {
            paramMap.put("shopId", shopId);
        }
        return false;
    }

    @Override
    public void clickView(View v) {
        // The ask button's id and the other listed ids all open the URL stored in the view's tag;
        // the ask button's tag is the askUrl set by showShopQuestion.
        switch (v.getId()) {
            case 2131296641:
            case 2131298407:
            case 2131298511:
            case 2131299550:
                String url = (String) v.getTag();
                goActionPage(url);
                break;
            default:
                break;
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // A missing key leaves shopId null, and interceptLoad then leaves out the filter.
        shopId = getArguments().getString("shopId");
        askButton = ViewUtils.findView(view, 2131296641);
        // The fragment is the click listener, so taps on the ask button reach clickView.
        askButton.setOnClickListener(this);
        // Empty-state view whose title says there are no questions yet and whose text invites the
        // user to ask first.
        emptyView = inflater.inflate(2131493691, null);
        TextView title = ViewUtils.findView(emptyView, 2131297552);
        TextView desc = ViewUtils.findView(emptyView, 2131297551);
        title.setText("暂无问题");
        desc.setText("做第一个提问的人吧");
    }

    @Override
    public void requestData(boolean isRefresh) {
        // Sends the paramMap built by interceptLoad, so interceptLoad must run first for each
        // load.
        HttpUtil.request(this, homeService.bdtShopQuestions(paramMap), new HttpResponse<ShopQuestionBean>() {
            @Override
            public void onFailure(HttpCode code) {
                // Rolls the offset back after a failed load-more, so the next try asks for the
                // same start: 20 falls back to 10, and the retry adds pageSize to reach 20 again.
                if (!isRefresh) {
                    pageIndex -= pageSize;
                }
                finishLoading(isRefresh);
                // The error state is shown only while the fragment is still attached, because the
                // reply can arrive after it has left.
                if (isAdded()) {
                    showErrorState();
                }
            }

            @Override
            public void onSuccess(ShopQuestionBean data) {
                if (data != null) {
                    // A null list skips handleResult. The header, button and title change only on
                    // a refresh, so load-more pages leave them as they were.
                    if (data.list != null) handleResult(data.list, isRefresh);
                    if (isRefresh) showShopQuestion(data);
                }
            }
        });
    }

    /**
     * Fields that come back empty leave the current header text, button and page title as they
     * are; this method shows the button but never hides it.
     */
    public final void showShopQuestion(ShopQuestionBean bean) {
        if (headerView == null) {
            headerView = new TextView(mContext);
            headerView.setTextColor(ContextCompat.getColor(mContext, 2131100310));
            headerView.setTextSize(17);
            recyclerAdapter.addHeaderView(headerView);
            // Converts to pixels for the device: 10dp of padding at the sides and 20dp at the top
            // and bottom.
            int padding = ViewUtils.dp2px(mContext, 10);
            headerView.setPadding(padding, padding * 2, padding, padding * 2);
        }
        if (!TextUtils.isEmpty(bean.buttonText)) {
            askButton.setVisibility(View.VISIBLE);
            askButton.setText(bean.buttonText);
            askButton.setTag(bean.askUrl);
            // Plays the same animation that onShow uses, so the button animates in on each refresh
            // that returns a buttonText.
            askButton.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_7f010028));
        }
        if (!TextUtils.isEmpty(bean.title)) {
            headerView.setText(bean.title);
        }
        if (!TextUtils.isEmpty(bean.shopName)) {
            mContext.setPageTitle(bean.shopName);
        }
    }
}
