/*
 * Drives a paginated feed of check-in notes with a header of summary sections above it, and routes
 * the taps made in that feed. requestData(true) calls loadIndex, whose showIndex fills the header
 * (own check-ins, hot list, banner, top content and week calendar), and a successful index
 * response then calls loadData(false). requestData(false) fetches one note page with the start and
 * limit that interceptLoad put in paramMap, and bindNoteItem draws each row. Header views and row
 * buttons use this fragment as listener, so clickView dispatches by view id, using URLs or beans
 * that the bind methods stored in view tags. Like and follow change the bean and view before the
 * server call and roll back on failure, while support changes nothing until the call succeeds.
 */
package com.telnetor.android.ui.keep.Fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.telnetor.android.api.KeepsService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.dialog.KeepShareDialog;
import com.telnetor.android.dialog.SolicitDialog;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.bean.VoiceBean;
import com.telnetor.android.ui.index.TopicsActivity;
import com.telnetor.android.ui.keep.bean.KeepBaseBean;
import com.telnetor.android.ui.keep.bean.KeepCalendarBean;
import com.telnetor.android.ui.keep.bean.KeepDetailCalendar;
import com.telnetor.android.ui.keep.bean.KeepEvent;
import com.telnetor.android.ui.keep.bean.KeepEventItem;
import com.telnetor.android.ui.keep.bean.KeepIndexBean;
import com.telnetor.android.ui.keep.bean.KeepItemBean;
import com.telnetor.android.ui.keep.bean.KeepMyKeepsBean;
import com.telnetor.android.ui.keep.bean.KeepNoteBean;
import com.telnetor.android.ui.keep.bean.KeepShareBean;
import com.telnetor.android.ui.keep.bean.KeepTaskBean;
import com.telnetor.android.ui.keep.bean.TopContentBean;
import com.telnetor.android.ui.solicit.bean.RuleEntity;
import com.telnetor.android.ui.travels.bean.JifenBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.ListFullPlayer;
import com.telnetor.android.widget.VoiceView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.google.gson.JsonObject;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.telnetor.android.util.ToastUtil2;
import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.account.AccountService;

import com.telnetor.android.util.AudioPlayerManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.image.ImageLoader;
import com.telnetor.android.util.ImageUrlUtils;

import com.google.gson.reflect.TypeToken;

public class KeepListFragment extends BaseRecyclerFragment<KeepItemBean> {


    @APIService
    KeepsService keepsService;
    /**
     * Inflated by the first showIndex call that gets a non-null index, then added as the adapter
     * header. Every header bind method looks up its views inside it, so none of them may run
     * before it exists.
     */
    public View headerView;
    /**
     * Found in the header by showIndex and written by requestData when a note page carries a
     * non-empty title; it stays null until the header is built, which requestData checks before
     * writing.
     */
    public TextView titleView;
    /**
     * Half the screen width after subtracting three 10dp gaps, set in initView; for a 1080px
     * screen at density 3, (1080 - 90) / 2 = 495.
     */
    public int itemWidth;
    /**
     * Replaced with a new dialog each time showShareDialog runs.
     */
    public KeepShareDialog shareDialog;
    /**
     * keepId and keepTask are saved when a join button is tapped, because the media picker answers
     * later in onActivityResult, which copies both into the intent for the keepadd page.
     */
    public String keepId;
    public KeepTaskBean keepTask;

    /**
     * Refreshes the feed on the login, logout or keep-publish action and ignores any other action.
     * It is registered in initView, then unregistered and cleared in onDestroy, so a second
     * onDestroy finds it null and skips the unregister.
     */
    public BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Hands the received broadcast to PushAutoTrackHelper first; the refresh below does
            // not depend on that call.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.telnetor.android.login") || TextUtils.equals(action, "com.telnetor.android.logout") || TextUtils.equals(action, "com.telnetor.publish.keep")) {
                // refreshLayout may still be null here, and the guard simply skips the refresh in
                // that case.
                if (refreshLayout != null)
                    refreshLayout.autoRefresh();
            }
        }
    };
    /**
     * HTML-style templates filled by String.format and rendered with ViewUtils.setHtmlText in
     * bindNoteItem. topRewardFormat shows a '+', then the bold value, then a grey suffix;
     * supportRewardFormat places the bold value between grey text. For example,
     * String.format(topRewardFormat, 15) puts <b>15</b> in the middle.
     */
    public String topRewardFormat = "<size fontsize='16'>+</size><b>%s</b><font color='#757575'><size fontsize='24'>分</size></font>";
    public String supportRewardFormat = "<font color='#757575'><size fontsize='24'>本次打卡获得</size></font><font color='#757575'><size fontsize='28'><b> %s</b></size></font><font color='#757575'><size fontsize='24'>分奖励</size></font>";

    /**
     * Swaps the adapter's items, and does nothing if it is called before initAdapter has created
     * the adapter.
     */
    @Override
    public void replaceItems(List objects) {
        if (recyclerAdapter != null)
            recyclerAdapter.setItems(objects);
    }

    /**
     * Layout resource for the fragment, returned to the base class.
     */
    @Override
    public int getLayout() {
        return 2131493649;
    }

    /**
     * Dispatches taps from header views and rows by view id. Each case reads data that a bind
     * method stored in the view's tags, so the tag key used here must match the one used there:
     * some views carry their URL under R.id.tag_first, others as the plain tag.
     */
    @Override
    public void clickView(View v) {
        // Lets the base class see the tap before the id switch runs.
        super.clickView(v);

        switch (v.getId()) {

            // Banner and note avatar: their URL is stored under tag_first by showBanner and
            // bindNoteItem.
            case 2131296732:
            case 2131298302:
                goActionPage((String) v.getTag(R.id.tag_first));
                break;

            // Views whose plain tag is a URL, such as the calendar buttons, the rank links, the
            // strategy name and the list "more" links set by the bind methods.
            case 2131296948:
            case 2131298129:
            case 2131298320:
            case 2131298382:
            case 2131298511:
            case 2131298664:
            case 2131299452:
            case 2131300034:
                goActionPage((String) v.getTag());
                break;

            // Rule link: bindCalendar stores the whole RuleEntity as the tag, and it is shown in a
            // dialog.
            case 2131296950:
                RuleEntity entity = (RuleEntity) v.getTag();
                if (entity != null)
                    showRuleDialog(entity);
                break;

            // Follow button: a user who is not logged in is sent to the login route and the tap
            // ends there. The tag is the row's bean, set in bindNoteItem or bindRankEvent.
            case 2131298360:
                boolean isLogin = ((AccountService) mContext.getService("account")).isLogin();
                if (!isLogin) {
                    goActionPage("telnetor://login");
                    return;
                }
                KeepBaseBean keepBaseBean = (KeepBaseBean) v.getTag();
                v.getTag(R.id.tag_first);
                if (keepBaseBean != null)
                    toggleFollow(keepBaseBean, v);
                break;

            // Note image: opens the image viewer route with the note text and its image URLs. The
            // cast to ArrayList requires images to be an ArrayList at runtime.
            case R.id.item_image:
                KeepItemBean itemBean = (KeepItemBean) v.getTag(R.id.tag_first);
                if (itemBean != null) {
                    Intent intent = new Intent();
                    intent.putExtra("content", itemBean.content);
                    intent.putStringArrayListExtra("urls", (ArrayList<String>) itemBean.images);
                    goActionPage("telnetor://keepimages", intent);
                }
                break;

            // Like button: gated on login like the follow case; the tag is the note bean handed to
            // toggleLike.
            case 2131298389:
                isLogin = ((AccountService) mContext.getService("account")).isLogin();
                if (!isLogin) {
                    goActionPage("telnetor://login");
                    return;
                }
                KeepItemBean keepItemBean = (KeepItemBean) v.getTag();
                if (keepItemBean != null)
                    toggleLike(keepItemBean, v);

                break;

            // Share button: the tag is the note id set in bindNoteItem.
            case 2131298455:
                shareKeep((String) v.getTag());
                break;

            // Join button from bindMyKeeps: the plain tag holds the strategy and tag_first holds
            // the task material. The task material is kept in keepTask even when the strategy is
            // null.
            case 2131298662:
                isLogin = ((AccountService) mContext.getService("account")).isLogin();
                if (!isLogin) {
                    goActionPage("telnetor://login");
                    return;
                }
                KeepEventItem strategy = (KeepEventItem) v.getTag();
                Object task = v.getTag(R.id.tag_first);
                keepTask = (KeepTaskBean) task;
                if (strategy != null) {
                    // Media type 2 opens the keepvoice route directly. Type 1 opens the picker for
                    // images with request 97, and type 3 opens it for video with request 82;
                    // onActivityResult continues from those codes. Any other value does nothing.
                    switch (strategy.keepMediaType) {
                        case 2:
                            Intent intent = new Intent();
                            // keepId is assigned inside the putExtra call, so it is both saved for
                            // later and sent.
                            intent.putExtra("keepId", keepId = strategy.keepId);
                            intent.putExtra("task", keepTask);
                            goActionPage("telnetor://keepvoice", intent);
                            break;
                        case 1:
                            intent = new Intent();
                            // These extras configure the addTravel page for images; the video
                            // branch below sends only keepVoice and mediaType 2.
                            intent.putExtra("count", 50);
                            intent.putExtra("type", 0);
                            intent.putExtra("step", true);
                            intent.putExtra("keepVoice", true);
                            intent.putExtra("isAll", true);
                            keepId = strategy.keepId;
                            intent.putExtra("mediaType", 1);
                            goActionPage("telnetor://addTravel", intent, 97);
                            break;
                        case 3://视频
                            keepId = strategy.keepId;
                            intent = new Intent();
                            intent.putExtra("keepVoice", true);
                            intent.putExtra("mediaType", 2);
                            goActionPage("telnetor://addTravel", intent, 82);
                            break;
                    }
                }
                break;

            // Top content image: its URL sits under tag_first, set by bindTopContent.
            case 2131301152:
                goActionPage((String) v.getTag(R.id.tag_first));
                break;

        }
    }

    /**
     * 增加关注或取消关注
     */
    public final void toggleFollow(KeepBaseBean keepBean, View v) {
        // The target id is userId when present, otherwise id, because the second put overwrites
        // the first. type is "0" to follow and "1" to unfollow, decided from the state before the
        // flip below.
        HashMap<String, String> paramMap = new HashMap<>();
        if (!TextUtils.isEmpty(keepBean.id))
            paramMap.put("userId", keepBean.id);
        if (!TextUtils.isEmpty(keepBean.userId))
            paramMap.put("userId", keepBean.userId);
        paramMap.put("type", !keepBean.isFollow ? "0" : "1");
        // keepFollow marks that the follow was changed on this screen, so bindNoteItem keeps the
        // button visible after following instead of hiding it.
        keepBean.keepFollow = true;
        if (!keepBean.isFollow) {
            keepBean.isFollow = true;
        } else {
            keepBean.isFollow = false;
        }

        // The view is updated before the request, showing the followed or not-followed string
        // resource.
        v.setSelected(keepBean.isFollow);
        if (v instanceof TextView)
            ((TextView) v).setText(keepBean.isFollow ? 2131821297 : 2131821292);

        HttpUtil.request(this, keepsService.userFocusUser(paramMap), new HttpResponse() {
            @Override
            public void onFailure(HttpCode httpCode) {
                // On failure the flag is flipped back and the view restored, while keepFollow
                // stays true. Success needs no work because the new state is already shown.
                keepBean.isFollow = !keepBean.isFollow;
                v.setSelected(keepBean.isFollow);
                if (v instanceof TextView)
                    ((TextView) v).setText(keepBean.isFollow ? 2131821297 : 2131821292);
            }

            @Override
            public void onSuccess(Object obj) {

            }
        });

    }


    /**
     * 对打卡项点赞
     */
    public final void toggleLike(KeepItemBean itemBean, View view) {
        // The prior state is saved so that a failure restores it exactly, rather than inverting a
        // count that may have been clamped.
        final boolean prevLike = itemBean.isLike;
        final int prevLikeNum = itemBean.likeNum;
        if (itemBean.isLike) {
            itemBean.isLike = false;
            --itemBean.likeNum;
            // Clamped at zero: a bean with isLike true and likeNum 0 ends at 0, not -1.
            if (itemBean.likeNum <= 0)
                itemBean.likeNum = 0;
        } else {
            itemBean.isLike = true;
            ++itemBean.likeNum;
        }
        // Only a TextView shows the count and selected state; other view types are left unchanged.
        if (view instanceof TextView) {
            ((TextView) view).setText("" + itemBean.likeNum);
            view.setSelected(itemBean.isLike);
        }
        HashMap<String, String> paramMap = new HashMap<>();
        if (!TextUtils.isEmpty(itemBean.keepUserNoteId))
            paramMap.put("contentId", itemBean.keepUserNoteId);
        paramMap.put("contentType", "keepNote");
        // type is computed after the flip: "0" sends a like and "1" removes it.
        paramMap.put("type", itemBean.isLike ? "0" : "1");
        HttpUtil.request(this, keepsService.userSocialLike(paramMap), new HttpResponse<JifenBean>() {
            @Override
            public void onFailure(HttpCode httpCode) {
                itemBean.isLike = prevLike;
                itemBean.likeNum = prevLikeNum;
                if (view instanceof TextView) {
                    ((TextView) view).setText("" + itemBean.likeNum);
                    view.setSelected(itemBean.isLike);
                }
            }

            @Override
            public void onSuccess(JifenBean jifenBean) {
                // Earned points are shown only when the response has a positive jifenCount.
                if (jifenBean != null && jifenBean.jifenCount > 0)
                    ToastUtil2.show("积分+ " + jifenBean.jifenCount);
            }
        });
    }

    @Override
    public void initAdapter() {

        // Row media size: the screen width less 40dp, with a height of width × 0.53731346. On a
        // 1080px screen at density 3, width is 1080 - 120 = 960 and height is (int) 515.8 = 515.
        // Both are computed once here and captured by convert for every row.
        int width = ViewUtils.getScreenWidth(mContext) - ViewUtils.dip2px(mContext, 40);
        int height = (int) (width * 0.53731346f);
        // Every note row is drawn by bindNoteItem with the precomputed size.
        recyclerAdapter = new TelnetorAdapter<KeepItemBean>(2131493392) {
            @Override
            public void convert(BaseViewHolder holder, KeepItemBean item) {
                bindNoteItem(holder, item, width, height);
            }
        };
    }

    /**
     * 分享海报
     */
    public void shareKeep(String keepUserNoteId) {
        // The progress dialog is dismissed when the request completes.
        showToastDialog("正在获取分享海报");
        // The note id comes from the share button's tag.
        HashMap<String, String> m = new HashMap<>();
        m.put("keepUserNoteId", keepUserNoteId);
        HttpUtil.request(this, keepsService.keepSharePost(m), new HttpResponse<KeepShareBean>() {
            @Override
            public void onFailure(HttpCode httpCode) {
                dismissToastDialog();
            }

            @Override
            public void onSuccess(KeepShareBean bean) {
                dismissToastDialog();
                // A null poster response opens no share dialog.
                if (bean != null) {
                    showShareDialog(bean);
                }
            }
        });
    }

    /**
     * A fresh dialog is created for each share. The poster size and URL go into the bundle under
     * width, height and messageTag, and the share model is set directly on the dialog.
     */
    public void showShareDialog(KeepShareBean bean) {
        shareDialog = new KeepShareDialog();
        shareDialog.setShareModel(bean.shareModel);
        Bundle b = new Bundle();
        b.putFloat("width", bean.postWidth);
        b.putFloat("height", bean.postHeight);
        b.putString("messageTag", bean.postUrl);
        showDialog(b, shareDialog);
    }

    public final void showRuleDialog(RuleEntity entity) {
        // Shows the rule's title and content; the click listener only dismisses the dialog.
        final SolicitDialog dialog = new SolicitDialog();
        Bundle b = new Bundle();
        b.putString("messageTag", entity.content);
        b.putString("titleTag", entity.title);
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        showDialog(b, dialog);
    }

    /**
     * 助力
     */
    public void supportKeep(final KeepItemBean item, final int position) {
        // Unlike like and follow, nothing changes before the request, so a failure needs no
        // rollback and is ignored.
        HashMap<String, String> m = new HashMap<>();
        m.put("keepUserNoteId", item.keepUserNoteId);
        HttpUtil.request(this, keepsService.keepNoteSupport(m), new HttpResponse<KeepShareBean>() {
            @Override
            public void onFailure(HttpCode httpCode) {
            }

            @Override
            public void onSuccess(KeepShareBean bean) {
                if (bean != null) {
                    // On success the reward is added to both totals and the supporter count rises
                    // by one. For supportNum 2, supportRewardNum 10 and rewardNum 5, the row then
                    // shows 3 supporters and 15. hasSupport makes the row's button refuse a second
                    // support.
                    item.supportRewardNum += bean.rewardNum;
                    item.hasSupport = true;
                    ++item.supportNum;
                    item.gainRewardNum += bean.rewardNum;

                    if (item.supporterIcons == null)
                        item.supporterIcons = new ArrayList<>();

                    // The user's own avatar goes first, so bindSupporterIcons shows it in the
                    // first slot.
                    item.supporterIcons.add(0, item.selfLogo);
                    // The row is redrawn through itemChanged only for a position above zero; the
                    // position is the one the row reported at tap time.
                    if (position > 0)
                        recyclerAdapter.itemChanged(position);
                    ToastUtils.show("加油成功");
                }

            }
        });
    }

    /**
     * Builds the page query for requestData(false). A clearData call resets pageIndex to 0 and
     * leaves paramMap empty. Otherwise start is the current pageIndex, and pageIndex then advances
     * by one page: with pageSize 20, the first call sends start 0 and leaves 20, and the second
     * sends start 20 and leaves 40. Both branches return false.
     */
    @Override
    public boolean interceptLoad(boolean clearData) {
        paramMap = new HashMap<>();
        if (clearData) {
            pageIndex = 0;
            return false;
        }
        queryKey = "keep/keepNote/list.html";
        paramMap.put("start", "" + pageIndex);
        paramMap.put("limit", "" + pageSize);
        pageIndex += pageSize;

        return false;
    }

    /**
     * 获取数据索引
     */
    public void loadIndex() {
        // Requests the header index with an empty parameter map.
        HashMap<String, String> paramMap = new HashMap<>();
        HttpUtil.request(this, keepsService.keepIndex(paramMap), new HttpResponse<JsonObject>() {
            @Override
            public void onFailure(HttpCode httpCode) {

                // A failed index ends the loading state, but the error view is shown only while
                // the fragment is still attached.
                finishLoading(true);

                if (isAdded())
                    showErrorState();
            }

            @Override
            public void onSuccess(JsonObject obj) {
                if (obj != null) {
                    KeepIndexBean indexBean = null;
                    try {
                        // The raw JSON is parsed again into KeepIndexBean. A parse failure is
                        // logged and leaves the header as it was, but the note list still loads.
                        indexBean = gson.fromJson(obj.toString(), KeepIndexBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (indexBean != null)
                        showIndex(indexBean);
                    // The note list is requested only after a non-null index response, so the
                    // header is in place before rows arrive; a null body starts neither.
                    loadData(false);
                }
            }
        });

    }


    @Override
    public void initView(View view) {
        // The receiver is registered here and removed in onDestroy, pairing the two lifecycle
        // calls.
        super.initView(view);
        registerLoginReceiver();
        itemWidth = (ViewUtils.getScreenWidth(mContext) - ViewUtils.dip2px(mContext, 10) * 3) / 2;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Running sum of vertical scroll deltas since this listener was attached. It is passed
            // to the host on each scroll only when the host is a TopicsActivity.
            int scrollY;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollY += dy;
                if (mContext instanceof TopicsActivity) {
                    ((TopicsActivity) mContext).onScrollChanged(scrollY);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * 注册登陆登出的广播接收器
     */
    public final void registerLoginReceiver() {
        // Registers for the same three actions that loginReceiver checks. The receiver stays
        // registered on mContext until onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.telnetor.android.logout");
        intentFilter.addAction("com.telnetor.android.login");
        intentFilter.addAction("com.telnetor.publish.keep");
        mContext.registerReceiver(loginReceiver, intentFilter);
    }

    /**
     * 显示索引数据
     */
    public void showIndex(KeepIndexBean indexBean) {
        if (indexBean != null) {
            // The header is inflated and added only once; later index loads reuse it and rebind
            // each section in place.
            if (headerView == null) {
                headerView = inflater.inflate(2131493391, null);
                recyclerAdapter.addHeaderView(headerView);
            }
            // bindMyKeeps, bindHotKeeps and showBanner hide their section when the data is empty,
            // while bindTopContent and bindCalendar leave their views unchanged on null.
            bindMyKeeps(indexBean.myKeeps);
            bindHotKeeps(indexBean.hotKeeps);
            showBanner(indexBean.banner);
            bindTopContent(indexBean.topContent);
            bindCalendar(indexBean.userCalendar);
            // titleView is looked up after binding so that requestData can later set the list
            // title from a note page.
            titleView = ViewUtils.findView(headerView, 2131298681);

        } else {
            // A null index removes an existing header.
            if (headerView != null)
                recyclerAdapter.removeHeaderView(headerView);
        }
    }

    /**
     * Fills the week strip in the header. Precondition: keepCalendar.list holds at least seven
     * entries, since indexes 0 to 6 are read without a size check. Each day cell is selected when
     * hasKeep is true and shows its rewardCount only while the day is not kept. Its date takes one
     * color for status 1 and another for any other status.
     */
    public void bindCalendar(final KeepDetailCalendar userCalendar) {
        if (userCalendar != null) {
            TextView history_calendar = ViewUtils.findView(headerView, 2131296948);
            // The calendar button shows only when showCalendar is true, and it carries the
            // calendar URL for clickView.
            if (userCalendar.showCalendar && history_calendar != null) {
                history_calendar.setVisibility(View.VISIBLE);
                history_calendar.setTag(userCalendar.keepCalendarUrl);
                history_calendar.setText(userCalendar.btnName);
                history_calendar.setOnClickListener(this);
            } else if (history_calendar != null) {
                history_calendar.setVisibility(View.GONE);
            }
            if (userCalendar.keepCalendar != null) {
                TextView monthS = ViewUtils.findView(headerView, 2131296951);
                ViewUtils.setHtmlText(monthS, userCalendar.keepCalendar.title);
                TextView goodDay1 = ViewUtils.findView(headerView, 2131300790);
                TextView goodDay2 = ViewUtils.findView(headerView, 2131300791);
                TextView goodDay3 = ViewUtils.findView(headerView, 2131300792);
                TextView goodDay4 = ViewUtils.findView(headerView, 2131300793);
                TextView goodDay5 = ViewUtils.findView(headerView, 2131300794);
                TextView goodDay6 = ViewUtils.findView(headerView, 2131300795);
                TextView goodDay7 = ViewUtils.findView(headerView, 2131300796);


                TextView goodDayDate1 = ViewUtils.findView(headerView, 2131297371);
                TextView goodDayDate2 = ViewUtils.findView(headerView, 2131297372);
                TextView goodDayDate3 = ViewUtils.findView(headerView, 2131297373);
                TextView goodDayDate4 = ViewUtils.findView(headerView, 2131297374);
                TextView goodDayDate5 = ViewUtils.findView(headerView, 2131297375);
                TextView goodDayDate6 = ViewUtils.findView(headerView, 2131297376);
                TextView goodDayDate7 = ViewUtils.findView(headerView, 2131297377);

                // This is day 1 of 7; the six blocks below repeat the same steps for indexes 1 to
                // 6 with their own views.
                KeepCalendarBean.CalendarListBean calendarItem = userCalendar.keepCalendar.list.get(0);
                goodDay1.setSelected(calendarItem.hasKeep);
                goodDayDate1.setText(calendarItem.keepDate);
                if (!calendarItem.hasKeep) {
                    goodDay1.setText(calendarItem.rewardCount);
                } else
                    goodDay1.setText("");
                if (calendarItem.status == 1)
                    goodDayDate1.setTextColor(ContextCompat.getColor(mContext, 2131099676));
                else
                    goodDayDate1.setTextColor(ContextCompat.getColor(mContext, 2131100311));

                calendarItem = userCalendar.keepCalendar.list.get(1);
                goodDay2.setSelected(calendarItem.hasKeep);
                goodDayDate2.setText(calendarItem.keepDate);
                if (!calendarItem.hasKeep) {
                    goodDay2.setText(calendarItem.rewardCount);
                } else
                    goodDay2.setText("");
                if (calendarItem.status == 1)
                    goodDayDate2.setTextColor(ContextCompat.getColor(mContext, 2131099676));
                else
                    goodDayDate2.setTextColor(ContextCompat.getColor(mContext, 2131100311));

                calendarItem = userCalendar.keepCalendar.list.get(2);
                goodDay3.setSelected(calendarItem.hasKeep);
                goodDayDate3.setText(calendarItem.keepDate);
                if (!calendarItem.hasKeep) {
                    goodDay3.setText(calendarItem.rewardCount);
                } else {
                    goodDay3.setText("");
                }
                if (calendarItem.status == 1)
                    goodDayDate3.setTextColor(ContextCompat.getColor(mContext, 2131099676));
                else
                    goodDayDate3.setTextColor(ContextCompat.getColor(mContext, 2131100311));

                calendarItem = userCalendar.keepCalendar.list.get(3);
                goodDay4.setSelected(calendarItem.hasKeep);
                goodDayDate4.setText(calendarItem.keepDate);
                if (!calendarItem.hasKeep) {
                    goodDay4.setText(calendarItem.rewardCount);
                } else
                    goodDay4.setText("");
                if (calendarItem.status == 1)
                    goodDayDate4.setTextColor(ContextCompat.getColor(mContext, 2131099676));
                else
                    goodDayDate4.setTextColor(ContextCompat.getColor(mContext, 2131100311));

                calendarItem = userCalendar.keepCalendar.list.get(4);
                goodDay5.setSelected(calendarItem.hasKeep);
                goodDayDate5.setText(calendarItem.keepDate);
                if (!calendarItem.hasKeep) {
                    goodDay5.setText(calendarItem.rewardCount);
                } else
                    goodDay5.setText("");
                if (calendarItem.status == 1)
                    goodDayDate5.setTextColor(ContextCompat.getColor(mContext, 2131099676));
                else
                    goodDayDate5.setTextColor(ContextCompat.getColor(mContext, 2131100311));

                calendarItem = userCalendar.keepCalendar.list.get(5);
                goodDay6.setSelected(calendarItem.hasKeep);
                goodDayDate6.setText(calendarItem.keepDate);
                if (!calendarItem.hasKeep) {
                    goodDay6.setText(calendarItem.rewardCount);
                } else
                    goodDay6.setText("");
                if (calendarItem.status == 1)
                    goodDayDate6.setTextColor(ContextCompat.getColor(mContext, 2131099676));
                else
                    goodDayDate6.setTextColor(ContextCompat.getColor(mContext, 2131100311));

                calendarItem = userCalendar.keepCalendar.list.get(6);
                goodDay7.setSelected(calendarItem.hasKeep);
                goodDayDate7.setText(calendarItem.keepDate);
                if (!calendarItem.hasKeep) {
                    goodDay7.setText(calendarItem.rewardCount);
                } else
                    goodDay7.setText("");
                if (calendarItem.status == 1)
                    goodDayDate7.setTextColor(ContextCompat.getColor(mContext, 2131099676));
                else
                    goodDayDate7.setTextColor(ContextCompat.getColor(mContext, 2131100311));

            }

            // This button is set whenever a calendar is present, whatever showCalendar says, using
            // the same label and URL as the button above.
            TextView punch_all_day = ViewUtils.findView(headerView, 2131298664);
            if (punch_all_day != null) {
                punch_all_day.setText(userCalendar.btnName);
                punch_all_day.setOnClickListener(this);
                punch_all_day.setTag(userCalendar.keepCalendarUrl);
            }

            // The rule view keeps the whole RuleEntity as its tag, and clickView opens it in a
            // dialog.
            if (userCalendar.rewardRule != null) {
                TextView rule = ViewUtils.findView(headerView, 2131296950);
                rule.setText(userCalendar.rewardRule.title);
                rule.setTag(userCalendar.rewardRule);
                rule.setOnClickListener(this);
            }
        }
    }

    /**
     * 更新banner图
     */
    public final void showBanner(Map banner) {
        // banner is a map with "url" as the tap target and "imageUrl" as the picture; a null or
        // empty map hides the image.
        ImageView imgBanner = ViewUtils.findView(headerView, 2131296732);
        if (banner == null || banner.isEmpty()) {
            imgBanner.setVisibility(View.GONE);
            return;
        }
        imgBanner.setVisibility(View.VISIBLE);
        imgBanner.setOnClickListener(this);
        // Height is 0.26666668 of the screen width, so a 1080px screen gives (int) 288.0 = 288.
        int img_height = (int) (0.26666668f * ViewUtils.getScreenWidth(mContext));
        imgBanner.getLayoutParams().height = img_height;
        imgBanner.setTag(R.id.tag_first, banner.get("url"));
        ImageLoader.loadBanner(mContext, (String) banner.get("imageUrl"), imgBanner);
    }

    /**
     * Does nothing for a null topContent, so a previous top block stays as it was. The title is
     * overwritten only when non-empty, while the intro is hidden and the count is cleared when
     * empty.
     */
    public void bindTopContent(final TopContentBean topContent) {

        ImageView top_image = ViewUtils.findView(headerView, 2131301152);
        if (topContent != null) {
            ImageLoader.loadImage(mContext, topContent.imageUrl, top_image);
            top_image.setOnClickListener(this);
            top_image.setTag(R.id.tag_first, topContent.url);
            TextView top_title = ViewUtils.findView(headerView, R.id.top_title);
            if (!TextUtils.isEmpty(topContent.title)) {
                top_title.setText(topContent.title);
            }
            TextView intro = ViewUtils.findView(headerView, 2131301166);
            if (!TextUtils.isEmpty(topContent.iconName)) {
                intro.setText(topContent.iconName);
                intro.setVisibility(View.VISIBLE);
            } else {
                intro.setVisibility(View.GONE);
            }
            TextView countView = ViewUtils.findView(headerView, R.id.item_count);
            if (!TextUtils.isEmpty(topContent.contributeText))
                ViewUtils.setHtmlText(countView, topContent.contributeText);
            else
                countView.setText("");

            CircleImageView thumbImg1 = ViewUtils.findView(headerView, 2131296679);
            CircleImageView thumbImg2 = ViewUtils.findView(headerView, 2131296680);
            CircleImageView thumbImg3 = ViewUtils.findView(headerView, 2131296681);
            // Slot n is visible when the list has at least n entries, so two icons hide the third
            // slot. A null list hides all three.
            if (topContent.contributorIcons != null) {
                if (topContent.contributorIcons.size() > 0) {
                    thumbImg1.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(mContext, topContent.contributorIcons.get(0), thumbImg1);
                } else
                    thumbImg1.setVisibility(View.GONE);
                if (topContent.contributorIcons.size() > 1) {
                    thumbImg2.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(mContext, topContent.contributorIcons.get(1), thumbImg2);
                } else
                    thumbImg2.setVisibility(View.GONE);
                if (topContent.contributorIcons.size() > 2) {
                    thumbImg3.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(mContext, topContent.contributorIcons.get(2), thumbImg3);
                } else
                    thumbImg3.setVisibility(View.GONE);
            } else {
                thumbImg1.setVisibility(View.GONE);
                thumbImg2.setVisibility(View.GONE);
                thumbImg3.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 热门打卡
     */
    public final void bindHotKeeps(final KeepEvent hotKeeps) {
        // Hides the hot section when there is nothing to list.
        View headerHotKeep = ViewUtils.findView(headerView, 2131298114);
        if (hotKeeps == null || hotKeeps.list == null || hotKeeps.list.isEmpty()) {
            headerHotKeep.setVisibility(View.GONE);
            return;
        }
        headerHotKeep.setVisibility(View.VISIBLE);
        TextView headerTitle = ViewUtils.findView(headerView, 2131298132);
        headerTitle.setText(hotKeeps.title);
        ImageView rank_icon = ViewUtils.findView(headerHotKeep, 2131298130);
        ImageLoader.loadImage(mContext, hotKeeps.icon, rank_icon);
        TextView rank_more = ViewUtils.findView(headerView, 2131298129);
        // The rank link appears only when its label is non-empty, with rankUrl as its tag for
        // clickView.
        if (!TextUtils.isEmpty(hotKeeps.rewardRank)) {
            rank_more.setVisibility(View.VISIBLE);
            rank_more.setText(hotKeeps.rewardRank);
            rank_more.setOnClickListener(this);
            rank_more.setTag(hotKeeps.rankUrl);
        } else {
            rank_more.setVisibility(View.GONE);
        }

        RecyclerView hotKeepList = ViewUtils.findView(headerView, 2131298115);
        ViewUtils.dip2px(mContext, 10);
        ViewUtils.dip2px(mContext, 290);
        // Each hot item opens its own URL on tap. The "more" link appears only on the last item,
        // and only when allListUrl is set.
        TelnetorAdapter hotAdapter = new TelnetorAdapter<KeepEventItem>(2131493326, hotKeeps.list) {
            @Override
            public void convert(BaseViewHolder holder, KeepEventItem item) {
                holder.itemView.setTag(item.url);
                holder.itemView.setOnClickListener(KeepListFragment.this);
                TextView more = holder.getView(2131299452);
                if (!TextUtils.isEmpty(hotKeeps.allListUrl) && holder.getAdapterPosition() == hotKeeps.list.size() - 1) {
                    more.setVisibility(View.VISIBLE);
                    more.setTag(hotKeeps.allListUrl);
                    more.setOnClickListener(KeepListFragment.this);
                } else
                    more.setVisibility(View.GONE);
                ImageView item_image = holder.getView(R.id.item_image);
                ImageLoader.loadRounded(mContext, item.imageUrl, item_image, 4);
                holder.setText(R.id.item_title, item.name);
                TextView countView = holder.getView(R.id.item_count);
                if (!TextUtils.isEmpty(item.contributorCount))
                    ViewUtils.setHtmlText(countView, item.contributorCount);
                else
                    countView.setText("");

                CircleImageView thumbImg1 = holder.getView(2131296679);
                CircleImageView thumbImg2 = holder.getView(2131296680);
                CircleImageView thumbImg3 = holder.getView(2131296681);
                if (item.contributorIcons != null) {
                    if (item.contributorIcons.size() > 0) {
                        thumbImg1.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(mContext, item.contributorIcons.get(0), thumbImg1);
                    } else
                        thumbImg1.setVisibility(View.GONE);
                    if (item.contributorIcons.size() > 1) {
                        thumbImg2.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(mContext, item.contributorIcons.get(1), thumbImg2);
                    } else
                        thumbImg2.setVisibility(View.GONE);
                    if (item.contributorIcons.size() > 2) {
                        thumbImg3.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(mContext, item.contributorIcons.get(2), thumbImg3);
                    } else
                        thumbImg3.setVisibility(View.GONE);
                } else {
                    thumbImg1.setVisibility(View.GONE);
                    thumbImg2.setVisibility(View.GONE);
                    thumbImg3.setVisibility(View.GONE);
                }

                // Negative pixel margins pull neighbouring cards together: -10 on the inner side
                // of the first and last item, and on both sides for middle items. A one-item list
                // takes the first branch.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                if (holder.getAdapterPosition() == 0) {
                    layoutParams.setMargins(0, 0, -10, 0);
                } else if (holder.getAdapterPosition() == hotKeeps.list.size() - 1) {
                    layoutParams.setMargins(-10, 0, 0, 0);
                } else {
                    layoutParams.setMargins(-10, 0, -10, 0);
                }
            }
        };

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hotKeepList.setLayoutManager(layoutManager);
        // Nested scrolling is off for this horizontal list inside the vertical feed. Each index
        // load replaces the old adapter with a new one.
        hotKeepList.setNestedScrollingEnabled(false);
        hotKeepList.setAdapter(hotAdapter);

    }

    /**
     * 显示我的打卡活动
     */
    public void bindMyKeeps(final KeepMyKeepsBean myKeeps) {
        View headerMyKeepLayout = ViewUtils.findView(headerView, 2131299531);
        // Hides the own check-ins section when the list is empty.
        if (myKeeps == null || myKeeps.list == null || myKeeps.list.isEmpty()) {
            headerMyKeepLayout.setVisibility(View.GONE);
            return;
        }
        headerMyKeepLayout.setVisibility(View.VISIBLE);
        TextView my_keep_title = ViewUtils.findView(headerView, 2131299533);
        my_keep_title.setText(myKeeps.title);
        RecyclerView myKeep = ViewUtils.findView(headerView, 2131299532);
        // Card width of 329dp, set on every card except the last one unless that card is also the
        // first.
        final int roundHeight = ViewUtils.dip2px(mContext, 329);
        TelnetorAdapter myKeepsAdapter = new TelnetorAdapter<KeepItemBean>(2131493393, myKeeps.list) {
            @Override
            public void convert(BaseViewHolder helper, KeepItemBean item) {
                TextView more = helper.getView(2131299452);
                // The "more" link on the last card goes to a fixed route; myKeeps.url only decides
                // whether the link shows.
                if (!TextUtils.isEmpty(myKeeps.url) && helper.getAdapterPosition() == myKeeps.list.size() - 1) {
                    more.setVisibility(View.VISIBLE);
                    more.setTag("telnetor://mykeeps");
                    more.setOnClickListener(KeepListFragment.this);
                } else
                    more.setVisibility(View.GONE);

                TextView joinButton = helper.getView(2131298662);
                KeepEventItem keepStrategy = item.keepStrategy;
                // Without a strategy, the card tap, title, image and the join button's plain tag
                // are not set here.
                if (keepStrategy != null) {
                    helper.itemView.setTag(keepStrategy.url);
                    helper.itemView.setOnClickListener(KeepListFragment.this);
                    joinButton.setTag(item.keepStrategy);
                    helper.setText(R.id.item_title, item.keepStrategy.name);
                    ImageView item_image = helper.getView(R.id.item_image);
                    ImageLoader.loadCardImage(mContext, item.keepStrategy.imageUrl, item_image);
                }
                KeepTaskBean taskMaterial = item.taskMaterial;
                // The task material goes under tag_first whether or not it is null, and clickView
                // copies it into keepTask.
                joinButton.setTag(R.id.tag_first, taskMaterial);

                TextView persist_day = helper.getView(2131298369);
                if (!TextUtils.isEmpty(item.persistKeepNum)) {
                    ViewUtils.setHtmlText(persist_day, item.persistKeepNum);
                } else
                    persist_day.setText("");

                TextView keepNum = helper.getView(2131298338);
                if (!TextUtils.isEmpty(item.totalReward)) {
                    ViewUtils.setHtmlText(keepNum, item.totalReward);
                } else
                    keepNum.setText("");

                joinButton.setOnClickListener(KeepListFragment.this);
                // A kept card shows the done label and its join button is disabled, so the join
                // case in clickView runs only for cards not yet kept.
                if (item.hasKeep) {
                    joinButton.setText("已打卡");
                } else
                    joinButton.setText("立即打卡");
                joinButton.setEnabled(!item.hasKeep);

                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();

                // Position 0 returns early after its own width and margins, so a single-card list
                // gets the first-card layout.
                if (helper.getAdapterPosition() == 0) {
                    layoutParams.width = roundHeight;
                    layoutParams.setMargins(0, 0, -10, 0);
                    return;
                }
                if (helper.getAdapterPosition() == myKeeps.list.size() - 1) {
                    layoutParams.setMargins(-10, 0, 0, 0);
                } else {
                    layoutParams.width = roundHeight;
                    layoutParams.setMargins(-10, 0, -10, 0);
                }
            }
        };
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        myKeep.setLayoutManager(layoutManager);
        myKeep.setAdapter(myKeepsAdapter);
    }

    /**
     * 显示排行榜
     */
    public void bindRankEvent(final KeepEvent rankEvent) {
        // Hides the rank section when empty, otherwise shows its title and the optional rank link.
        View headerRankLayout = ViewUtils.findView(headerView, 2131301544);
        if (rankEvent == null || rankEvent.list == null || rankEvent.list.isEmpty()) {
            headerRankLayout.setVisibility(View.GONE);
            return;
        }
        headerRankLayout.setVisibility(View.VISIBLE);
        TextView title = ViewUtils.findView(headerView, 2131300036);
        title.setText(rankEvent.title);

        TextView rank_more = ViewUtils.findView(headerRankLayout, 2131300034);
        if (!TextUtils.isEmpty(rankEvent.rewardRank)) {
            rank_more.setVisibility(View.VISIBLE);
            rank_more.setTag(rankEvent.rankUrl);
            rank_more.setOnClickListener(this);
            rank_more.setText(rankEvent.rewardRank);
        } else {
            rank_more.setVisibility(View.GONE);
        }
        RecyclerView rankList = ViewUtils.findView(headerView, 2131300033);
        // Fixed card size of 120×180dp with a 10dp gap, halved between neighbours. At density 3
        // the distance is 30px, so the first card gets margins (30, 30, 15, 30), the last (15, 30,
        // 30, 30), and middle cards (15, 30, 15, 0).
        final int distance = ViewUtils.dip2px(mContext, 10);
        final int width = ViewUtils.dip2px(mContext, 120);
        final int height = ViewUtils.dip2px(mContext, 180);
        final TelnetorAdapter myKeepsAdapter = new TelnetorAdapter<KeepEventItem>(2131493394, rankEvent.list) {
            @Override
            public void convert(BaseViewHolder helper, KeepEventItem item) {
                helper.itemView.setTag(item.url);
                helper.itemView.setOnClickListener(KeepListFragment.this);
                ImageView usercollect_item_logo = helper.getView(2131298302);
                ImageLoader.loadImage(mContext, item.logo, usercollect_item_logo);
                ImageView rank_level_icon = helper.getView(2131298443);
                ImageLoader.loadImage(mContext, item.rankIcon, rank_level_icon);
                helper.setText(2131298411, item.name);
                TextView rank_score = helper.getView(2131298338);
                if (!TextUtils.isEmpty(item.totalReward)) {
                    rank_score.setVisibility(View.VISIBLE);
                    ViewUtils.setHtmlText(rank_score, item.totalReward);
                } else {
                    rank_score.setVisibility(View.GONE);
                    rank_score.setText("");
                }

                helper.setText(2131298411, item.name);
                // The follow button shows the followed or not-followed string and stores the rank
                // item as its tag for the follow case in clickView.
                TextView userTitleFollow = helper.getView(2131298360);
                if (item.isFollow) {
                    userTitleFollow.setText(2131821297);
                } else {
                    userTitleFollow.setText(2131821292);
                }
                userTitleFollow.setSelected(item.isFollow);
                userTitleFollow.setOnClickListener(KeepListFragment.this);

                userTitleFollow.setTag(item);

                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) helper.itemView.getLayoutParams();

                if (helper.getAdapterPosition() == 0) {
                    layoutParams.width = width;
                    layoutParams.height = height;
                    layoutParams.setMargins(distance, distance, distance / 2, distance);
                } else if (helper.getAdapterPosition() == rankEvent.list.size() - 1) {
                    layoutParams.width = width;
                    layoutParams.height = height;
                    layoutParams.setMargins(distance / 2, distance, distance, distance);
                } else {
                    layoutParams.width = width;
                    layoutParams.height = height;
                    layoutParams.setMargins(distance / 2, distance, distance / 2, 0);
                }
                // The params are set back on the view so the changed size and margins take effect.
                helper.itemView.setLayoutParams(layoutParams);
            }
        };

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rankList.setLayoutManager(layoutManager);
        rankList.setNestedScrollingEnabled(false);
        rankList.setAdapter(myKeepsAdapter);
    }

    /**
     * Scrolls by the view's scrollY plus one pixel; when the list can move, that small scroll runs
     * its scroll listeners, including the one added in initView.
     */
    public void nudgeList() {
        if (recyclerView != null) {
            recyclerView.scrollBy(0, recyclerView.getScrollY() + 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Request 97 carries the picked images under "images".
            if (requestCode == 97) {
                ArrayList images = data.getParcelableArrayListExtra("images");
                Intent intent = new Intent();
                intent.putExtra("task", keepTask);
                intent.putExtra("keepId", keepId);
                intent.putExtra("images", images);
                goActionPage("telnetor://keepadd", intent);
            }
            // Request 82 carries a video path and a duration; a missing duration becomes 0.
            if (requestCode == 82 && data != null) {
                String path = data.getStringExtra("output_path");
                long time = data.getLongExtra("duration", 0);
                Intent intent = new Intent();
                intent.putExtra("videoPath", path);
                intent.putExtra("task", keepTask);
                intent.putExtra("keepId", keepId);
                intent.putExtra("videoLength", time);
                goActionPage("telnetor://keepadd", intent);
            }
        }

    }

    /**
     * The anonymous TypeToken subclass keeps the generic ResponseEntity<Object> type at runtime
     * for parsing.
     */
    @Override
    public Type getDataType() {
        return new TypeToken<ResponseEntity<Object>>() {
        }.getType();
    }

    /**
     * true loads the header index first, which then chains to the note list. false fetches one
     * note page with the paramMap built by interceptLoad.
     */
    @Override
    public void requestData(boolean load) {
        if (load) {
            loadIndex();
        } else {
            HttpUtil.request(this, keepsService.keepNoteList(paramMap), new HttpResponse<JsonObject>() {
                @Override
                public void onFailure(HttpCode httpCode) {
                    // Undoes the advance made by interceptLoad so that a retry asks for the same
                    // page: with pageSize 20, a failed request for start 20 moves pageIndex from
                    // 40 back to 20. The guard keeps pageIndex from going below zero.
                    if (pageIndex >= pageSize)
                        pageIndex -= pageSize;
                    finishLoading(false);
                    if (isAdded())
                        showErrorState();
                }

                @Override
                public void onSuccess(JsonObject obj) {
                    if (obj != null) {
                        KeepNoteBean noteBean = null;
                        try {
                            noteBean = gson.fromJson(obj.toString(), KeepNoteBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (noteBean != null) {
                            UserCollections<KeepItemBean> keepNoteList = noteBean.keepNoteList;
                            if (keepNoteList != null) {
                                // pageIndex equals pageSize right after the request for start 0,
                                // so this flag is true for the first page.
                                handleResult(keepNoteList, pageIndex == pageSize);
                            }
                            // A note page can rename the header title; an empty title leaves it
                            // unchanged.
                            if (!TextUtils.isEmpty(noteBean.title) && titleView != null) {
                                titleView.setText(noteBean.title);
                            }
                        }

                    }

                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared audio player used by voice notes, then unregisters the receiver once
        // and clears the field.
        AudioPlayerManager.getInstance().release();
        if (loginReceiver != null) {
            mContext.unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }

    }

    /**
     * 绑定打卡笔记条目
     */
    public void bindNoteItem(BaseViewHolder helper, KeepItemBean item, int width, int height) {
        // Fills one note row. Most buttons use this fragment as listener with their data in tags.
        // The support button and the video cover use inline listeners that close over item and
        // helper.
        CircleImageView showImage = helper.getView(2131298302);
        ImageLoader.loadImage(mContext, item.userLogo, showImage);
        // The avatar's tag_first holds the user's calendar URL, which clickView opens.
        showImage.setTag(R.id.tag_first, item.calendarUrl);
        showImage.setOnClickListener(this);
        helper.setText(2131298411, item.userName);
        TextView supportView = helper.getView(2131298481);
        int rewardCount = item.gainRewardNum;
        // The earned reward text appears only for a positive gainRewardNum; for example, 8 fills
        // supportRewardFormat with 8.
        if (rewardCount > 0)
            ViewUtils.setHtmlText(supportView, String.format(supportRewardFormat, rewardCount));
        else
            supportView.setText("");
        TextView userTitleFollow = helper.getView(2131298360);
        boolean isFollow = item.isFollow;
        // The follow button is hidden for users already followed before this screen. It stays
        // visible once toggleFollow has set keepFollow, so a follow just made can still be undone.
        if (isFollow && !item.keepFollow) {
            userTitleFollow.setVisibility(View.GONE);
        } else {
            userTitleFollow.setText(isFollow ? 2131821297 : 2131821292);
            userTitleFollow.setVisibility(View.VISIBLE);
        }


        userTitleFollow.setOnClickListener(this);

        // The bean is the plain tag that clickView's follow case reads.
        userTitleFollow.setTag(item);
        userTitleFollow.setTag(R.id.tag_first, helper.getAdapterPosition());

        TextView support = helper.getView(2131298446);
        int keepSupport = item.supportRewardNum;
        // The top reward badge shows only for a positive supportRewardNum, formatted with
        // topRewardFormat; supportKeep raises this value on success.
        if (keepSupport > 0) {
            ViewUtils.setHtmlText(support, String.format(topRewardFormat, keepSupport));
            support.setVisibility(View.VISIBLE);
        } else {
            support.setVisibility(View.GONE);
        }

        TextView itemTitleView = helper.getView(R.id.item_title);
        // Empty note text hides the title line entirely.
        if (!TextUtils.isEmpty(item.content)) {
            itemTitleView.setVisibility(View.VISIBLE);
            helper.setText(R.id.item_title, item.content);
        } else {
            itemTitleView.setVisibility(View.GONE);
        }


        TextView supportNum = helper.getView(2131298469);
        // Supporter line: a count message when the count is positive, otherwise an invitation to
        // be the first.
        if (item.supportNum > 0) {
            supportNum.setText(item.supportNum + "人为TA加油");
        } else {
            supportNum.setText("成为第一个为TA加油的人");
        }
        ImageView supportButton = helper.getView(2131298368);
        // A new listener is set on each bind so it closes over this row's item; the adapter
        // position is read at tap time.
        supportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean login = ((AccountService) mContext.getService("account")).isLogin();
                if (!login) {
                    goActionPage("telnetor://login");
                    return;
                }
                // Once hasSupport is true, a second support is refused locally with a toast.
                if (item.hasSupport) {
                    ToastUtils.show("你已经助力过了");
                    return;
                } else
                    supportKeep(item, helper.getAdapterPosition());
            }
        });
        // The button image follows hasSupport, which supportKeep sets on success.
        if (item.hasSupport) {
            supportButton.setImageResource(2131231629);
        } else {
            supportButton.setImageResource(2131231628);
        }

        FrameLayout showViewGroup = helper.getView(2131298379);
        // Image and video notes share the media frame. An image note loads its first image at the
        // S640 size into the fixed row size and opens the image viewer through clickView. A video
        // cover is loaded into the same view afterwards, and its inline listener replaces the
        // image tap and starts the fullscreen player with videoUrl.
        if (TextUtils.equals("image", item.noteType) || TextUtils.equals("video", item.noteType)) {
            showViewGroup.setVisibility(View.VISIBLE);
            ImageView itemImageView = helper.getView(R.id.item_image);
            ImageView videoThumbButton = helper.getView(2131298429);
            TextView pageNum = helper.getView(2131298378);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) itemImageView.getLayoutParams();
            layoutParams.height = height;
            if (item.images != null && !item.images.isEmpty()) {
                ImageLoader.loadResized(mContext, ImageUrlUtils.getSizedUrl(item.images.get(0), ImageUrlUtils.ImageSize.S640), itemImageView, width, height);
                itemImageView.setTag(R.id.tag_first, item);
                itemImageView.setOnClickListener(this);
            }
            if (!TextUtils.isEmpty(item.videoCoverImage)) {
                videoThumbButton.setVisibility(View.VISIBLE);
                ImageLoader.loadResized(mContext, item.videoCoverImage, itemImageView, width, height);
                itemImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Jzvd.startFullscreenDirectly(mContext, ListFullPlayer.class, item.videoUrl, "");
                    }
                });
            } else {
                videoThumbButton.setVisibility(View.GONE);
            }
            // The page counter always starts at 1, e.g. "1/3" for three images, and is hidden for
            // zero or one image.
            if (item.images != null && item.images.size() > 1) {
                pageNum.setText("1/" + item.images.size());
                pageNum.setVisibility(View.VISIBLE);
            } else
                pageNum.setVisibility(View.GONE);
        } else {
            showViewGroup.setVisibility(View.GONE);
        }

        VoiceView voiceView = helper.getView(2131298514);
        if (TextUtils.equals("voice", item.noteType)) {
            // The VoiceBean is built once and kept on the item, so later binds reuse it.
            // voiceDuration is multiplied by 1000, so 12 becomes 12000.
            if (item.voiceBean == null) {
                item.voiceBean = new VoiceBean();
                item.voiceBean.url = item.voiceUrl;
                item.voiceBean.max = item.voiceDuration * 1000;//转换为ms
            }
            voiceView.setVisibility(View.VISIBLE);
            voiceView.setData(item.voiceBean);
        } else {
            voiceView.setVisibility(View.GONE);
        }


        View iconGroup = helper.getView(2131296689);
        // Up to four supporter avatars; supportKeep puts the user's own avatar first.
        bindSupporterIcons(item.supporterIcons, iconGroup);

        TextView strategyView = helper.getView(2131298382);
        KeepEventItem strategyItem = item.keepStrategy;
        // The strategy name links to its URL through clickView and is hidden for notes without a
        // strategy.
        if (strategyItem != null) {
            strategyView.setVisibility(View.VISIBLE);

            strategyView.setTag(strategyItem.url);
            strategyView.setOnClickListener(this);

            strategyView.setText(strategyItem.name);
        } else {
            strategyView.setVisibility(View.GONE);
        }


        ImageView shareButton = helper.getView(2131298455);
        shareButton.setOnClickListener(this);
        // The note id in this tag is what shareKeep sends as keepUserNoteId.
        shareButton.setTag(item.keepUserNoteId);

    }

    /**
     * Fills up to four icon slots. A null or empty list hides all four.
     */
    public void bindSupporterIcons(List<String> holders, View container) {
        // A null list is replaced by an empty one, so the size checks below hide every slot
        // instead of failing.
        if (holders == null) {
            holders = new ArrayList<>();
        }
        int size = holders.size();
        // Slot k shows when the list has at least k icons. With two icons, the first two slots
        // show and the last two are hidden; icons past the fourth are never shown.
        CircleImageView v1 = ViewUtils.findView(container, 2131296679);
        if (size > 0) {
            ImageLoader.loadImage(mContext, holders.get(0), v1);
            v1.setVisibility(View.VISIBLE);
        } else {
            v1.setVisibility(View.GONE);
        }
        CircleImageView v2 = ViewUtils.findView(container, 2131296680);
        if (size > 1) {
            ImageLoader.loadImage(mContext, holders.get(1), v2);
            v2.setVisibility(View.VISIBLE);
        } else {
            v2.setVisibility(View.GONE);
        }
        CircleImageView v3 = ViewUtils.findView(container, 2131296681);
        if (size > 2) {
            ImageLoader.loadImage(mContext, holders.get(2), v3);
            v3.setVisibility(View.VISIBLE);
        } else {
            v3.setVisibility(View.GONE);
        }
        CircleImageView v4 = ViewUtils.findView(container, 2131296682);
        if (size > 3) {
            ImageLoader.loadImage(mContext, holders.get(3), v4);
            v4.setVisibility(View.VISIBLE);
        } else {
            v4.setVisibility(View.GONE);
        }

    }
}
