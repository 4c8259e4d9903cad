/*
 * Shows one user's live broadcasts, playbacks and appointments as a paged list, and lets the
 * list's owner share or delete entries while other viewers can subscribe to appointments.
 * newInstance packs the user id, empty-state text and ownership flag into arguments, and initView
 * reads them back. Before each load, interceptLoad rebuilds paramMap with the page offset, and
 * requestData wraps it under "from" and posts it to liveAnchorPlaybackList, passing results to
 * handleResult. Rows are drawn by bindItem according to each entry's status, with the fragment as
 * click listener, so every tap lands in clickView. clickView then shares, opens the delete dialog
 * (showDeleteDialog, onDialogClick, deleteLive), navigates or calls subscribeLive.
 */
package com.telnetor.android.ui.my.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.R;
import com.telnetor.android.api.LiveService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.dialog.CommonDialog;
import com.telnetor.android.ui.live.bean.LiveSubscribeBean;
import com.telnetor.android.ui.my.bean.UserLiveBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import com.telnetor.android.account.AccountService;
import com.telnetor.android.image.ImageLoader;
import com.telnetor.android.util.DateUtils;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.util.TimeUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import com.telnetor.android.util.ToastUtils;

import com.rennorel.android.network.utils.RequestBodyFactory;

public class MyLiveFragment extends BaseRecyclerFragment<UserLiveBean> {

    /**
     * Whose entries are listed; initView fills it from the arguments, and interceptLoad adds it to
     * the request only when it is non-empty.
     */
    public String userId;
    /**
     * Text shown in the empty state, read from the arguments in initView.
     */
    public String tips;
    /**
     * True when the list belongs to the viewer: rows then show the share/delete icon, and the
     * subscribe button is never shown.
     */
    public boolean isMyself = false;
    /**
     * Never assigned in this class; every request method below relies on it being set through this
     * annotation before they run.
     */
    @APIService
    LiveService liveService;

    /**
     * Holds the dialog from the latest showDeleteDialog call, so onDialogClick and deleteLive can
     * dismiss it later.
     */
    public CommonDialog dialog;

    /**
     * Click handler for the delete dialog's buttons. Only tvCancel triggers deletion, and
     * showDeleteDialog puts the delete label under cancelTag. tvOk only dismisses.
     */
    private void onDialogClick(UserLiveBean liveBean, int position, View v) {
        int id = v.getId();
        if (id != R.id.tvCancel) {
            if (id == R.id.tvOk) {
                dialog.dismiss();
            }
        }else {
            // The bean comes from the row tag; when it is null the dialog just closes.
            if(liveBean!=null){
                deleteLive(liveBean,position);
            }
            // Runs right after deleteLive starts its request, so the dialog closes without waiting
            // for the server's answer.
            dialog.dismiss();
        }

        // Reports the click to the Sensors Data analytics SDK for every button, including taps on
        // other views.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The values go into arguments instead of fields, so they can be read again in initView
     * whenever the fragment is rebuilt from its saved state.
     */
    public static MyLiveFragment newInstance(String userId, String tips, boolean isMyself) {
        MyLiveFragment fragment=new MyLiveFragment();
        Bundle bundle=new Bundle();
        bundle.putString("userId",userId);
        bundle.putString("tips",tips);
        bundle.putBoolean("isMyself",isMyself);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        // getArguments() is used without a null check, so the fragment has to be created through
        // newInstance.
        userId = getArguments().getString("userId");
        tips = getArguments().getString("tips");
        isMyself = getArguments().getBoolean("isMyself");

        // Pull-to-refresh is turned off; the list only changes through paging and local updates.
        refreshLayout.setEnableRefresh(false);

        TextView emptyText = (TextView) ViewUtils.findView(emptyView, R.id.empty);
        ImageView emptyIcon = (ImageView) ViewUtils.findView(emptyView, R.id.iv_empty);
        ((LinearLayout) loadingView).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        loadingView.setPadding(0, ViewUtils.dp2px(mContext, 60), 0, 0);
        ((LinearLayout) errorView).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        errorView.setPadding(0, ViewUtils.dp2px(mContext, 60), 0, 0);

        ((LinearLayout) emptyView).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        emptyView.setPadding(0, ViewUtils.dp2px(mContext, 60), 0, 0);

        // The empty icon and text are only customised when both views exist in the empty layout.
        if (emptyText != null && emptyIcon != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) emptyText.getLayoutParams();
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.topMargin = 0;
            emptyIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_no_live));
            emptyText.setTextSize(13);
            emptyText.setText(tips);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_common_empty_recycler;
    }

    @Override
    public Type getDataType() {
        // Returns null; requestData casts the response to UserCollections itself.
        return null;
    }


    @Override
    public void requestData(final boolean isRefresh) {
        // paramMap comes from interceptLoad. For example, the second page with pageSize 20 sends
        // {"from":{"start":"20","limit":"20","userId":...}}. If the map is empty, json stays null.
        String json = null;
        if (paramMap != null && !paramMap.isEmpty()) {
            Map<String,Object> map = new HashMap<>();
            map.put("from", paramMap);
            json = JsonUtils.toJson(map);
        }
        RequestBody body = RequestBodyFactory.create(json);
        HttpUtil.request(this, liveService.liveAnchorPlaybackList(body), new HttpResponse() {
            public void onResult(UserCollections result) {
                // A null result is ignored, so the list keeps its current state.
                if (result != null) {
                    handleResult(result, isRefresh);
                }
            }

            @Override
            public void onFailure(HttpCode code) {
                // Any failure, on the first page or a later one, switches to the error view.
                showErrorState();
            }

            @Override
            public void onSuccess(Object object) {
                // onSuccess gets an untyped Object and sends it to onResult, which narrows it to
                // the expected result type.
                onResult((UserCollections) object);
            }
        });
    }

    @Override
    public void initAdapter() {
        // Cover width is the screen width minus 15dp on each side, and height is a fixed fraction
        // of it. For example, a 1080px screen at density 3 gives width 1080 - 90 = 990 and height
        // (int)(990 × 0.4637…) = 459.
        final int width = ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 15) * 2;
        final int height = (int) (width * 0.46376811594202898550724637681159f);
        recyclerAdapter = new TelnetorAdapter(R.layout.my_live_item) {
            public void bindItem(BaseViewHolder viewHolder, UserLiveBean data) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
                ImageView remove = viewHolder.getView(R.id.remove);
                // Recycled rows keep listeners and images, so visibility, icon and tags are set on
                // every bind. Status 4 shows a share icon; other statuses show a delete icon.
                if (isMyself) {
                    remove.setVisibility(View.VISIBLE);
                    if (data.status == 4) {
                        remove.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_share));
                    } else {
                        remove.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_delete));
                    }
                    // The position is read at bind time and saved in a tag; clickView reads it
                    // back along with the bean.
                    remove.setTag(R.id.remove_position, viewHolder.getAdapterPosition());
                    remove.setTag(R.id.remove_bean, data);
                    remove.setOnClickListener(MyLiveFragment.this);
                } else {
                    remove.setVisibility(View.GONE);
                }

                // Only the first row gets a 28dp top margin, so the list starts below the header
                // space. The margin is reset to 0 on other rows because the holder may be reused.
                if (viewHolder.getAdapterPosition() == 0) {
                    layoutParams.topMargin = ViewUtils.dp2px(mContext, 28);
                } else {
                    layoutParams.topMargin = 0;
                }

                // Whole-row taps go to clickView under the root id and use this untagged-key tag
                // for the bean, separate from the keyed tags on the remove icon.
                viewHolder.itemView.setOnClickListener(MyLiveFragment.this);
                viewHolder.itemView.setTag(data);
                //标题
                TextView title = viewHolder.getView(R.id.title);
                if (!TextUtils.isEmpty(data.title)) {
                    title.setVisibility(View.VISIBLE);
                    title.setText(data.title);
                } else {
                    title.setVisibility(View.GONE);
                }
                //状态
                TextView statusText = viewHolder.getView(R.id.status);
                // The status badge background set here is overwritten by the switch below for
                // statuses 1 and 4 and for the default case.
                if (!TextUtils.isEmpty(data.statusDesc)) {
                    statusText.setVisibility(View.VISIBLE);
                    statusText.setText(data.statusDesc);
                    if (data.status == 1) {
                        statusText.setBackground(ContextCompat.getDrawable(mContext, R.drawable.livestreaming_tip));
                    } else {
                        statusText.setBackground(ContextCompat.getDrawable(mContext, R.drawable.playback_tip));
                    }
                } else {
                    statusText.setVisibility(View.GONE);
                }
                //日期
                TextView date= viewHolder.getView(R.id.date);
                // The date is hidden for live rows (status 1) and when it is empty; case 4 below
                // also hides it.
                if (data.status == 1 || (TextUtils.isEmpty(data.date))) {
                    date.setVisibility(View.GONE);
                } else {
                    date.setText(data.date);
                    date.setVisibility(View.VISIBLE);
                }
                //人数
                TextView viewer = viewHolder.getView(R.id.viewer);
                TextView subscribe = viewHolder.getView(R.id.book);
                // The subscribe button is hidden by default and shown again only for status-4 rows
                // when the list is not the viewer's own.
                subscribe.setVisibility(View.GONE);
                // Status 1 is live, 4 is an appointment, and any other value is treated as a
                // playback. Java matches case 4 even though it comes after default.
                switch(data.status){
                    case 1:
                        if (!TextUtils.isEmpty(data.viewer)) {
                            viewer.setVisibility(View.VISIBLE);
                            viewer.setText(data.viewer);
                        } else {
                            viewer.setVisibility(View.GONE);
                        }
                        statusText.setBackground(ContextCompat.getDrawable(mContext, R.drawable.livestreaming_tip));
                        break;
                    default:
                        if (!TextUtils.isEmpty(data.viewer)) {
                            viewer.setVisibility(View.VISIBLE);
                            viewer.setText(data.viewer);
                        } else {
                            viewer.setVisibility(View.GONE);
                        }
                        statusText.setBackground(ContextCompat.getDrawable(mContext, R.drawable.playback_tip));
                        break;
                    case  4:
                        date.setVisibility(View.GONE);
                        statusText.setBackground(ContextCompat.getDrawable(mContext, R.drawable.calendar_bg));
                        // For appointments the viewer field shows the start time.
                        // formatAppointTime drops the clock time for other years, so extText adds
                        // "HH:mm" only in that case.
                        if (data.appointStartDate > 0) {
                            viewer.setVisibility(View.VISIBLE);
                            long now = System.currentTimeMillis();
                            String extText = "";
                            if (!TimeUtils.isSameYear(data.appointStartDate, now)) {
                                extText = TimeUtils.format(data.appointStartDate, TimeUtils.getFormat("HH:mm"), TimeUtils.getFormat("HH:mm"), "");
                            }
                            viewer.setText(formatAppointTime(data.appointStartDate) + extText);
                        } else {
                            viewer.setVisibility(View.GONE);
                        }

                        if(!isMyself) {
                            subscribe.setTag(data);
                            subscribe.setOnClickListener(MyLiveFragment.this);
                            subscribe.setVisibility(View.VISIBLE);
                            // The selected state and label both come from data.subscribed, which
                            // subscribeLive sets to true on success.
                            subscribe.setSelected(data.subscribed);
                            if (data.subscribed) {
                                subscribe.setText(getString(R.string.has_book));
                            } else {
                                subscribe.setText(getString(R.string.book));
                            }
                        }
                        break;
                }

                //图片
                ImageView imageView = viewHolder.getView(R.id.image);
                // The computed size is written straight into the view's existing layout params on
                // every bind.
                imageView.getLayoutParams().width = width;
                imageView.getLayoutParams().height = height;
                if (!TextUtils.isEmpty(data.cover)) {

                    // With no product card below, all corners are rounded (radius 12); with a
                    // card, only the top corners are rounded so the cover joins the card.
                    if (data.item == null) {
                        ImageLoader.loadRoundImage(mContext, data.cover, imageView, 12);
                    } else {
                        ImageLoader.loadTopRoundImage(mContext, data.cover, imageView, 12);
                    }
                }

                RelativeLayout item = viewHolder.getView(R.id.itemLay);
                // When a product card is shown, the row's bottom margin shrinks to 5dp; without
                // one it is 28dp, set in the else branch.
                if (data.item != null) {
                    layoutParams.bottomMargin = ViewUtils.dp2px(mContext, 5);
                    item.setVisibility(View.VISIBLE);
                    UserLiveBean.ItemBean itemBean = data.item;
                    //图标
                    ImageView itemImage = (ImageView) viewHolder.getView(R.id.item_image);
                    if (!TextUtils.isEmpty(itemBean.imageUrl)) {
                        ImageLoader.loadRoundImage(mContext, itemBean.imageUrl, itemImage, 4);
                    }
                    //标签
                    TextView tag = viewHolder.getView(R.id.tag);
                    if (!TextUtils.isEmpty(itemBean.tag)) {
                        tag.setText(itemBean.tag);
                        tag.setVisibility(View.VISIBLE);
                    } else {
                        tag.setVisibility(View.GONE);
                    }
                    //标题
                    TextView itemTitle = viewHolder.getView(R.id.item_title);
                    itemTitle.setVisibility(View.VISIBLE);
                    // The title stays visible and is cleared when empty, so a recycled row never
                    // shows the previous product's title.
                    if (!TextUtils.isEmpty(itemBean.title)) {
                        itemTitle.setText(itemBean.title);
                    }else {
                        itemTitle.setText("");
                    }
                    //副标题
                    TextView itemText = viewHolder.getView(R.id.item_text);
                    if (!TextUtils.isEmpty(itemBean.subTitle)) {
                        itemText.setText(itemBean.subTitle);
                        itemText.setVisibility(View.VISIBLE);
                    } else {
                        itemText.setVisibility(View.GONE);
                    }
                    //现价
                    TextView price = viewHolder.getView(R.id.price);
                    if (!TextUtils.isEmpty(itemBean.salePrice)) {
                        price.setVisibility(View.VISIBLE);
                        ViewUtils.setPriceText(price, itemBean.salePrice);
                    } else {
                        price.setVisibility(View.GONE);
                    }
                    //原价
                    TextView originPrice = viewHolder.getView(R.id.origin_price);
                    if (!TextUtils.isEmpty(itemBean.marketPrice)) {
                        originPrice.setVisibility(View.VISIBLE);
                        ViewUtils.setPriceText(originPrice, itemBean.marketPrice);
                    } else {
                        originPrice.setVisibility(View.GONE);
                    }
                    //商品数
                    TextView itemNum = viewHolder.getView(R.id.item_num);
                    // A count of 0 hides the label; otherwise it reads, for example, "3件商品".
                    if (itemBean.itemNum != 0) {
                        itemNum.setVisibility(View.VISIBLE);
                        itemNum.setText(itemBean.itemNum + "件商品");
                    } else {
                        itemNum.setVisibility(View.GONE);
                    }
                } else {
                    layoutParams.bottomMargin = ViewUtils.dp2px(mContext, 28);
                    item.setVisibility(View.GONE);
                }
            }

            @Override
            public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object object) {
                // Bridges the adapter library's convert callback to bindItem by casting both the
                // holder and the item.
                bindItem((BaseViewHolder) holder, (UserLiveBean) object);
            }
        };
    }

    @Override
    public boolean interceptLoad(boolean isRefresh) {
        // pageIndex is a record offset, not a page number: refresh resets it to 0, and each
        // load-more adds pageSize (0, 20, 40 for a size of 20).
        if (isRefresh) {
            pageIndex = 0;
        } else {
            pageIndex += pageSize;
        }
        // A new map is built on every call, so no keys from an earlier request are carried into
        // the next one.
        paramMap = new HashMap<>();
        paramMap.put("start", pageIndex + "");
        paramMap.put("limit", pageSize + "");
        if (!android.text.TextUtils.isEmpty(userId)) {
            paramMap.put("userId", userId);
        }
        return false;
    }

    @Override
    public void clickView(View v) {
        super.clickView(v);

        int id = v.getId();
        // The remove icon does two things. Status-4 appointments share their shareModel and record
        // the time in timestamp; other entries open the delete confirmation.
        if (id == R.id.remove) {
            //分享或删除
            UserLiveBean bean = (UserLiveBean) v.getTag(R.id.remove_bean);
            // The unboxing requires the remove_position tag, which bindItem sets on every row
            // whose remove icon is visible.
            int positon = (Integer) v.getTag(R.id.remove_position);
            if (bean != null) {
                if (bean.status == 4) {
                    if(bean.shareModel != null) {
                        timestamp = System.currentTimeMillis();
                        mContext.share(bean.shareModel, timestamp);
                    }
                } else {
                    showDeleteDialog(bean,positon);
                }
            }
        } else if (id == R.id.root) {
            UserLiveBean bean = (UserLiveBean) v.getTag();
            if (bean != null) {
                // An owner tapping their own appointment opens its detail page by appointNo; any
                // other row opens its own url when one is present.
                if(bean.status == 4 && isMyself){
                    goActionPage("telnetor://live/appoint/detail?appointNo=" + bean.appointNo);
                }else if (!TextUtils.isEmpty(bean.url)) {
                    goActionPage(bean.url);
                }

            }
        } else if(id == R.id.book){
            UserLiveBean bean = (UserLiveBean) v.getTag();
            // Taps on an already subscribed appointment, or one missing liveId or appointNo, do
            // nothing. A logged-out user is sent to login instead of subscribing.
            if(bean != null && !bean.subscribed && !TextUtils.isEmpty(bean.liveId) && !TextUtils.isEmpty(bean.appointNo)){
                AccountService service = (AccountService) mContext.getService("account");
                if(!service.isLogin()) {
                    goActionPage("telnetor://login");
                }else{
                    subscribeLive(bean, v);
                }
            }

        }
    }

    public final void deleteLive(UserLiveBean bean,int position){
        Map<String, Object> params = new HashMap<>();
        // params always contains liveId, so the isEmpty check always passes and a body is always
        // built.
        params.put("liveId", bean.liveId);
        String json = null;
        if (!params.isEmpty()) {
            Map<String,Object> map = new HashMap<>();
            map.put("from", params);
            json = JsonUtils.toJson(map);
        }
        RequestBody body = RequestBodyFactory.create(json);
        HttpUtil.request(this, liveService.gwLiveVideoDelete(body), new HttpResponse() {
            @Override
            public void onSuccess(Object object) {
                onSuccess((Boolean) object);
            }

            public void onSuccess(Boolean result) {
              // Only an explicit TRUE counts as deleted. The bean is then removed from the
              // adapter's list by identity, not by position, and the whole list is redrawn.
              if(Boolean.TRUE.equals(result)){
                  recyclerAdapter.getData().remove(bean);
                  recyclerAdapter.notifyDataSetChanged();
                  dialog.dismiss();
              } else {
                  // A FALSE or null result shows the same failure toast as a network failure, and
                  // the list is left unchanged.
                  ToastUtils.show("删除失败");
              }
            }

            @Override
            public void onFailure(HttpCode code) {
                ToastUtils.show("删除失败");
            }
        });
    }

    /**
     * The wording is chosen from the start time relative to now, and the same-day check comes
     * first. Today gives "今天 " plus the time, a one-day gap gives "明天" plus a time, the same year
     * gives "M月d日" plus "HH:mm", and any other year gives only "yyyy年M月d日".
     */
    public String formatAppointTime(long startTime){

        long now = System.currentTimeMillis();
        StringBuilder builder = new StringBuilder();

        if(TimeUtils.isSameDay(startTime, now)){
            builder.append(TimeUtils.formatTime(startTime, "今天 "));
        }else if(DateUtils.daysBetween(startTime,now) == 1){
            builder.append("明天");
            builder.append(TimeUtils.format(startTime, null, null, " "));
        }else if(TimeUtils.isSameYear(startTime,now)){
            String str = TimeUtils.format(startTime, TimeUtils.getFormat("M月d日"), TimeUtils.getFormat("M月d日"), "");
            builder.append(str);
            builder.append(TimeUtils.format(startTime, TimeUtils.getFormat("HH:mm"), TimeUtils.getFormat("HH:mm"), " "));
        }else{
            builder.append(TimeUtils.format(startTime, TimeUtils.getFormat("yyyy年M月d日"), TimeUtils.getFormat("yyyy年M月d日"), ""));
        }
        return builder.toString();
    }


    public final void subscribeLive(final UserLiveBean bean, final View view){
        Map<String, Object> params = new HashMap<>();
        // The body is {"from":{"liveId":...,"appointNo":...}}; clickView has already checked that
        // both are non-empty.
        params.put("liveId", bean.liveId);
        params.put("appointNo", bean.appointNo);
        String json = null;
        if (!params.isEmpty()) {
            Map<String, Object> map = new HashMap();
            map.put("from", params);
            json = JsonUtils.toJson(map);
        }
        RequestBody body = RequestBodyFactory.create(json);
        HttpUtil.request(this, liveService.gwLiveAppointSubscribe(body), new HttpResponse() {
            public void onResult(LiveSubscribeBean result) {
                if(result != null){
                    // When the server sends any toast text, a fixed local reminder is shown in its
                    // place; the server's wording is not displayed.
                    if(!TextUtils.isEmpty(result.toast)) {
                        // 开播前10分钟，将通过APP或PUSH知晓
                        ToastUtils.show("开播前10分钟将通过APP或PUSH提醒");
                    }
                    // The bean is updated in place, so a later bind shows the "has booked" label.
                    // The tapped view is also marked selected straight away.
                    bean.subscribed = true;
                    view.setSelected(true);
                    recyclerAdapter.notifyDataSetChanged();
                    // If the response includes a url, the app navigates to it after marking the
                    // subscription.
                    if(result != null && !TextUtils.isEmpty(result.url)){
                        goActionPage(result.url);
                    }
                }
            }

            // Failures are ignored: no message is shown and the button keeps its unsubscribed
            // state, so the user can tap again.
            @Override
            public void onFailure(HttpCode code) {
            }

            @Override
            public void onSuccess(Object object) {
                onResult((LiveSubscribeBean) object);
            }
        });
    }

    public final void showDeleteDialog(final UserLiveBean liveBean, final int postion) {
        // A new dialog is created on each call and replaces the field, so onDialogClick always
        // acts on the dialog it was attached to.
        dialog = new CommonDialog();
        dialog.setCanceledOnTouchOutside(true);
        // The lambda captures the bean and position, so the dialog's buttons act on the row that
        // was tapped.
        dialog.setOnClickListener(v -> onDialogClick(liveBean,postion,v));
        Bundle args = new Bundle();
        args.putString("titleTag", "是否确认删除该直播回放");
        // The delete label goes under cancelTag and the cancel label under okTag, which fits
        // onDialogClick deleting only on tvCancel.
        args.putString("okTag", "取消");
        args.putString("cancelTag", "删除");
        showDialog(args, dialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
