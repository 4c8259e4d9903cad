/*
 * Bottom purchase sheet for playback, built in one of two modes chosen by the integer "type"
 * argument. Type 0 binds either one option or up to two side-by-side options from an
 * EnlightenButton. The selected option drives the tip list, the auto-subscribe row and the confirm
 * button through bindButton. Pressing confirm hands the tagged button and the stored content
 * details to OnBuyClickListener. Type 1 instead fills a title, subtitle, icon tips and a button
 * from a BuyTip, and tags the button with its url for the inherited onClickListener. Argument
 * reading and view binding all happen in setupView; setupData does nothing.
 */
package com.telnetor.android.dialog;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.ui.enlighten.bean.EnlightenPlayBean;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.qcloud.tuikit.tuichat.R;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.util.ViewUtils;

public class PlayerBottomDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Receives confirm presses in type 0; when it is null, confirm only triggers the tracking
     * call.
     */
    public OnBuyClickListener listener;
    public EnlightenPlayBean.EnlightenButton enlightenButton;
    public String contentCode;
    public String albumCode;
    public int duration;
    public String videoTitle;
    /**
     * 0 selects the option-button layout and 1 the buy-tip layout; any other value binds no views
     * at all.
     */
    public int type;
    public EnlightenPlayBean.BuyTip buyTip;

    public interface OnBuyClickListener {
        void onBuyClick(EnlightenPlayBean.EnlightenButton enlightenButton, boolean autoBuy, String contentCode, String albumCode, int duration, String videoTitle);
    }

    @Override
    public void setupData(Bundle savedInstanceState) {
    }

    public RelativeLayout singleOption;
    public TextView singlePrice;
    public TextView singleText;
    public TextView singleDesc;
    public TextView confirmButton;
    public TextView autoSubscribeToggle;
    public RelativeLayout secondOption;
    public TextView secondDesc;
    public TextView secondPrice;
    public TextView secondText;
    public LinearLayout firstOption_placeholder_view;
    public View divider;
    public TextView autoBuyLabel;
    public TextView continuousLabel;
    public RelativeLayout autoSubLayout;
    public LinearLayout tipsContainer;
    public TextView firstPrice;
    public TextView firstText;
    public TextView buyTipTitle;
    public TextView buyTipSubTitle;
    public LinearLayout buyTipContainer;

    @Override
    public int getDialogTheme() {
        return 2131886710;
    }

    @Override
    public int getDialogWidth() {
        // The width is the full default-display width in pixels, read from its metrics.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.BOTTOM;
    }

    @Override
    public int getDialogId() {
        return R.layout.live_dialog_fragment_player_bottom;
    }


    @Override
    public void setupView(View view, Bundle savedInstanceState) {
        // Arguments are read from the fragment arguments. Type 0 needs a non-null "confirm"
        // parcelable, because bindButtonViews reads its btns.
        Bundle arguments = getArguments();
        enlightenButton = arguments.getParcelable("confirm");
        contentCode = arguments.getString("contentCode");
        albumCode = arguments.getString("albumCode");
        duration = arguments.getInt("duration");
        videoTitle = arguments.getString("videoTitle");
        type = arguments.getInt("type");
        // buyTip is used only by type 1 and may be null, in which case bindBuyTip leaves the
        // inflated layout as it is.
        buyTip = arguments.getParcelable("buyTip");
        if (type == 0) {
            bindButtonViews(view);
        } else if (type == 1) {
            bindBuyTip(view);
        }
    }

    public final void bindBuyTip(View view) {
        buyTipTitle = ViewUtils.findView(view, R.id.title_tv);
        buyTipSubTitle = ViewUtils.findView(view, R.id.live_tv_hint);
        // This container id is resolved through com.aliyun.snap.R, while the other views use this
        // file's imported R.
        buyTipContainer = ViewUtils.findView(view, com.aliyun.snap.R.id.content_layout);
        confirmButton = ViewUtils.findView(view, R.id.ib_send);
        if (buyTip != null) {
            if (!TextUtils.isEmpty(buyTip.title)) {
                buyTipTitle.setText(buyTip.title);
                buyTipTitle.setVisibility(View.VISIBLE);
            } else {
                buyTipTitle.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(buyTip.subTitle)) {
                buyTipSubTitle.setText(buyTip.subTitle);
                buyTipSubTitle.setVisibility(View.VISIBLE);
            } else {
                buyTipSubTitle.setVisibility(View.GONE);
            }
            if (buyTip.tips == null || buyTip.tips.isEmpty()) {
                buyTipContainer.setVisibility(View.GONE);
            } else {
                buyTipContainer.setVisibility(View.VISIBLE);
                // Each tip inflates its own row without attaching it, then adds it explicitly, so
                // rows appear in list order after anything the container already holds.
                for (int i = 0, n = buyTip.tips.size(); i < n; i++) {
                    EnlightenPlayBean.Tips tips = buyTip.tips.get(i);
                    View subView = inflater.inflate(R.layout.live_item_dialog_option_tips_buy, buyTipContainer, false);
                    TextView titleView = ViewUtils.findView(subView, R.id.title_tv);
                    if (!TextUtils.isEmpty(tips.title)) {
                        titleView.setVisibility(View.VISIBLE);
                        titleView.setText(tips.title);
                        // An icon is requested only for tips that have a title; the loader
                        // callback attaches it later as a left compound drawable.
                        if (!TextUtils.isEmpty(tips.icon)) {
                            ImageLoader.loadBitmap(activity, tips.icon, bitmap -> setIconDrawable(titleView, bitmap));
                        }
                    } else {
                        titleView.setVisibility(View.GONE);
                    }

                    TextView subTitle = ViewUtils.findView(subView, R.id.live_tv_hint);
                    if (!TextUtils.isEmpty(tips.subTitle)) {
                        subTitle.setVisibility(View.VISIBLE);
                        subTitle.setText(tips.subTitle);
                    } else {
                        subTitle.setVisibility(View.GONE);
                    }
                    buyTipContainer.addView(subView);
                }
            }
            if (buyTip.button != null) {
                if (!TextUtils.isEmpty(buyTip.button.name)) {
                    confirmButton.setText(buyTip.button.name);
                }
                // The url is stored as the button's tag only when the inherited onClickListener
                // exists and becomes its handler; with no listener, the button gets no handler
                // here.
                if (onClickListener != null) {
                    confirmButton.setOnClickListener(onClickListener);
                    confirmButton.setTag(buyTip.button.url);
                }
            }
        }
    }

    /**
     * The bounds are set to the drawable's minimum size because setCompoundDrawables draws with
     * the bounds the drawable already has. Nothing happens when activity is null.
     */
    private void setIconDrawable(TextView secondDesc, Bitmap resource) {
        if (activity != null) {
            Drawable drawable = new BitmapDrawable(activity.getResources(), resource);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            secondDesc.setCompoundDrawables(drawable, null, null, null);
        }

    }

    /**
     * Used when the button has no sub-buttons. The single option starts selected, bindButton shows
     * its details at once, and the option carries the button as its tag for onClick.
     */
    public final void bindSingleButton() {
        if (enlightenButton == null) {
            return;
        }
        singleOption.setVisibility(View.VISIBLE);
        singlePrice.setText(enlightenButton.price);
        singleText.setText(enlightenButton.text);
        singleDesc.setText(enlightenButton.desc);
        singleOption.setSelected(true);
        singleText.setSelected(true);
        singlePrice.setSelected(true);
        singleOption.setOnClickListener(this);
        singleOption.setTag(enlightenButton);
        bindButton(enlightenButton);
    }

    public final void bindMultiButtons() {
        if (enlightenButton == null) {
            return;
        }
        // When reached from bindButtonViews, btns is non-empty, so this branch runs there. The
        // first option starts selected and drives bindButton, and a second option, if present, is
        // shown unselected.
        if (enlightenButton.btns.size() > 0) {
            firstOption_placeholder_view.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            firstPrice.setText(enlightenButton.btns.get(0).price);
            firstText.setText(enlightenButton.btns.get(0).text);
            firstOption_placeholder_view.setOnClickListener(this);
            firstOption_placeholder_view.setTag(enlightenButton.btns.get(0));
            firstOption_placeholder_view.setSelected(true);
            firstText.setSelected(true);
            firstPrice.setSelected(true);
            bindButton(enlightenButton.btns.get(0));
        } else {
            firstOption_placeholder_view.setVisibility(View.GONE);
        }
        // With a single sub-button, the divider and the second option are hidden, so btns of size
        // 1 shows only the first option.
        if (enlightenButton.btns.size() > 1) {
            secondOption.setVisibility(View.VISIBLE);
            secondPrice.setText(enlightenButton.btns.get(1).price);
            secondText.setText(enlightenButton.btns.get(1).text);
            secondDesc.setText(enlightenButton.btns.get(1).desc);
            secondOption.setOnClickListener(this);
            secondOption.setTag(enlightenButton.btns.get(1));
        } else {
            divider.setVisibility(View.GONE);
            secondOption.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the lower half for the given button and retags confirm and the toggle with it, so
     * the button bound last is the one confirm later reports.
     */
    public final void bindButton(EnlightenPlayBean.EnlightenButton enlightenButton) {
        // Cleared first so that switching options does not stack the previous button's tip rows.
        tipsContainer.removeAllViews();
        if (enlightenButton.tips != null) {
            tipsContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < enlightenButton.tips.size(); i++) {
                View view = inflater.inflate(R.layout.live_item_player_buy_label, tipsContainer, false);
                TextView tipIcon = ViewUtils.findView(view, R.id.tip_icon);
                tipIcon.setText("·");
                TextView tipText = ViewUtils.findView(view, R.id.tip_text);
                tipText.setText(enlightenButton.tips.get(i));
                tipsContainer.addView(view);
            }
        } else {
            tipsContainer.setVisibility(View.GONE);
        }
        autoBuyLabel.setText("播放时自动购买");
        continuousLabel.setText("连续播放更方便");
        if (enlightenButton.showAutoSubBtn) {
            autoSubLayout.setVisibility(View.VISIBLE);
        } else {
            autoSubLayout.setVisibility(View.GONE);
        }
        confirmButton.setText(enlightenButton.btnName);
        // Confirm goes to this class's onClick, where the ib_send case reads the tag set on the
        // next line.
        confirmButton.setOnClickListener(this);
        confirmButton.setTag(enlightenButton);
        autoSubscribeToggle.setSelected(enlightenButton.autoSubscribe);
        // Toggle clicks go to the inherited onClickListener rather than this class; within this
        // class its selected state is set only here, from autoSubscribe.
        autoSubscribeToggle.setOnClickListener(onClickListener);
        autoSubscribeToggle.setTag(enlightenButton);
    }

    /**
     * Looks up every view the option binders and bindButton use, then picks multi-option mode when
     * btns is non-empty. enlightenButton must be non-null, because btns is read before either
     * binder's null check.
     */
    public final void bindButtonViews(View view) {
        singleOption = ViewUtils.findView(view, R.id.rl_single_option);
        singlePrice = ViewUtils.findView(view, R.id.tv_option_price);
        singleText = ViewUtils.findView(view, R.id.tv_option_right_text);
        singleDesc = ViewUtils.findView(view, R.id.tv_option_hint);
        firstOption_placeholder_view = ViewUtils.findView(view, R.id.rl_first_option);
        firstPrice = ViewUtils.findView(view, R.id.tv_option_price1);
        firstText = ViewUtils.findView(view, R.id.tv_option_right_text1);

        secondOption = ViewUtils.findView(view, R.id.rl_second_option);
        secondDesc = ViewUtils.findView(view, R.id.tv_option_hint1);
        secondPrice = ViewUtils.findView(view, R.id.tv_option_price2);
        secondText = ViewUtils.findView(view, R.id.tv_option_right_text2);
        confirmButton = ViewUtils.findView(view, R.id.ib_send);

        divider = ViewUtils.findView(view, R.id.divider);
        autoBuyLabel = ViewUtils.findView(view, R.id.tv_auto_buy);
        continuousLabel = ViewUtils.findView(view, R.id.tv_continuous);
        autoSubLayout = ViewUtils.findView(view, R.id.ll_auto_sub);
        autoSubscribeToggle = ViewUtils.findView(view, R.id.et_input_area);
        tipsContainer = ViewUtils.findView(view, R.id.live_bottom_bar);

        if (enlightenButton.btns != null && !enlightenButton.btns.isEmpty()) {
            bindMultiButtons();
        } else {
            bindSingleButton();
        }
    }

    public void setListener(OnBuyClickListener listener) {
        this.listener = listener;
    }

    /**
     * Dispatches by view id. Each option case acts only when that option is not already selected,
     * so a repeated tap does not rebuild the tips, and selecting the first option deselects the
     * second and the reverse.
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_single_option:
                EnlightenPlayBean.EnlightenButton cur = (EnlightenPlayBean.EnlightenButton) view.getTag();
                // bindSingleButton already marks this option selected, so a tap does nothing
                // unless that state has been cleared.
                if (!singleOption.isSelected()) {
                    singleOption.setSelected(true);
                    singleText.setSelected(true);
                    singlePrice.setSelected(true);
                    bindButton(cur);
                }
                break;
            case R.id.rl_first_option:
                EnlightenPlayBean.EnlightenButton configButton = (EnlightenPlayBean.EnlightenButton) view.getTag();
                if (!firstOption_placeholder_view.isSelected()) {
                    firstOption_placeholder_view.setSelected(true);
                    firstText.setSelected(true);
                    firstPrice.setSelected(true);
                    secondOption.setSelected(false);
                    secondText.setSelected(false);
                    secondPrice.setSelected(false);
                    bindButton(configButton);
                }
                break;
            case R.id.rl_second_option:
                EnlightenPlayBean.EnlightenButton configButton2 = (EnlightenPlayBean.EnlightenButton) view.getTag();
                if (!secondOption.isSelected()) {
                    secondOption.setSelected(true);
                    secondText.setSelected(true);
                    secondPrice.setSelected(true);
                    firstOption_placeholder_view.setSelected(false);
                    firstText.setSelected(false);
                    firstPrice.setSelected(false);
                    bindButton(configButton2);
                }
                break;
            case R.id.ib_send:
                EnlightenPlayBean.EnlightenButton options = (EnlightenPlayBean.EnlightenButton) view.getTag();
                if (listener != null) {
                    // autoBuy is passed as true on every confirm, and the button passed is the one
                    // last tagged by bindButton.
                    listener.onBuyClick(options, true, contentCode, albumCode, duration, videoTitle);
                }
                break;
        }
        // The tracking call runs for every click, including ids that match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}
