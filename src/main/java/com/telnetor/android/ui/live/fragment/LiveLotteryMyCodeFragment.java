/*
 * Shows the current user's lottery codes in one list: a header view holds the current activity and
 * its codes, and each row below it is one past activity with its own nested code list. loadData
 * calls loadMyCodes, which posts a JSON body and passes the response to bindMyCodes, or switches
 * to the empty view when nothing comes back. bindMyCodes stores the response in myCodesBean first,
 * because both the row binder and bindActivityInfo take the avatar from that field. setupCodeList
 * builds the nested code adapters for the header and for every row.
 */
package com.telnetor.android.ui.live.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.R;
import com.telnetor.android.api.LiveService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.live.bean.LiveLotteryActivityItemBean;
import com.telnetor.android.ui.live.bean.LiveLotteryCodeListItemBean;
import com.telnetor.android.ui.live.bean.LiveLotteryCodesBean;
import com.telnetor.android.ui.live.bean.LiveLotteryMyCodesBean;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.LinearLayoutManagerWrapper;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.utils.json.JsonUtils;

import com.telnetor.android.image.ImageLoader;
import com.rennorel.android.network.utils.RequestBodyFactory;
import com.telnetor.android.util.DateUtils;
import com.telnetor.android.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class LiveLotteryMyCodeFragment extends BaseRecyclerFragment {

    // region Variables
    @APIService
    LiveService liveService;

    /**
     * Header inflated in initView and added to the adapter; the view fields below are its
     * children, filled by bindMyCodes and bindActivityInfo.
     */
    public View headerView;
    public ImageView imageView;
    public TextView titleView, subtitleView, highlightView;
    public CircleImageView logoView;
    public TextView tipsView;
    public TextView countView;
    public LinearLayout tipsLayout;
    public TextView historyTitleView;
    public TextView historyHintView;
    public RecyclerView codeRecyclerView;

    /**
     * Last successful response; null until the first success, and read by row binding and
     * bindActivityInfo for userLogo.
     */
    public LiveLotteryMyCodesBean myCodesBean;
    // endregion

    // region 常规
    @Override
    public int getLayout() {
        return R.layout.fragment_trade_recycler;
    }

    @Override
    public void initAdapter() {
        // Rows are past activities from historyCodeList; each row gets a fresh nested adapter from
        // setupCodeList with checked false, so its codes are styled by their status.
        recyclerAdapter = new TelnetorAdapter<LiveLotteryCodesBean>(R.layout.item_live_lottery_my_code) {
            public void bind(final BaseViewHolder viewHolder, final LiveLotteryCodesBean item) {
                viewHolder.itemView.setVisibility(View.VISIBLE);
                RecyclerView recyclerView = viewHolder.getView(R.id.recyclerView);
                setupCodeList(false, recyclerView, item.codeDTOList);

                ImageView ivActivity = viewHolder.getView(R.id.image);
                TextView tvActivityItemTitle = viewHolder.getView(R.id.title);
                TextView tvActivityTitle = viewHolder.getView(R.id.desc);
                TextView tvActivityWorth = viewHolder.getView(R.id.value);
                CircleImageView headerImage = viewHolder.getView(R.id.headerImage);
                ImageView ivLive = viewHolder.getView(R.id.ivLive);
                LinearLayout llUserRightInfo = viewHolder.getView(R.id.llUserRightInfo);
                TextView tvUserRightCode = viewHolder.getView(R.id.tvUserRightCode);
                TextView tvUserRightDate = viewHolder.getView(R.id.tvUserRightDate);

                // Row text and image come from the row's activityTimesDTO, while the avatar comes
                // from the shared myCodesBean; the worth label is hidden and the live badge shown
                // on every row.
                ImageLoader.loadRoundedImage(mContext, item.activityTimesDTO.imageUrl, ivActivity, 6);
                tvActivityItemTitle.setText(item.activityTimesDTO.itemTitle);
                tvActivityTitle.setText(item.activityTimesDTO.title);
                tvActivityWorth.setVisibility(View.GONE);
                ivLive.setVisibility(View.VISIBLE);
                ImageLoader.loadAvatar(mContext, myCodesBean.userLogo, headerImage);

                llUserRightInfo.setVisibility(View.VISIBLE);
                // The "中奖码" label prefixes the activity's winning code.
                tvUserRightCode.setText("中奖码: " + item.activityTimesDTO.code);
                // exchangeTime is parsed with the full date-time pattern and reprinted as
                // year.month.day, followed by the "redeemable before" text; any exception blanks
                // the label instead of escaping from bind.
                try {
                    tvUserRightDate
                            .setText(DateUtils.formatDate(item.activityTimesDTO.exchangeTime, "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd") + "前可兑奖");
                } catch (Exception ignored) {
                    tvUserRightDate.setText("");
                }

                // Bottom margin is 30dp for the item at the last adapter position and 10dp for
                // every other row, leaving extra space at the end of the list.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
                if (viewHolder.getAbsoluteAdapterPosition() == getItemCount() - 1) {
                    layoutParams.bottomMargin = ViewUtils.dp2px(mContext, 30);
                } else {
                    layoutParams.bottomMargin = ViewUtils.dp2px(mContext, 10);
                }
            }

            @Override
            public void convert(BaseViewHolder viewHolder, LiveLotteryCodesBean item) {
                bind(viewHolder, item);
            }
        };
        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.setBackground(null);
        // Padding: 12dp left and right, none on top, 6dp (12 / 2) at the bottom.
        int padding = ViewUtils.dp2px(mContext, 12);
        recyclerView.setPadding(padding, 0, padding, padding / 2);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        setPullEnabled(false, false);
        // Inflated with recyclerView as parent but not attached, so it gets the list's layout
        // params; adding it as a header puts it ahead of the history rows.
        headerView = inflater.inflate(R.layout.item_live_lottery_my_code_header, recyclerView, false);
        imageView = ViewUtils.findView(headerView, R.id.image);
        titleView = ViewUtils.findView(headerView, R.id.title);
        subtitleView = ViewUtils.findView(headerView, R.id.desc);
        highlightView = ViewUtils.findView(headerView, R.id.value);
        logoView = ViewUtils.findView(headerView, R.id.headerImage);
        tipsView = ViewUtils.findView(headerView, R.id.tips);
        countView = ViewUtils.findView(headerView, R.id.tvCount);
        tipsLayout = ViewUtils.findView(headerView, R.id.rightLayout);
        codeRecyclerView = ViewUtils.findView(headerView, R.id.recyclerView);
        historyTitleView = ViewUtils.findView(headerView, R.id.tvStateTitle);
        historyHintView = ViewUtils.findView(headerView, R.id.tvStateHint);
        recyclerAdapter.addHeaderView(headerView);
        if (recyclerAdapter != null) {
            // The loading view serves as the empty view until a response replaces it.
            recyclerAdapter.setEmptyView(loadingView);
        }
    }

    @Override
    public Type getDataType() {
        return null;
    }

    @Override
    public boolean interceptLoad(boolean doRefresh) {
        return false;
    }

    @Override
    public void loadData(boolean doRefresh) {
        // doRefresh is ignored: every load requests the full code set again.
        loadMyCodes();
    }
// endregion

    // region 数据加载
    public final void loadMyCodes() {
        // The request body is {"from":{}}, an empty map nested under "from".
        Map<String, Object> from = new HashMap<>();

        Map<String, Object> params = new HashMap<>();
        params.put("from", from);
        RequestBody body = RequestBodyFactory.create(JsonUtils.toJson(params));

        HttpUtil.request(this, liveService.liveLotteryActivityUserCodes(body), new HttpResponse<LiveLotteryMyCodesBean>() {
            @Override
            public void onSuccess(LiveLotteryMyCodesBean data) {
                handleCodes(data);
            }

            @Override
            public void onFailure(HttpCode error) {
                // The isAdded guard keeps the error state from being shown after the fragment has
                // been detached.
                if (isAdded()) {
                    showErrorState();
                }
            }

            public void handleCodes(LiveLotteryMyCodesBean data) {
                if (data != null) {
                    // A null response only switches to the empty view when the adapter count is 1,
                    // the case where only the header remains; any existing rows stay.
                    bindMyCodes(data);
                } else if (recyclerAdapter != null && recyclerAdapter.getItemCount() == 1) {
                    // only the header is left
                    recyclerAdapter.setEmptyView(emptyView);
                }
            }
        });
    }

    public final void bindMyCodes(LiveLotteryMyCodesBean data) {
        // Stored before anything else, since row binding and bindActivityInfo both read
        // myCodesBean.userLogo.
        this.myCodesBean = data;
        // History rows replace whatever the list held before.
        replaceItems(data.historyCodeList);
        if (data.codeList != null && !data.codeList.isEmpty()) {
            tipsView.setVisibility(View.VISIBLE);
            countView.setVisibility(View.VISIBLE);
            tipsLayout.setVisibility(View.VISIBLE);
            // Only the first entry of codeList fills the header; later entries are not shown.
            LiveLotteryCodesBean currentCodesBean = data.codeList.get(0);
            bindActivityInfo(currentCodesBean.activityTimesDTO);
            List<LiveLotteryCodeListItemBean> codeDTOList = currentCodesBean.codeDTOList;
            if (codeDTOList != null) {
                // The number is shown in red: three codes give "共 3个", followed by the sentence
                // saying more codes raise the chance to win.
                String countText = String.format("共<font color='#ff3341'> %s个</font>，抽奖码越多，中奖几率越大", codeDTOList.size());
                ViewUtils.setHtmlText(countView, countText);
            }
            // checked true styles every header code as active, whatever its status.
            setupCodeList(true, codeRecyclerView, currentCodesBean.codeDTOList);
        }
        if (data.historyCodeList != null && !data.historyCodeList.isEmpty()) {
            // The history title sits 5dp below the header content when there are no current codes
            // and 8dp when there are.
            if (data.codeList == null || data.codeList.isEmpty()) {
                ((LinearLayout.LayoutParams) historyTitleView.getLayoutParams()).topMargin = ViewUtils.dp2px(mContext, 5);
            } else {
                ((LinearLayout.LayoutParams) historyTitleView.getLayoutParams()).topMargin = ViewUtils.dp2px(mContext, 8);
            }
            historyTitleView.setVisibility(View.VISIBLE);
            historyHintView.setVisibility(View.VISIBLE);
        }
    }

    public final void setupCodeList(boolean checked, RecyclerView recyclerView, List<LiveLotteryCodeListItemBean> codeDTOList) {
        // This local adapter shadows the fragment's recyclerAdapter field; each call creates a new
        // adapter and layout manager, so rebinding a row replaces its nested list.
        TelnetorAdapter recyclerAdapter = new TelnetorAdapter<LiveLotteryCodeListItemBean>(R.layout.item_live_lottery_my_code_item) {
            public void bind(final BaseViewHolder viewHolder, final LiveLotteryCodeListItemBean item) {
                TextView codeView = viewHolder.getView(R.id.tvCode);
                codeView.setText(item.code + "");
                ImageView iconView = viewHolder.getView(R.id.ivIcon);
                // Three styles: checked (the header) always gets the prompt icon and blue text;
                // unchecked with status 0 gets grey text, the disabled icon and a grey background;
                // any other status gets blue text and the "none" icon.
                if (checked) {
                    codeView.setTextColor(ContextCompat.getColor(mContext, R.color.color_334C88));
                    iconView.setImageResource(R.drawable.live_pic_icon_prompt);
                    viewHolder.itemView.setBackgroundResource(R.drawable.bg_336575ff_332c44ff);
                } else if (item.status == 0) {
                    codeView.setTextColor(ContextCompat.getColor(mContext, R.color.color_8B8FA5));
                    iconView.setImageResource(R.drawable.pic_icon_disabled);
                    viewHolder.itemView.setBackgroundResource(R.drawable.bg_33626262_25626262);
                } else {
                    codeView.setTextColor(ContextCompat.getColor(mContext, R.color.color_334C88));
                    iconView.setImageResource(R.drawable.live_pic_icon_none);
                    viewHolder.itemView.setBackgroundResource(R.drawable.bg_336575ff_332c44ff);
                }
            }

            @Override
            public void convert(BaseViewHolder viewHolder, LiveLotteryCodeListItemBean item) {
                bind(viewHolder, item);
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(mContext));
        recyclerAdapter.setItems(codeDTOList);
        recyclerView.setAdapter(recyclerAdapter);
    }

    public final void bindActivityInfo(LiveLotteryActivityItemBean activityDTO) {
        // A null activity leaves the header's activity views as they were.
        if (activityDTO == null) {
            return;
        }
        ImageLoader.loadRoundedImage(mContext, activityDTO.imageUrl, imageView, 6);
        titleView.setText(activityDTO.itemTitle);
        subtitleView.setText(activityDTO.title);
        highlightView.setVisibility(View.VISIBLE);
        highlightView.setText(activityDTO.highlightText);
        // The avatar is read from myCodesBean, which bindMyCodes has already set before calling
        // here.
        ImageLoader.loadAvatar(mContext, myCodesBean.userLogo, logoView);
    }
// endregion
}
