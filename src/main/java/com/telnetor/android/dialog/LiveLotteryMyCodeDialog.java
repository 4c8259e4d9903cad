/*
 * Shows the viewer's lottery codes in a centered 295 by 500 dp dialog. The dialog has a header
 * with the current prize and its codes, followed by a scrolling list of past winning entries.
 * setupView looks up the views and inflates the header. setupData depends on those fields already
 * being set: it parses the dataJson argument into myCodesData and fills both parts. Every code
 * row, whether in the header or inside a history row, is built by setupCodeList. Each copy button
 * is tagged with its code and sent to the dialog's shared onClickListener.
 */
package com.telnetor.android.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.R;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.ui.live.bean.LiveLotteryActivityItemBean;
import com.telnetor.android.ui.live.bean.LiveLotteryCodeListItemBean;
import com.telnetor.android.ui.live.bean.LiveLotteryCodesBean;
import com.telnetor.android.ui.live.bean.LiveLotteryMyCodesBean;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.LinearLayoutManagerWrapper;
import com.rennorel.android.utils.json.JsonUtils;

import com.telnetor.android.image.ImageLoader;
import com.telnetor.android.util.DateUtils;
import com.telnetor.android.util.ViewUtils;

import java.util.List;

public class LiveLotteryMyCodeDialog extends BaseDialogFragment {

    public ImageView closeButton;
    public RecyclerView historyList;
    /**
     * Header inflated in setupView and attached to historyList through the adapter, so the
     * current-prize section scrolls together with the history rows.
     */
    public View headerView;
    public RecyclerView codeList;
    public TextView countText;
    public TextView tipsText;
    public TextView historyTips;
    public TextView prizeItemTitle;
    public TextView prizeTitle;
    public TextView prizeHighlight;
    public LinearLayout countLayout;
    public CircleImageView userAvatar;
    public ImageView prizeImage;
    public TextView historyTitle;
    /**
     * Parsed arguments, read by setupData and again by both the history binder and setActivityInfo
     * for the user's avatar, so it must be set before the history adapter binds rows.
     */
    public LiveLotteryMyCodesBean myCodesData;
    
    
    @Override
    public int displayWindowLocation() {
        return Gravity.CENTER;
    }

    @Override
    public int getDialogId() {
        return R.layout.dialog_live_lottery_mycode;
    }

    @Override
    public int getDialogWidth() {
        return ViewUtils.dp2px(this.activity, 295.0f);
    }

    @Override
    public int getDialogHeight() {
        return ViewUtils.dp2px(this.activity, 500.0f);
    }

    @Override
    public int getDialogTheme() {
        return R.style.DialogFragmentTheme;
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void setupData(Bundle savedInstanceState) {
        // The whole payload arrives as one JSON string under the dataJson key, and both the
        // current and history lists are read from this object.
        this.myCodesData = JsonUtils.fromJson(getArguments().getString("dataJson"), LiveLotteryMyCodesBean.class);
        TelnetorAdapter historyAdapter = new TelnetorAdapter(R.layout.item_live_lottery_history_list){
            // Binds one past entry: its own code list, the prize details from activityTimesDTO,
            // and the winner's code and redemption deadline.
            public void bindItem(BaseViewHolder holder, LiveLotteryCodesBean item) {
                holder.itemView.setVisibility(View.VISIBLE);
               RecyclerView codeListView = (RecyclerView) holder.getView(R.id.codeList);
               // Each history row holds its own nested RecyclerView, filled through the same
               // setupCodeList used for the header codes.
               LiveLotteryMyCodeDialog.this.setupCodeList(codeListView, item.codeDTOList);
                ImageView prizeImageView = (ImageView) holder.getView(com.view.text.R.id.image);
                TextView itemTitleView = (TextView) holder.getView(com.view.text.R.id.title);
                TextView titleView = (TextView) holder.getView(R.id.prizeTitle);
                TextView highlightView =  (TextView) holder.getView(com.tencent.qcloud.tuikit.tuiconversation.R.id.value);
                CircleImageView avatarView = (CircleImageView) holder.getView(R.id.userAvatar);
                ImageView prizeIconView = (ImageView) holder.getView(R.id.imgPrize);
                LinearLayout infoLayout = (LinearLayout) holder.getView(R.id.layoutWinCode);
                TextView codeView = (TextView) holder.getView(R.id.txtWinCode);
                TextView exchangeTimeView = (TextView) holder.getView(R.id.txtExchangeTime);
                
                ImageLoader.loadRoundImage(LiveLotteryMyCodeDialog.this.activity, item.activityTimesDTO.imageUrl, prizeImageView, 6);
                itemTitleView.setText(item.activityTimesDTO.itemTitle);
                titleView.setText(item.activityTimesDTO.title);
                // History rows hide the highlight text that setActivityInfo shows in the header,
                // and always reveal the prize icon and winning-code block.
                highlightView.setVisibility(View.GONE);
                prizeIconView.setVisibility(View.VISIBLE);
               // The avatar comes from the top-level myCodesData, not from the item, so every
               // history row shows the same user.
               ImageLoader.loadAvatar(LiveLotteryMyCodeDialog.this.activity, LiveLotteryMyCodeDialog.this.myCodesData.userLogo, avatarView);
                infoLayout.setVisibility(View.VISIBLE);
                codeView.setText("中奖码: "+item.activityTimesDTO.code);
                // The exchange time is parsed with the full date-time pattern and re-emitted as a
                // date only, then suffixed with the redeem-before text.
                String exchangeTime = DateUtils.formatDate(item.activityTimesDTO.exchangeTime, "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd");
                exchangeTimeView.setText(exchangeTime+"前可兑奖");
            }

            // Adapter callback, forwarded to the typed binder
            @Override
            public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object item) {
                bindItem((BaseViewHolder) holder, (LiveLotteryCodesBean) item);
            }
        };
        // Adapter, items and header are set in that order; the header view is the one inflated in
        // setupView, so setupView must already have run.
        this.historyList.setAdapter(historyAdapter);
        historyAdapter.setItems(this.myCodesData.historyCodeList);
        historyAdapter.addHeaderView(headerView);
        // Only a non-empty codeList reveals the tips, count and count layout; otherwise those
        // header views keep their layout-defined visibility.
        if(myCodesData.codeList != null && !myCodesData.codeList.isEmpty()) {
            this.tipsText.setVisibility(View.VISIBLE);
            this.countText.setVisibility(View.VISIBLE);
            this.countLayout.setVisibility(View.VISIBLE);
            // Only the first entry of codeList is shown in the header; further entries are not
            // displayed.
            LiveLotteryCodesBean bean = myCodesData.codeList.get(0);
            setActivityInfo(bean.activityTimesDTO);
            if(bean.codeDTOList != null) {
                // The count is inserted as HTML so the number and unit are colored; three codes,
                // for example, render the font tag around " 3个".
                ViewUtils.setHtmlText(this.countText, String.format("共<font color='#ff3341'> %s个</font>，抽奖码越多，中奖几率越大", bean.codeDTOList.size()));
            }
            // Runs even when codeDTOList is null, in which case the count text above is left
            // unchanged.
            setupCodeList(this.codeList, bean.codeDTOList);
        }
        if((myCodesData.historyCodeList != null && !myCodesData.historyCodeList.isEmpty())) {
            // The history title sits 8 dp below the current-codes section when one is shown and 18
            // dp down when not; the cast requires the title's parent to be a LinearLayout.
            if(myCodesData.codeList != null && !myCodesData.codeList.isEmpty()) {
                ((LinearLayout.LayoutParams)this.historyTitle.getLayoutParams()).topMargin = ViewUtils.dp2px(this.activity, 8.0f);
            }else{
                ((LinearLayout.LayoutParams)this.historyTitle.getLayoutParams()).topMargin = ViewUtils.dp2px(this.activity, 18.0f);
            }
            this.historyTitle.setVisibility(View.VISIBLE);
            this.historyTips.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the header's prize block and avatar from one activity entry, and a null entry leaves
     * the header untouched. Images load with a corner radius of 6, as in the history rows.
     */
    public final void setActivityInfo(LiveLotteryActivityItemBean activityItemBean) {
        if(activityItemBean == null) {
            return;
        }
        ImageLoader.loadRoundImage(this.activity, activityItemBean.imageUrl, this.prizeImage, 6);
        this.prizeItemTitle.setText(activityItemBean.itemTitle);
        this.prizeTitle.setText(activityItemBean.title);
        this.prizeHighlight.setVisibility(View.VISIBLE);
        this.prizeHighlight.setText(activityItemBean.highlightText);
        ImageLoader.loadAvatar(this.activity, this.myCodesData.userLogo, this.userAvatar);
    }

    /**
     * Gives the target RecyclerView a fresh linear layout manager and a new adapter over codeList
     * on every call, so rebinding a history row replaces its previous code adapter rather than
     * reusing it.
     */
    public final void setupCodeList(RecyclerView codeListView, List<LiveLotteryCodeListItemBean> codeList) {
        TelnetorAdapter adapter = new TelnetorAdapter(R.layout.item_live_lottery_code_list){
            public void bindItem(BaseViewHolder holder, LiveLotteryCodeListItemBean item) {
                TextView codeView = (TextView) holder.getView(R.id.code);
                TextView copyCodeView = (TextView) holder.getView(R.id.copy_code);
                codeView.setText(item.code+"");
                // The tag carries the code so the shared click listener can tell which row's copy
                // button was pressed; if onClickListener is null, the button simply has no
                // listener.
                copyCodeView.setTag(item.code);
                copyCodeView.setOnClickListener(LiveLotteryMyCodeDialog.this.onClickListener);
            }

            // Adapter callback, forwarded to the typed binder
            @Override
            public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object item) {
                bindItem((BaseViewHolder) holder, (LiveLotteryCodeListItemBean) item);
            }
        };
        codeListView.setLayoutManager(new LinearLayoutManagerWrapper(activity));
        adapter.setItems(codeList);
        codeListView.setAdapter(adapter);
        
    }

    @Override
    public void setupView(View contentView, Bundle savedInstanceState) {
        this.closeButton = (ImageView) ViewUtils.findView(contentView, R.id.closeBtn);
        if(this.onClickListener != null) {
            this.closeButton.setOnClickListener(this.onClickListener);
        }
        this.historyList = (RecyclerView) ViewUtils.findView(contentView, R.id.historyList);
        this.historyList.setLayoutManager(new LinearLayoutManagerWrapper(activity));
        // Inflated against historyList for its layout params but not attached, because the adapter
        // adds it as a header in setupData.
        this.headerView = inflater.inflate(R.layout.include_live_lottery_mycode_header, this.historyList, false);
        // The remaining lookups search headerView rather than contentView, since these views live
        // in the inflated header layout.
        this.prizeImage = (ImageView) ViewUtils.findView(headerView, com.view.text.R.id.image);
        this.prizeItemTitle = (TextView) ViewUtils.findView(headerView, com.view.text.R.id.title);
        this.prizeTitle = (TextView) ViewUtils.findView(headerView, R.id.prizeTitle);
        this.prizeHighlight = (TextView) ViewUtils.findView(headerView, com.tencent.qcloud.tuikit.tuiconversation.R.id.value);
        this.userAvatar = (CircleImageView) ViewUtils.findView(headerView, R.id.userAvatar);
        this.tipsText = (TextView) ViewUtils.findView(headerView, com.tencent.qcloud.tuikit.tuigroup.R.id.tips);
        this.countText = (TextView) ViewUtils.findView(headerView, R.id.count);
        this.countLayout = (LinearLayout) ViewUtils.findView(headerView, R.id.layoutCount);
        this.codeList = (RecyclerView) ViewUtils.findView(headerView, R.id.codeList);
        this.historyTitle = (TextView) ViewUtils.findView(headerView, R.id.history_title);
        this.historyTips = (TextView) ViewUtils.findView(headerView, R.id.history_tips);
    }
}
