/*
 * Shows a paged list of one user's reviews, with each review's media, linked item, likes and
 * replies, and lets the viewer open media, like a review, follow links and, when the list belongs
 * to the logged-in user, switch a review's anonymity. newInstance stores the user id and
 * empty-state tip as arguments; initView reads them back, works out the image slot height and the
 * isSelf flag, and styles the loading, error and empty views. interceptLoad builds the page
 * parameters, requestData posts them to the review list service, and onDataLoaded replaces or
 * appends rows; a failed load-more rolls the page index back. A like updates the row at once and
 * is undone if the request fails, while an anonymity change reloads the whole list once the server
 * accepts it.
 */
package com.telnetor.android.ui.my.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnetor.android.api.UserService;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.dialog.BottomAnonymousDialog;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.my.bean.UserAnswerBean;
import com.telnetor.android.ui.my.bean.UserInfoBean;
import com.telnetor.android.ui.my.bean.ValuationListBean;
import com.telnetor.android.ui.my.bean.ValuationListItemBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.widget.CircleImageView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.qcloud.tuicore.R;

import com.google.gson.reflect.TypeToken;

import com.telnetor.android.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.image.ImageLoader;

import com.rennorel.android.network.utils.RequestBodyFactory;

import com.telnetor.android.account.AccountService;

import com.rennorel.android.utils.json.JsonUtils;

/**
 * @ClassName: UserCommentsFragment
 * @Description: 用户评论
 */
public class UserCommentsFragment  extends BaseRecyclerFragment {

    /**
     * The page to request next. It starts at 1, interceptLoad resets or advances it, and a failed
     * load-more in requestData steps it back.
     */
    public int pageIndex5 = 1;
    /**
     * Sent as pageSize on every request, so each page asks for 10 reviews.
     */
    public int pageSize8 = 10;

    /**
     * The id of the user whose reviews are listed, read from the arguments in initView. When it is
     * empty, interceptLoad sends no userIds filter.
     */
    public String userId;
    @APIService
    UserService userService;
    /**
     * Text shown in the empty view when this user has no reviews.
     */
    public String tips;

    /**
     * Set in initView when the logged-in user's id equals userId. convert reads it to decide
     * whether each row shows the more button.
     */
    public boolean isSelf = false;

    /**
     * Packs both values into the argument bundle under "userId" and "tips", the keys initView
     * reads them back with.
     */
    public static final UserCommentsFragment newInstance(String userId , String tips){
        UserCommentsFragment fragment = new UserCommentsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putString("tips",tips);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_user_comments;
    }

    @Override
    public Type getDataType() {
        // The anonymous TypeToken subclass keeps the generic type at runtime, so Gson can build
        // the nested type from it.
        return new TypeToken<ResponseEntity<UserCollections<UserAnswerBean>>>() {}.getType();
    }

    @Override
    public void initAdapter() {
        // Calling this here sets queryKey before any request is made.
        onBeforeRequest();
        recyclerAdapter = new TelnetorAdapter<ValuationListItemBean>(R.layout.user_valuation_item_view, null) {
            @Override
            public void convert(BaseViewHolder holder, final ValuationListItemBean bean) {
                ImageView iv_more = holder.getView(R.id.iv_more);
                // Only the owner of the list gets the more button. Its tag holds the whole row
                // bean, which clickView passes to showAnonymousDialog.
                if (isSelf) {
                    iv_more.setVisibility(View.VISIBLE);
                    iv_more.setOnClickListener(UserCommentsFragment.this);
                    iv_more.setTag(bean);
                } else {
                    iv_more.setVisibility(View.GONE);
                }
                CircleImageView iv_head = holder.getView(R.id.iv_head);
                ImageLoader.loadCircleImage(mContext, bean.avatar, iv_head);
                holder.setText(R.id.tv_name, bean.name);
                LinearLayout commodity_item_fix_itemInfo = holder.getView(R.id.commodity_item_fix_itemInfo);
                if (bean.itemInfo != null) {
                    commodity_item_fix_itemInfo.setVisibility(View.VISIBLE);
                    ImageView tv_item_headImage = holder.getView(R.id.tv_item_headImage);
                    ImageLoader.loadImage(mContext, bean.itemInfo.headImage, tv_item_headImage);
                    holder.setText(R.id.tv_item_title, bean.itemInfo.title);
                    commodity_item_fix_itemInfo.setOnClickListener(UserCommentsFragment.this);
                    // The item's detail URL is stored as the tag, and clickView hands it to
                    // goActionPage as the action to open.
                    commodity_item_fix_itemInfo.setTag(bean.itemInfo.itemDetailUrl);
                } else {
                    commodity_item_fix_itemInfo.setVisibility(View.GONE);
                }
                TextView tv_scoreDesc = holder.getView(R.id.tv_scoreDesc);
                if (!TextUtils.isEmpty(bean.scoreDesc)) {
                    tv_scoreDesc.setVisibility(View.VISIBLE);
                    tv_scoreDesc.setText(bean.scoreDesc);
                } else {
                    tv_scoreDesc.setVisibility(View.GONE);
                }

                    // Content, media, like and reply views are all filled from valuation, so a row
                    // without one hides all four.
                    if (bean.valuation != null) {
                        TextView item_content = holder.getView(R.id.item_content);
                        if (!TextUtils.isEmpty(bean.valuation.content)) {
                            item_content.setVisibility(View.VISIBLE);
                            item_content.setText(bean.valuation.content);
                        } else {
                            item_content.setVisibility(View.GONE);
                        }
                        View ll_image = holder.getView(R.id.ll_image);
                        if ((bean.valuation.images != null && !bean.valuation.images.isEmpty())
                                || (bean.valuation.videos != null && !bean.valuation.videos.isEmpty())) {
                            // Every media slot in a row shares the same height, a third of the
                            // usable width that initView computes.
                            ll_image.getLayoutParams().height = itemHeight;
                            // The index tag is set before the plain tag. The bean goes into the
                            // view's default tag, so both values are kept. A tap on the strip
                            // itself opens the viewer at position 0.
                            ll_image.setTag(R.id.key_index, 0);
                            ll_image.setVisibility(View.VISIBLE);
                            ll_image.setOnClickListener(UserCommentsFragment.this);
                            ll_image.setTag(bean.valuation);

                            // 处理图片视频ImgView
                            ImageView iv_cover = holder.getView(R.id.iv_cover);
                            ImageView cicrle_img = holder.getView(R.id.cicrle_img);
                            iv_cover.setTag(R.id.key_index, 0);
                            iv_cover.setTag(bean.valuation);
                            iv_cover.setOnClickListener(UserCommentsFragment.this);

                            // When there is a video, it takes the first slot, iv_cover, and the
                            // play icon is shown over it. The images then move one slot to the
                            // right.
                            if (bean.valuation.videos != null && !bean.valuation.videos.isEmpty()) {
                                // 视频播放图标
                                cicrle_img.setVisibility(View.VISIBLE);
                                ImageLoader.loadRoundedImage(mContext, bean.valuation.videos.get(0), iv_cover, 6);
                            } else {
                                cicrle_img.setVisibility(View.GONE);
                            }

                            ImageView iv_cover1 = holder.getView(R.id.iv_cover1);
                            iv_cover1.setTag(R.id.key_index, 1);
                            iv_cover1.setTag(bean.valuation);
                            iv_cover1.setOnClickListener(UserCommentsFragment.this);

                            ImageView iv_cover2 = holder.getView(R.id.iv_cover2);
                            iv_cover2.setTag(R.id.key_index, 2);
                            iv_cover2.setTag(bean.valuation);
                            iv_cover2.setOnClickListener(UserCommentsFragment.this);

                            // The slot index tags (0, 1, 2) line up with the url list that
                            // clickView builds: the video first if there is one, then the images.
                            // For example, with one video and two images, iv_cover shows the
                            // video, iv_cover1 shows images[0] and iv_cover2 shows images[1]. The
                            // list is [video, img0, img1], so a tap on iv_cover2 selects position
                            // 2, which is img1.
                            if (bean.valuation.images != null && !bean.valuation.images.isEmpty()) {
                                // Without a video, up to three images fill slots 0 to 2. Extra
                                // slots are made INVISIBLE, not GONE, so the remaining covers keep
                                // their place in the row.
                                if (bean.valuation.videos == null || bean.valuation.videos.isEmpty()) {
                                    ImageLoader.loadRoundedImage(mContext, bean.valuation.images.get(0), iv_cover, 6);
                                    if (bean.valuation.images.size() > 1) {
                                        iv_cover1.setVisibility(View.VISIBLE);
                                        ImageLoader.loadRoundedImage(mContext, bean.valuation.images.get(1),
                                                iv_cover1, 6);
                                    } else {
                                        iv_cover1.setVisibility(View.INVISIBLE);
                                    }

                                    if (bean.valuation.images.size() > 2) {
                                        iv_cover2.setVisibility(View.VISIBLE);
                                        ImageLoader.loadRoundedImage(mContext, bean.valuation.images.get(2),
                                                iv_cover2, 6);
                                    } else {
                                        iv_cover2.setVisibility(View.INVISIBLE);
                                    }
                                } else {
                                    if (bean.valuation.images.size() > 0) {
                                        iv_cover1.setVisibility(View.VISIBLE);
                                        ImageLoader.loadRoundedImage(mContext, bean.valuation.images.get(0),
                                                iv_cover1, 6);
                                    } else {
                                        iv_cover1.setVisibility(View.INVISIBLE);
                                    }
                                    if (bean.valuation.images.size() > 1) {
                                        iv_cover2.setVisibility(View.VISIBLE);
                                        ImageLoader.loadRoundedImage(mContext, bean.valuation.images.get(1),
                                                iv_cover2, 6);
                                    } else {
                                        iv_cover2.setVisibility(View.INVISIBLE);
                                    }
                                }
                            } else {
                                // A video with no images leaves only the first slot showing.
                                iv_cover1.setVisibility(View.INVISIBLE);
                                iv_cover2.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            ll_image.setVisibility(View.GONE);
                        }

                        TextView tv_like = holder.getView(R.id.tv_like);
                        TextView tv_comment = holder.getView(R.id.tv_comment);
                        tv_like.setVisibility(View.VISIBLE);
                        tv_comment.setVisibility(View.VISIBLE);
                        tv_like.setOnClickListener(UserCommentsFragment.this);
                        tv_like.setTag(bean);
                        // The selected state shows whether the current viewer has already liked
                        // this review.
                        tv_like.setSelected(bean.operatorZaned);
                        tv_comment.setOnClickListener(UserCommentsFragment.this);
                        // The reply URL is stored as the tag, and clickView opens it through
                        // goActionPage.
                        tv_comment.setTag(bean.commentUrl);
                        // A count of zero or less shows the word "赞" instead of a number. The
                        // reply count below works the same way with "评论".
                        if (bean.valuation.zamCount > 0) {
                            tv_like.setText("" + bean.valuation.zamCount);
                        } else {
                            tv_like.setText("赞");
                        }
                        if (bean.valuation.replyCount > 0) {
                            tv_comment.setText("" + bean.valuation.replyCount);
                        } else {
                            tv_comment.setText("评论");
                        }
                    } else {
                        holder.getView(R.id.item_content).setVisibility(View.GONE);
                        holder.getView(R.id.ll_image).setVisibility(View.GONE);
                        holder.getView(R.id.tv_like).setVisibility(View.GONE);
                        holder.getView(R.id.tv_comment).setVisibility(View.GONE);
                    }
            }
        };
    }


    @Override
    public boolean interceptLoad(boolean refresh) {
        // A new map is built for each load, so parameters from an earlier page are never carried
        // over.
        paramMap = new HashMap<>();
        // A refresh starts again from page 1. A load-more moves on one page, and requestData
        // undoes that step if the request fails.
        if (refresh) {
            pageIndex5 = 1;
        } else {
            pageIndex5++;
        }
        paramMap.put("pageIndex", pageIndex5);
        paramMap.put("pageSize", pageSize8);
        if (!TextUtils.isEmpty(userId)) {
            List<String> userIds = new ArrayList<>();
            userIds.add(userId);
            // The server expects a list of ids, so the single user id is wrapped in a one-element
            // list.
            paramMap.put("userIds", userIds);
        }
        return false;
    }

    public int itemHeight = 0;

    @Override
    public void initView(View v) {
        super.initView(v);
        userId = getArguments().getString("userId");
        tips = getArguments().getString("tips");
        // 照片宽度
        itemHeight = (ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 40)) / 3;
        // With no stored user info, isSelf stays false, so nobody sees the more button.
        UserInfoBean userInfoBean = CBKApplication.getInstance2().getUserStore().getUserInfo();
        if (null != userInfoBean && TextUtils.equals(userInfoBean.id, userId)) {
            isSelf = true;
        } else {
            isSelf = false;
        }

        TextView tv_info = (TextView) ViewUtils.findView(emptyView, R.id.tv_tip_info);
        ImageView iv_tip = (ImageView) ViewUtils.findView(emptyView, R.id.iv_icon_tip);
        ((LinearLayout) loadingView).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        loadingView.setPadding(0, ViewUtils.dp2px(mContext, 60), 0, 0);

        ((LinearLayout) errorView).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        errorView.setPadding(0, ViewUtils.dp2px(mContext, 60), 0, 0);

        ((LinearLayout) emptyView).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        emptyView.setPadding(0, ViewUtils.dp2px(mContext, 60), 0, 0);
        // The empty view's icon and text are replaced only when both child views are found in it.
        // The text becomes the tips passed into newInstance.
        if (tv_info != null && iv_tip != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_info.getLayoutParams();
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.topMargin = 0;
            iv_tip.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.default_ping));
            tv_info.setTextSize(13);
            tv_info.setText(tips);
        }
    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        // Every row view in convert registers this fragment as its click listener. The view id
        // picks the action, and the view's tag carries the data that action needs.
        switch (v.getId()) {
            case R.id.ll_image:
            case R.id.iv_cover:
            case R.id.iv_cover1:
            case R.id.iv_cover2:
                // Any of the four media views carries the review's valuation in its default tag
                // and its slot position under key_index. convert sets both for every media view it
                // shows.
                ValuationListItemBean.ValuationDTO bean = (ValuationListItemBean.ValuationDTO) v.getTag();
                int index = (int) v.getTag(R.id.key_index);
                if (null != bean) {
                    Intent intent = new Intent();
                    ArrayList<String> urls = new ArrayList<>();
                    // The video is placed first so that the slot indexes match positions in urls.
                    // Its URL is also passed on its own as videoUrl.
                    if (bean.videos != null && !bean.videos.isEmpty()) {
                        intent.putExtra("videoUrl", bean.videos.get(0));
                        urls.add(bean.videos.get(0));
                    }
                    if (bean.images != null && !bean.images.isEmpty()) {
                        urls.addAll(bean.images);
                    }
                    intent.putExtra("selected", index);
                    intent.putStringArrayListExtra("urls", urls);
                    intent.putExtra("isAll", false);
                    goActionPage("telnetor://view_pager", intent);
                }
                break;
            case R.id.tv_like:
                AccountService service0 = (AccountService) mContext.getService("account");
                // A user who is not logged in is sent to the login page, and the method returns
                // before the like is changed.
                if (!service0.isLoggedIn()) {
                    // 去登录
                    goActionPage("telnetor://login");
                    return;
                }
                ValuationListItemBean bean1 = (ValuationListItemBean) v.getTag();
                if (null != bean1) {
                    toggleZan(bean1, v);
                }
                break;

            case 2131298296:
            case R.id.tv_comment:
            case R.id.commodity_item_fix_itemInfo:
            case 2131298511:
                // For these views, the tag is a String holding the action or URL to open.
                String action = (String) v.getTag();
                goActionPage(action);
                break;

            case R.id.iv_more: //3个点，出现弹框选择
                ValuationListItemBean bean2= (ValuationListItemBean) v.getTag();
                if (null != bean2) {
                    showAnonymousDialog(bean2);
                }
                break;
        }
    }


    /**
     * Changes the like state in the bean and on the view before the request is sent. If the
     * request fails, onFailure flips it back. The count never drops below 0 when a like is
     * removed. For example, a review with 3 likes that is liked now shows 4. If the request then
     * fails, operatorZaned turns false again and the count goes back to 3.
     */
    public final void toggleZan(final ValuationListItemBean item, View v) {
        if (item.operatorZaned) {
            item.operatorZaned = false;
            --item.valuation.zamCount;
            if (item.valuation.zamCount <= 0) {
                item.valuation.zamCount = 0;
            }
        } else {
            item.operatorZaned = true;
            ++item.valuation.zamCount;
        }
        // The view is changed only when it is a TextView. The bean is updated either way.
        if (v instanceof TextView) {
            if (item.valuation.zamCount == 0) {
                ((TextView) v).setTypeface(null);
                ((TextView) v).setText("赞");
            } else {
                ((TextView) v).setText(item.valuation.zamCount + "");
            }
            v.setSelected(item.operatorZaned);
        }

        Map<String, Object> params = new HashMap<>();
        params.put("bizClass", "upvote");
        params.put("bizType", "valuation");
        params.put("bizId", item.valuation.id);
        // Status 1 adds the like and 0 removes it, matching the state just set above.
        params.put("status", item.operatorZaned ? 1 : 0);
        RequestBody requestBody = RequestBodyFactory.create(JsonUtils.toJson(params));
        HttpUtil.request(this, userService.userBehavior(requestBody), new HttpResponse() {
            @Override
            public void onSuccess(Object data) {
                // A thank-you toast appears only when a like was added, not when one was removed.
                if (item != null && item.operatorZaned) {
                    ToastUtils.showToast("谢谢你的赞");
                }
            }

            @Override
            public void onFailure(HttpCode error) {
                // Flips the flag back and applies the opposite count change, clamped at zero, then
                // redraws the label the same way convert does.
                item.operatorZaned = !item.operatorZaned;
                item.valuation.zamCount += item.operatorZaned ? 1 : -1;
                if (item.valuation.zamCount < 0) {
                    item.valuation.zamCount = 0;
                }
                if (v instanceof TextView) {
                    ((TextView) v).setText(item.valuation.zamCount > 0 ? item.valuation.zamCount + "" : "赞");
                    v.setSelected(item.operatorZaned);
                }
            }
        });
    }

    @Override
    public void requestData(boolean second) {
        // When there are no parameters, an empty body is sent instead of JSON.
        String requestBody = "";
        if (paramMap != null && !paramMap.isEmpty()) {
            requestBody = JsonUtils.toJson(paramMap);
        }
        HttpUtil.request(this, userService.valuationList(RequestBodyFactory.create(requestBody)), new HttpResponse<ValuationListBean>() {
            @Override
            public void onSuccess(ValuationListBean data) {
                if (data != null) {
                    onDataLoaded(data, second);
                }
            }

            @Override
            public void onFailure(HttpCode error) {
                // This flag means a refresh, since it is passed to onDataLoaded as isRefresh. On a
                // failed load-more, the page index that interceptLoad advanced is stepped back, so
                // the next attempt asks for the same page again.
                if (!second) {
                    pageIndex5--;
                }
                showOnlyView(v_loadfailed);
                finishLoading(second);
                // The error state is shown only while the fragment is still attached.
                if (isAdded()) {
                    showErrorState();
                }
            }
        });
    }

    /**
     * Ends the loading indicator first. A refresh then replaces every row, while a load-more
     * appends the new records. Load-more stays enabled only while the server reports hasNext.
     */
    public void onDataLoaded(ValuationListBean bean, boolean isRefresh) {
        finishLoading(isRefresh);
        if (bean != null) {
            if (isRefresh) {
                replaceItems(bean.records);
            } else {
                appendItems(bean.records);
            }
            setLoadMoreEnabled(bean.hasNext);
        }
    }

    @Override
    public void onBeforeRequest() {
        queryKey = "valuation/list.html";
    }

    /**
     * Holds the open anonymity dialog. Either button dismisses the dialog and sets this back to
     * null.
     */
    public BottomAnonymousDialog bottomDialog;

    /**
     * Only reachable through iv_more, which convert shows only when isSelf is true. The ok
     * button's label and the request it sends both depend on the review's current anonymous flag.
     */
    public final void showAnonymousDialog(final ValuationListItemBean item) {
        bottomDialog = new BottomAnonymousDialog();
        Bundle bundle = new Bundle();
        bottomDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tvCancel:
                        bottomDialog.dismiss();
                        bottomDialog = null;
                        break;

                    // Only this button (labelled with okText) sends a request, and it sends the
                    // opposite of the review's current anonymous flag. With no valuation, it only
                    // closes the dialog.
                    case R.id.tvOk:
                        bottomDialog.dismiss();
                        bottomDialog = null;
                        if (item.valuation != null) {
                            if(!item.valuation.anonymous) {//当前非匿名
                                sendValuationOp("ANONYMOUS", item.valuation.id);// 进行匿名评价
                            }else {
                                sendValuationOp("CANCEL_ANONYMOUS", item.valuation.id);//进行非匿名评价
                            }
                        }
                        break;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
        // With no valuation, the bundle stays empty, so the dialog gets no time text and no ok
        // label.
        if (item.valuation != null) {
            bundle.putString("timeText", item.valuation.gmtCreatedText);
            if (!item.valuation.anonymous) {
                bundle.putString("okText", "匿名评价");
            } else {
                bundle.putString("okText", "取消匿名评价");

            }
        }
        showDialog(bundle, bottomDialog);
    }

    /**
     * Sends one review id as a one-element valuationIds list with the given opType. When it
     * succeeds, the whole list reloads through loadData(true), so the row shows the server's new
     * anonymous state. When it fails, only a toast is shown and the list is left as it was.
     */
    public void sendValuationOp(String opType, int valuationId) {
        Map<String, Object> params = new HashMap<>();
        List<Integer> integers = new ArrayList<>();
        integers.add(valuationId);

        params.put("opType", opType);
        params.put("valuationIds", integers);
        RequestBody requestBody = RequestBodyFactory.create(JsonUtils.toJson(params));

        HttpUtil.request(this, userService.valuationOp(requestBody), new HttpResponse<Object>() {
            @Override
            public void onSuccess(Object object) {
                loadData(true);
            }

            @Override
            public void onFailure(HttpCode error) {
                ToastUtils.showToast("操作失败，请稍后重试");
            }
        });


    }
}
