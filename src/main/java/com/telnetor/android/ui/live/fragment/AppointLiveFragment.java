/*
 * Runs the form for scheduling a live broadcast. The user picks a cover image and an optional
 * intro video, and each is uploaded as soon as it comes back through onActivityResult. The user
 * also types a title and intro, picks a start time in a dialog picker, and may attach items chosen
 * on another page. The uploaded URLs, the chosen time and the items JSON are kept in fields that
 * updateSubmitState checks after each change to enable the submit area, and submitAppoint sends
 * them as JSON. initView binds every view the other methods touch, so it must run before them, and
 * it can prefill the form from a detail saved in preferences.
 */
package com.telnetor.android.ui.live.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.jzvd.Jzvd;

import com.telnetor.android.api.LiveService;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.dialog.CommonDialog;
import com.telnetor.android.net.AuthStateManager;
import com.telnetor.android.net.FileUploader;
import com.telnetor.android.net.UploadClient;
import com.telnetor.android.ui.live.bean.LiveApppointDetailBean;
import com.telnetor.android.ui.live.bean.LiveSuccessBean;
import com.telnetor.android.widget.ListFullPlayer;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.bean.JsonResponse;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;

import com.telnetor.android.util.DateUtils;
import com.telnetor.android.util.ViewUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import com.telnetor.android.R;
import com.telnetor.android.widget.PickerBuilder;

import com.telnetor.android.widget.OnPickerSelectListener;
import com.telnetor.android.widget.PickerLayoutListener;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.widget.PickerView;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.net.HttpCallback;
import com.telnetor.android.upload.UploadCallback;

import com.telnetor.android.store.prefs.PrefsUtils;

import com.rennorel.android.network.utils.RequestBodyFactory;

public class AppointLiveFragment extends BaseFragment {
    /**
     * Last whole percent shown for the video upload; onProgress compares against it to skip
     * redundant text updates, and uploadVideo resets it to 0 for each new upload.
     */
    public int uploadPercent = 0;
    /**
     * Takes a label and appends a red, enlarged asterisk as HTML; setLabel applies it only for
     * required labels.
     */
    public String requiredLabelFormat = "%s<font color='#ff2244'><size fontsize='30'>*</size></font>";
    public String itemCountFormat = "已添加%s个商品";
    /**
     * Empty until a cover upload succeeds or fillDetail supplies one; updateSubmitState treats
     * empty as missing.
     */
    public String coverUrl = "";
    /**
     * Set only after the video upload response is parsed, or by fillDetail; it is optional for
     * submission.
     */
    public String videoUrl = "";
    /**
     * Path of the last picked video file; a tap on the video preview plays this path in preference
     * to videoUrl.
     */
    public String localVideoPath = "";
    /**
     * Short pattern for the time shown in timeView.
     */
    public String shortDateFormat = "M月d日HH:mm";
    /**
     * Pattern shared by the picker's parsing and by startDateText, the value sent as startDate.
     */
    public String dateTimeFormat = "yyyy-MM-dd HH:mm";
    public String fullDateFormat = "yyyy年M月dd日HH:mm";
    public String introLimitFormat = "%s/100";
    /**
     * JSON of the selected items as returned by request 109; submitAppoint turns it back into a
     * list for itemConfigs.
     */
    public String itemsJsonValue = "";
    public int itemCountValue = 0;
    /**
     * Non-empty only after fillDetail, and then sent back with the submission.
     */
    public String appointNo;
    public UploadCallback coverUploadCallback;
    public EditText titleInput;
    public EditText introInput;
    public TextView uploadProgressView;
    public TextView coverLabel;
    public TextView videoLabel;
    public TextView titleLabel;
    public TextView timeView;
    public TextView submitButton;
    public TextView timeLabel;
    public TextView introLabel;
    public TextView introCountView;
    public TextView itemCountView;
    public View coverPickView;
    public View videoAddView;
    public View submitView;
    public View timeSetView;
    public View itemsView;
    public ImageView coverImage;
    public ImageView coverPlaceholderIcon;
    public ImageView videoImage;
    public ImageView videoPickButton;
    public PickerView timePicker;
    public CommonDialog resultDialog;
    public int whiteColor;
    public int labelColor;
    /**
     * Date strings in the form year-month-day, kept index-aligned with the day labels given to the
     * picker so a selected day index can be mapped back to a date.
     */
    public List dateOptions = new ArrayList();
    /**
     * Start time in epoch milliseconds; 0 until a time is chosen or prefilled, and showTimePicker
     * positions the picker on it only when it is positive.
     */
    public long startDate;
    public String startDateText;
    @APIService
    LiveService liveService;

    /**
     * Each notification from AuthStateManager triggers AuthStateManager.refresh(); added in
     * initView and removed in onDestroy.
     */
    public AuthStateManager.AuthStateListener networkStateListener = () -> AuthStateManager.refresh();

    // Length of the text without any whitespace characters.
    public int countVisibleChars(TextView view) {
        // For example "  ab c " yields 3, because spaces, line breaks and other separator spaces
        // are all removed before counting.
        return view.getText().toString().replaceAll("[\\s\\p{Zs}]", "").length();
    }

    /**
     * Dispatches clicks from the views that initView registers with this fragment. Each numeric
     * case matches the id passed to findView for one of those views. The picker pages return
     * through onActivityResult with request codes 34 (cover), 82 (video) and 109 (items).
     */
    @Override
    public void clickView(View v) {
        int id = v.getId();
        switch (id) {
            // Matches the itemsView id and opens the item page.
            case 2131298525:
                Intent itemIntent = new Intent();
                if (!TextUtils.isEmpty(this.itemsJsonValue)) {
                    itemIntent.putExtra("json_data", "live_json_data");
                }

                itemIntent.putExtra("type", 2);
                goActionPage("telnetor://commons", itemIntent, 109);
                return;

            // Matches the timeSetView id; the keyboard is hidden first so it does not sit over the
            // picker dialog.
            case 2131301013:
                this.hideBorad();
                this.openTimePicker();
                return;

            // Matches the coverPickView id; the result arrives as request 34 and is uploaded by
            // uploadCover.
            case 2131297325:
                Intent coverIntent = new Intent();
                coverIntent.putExtra("crop", true);
                coverIntent.putExtra("height", 720.0F);
                coverIntent.putExtra("isAll", true);
                coverIntent.putExtra("mediaType", 1);
                goActionPage("telnetor://addTravel", coverIntent, 34);
                return;
            // Both the video add area and its label open the same video picker; the result arrives
            // as request 82.
            case 2131301583:
            case 2131301607:
                Intent videoIntent = new Intent();
                videoIntent.putExtra("step", true);
                videoIntent.putExtra("type", 3);
                videoIntent.putExtra("videoDuration", 30000);
                videoIntent.putExtra("mediaType", 2);
                goActionPage("telnetor://addTravel", videoIntent, 82);
                return;
            // Once an uploaded video URL exists, a tap plays localVideoPath full screen, or the
            // uploaded URL when no local file was picked. Otherwise
            // it opens the same picker as the add area.
            case 2131301567:
                if (!TextUtils.isEmpty(this.videoUrl)) {
                    Jzvd.startFullscreenDirectly(this.mContext, ListFullPlayer.class,
                            TextUtils.isEmpty(this.localVideoPath) ? this.videoUrl : this.localVideoPath, "");
                    return;
                }

                Intent pickVideoIntent = new Intent();
                pickVideoIntent.putExtra("step", true);
                pickVideoIntent.putExtra("type", 3);
                pickVideoIntent.putExtra("videoDuration", 30000);
                pickVideoIntent.putExtra("mediaType", 2);
                goActionPage("telnetor://addTravel", pickVideoIntent, 82);
                return;
            // Reached only while updateSubmitState has enabled submitView, because a disabled view
            // does not deliver clicks.
            case R.id.bottom_bar:
                this.submitAppoint();

        }
    }

    /**
     * Uses the same pattern as dateTimeFormat, so a prefilled startDateText matches one produced
     * by the picker.
     */
    public final String formatDateTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm")
                .format(date);
    }

    /**
     * Both buttons dismiss the dialog and finish the host activity; the confirm button first opens
     * the detail page at detailUrl.
     */
    private void onResultDialogClick(final LiveSuccessBean liveSuccessBean, View v) {
        int id = v.getId();

        switch (id) {
            case R.id.tvOk:
                this.resultDialog.dismiss();
                this.goActionPage(liveSuccessBean.detailUrl);
                this.mContext.finish();
                return;
            case R.id.tvCancel:
                this.resultDialog.dismiss();
                this.mContext.finish();
                return;
        }
    }

    /**
     * Rebuilds the picker on every open so the date range and the preselected day reflect the
     * current time and startDate.
     */
    public final void openTimePicker() {
        this.showTimePicker();
        this.timePicker.show();
    }

    /**
     * Builds a picker for choosing a day and an hour and minute. Day options start at the earliest
     * allowed time and run up to six days past today. The selected day is mapped back through
     * dateOptions, and the parsed time is stored in startDate and startDateText.
     */
    public final void showTimePicker() {
        Calendar startCalendar = Calendar.getInstance();
        this.dateOptions.clear();

        // Without a chosen time the picker opens at the current moment.
        if (this.startDate > 0L) {
            startCalendar.setTimeInMillis(this.startDate);
        }

        int startDay = startCalendar.get(Calendar.DAY_OF_MONTH);
        // The earliest selectable time is six hours from now.
        Calendar earliestCalendar = Calendar.getInstance();

        // Calendar is lenient here, so an hour past 23 rolls into the next day: at 20:00, hour 26
        // becomes 02:00 tomorrow, and the first day option is then tomorrow rather than today.
        earliestCalendar.set(Calendar.HOUR_OF_DAY, earliestCalendar.get(Calendar.HOUR_OF_DAY) + 6);

        // Starts at today and is advanced one day per loop pass, so after the loop it is six days
        // ahead.
        Calendar dayCalendar = Calendar.getInstance();

        List timeLabels = new ArrayList();

        int day = earliestCalendar.get(Calendar.DAY_OF_MONTH);
        int month = earliestCalendar.get(Calendar.MONTH) + 1;
        int year = earliestCalendar.get(Calendar.YEAR);

        dateOptions.add(year + "-" + month + "-" + day);

        timeLabels.add(month + "月" + day + "日");
        int selectedDateIndex = 0;
        // Adds today plus 1 through today plus 6. If the earliest time already rolled to tomorrow,
        // the first pass yields the same label as entry 0 and is skipped, giving six options
        // instead of seven.
        for (int index = 1; index < 7; index++) {
            dayCalendar.add(Calendar.DAY_OF_YEAR, 1);
            int nextDay = dayCalendar.get(Calendar.DAY_OF_MONTH);
            int nextMonth = dayCalendar.get(Calendar.MONTH) + 1;
            int nextYear = dayCalendar.get(Calendar.YEAR);
            String dayLabel = nextMonth + "月" + nextDay + "日";

            // dateOptions is appended only in this branch, together with timeLabels, which keeps
            // the two lists index-aligned.
            if (!timeLabels.contains(dayLabel)) {

                dateOptions.add(nextYear + "-" + nextMonth + "-" + nextDay);

                timeLabels.add(dayLabel);

                // Matches on day of month only; index 0 is never picked here, so a start time on
                // the first option keeps the default of 0.
                if (startDay == nextDay) {
                    selectedDateIndex = this.dateOptions.size() - 1;
                }

            }
        }

        Calendar rangeCalendar = Calendar.getInstance();

        // dayCalendar is six days ahead after the loop, so adding six more places the range end
        // twelve days from today, at 23:59.
        rangeCalendar.set(Calendar.DAY_OF_YEAR, dayCalendar.get(Calendar.DAY_OF_YEAR) + 6);
        rangeCalendar.set(Calendar.HOUR_OF_DAY, 23);
        rangeCalendar.set(Calendar.MINUTE, 59);
        this.timePicker = new PickerBuilder(this.mContext, new OnPickerSelectListener() {
            @Override
            public void onOptionSelected(int dateIndex, int hour, int minute, View view) {
                // Builds an unpadded string such as "year-month-day 9:5" for hour 9 and minute 5,
                // then parses it with dateTimeFormat through DateUtils.parseTime.
                String dateString = (String) AppointLiveFragment.this.dateOptions.get(dateIndex) + " " + hour + ":" + minute;
                AppointLiveFragment.this.startDate = DateUtils.parseTime(dateString, AppointLiveFragment.this.dateTimeFormat);
                String timeOfDate = DateUtils.formatTime(AppointLiveFragment.this.startDate, AppointLiveFragment.this.shortDateFormat);
                // Re-formatting the parsed value normalizes the text to the zero-padded pattern
                // that submitAppoint sends.
                AppointLiveFragment.this.startDateText = DateUtils.formatTime(AppointLiveFragment.this.startDate, AppointLiveFragment.this.dateTimeFormat);
                AppointLiveFragment.this.timeView.setText(timeOfDate);
                // The picker has just filled timeView, so the submit state is rechecked now.
                AppointLiveFragment.this.updateSubmitState();
            }

            @Override
            public void onTimeSelected(Date date, View view) {
            }
        })
                .setLayoutRes(2131493613, new PickerLayoutListener() {
                    @Override
                    public void bindLayout(View v) {
                        // The custom layout supplies its own buttons: confirm commits the current
                        // selection through confirmSelection before dismissing, and cancel only
                        // dismisses.
                        TextView confirmView = (TextView) v.findViewById(R.id.tvOk);
                        TextView cancelView = (TextView) v.findViewById(R.id.tvCancel);

                        confirmView.setOnClickListener(v1 -> {
                            AppointLiveFragment.this.timePicker.confirmSelection();
                            AppointLiveFragment.this.timePicker.dismiss();
                        });
                        cancelView.setOnClickListener(v1 -> AppointLiveFragment.this.timePicker.dismiss());
                    }
                })
                .setType(new boolean[]{false, false, false, true, true, false})
                .setLabels("", "月", "日", "", "", "")
                .setTextColor(ContextCompat.getColor(this.mContext, 2131100022))
                .setTextSize(20)
                .setDate(startCalendar)
                .setSelectedIndex(selectedDateIndex)
                .setRangeDate(earliestCalendar, rangeCalendar)
                .setDialog(true)
                .setVisibleItemCount(5)
                .setOptions(timeLabels)
                .build();

        this.timePicker.setCancelable(true);
    }

    /**
     * Outside taps are ignored, so the dialog closes only through its two buttons, and both of
     * them finish the activity.
     */
    public final void showResultDialog(final LiveSuccessBean liveSuccessBean) {
        this.resultDialog = new CommonDialog();
        this.resultDialog.setCanceledOnTouchOutside(false);
        this.resultDialog.setOnClickListener(v -> this.onResultDialogClick(liveSuccessBean, v));

        Bundle resultBundle = new Bundle();

        resultBundle.putString("titleTag", "审核中");
        resultBundle.putString("messageTag", liveSuccessBean.processMessage);
        resultBundle.putString("okTag", "查看详情");
        resultBundle.putString("cancelTag", "返回首页");
        this.showDialog(resultBundle, this.resultDialog);
    }

    /**
     * Collects the form into a map and wraps it under the key "from" as JSON, for example
     * {"from":{"title":...,"cover":...,"startDate":...,"intro":...}}, then posts it through
     * liveService. A progress dialog stays up until either callback runs.
     */
    public final void submitAppoint() {
        String title = ViewUtils.getText(this.titleInput);
        String introText = ViewUtils.getText(this.introInput);
        HashMap requestData = new HashMap();

        requestData.put("title", title);
        requestData.put("cover", this.coverUrl);

        // appointNo, videoUrl and itemConfigs are sent only when present; title, cover, startDate
        // and intro are always sent.
        if (!TextUtils.isEmpty(this.appointNo)) {
            requestData.put("appointNo", this.appointNo);
        }

        if (!TextUtils.isEmpty(this.videoUrl)) {
            requestData.put("videoUrl", this.videoUrl);
        }

        if (!TextUtils.isEmpty(this.itemsJsonValue)) {
            // The stored items JSON is parsed into a list so it is nested as a JSON array, not as
            // a quoted string.
            requestData.put("itemConfigs", JsonUtils.fromJson(this.itemsJsonValue, ArrayList.class));
        }

        requestData.put("startDate", this.startDateText);
        requestData.put("intro", introText);

        // Holds the wrapping map first and then its JSON string; title and the other fields are
        // always put, so the map is never empty here.
        Object requestBody = null;
        if (!requestData.isEmpty()) {
            requestBody = new HashMap();
            ((Map) requestBody).put("from", requestData);
            requestBody = JsonUtils.toJson((Map) requestBody);
        }


        this.showToastDialog("预约中");
        RequestBody body = RequestBodyFactory.create((String) requestBody);

        HttpUtil.request(this, this.liveService.liveAppointAdd(body),
                new HttpResponse<LiveSuccessBean>() {
                    @Override
                    public void onSuccess(LiveSuccessBean liveSuccessBean) {
                        AppointLiveFragment.this.dismissToastDialog();
                        // A null body dismisses the progress dialog only, with no result dialog.
                        if (liveSuccessBean != null) {
                            AppointLiveFragment.this.showResultDialog(liveSuccessBean);
                        }
                    }

                    @Override
                    public void onFailure(HttpCode err) {
                        AppointLiveFragment.this.dismissToastDialog();
                    }
                });
    }

    /**
     * Prefills the form from saved appointment details and does nothing when bean is null. Setting
     * the inputs fires their text watchers, so the submit state is also updated while fields are
     * being set; the final call covers the time and cover, which have no watcher.
     */
    public final void fillDetail(LiveApppointDetailBean bean) {
        if (bean != null) {
            this.setLabel(this.coverLabel, "更换封面", this.whiteColor, false);
            this.coverPlaceholderIcon.setVisibility(View.GONE);
            this.appointNo = bean.appointNo;
            this.coverUrl = bean.cover;
            this.loadImage(this.coverUrl, this.coverImage);

            if (!TextUtils.isEmpty(bean.videoUrl)) {
                this.videoUrl = bean.videoUrl;
                // The video preview is loaded from the remote URL; localVideoPath stays empty, so
                // a tap plays videoUrl.
                this.videoPickButton.setImageResource(2131232387);
                this.loadImage(this.videoUrl, this.videoImage);
                this.setLabel(this.videoLabel, "更换直播介绍视频", this.whiteColor, false);
            } else {
                this.setLabel(this.videoLabel, "添加1分钟内的直播介绍视频", this.labelColor, false);
            }

            this.titleInput.setText(bean.title);
            this.introInput.setText(bean.intro);
            this.startDate = bean.startDate;
            // startDateText is rebuilt from the epoch value so that an unchanged prefilled time is
            // sent in the same form the picker produces.
            this.startDateText = this.formatDateTime(new Date(this.startDate));
            String startTimeText = DateUtils.formatTime(this.startDate, this.shortDateFormat);
            this.timeView.setText(startTimeText);
            this.updateSubmitState();
        }
    }

    /**
     * Binds every view, sets labels and colors, registers click and text listeners, and then
     * either prefills from preferences or shows the empty form. The prefill must come after the
     * watchers and views are bound, because fillDetail writes to them.
     */
    @Override
    public void initView(View view) {
        this.setPageTitle("预约开播");
        this.coverPickView = ViewUtils.findView(view, 2131297325);
        this.videoAddView = ViewUtils.findView(view, 2131301583);
        ((GradientDrawable) this.coverPickView.getBackground().mutate()).setColor(ContextCompat
                .getColor(this.mContext, 2131100323));
        ((GradientDrawable) this.videoAddView.getBackground().mutate()).setColor(
                ContextCompat.getColor(this.mContext, 2131100323));

        this.labelColor = ContextCompat.getColor(this.mContext, 2131099792);
        this.whiteColor = ContextCompat.getColor(this.mContext, com.trs.app.aim_tip.R.color.white);
        this.coverLabel = (TextView) ViewUtils.findView(view, 2131297052);
        this.videoLabel = (TextView) ViewUtils.findView(view, 2131301607);
        // The video label is clickable too, and clickView routes it to the video picker alongside
        // the add area.
        videoLabel.setOnClickListener(this);
        this.titleLabel = (TextView) ViewUtils.findView(view, 2131301106);
        this.timeLabel = (TextView) ViewUtils.findView(view, 2131301029);
        this.introLabel = (TextView) ViewUtils.findView(view, 2131297268);
        this.uploadProgressView = (TextView) ViewUtils.findView(view, 2131301598);
        this.setLabel(this.titleLabel, "直播标题", this.labelColor, true);
        this.setLabel(this.timeLabel, "设置开播时间", this.labelColor, true);
        this.setLabel(this.introLabel, "直播介绍", this.labelColor, true);

        ((GradientDrawable) this.coverLabel.getBackground().mutate())
                .setColor(ContextCompat.getColor(this.mContext,
                        com.tencent.qcloud.tuikit.tuichat.R.color.transparent));
        ((GradientDrawable) this.videoLabel.getBackground().mutate()).setColor(
                ContextCompat.getColor(this.mContext, 2131100040));
        this.coverImage = (ImageView) ViewUtils.findView(view, 2131297322);
        this.videoImage = (ImageView) ViewUtils.findView(view, 2131301572);
        this.coverPlaceholderIcon = (ImageView) ViewUtils.findView(view, 2131296392);
        this.videoPickButton = (ImageView) ViewUtils.findView(view, 2131301567);
        videoPickButton.setOnClickListener(this);
        coverPickView.setOnClickListener(this);
        videoAddView.setOnClickListener(this);
        this.titleInput = (EditText) ViewUtils.findView(view,
                com.view.text.R.id.title);
        this.introInput = (EditText) ViewUtils.findView(view,
                com.view.text.R.id.content);
        this.timeView = (TextView) ViewUtils.findView(view,
                com.view.text.R.id.time);
        this.introCountView = (TextView) ViewUtils.findView(view, 2131297254);
        this.timeSetView = ViewUtils.findView(view, 2131301013);
        timeSetView.setOnClickListener(this);
        this.submitView = ViewUtils.findView(view, R.id.bottom_bar);
        submitView.setOnClickListener(this);
        this.submitButton = (TextView) ViewUtils.findView(view, 2131296866);
        submitButton.setText("立即预约");

        // Registered here and removed in onDestroy so the two calls stay paired.
        AuthStateManager.addListener(this.networkStateListener);

        this.itemsView = ViewUtils.findView(view, 2131298525);
        itemsView.setOnClickListener(this);
        this.itemCountView = (TextView) ViewUtils.findView(view, 2131298521);

        this.titleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                AppointLiveFragment.this.updateSubmitState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        // Keeps the counter at "n/100", for example 42 visible characters shows "42/100", counting
        // with countVisibleChars rather than raw length.
        this.introInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                int count = AppointLiveFragment.this.countVisibleChars(AppointLiveFragment.this.introInput);
                AppointLiveFragment.this.introCountView.setText(String.format(AppointLiveFragment.this.introLimitFormat, count));
                AppointLiveFragment.this.updateSubmitState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        // Saved details are read once and then overwritten with an empty string, so the next open
        // of this page starts with an empty form.
        String expandJson = PrefsUtils.getString(this.mContext, "live_appoint_json_data", "", null);
        if (!TextUtils.isEmpty(expandJson)) {
            this.fillDetail(JsonUtils.fromJson(expandJson, LiveApppointDetailBean.class));
            PrefsUtils.putString(this.mContext, "live_appoint_json_data", "", null);
        } else {
            this.setLabel(this.coverLabel, "添加封面", this.labelColor, true);
            this.setLabel(this.videoLabel, "添加1分钟内的直播介绍视频", this.labelColor, false);
            // An empty form can't be submitted until its cover, title, intro and time are set.
            this.updateSubmitState();
        }
    }

    public final void loadImage(String url, ImageView imageview) {
        // Every preview is drawn with the same corner radius of 6.
        ImageLoader.loadRounded(this.mContext, url, imageview, 6);
    }

    // Required labels are shown with a red asterisk.
    public final void setLabel(TextView textview, String label, int color, boolean isRequired) {
        if (isRequired) {
            ViewUtils.setHtml(textview, String.format(this.requiredLabelFormat,
                    label));
        } else {
            textview.setText(label);
        }

        textview.setTextColor(color);
    }

    /**
     * Enables submission only when cover, title, intro and time are all non-empty; video and items
     * are optional. The button background switches between the enabled and disabled drawables.
     */
    public final void updateSubmitState() {
        String title = ViewUtils.getText(this.titleInput);
        String intro = ViewUtils.getText(this.introInput);
        String time = ViewUtils.getText(this.timeView);

        if (!TextUtils.isEmpty(this.coverUrl) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(intro) && !TextUtils.isEmpty(time)) {
            this.submitView.setEnabled(true);
            this.submitButton.setBackgroundResource(2131232186);
        } else {
            this.submitView.setEnabled(false);
            this.submitButton.setBackgroundResource(2131231178);
        }

    }

    @Override
    public int getLayout() {
        return 2131493419;
    }

    /**
     * Switches the cover label and hides the placeholder before the upload finishes. coverUrl
     * changes only when a non-empty URL comes back, so a failed upload keeps any earlier cover
     * URL.
     */
    public final void uploadCover(String path) {
        this.showToastDialog("上传中");
        this.setLabel(this.coverLabel, "更换封面", this.whiteColor, false);
        this.coverPlaceholderIcon.setVisibility(View.GONE);
        // Kept in a field so onDestroy can drop this reference.
        this.coverUploadCallback = new UploadCallback() {

            @Override
            public void onUploaded(String url, int type, int downloadProgress) {
                AppointLiveFragment.this.dismissToastDialog();
                if (!TextUtils.isEmpty(url)) {
                    AppointLiveFragment.this.coverUrl = url;
                    AppointLiveFragment.this.updateSubmitState();
                    AppointLiveFragment.this.loadImage(AppointLiveFragment.this.coverUrl, AppointLiveFragment.this.coverImage);
                }

            }

            @Override
            public void onFailure(String message) {
                ToastUtils.show("上传失败");
                AppointLiveFragment.this.dismissToastDialog();
            }
        };
        new FileUploader(path, this.coverUploadCallback).start();
    }

    /**
     * Shows the picked file as a preview at once, then uploads it as multipart field "uploadFile".
     * videoUrl is set only when the response parses, and progress is shown as whole percents.
     */
    public final void uploadVideo(String path) {
        File file = new File(path);
        HashMap params = new HashMap();
        params.put("uploadFile", file);
        this.uploadPercent = 0;
        this.uploadProgressView.setVisibility(View.VISIBLE);
        this.videoPickButton.setImageResource(2131232387);
        this.loadImage(path, this.videoImage);
        this.setLabel(this.videoLabel, "更换直播介绍视频", this.whiteColor, false);
        UploadClient.getInstance().upload("upload/video.html", null, params,
                new HttpCallback() {
                    @Override
                    public void onError(int errno, String errmsg) {
                        AppointLiveFragment.this.uploadProgressView.setVisibility(View.GONE);
                        // Errors with errno -1 hide the progress text without a toast; all others
                        // show errmsg.
                        if (errno == -1) {
                            return;
                        }

                        ToastUtils.show(errmsg);
                    }

                    @Override
                    public void onProgress(float progress) {
                        // Truncates to whole percents, for example 0.257 becomes 25; the text
                        // updates only when that number changes and progress is above zero.
                        int percent = (int) (progress * 100.0F);
                        if (progress > 0.0F && percent != AppointLiveFragment.this.uploadPercent) {
                            AppointLiveFragment.this.uploadPercent = percent;
                            AppointLiveFragment.this.uploadProgressView.setText(percent + "%");
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                AppointLiveFragment.this.uploadProgressView.setVisibility(View.GONE);
                                // The response's data field is expected to hold the video URL as a
                                // string; a parse failure or a wrong type lands in the catch block
                                // and is reported through onError.
                                JsonResponse msg = JsonUtils.fromJson(result, JsonResponse.class);
                                AppointLiveFragment.this.videoUrl = (String) msg.data;
                            } catch (Exception e) {
                                e.printStackTrace();
                                this.onError(100, "上传失败，请往后再试");
                            }
                        }

                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results count only when the page returned RESULT_OK; each of the three request codes
        // maps to one picker opened in clickView.
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 34 checks data for null before use.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 34) {
                if (data == null) {
                    return;
                }

                this.uploadCover(data.getStringExtra("image_path"));
            }

            if (requestCode == 82) {
                String videoPath = data.getStringExtra("videoPath");
                if (!TextUtils.isEmpty(videoPath)) {
                    // The local path is stored before the upload starts, so the preview can play
                    // the local file once videoUrl arrives.
                    this.localVideoPath = videoPath;
                    this.uploadVideo(videoPath);
                }
            }

            if (requestCode == 109) {
                this.itemsJsonValue = data.getStringExtra("items");
                // A missing count defaults to 0, which updateItemCount shows as empty text.
                this.itemCountValue = data.getIntExtra("itemCount", 0);
                this.updateItemCount();
            }

        }
    }

    /**
     * Shows the count through itemCountFormat, for example 3 fills in "3"; zero or a negative
     * count clears the text.
     */
    public final void updateItemCount() {
        if (this.itemCountValue > 0) {
            this.itemCountView.setText(String.format(this.itemCountFormat, this.itemCountValue));
        } else {
            this.itemCountView.setText("");
        }

    }

    @Override
    public void onDestroy() {
        // Drops the fragment's reference to the cover callback; the upload itself is not cancelled
        // here.
        if (this.coverUploadCallback != null) {
            this.coverUploadCallback = null;
        }

        AuthStateManager.removeListener(this.networkStateListener);
        super.onDestroy();
    }
}
