/*
 * Shows a booking confirmation page. It makes one request to member/club/appoint/recommend.html
 * with the verifyNo, fromPage and trace launch values. The reply fills a list header and a list of
 * recommended items below it. initView must run first, because it finds the views and inflates
 * headerView. onRequestSucceeded then attaches and binds the header and hands the recommendations
 * to AppointRecommendAdapter. Clicks from the top bar, header, banner and list cells all reach
 * clickView, which tells them apart by view id and reads the target link from each view's tag.
 */
package com.telnetor.android.ui.pass;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseListActivity;
import com.telnetor.android.dialog.HttpResultDialog;
import com.telnetor.android.ui.bean.GoodBean;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.discover.bean.SuggestItemsEntity;
import com.telnetor.android.ui.pass.bean.ButtonBean;
import com.telnetor.android.ui.pass.bean.ClubContinueBean;
import com.telnetor.android.widget.CbkGoodView;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.telnetor.android.util.CalendarHelper;
import com.telnetor.android.util.FileUtils2;
import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.base.adapter.BaseItemAdapter;

import com.telnetor.android.image.ImageLoadCallback;
import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class ClubContinueAppointActivity extends BaseListActivity {
    public String verifyNo;
    public String fromPage;
    public String trace;
    /**
     * Backing list handed to the adapter. It is cleared and refilled on each successful reply, so
     * it holds only the latest recommendations.
     */
    public ArrayList recommendList = new ArrayList();
    public TextView actionButton;
    public View headerView;
    public TextView recommendTitle;
    /**
     * Kept in a field so the click listener created in showReminderDialog can dismiss the same
     * dialog it belongs to.
     */
    public HttpResultDialog resultDialog;

    @Override
    public void onRequestFailed(int failureFlag, String reason) {
        // On failure only the load-failed view stays visible; its reload button leads back to
        // loadData through clickView.
        super.onRequestFailed(failureFlag, reason);
        showOnlyView(v_loadfailed);
    }

    @Override
    public void onRequestSucceeded(String result) {
        super.onRequestSucceeded(result);
        // The content view is shown before parsing, so an unparseable or non-200 reply still
        // leaves the content view up rather than the failure view.
        showOnlyView(v_content);
        ResponseEntity resp = gson.fromJson(result, new TypeToken<ResponseEntity<ClubContinueBean>>() {
        }.getType());
        if (resp == null) {
            return;
        }
        // Any code other than 200 only toasts the server message and leaves the header and list
        // untouched.
        if (resp.code != 200) {
            ToastUtils.show(resp.message);
            return;
        }

        ClubContinueBean clubContinueBean = (ClubContinueBean) resp.data;
        if (clubContinueBean != null) {
            ((ListView) pullToRefreshView.getRefreshableView()).addHeaderView(headerView);
            bindHeader(clubContinueBean);
            recommendList.clear();
            actionButton.setVisibility(View.VISIBLE);
            List<SuggestItemsEntity> tempList = clubContinueBean.recommendItems;
            if (tempList != null && !tempList.isEmpty()) {
                recommendTitle.setVisibility(View.VISIBLE);
                recommendList.addAll(clubContinueBean.recommendItems);
            }
            adapter.setData(recommendList);
        }
    }

    @Override
    public boolean isLoadBlocked() {
        // Always returns false. Before that it sets listUrl and builds requestParams from scratch,
        // adding only non-empty values. For example, with only verifyNo set, the map holds that
        // one key.
        prepareRequestParams();
        requestParams = new HashMap();
        if (!TextUtils.isEmpty(verifyNo)) {
            requestParams.put("verifyNo", verifyNo);
        }
        if (!TextUtils.isEmpty(fromPage)) {
            requestParams.put("fromPage", fromPage);
        }
        if (!TextUtils.isEmpty(trace)) {
            requestParams.put("trace", trace);
        }
        return false;
    }

    @Override
    public void prepareRequestParams() {
        listUrl = "member/club/appoint/recommend.html";
    }

    /**
     * Shows the banner only when bannerImage is non-empty. Its height follows the screen width:
     * 1080 px wide gives (int)(1080 × 0.26666668) = 288 px. The link is stored under the
     * R.id.go_to_detail tag key, which is where clickView's ad_btn case reads it.
     */
    public final void bindBanner(ClubContinueBean clubContinueBean) {
        ImageView ad = (ImageView) ViewUtils.find(this, R.id.ad_btn);
        if (!TextUtils.isEmpty(clubContinueBean.bannerImage)) {
            ad.setVisibility(View.VISIBLE);
            ad.setOnClickListener(this);
            ad.getLayoutParams().height = (int) (ViewUtils.getScreenWidth(mContext) * 0.26666668F);
            ad.setTag(R.id.go_to_detail, clubContinueBean.bannerUrl);
            ImageLoader.display(mContext, clubContinueBean.bannerImage, ad);
        } else {
            ad.setVisibility(View.GONE);
        }
    }

    @Override
    public void clickView(View v) {
        // Tag keys must match the binding code. goodView and ad_btn carry their link under
        // R.id.go_to_detail, item_layout carries it as its plain tag, and add_task and save carry
        // a ButtonBean.
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.reload:
                showOnlyView(v_loading);
                loadData();
                break;
            case R.id.right_btn:
                finish();
                break;
            case R.id.goodView:
                goActionPage((String) v.getTag(R.id.go_to_detail));
                break;
            case R.id.item_layout:
                goActionPage((String) v.getTag());
                break;
            case R.id.add_task:
                ButtonBean btn = (ButtonBean) v.getTag();
                addCalendarEvent((TextView) v, btn);
                break;
            case R.id.save:
                ButtonBean saveBtn = (ButtonBean) v.getTag();
                if (saveBtn != null) {
                    // The progress dialog is dismissed only inside the image callback, so it stays
                    // up until the image has loaded and been written to a file.
                    showToastDialog("保存照片中");
                    ImageLoader.saveImage(mContext, saveBtn.url, new ImageLoadCallback() {
                        @Override
                        public void loadImage(Bitmap bitmap) {
                            FileUtils2.saveBitmap(bitmap, "");
                            ToastUtils.show("保存成功");
                            dismissToastDialog();
                        }
                    });

                }
                break;
            case R.id.ad_btn:
                goActionPage((String) v.getTag(R.id.go_to_detail));
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when extInfo is null. Without both calendar permissions it only requests them
     * with request code 98 and does not add the event in that same call. A startTime that is not a
     * whole number makes Long.parseLong throw NumberFormatException.
     */
    public final void addCalendarEvent(final TextView view, ButtonBean btn) {
        if (btn.extInfo != null) {
            String[] perms = { Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR };
            if (!EasyPermissions.hasPermissions(mContext, perms)) {
                EasyPermissions.requestPermissions(this, "", 98, perms);
            } else {
                saveEventToCalendar(view, btn.extInfo.get("title"), btn.extInfo.get("address"), btn.extInfo.get("url"), Long.parseLong(btn.extInfo.get("startTime")));
            }
        }
    }

    /**
     * Passes title, address and time to the shared CalendarHelper with notification on. On success
     * the button is disabled, so it cannot be tapped again, then relabelled and followed by the
     * reminder dialog. On failure nothing on screen changes.
     */
    public final void saveEventToCalendar(final TextView view, String title, String address, String desciption, long eventTime) {
        CalendarHelper helper = CalendarHelper.getInstance();
        helper.setEvent(this, title, address, eventTime);
        helper.setNotifyEnabled(true);
        helper.setCallback(new CalendarHelper.CalendarCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    view.setEnabled(false);
                    view.setText("已添加");
                    showReminderDialog();
                }
            }

        });
    }

    /**
     * Relies on headerView already being inflated by initView. The whole header card opens
     * clubContinueBean.url through its item_layout tag.
     */
    public final void bindHeader(ClubContinueBean clubContinueBean) {
        ImageView icon = (ImageView) ViewUtils.findView(headerView, R.id.image);
        ImageLoader.load(mContext, clubContinueBean.image, icon);

        View goodView = ViewUtils.findView(headerView, R.id.item_layout);
        goodView.setOnClickListener(this);
        goodView.setTag(clubContinueBean.url);

        TextView title = (TextView) ViewUtils.findView(headerView, R.id.title);
        title.setText(clubContinueBean.title);

        TextView quantityTilte = (TextView) ViewUtils.findView(headerView, R.id.quantityTilte);
        quantityTilte.setText(clubContinueBean.quantityTilte);

        TextView tv_appoint = (TextView) ViewUtils.findView(headerView, R.id.tv_appoint);
        tv_appoint.setText(clubContinueBean.appointTime);

        TextView tv_verify = (TextView) ViewUtils.findView(headerView, R.id.tv_verify);
        tv_verify.setText(clubContinueBean.verifyTime);

        TextView addTask = (TextView) ViewUtils.findView(headerView, R.id.add_task);
        // The add_task and save buttons get a tag and click listener only when their ButtonBean
        // exists. An empty title keeps the label from the layout.
        if(clubContinueBean.btn!=null) {
            if (!TextUtils.isEmpty(clubContinueBean.btn.title)) {
                addTask.setText(clubContinueBean.btn.title);
            }
            addTask.setTag(clubContinueBean.btn);
            addTask.setOnClickListener(this);
        }

        TextView save = (TextView) ViewUtils.findView(headerView, R.id.save);
        if (clubContinueBean.saveBtn != null) {

            if (!TextUtils.isEmpty(clubContinueBean.saveBtn.title)) {
                save.setText(clubContinueBean.saveBtn.title);
            }
            save.setTag(clubContinueBean.saveBtn);
            save.setOnClickListener(this);
        }
        bindBanner(clubContinueBean);
    }

    /**
     * A new dialog is built on every call. Only the http_result_ok button dismisses it, but every
     * click inside it is passed to SensorsDataAutoTrackHelper.
     */
    public final void showReminderDialog() {
        resultDialog = new HttpResultDialog();
        resultDialog.setCanceledOnTouchOutside(true);
        resultDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.http_result_ok) {
                    resultDialog.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("messageTag", "添加提醒成功");
        bundle.putString("titleTag", "提示");
        bundle.putString("okTag", "确认");
        this.showDialog(bundle, resultDialog);
    }

    @Override
    public void initView() {
        super.initView();
        verifyNo = getStringParameter("verifyNo");
        fromPage = getStringParameter("fromPage");
        trace = getStringParameter("trace");
        setPageTitle("预约成功");
        // Inflated without a parent so it can later be added as a ListView header. The header's
        // recommendTitle is looked up below from this view, not from the activity.
        headerView = inflater.inflate(R.layout.activity_club_continue_appoint_header, null);
        retryLoad = (TextView) ViewUtils.find(this, R.id.reload);
        retryLoad.setOnClickListener(this);
        back = ViewUtils.find(this, R.id.back);
        back.setOnClickListener(this);
        actionButton = (TextView) ViewUtils.find(this, R.id.right_btn);
        actionButton.setText(R.string.cbk_finish);
        actionButton.setOnClickListener(this);
        recommendTitle = (TextView) ViewUtils.findView(headerView, R.id.recommendTitle);
        actionButton.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        // Pull-to-refresh is turned off, so the page loads once unless the user taps reload after
        // a failure.
        pullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        showOnlyView(v_loading);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions with this activity as the receiver of the grant
        // or denial callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each cell's goodView takes its own click (clickView).
    }

    @Override
    public void initListView() {
        adapter = new AppointRecommendAdapter(mContext);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_appoint_recommend_list;
    }

    public class AppointRecommendAdapter extends BaseItemAdapter {
        public AppointRecommendAdapter(Context context) {
            super(context);
        }

        /**
         * Reuses the recycled row and its cached holder when one is passed in. Both branches
         * rebind the item at position, so a reused row never keeps the previous item's data.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            GoodViewHolder holder = null;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.club_task_item, parent, false);
                holder = new GoodViewHolder(convertView);
                convertView.setTag(holder);
                bindItem((SuggestItemsEntity) getItem(position), holder, position);
            } else {
                holder = (GoodViewHolder) convertView.getTag();
                bindItem((SuggestItemsEntity) getItem(position), holder, position);
            }
            return convertView;
        }

        /**
         * Because the GoodBean is cached on the entity, later binds show the values copied at
         * first bind. memberPrice is filled from kidMemberPrice, like kidMemberPrice itself. The
         * background, listener and link tag are set on every call because the row view may be
         * recycled from another position.
         */
        public final void bindItem(SuggestItemsEntity recommandItem, GoodViewHolder holder, int position) {
            // Build the GoodBean shown by CbkGoodView once per item
            if (recommandItem.goodBean == null) {
                GoodBean goodBean = new GoodBean();
                recommandItem.goodBean = goodBean;
                recommandItem.goodBean.title = recommandItem.title;
                recommandItem.goodBean.imageUrl = recommandItem.imageUrl;
                recommandItem.goodBean.price = recommandItem.price;
                recommandItem.goodBean.url = recommandItem.url;
                recommandItem.goodBean.subTitle = recommandItem.subTitle;
                recommandItem.goodBean.kidMemberPrice = recommandItem.kidMemberPrice;
                recommandItem.goodBean.kidMemberPromo = recommandItem.kidMemberPromo;
                recommandItem.goodBean.labels = recommandItem.attributeLabels;
                recommandItem.goodBean.distance = recommandItem.distance;
                recommandItem.goodBean.marketPrice = recommandItem.marketPrice;
                recommandItem.goodBean.memberPrice = recommandItem.kidMemberPrice;
                recommandItem.goodBean.discount = recommandItem.discount;
                recommandItem.goodBean.discountColor = recommandItem.discountColor;
                recommandItem.goodBean.locationIcon = recommandItem.locationIcon;
                recommandItem.goodBean.grouponNum = recommandItem.grouponNum;
                recommandItem.goodBean.noAmount = recommandItem.noAmount;
                recommandItem.goodBean.activityLabel = recommandItem.activityLabel;
                recommandItem.goodBean.tags = recommandItem.tags;
                recommandItem.goodBean.rankTitle = recommandItem.rankTitle;
                recommandItem.goodBean.bookingTime = recommandItem.bookingTime;
                recommandItem.goodBean.address = recommandItem.address;
                recommandItem.goodBean.period = recommandItem.period;
                recommandItem.goodBean.shell = recommandItem.shell;
                recommandItem.goodBean.items = recommandItem.items;
                recommandItem.goodBean.promo = recommandItem.promo;
            }
            holder.goodView.setBackgroundResource(R.drawable.bg_club_task);
            holder.goodView.bindGood(recommandItem.goodBean);
            holder.goodView.setOnClickListener(ClubContinueAppointActivity.this);
            holder.goodView.setTag(R.id.go_to_detail, recommandItem.url);
        }

        /**
         * Holds the CbkGoodView found once per inflated row, so rebinding skips the view lookup.
         */
        public class GoodViewHolder {
            public CbkGoodView goodView;

            public GoodViewHolder(View convertView) {
                goodView = (CbkGoodView) ViewUtils.findView(convertView, R.id.goodView);
            }
        }
    }
}
