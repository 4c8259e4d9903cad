/*
 * Shows a centered list of notice items from a GlobalMsgEntity read from savedInstanceState under
 * "globalActivityMsg", with a close icon and a bottom button. setupView builds a vertical
 * RecyclerView whose adapter fills each row's title, collapsible content and divider; a tap on the
 * content opens a notice page. A footer view appears shortly after layout when the last row is not
 * fully on screen, and hides on the first scroll state change. The button carries the whole entity
 * as its tag and each row carries its item, for use by the shared onClickListener.
 */
package com.telnetor.android.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnetor.android.R;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.ui.bean.GlobalMsgEntity;
import com.telnetor.android.ui.bean.GlobalMsgItemEntity;
import com.telnetor.android.widget.CollapsibleTextView;
import com.telnetor.android.widget.LinearLayoutManagerWrapper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import com.telnetor.android.util.ViewUtils;

public class EventChangeDialog extends BaseDialogFragment {

    public ImageView closeView;
    public TextView buttonView;
    public RecyclerView listView;
    public View footerView;
    public GlobalMsgEntity msgEntity = new GlobalMsgEntity();

    @Override
    public void setupData(Bundle savedInstanceState) {

    }

    /**
     * This only shows the footer; hiding it is left to the scroll listener.
     */
    private void showFooterIfScrollable(LinearLayoutManagerWrapper layoutManager, TelnetorAdapter adapter) {
        if (!isLastItemVisible(layoutManager, adapter)) {
            footerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Compares the last completely visible position with the item count: with 5 items and position
     * 4 fully visible, 4 + 1 == 5 gives true. When no row is fully visible the position is -1,
     * which matches only an empty adapter.
     */
    public final boolean isLastItemVisible(LinearLayoutManager layoutManager, TelnetorAdapter adapter) {
        int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
        return lastVisiblePosition + 1 == adapter.getItemCount(); // +1因为Position是从0开始的
    }


    @Override
    public void setupView(View view, Bundle savedInstanceState) {
        // A missing key gives null, which replaces the default empty entity, and the null check
        // below then skips all content setup.
        msgEntity = savedInstanceState.getParcelable("globalActivityMsg");
        closeView = (ImageView) ViewUtils.findView(view, R.id.ivChannel);
        buttonView = (TextView) ViewUtils.findView(view, 2131297053);
        listView = (RecyclerView) ViewUtils.findView(view, 2131297058);
        footerView = ViewUtils.findView(view, 2131301553);

        if (onClickListener != null) {
            closeView.setOnClickListener(onClickListener);
            buttonView.setOnClickListener(onClickListener);
            buttonView.setTag(msgEntity);
        }
        if (msgEntity != null) {
            if (!TextUtils.isEmpty(msgEntity.button)) {
                buttonView.setText(msgEntity.button);
            } else {
                buttonView.setText("");
            }
            if (msgEntity.msgList != null) {
                LinearLayoutManagerWrapper layoutManager = new LinearLayoutManagerWrapper(activity);
                layoutManager.setOrientation(RecyclerView.VERTICAL); // 垂直方向
                listView.setLayoutManager(layoutManager);

                // The cast in convert requires the holders this adapter creates to be
                // com.telnetor.android.base.adapter.BaseViewHolder.
                TelnetorAdapter adapter = new TelnetorAdapter(2131493195, msgEntity.msgList) {
                    public void bindItem(BaseViewHolder holder, GlobalMsgItemEntity item) {
                        LinearLayout contentLayout = holder.getView(R.id.iv_action);
                        TextView titleView = holder.getView(2131297057);
                        CollapsibleTextView contentView = holder.getView(2131297056);
                        View dividerView = holder.getView(2131301552);
                        // 控制分割线显示的逻辑，最后一个item不显示分割线
                        int position = holder.getAdapterPosition(); // 获取当前条目的位置
                        // Every row except the last shows a divider. The last uses INVISIBLE
                        // rather than GONE, so the divider's space is kept.
                        if (position < getItemCount() - 1) {
                            dividerView.setVisibility(View.VISIBLE);
                        } else {
                            dividerView.setVisibility(View.INVISIBLE);
                        }
                        // An empty title or content removes its view with GONE, so a row shrinks
                        // to the parts it has.
                        if (!TextUtils.isEmpty(item.title)) {
                            titleView.setVisibility(View.VISIBLE);
                            titleView.setText(item.title);
                        } else {
                            titleView.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(item.content)) {
                            contentView.setVisibility(View.VISIBLE);
                            // The view receives tips and content through its own setters with
                            // expanding turned off, and its custom click opens the notice page.
                            contentView.setmCollapsedText(item.tips);
                            contentView.setFullString(item.content);
                            contentView.setAllowExpand(false);
                            contentView.setmCustomClickListener(v -> openNoticePage(item, v));
                        } else {
                            contentView.setVisibility(View.GONE);
                        }
                        if (onClickListener != null) {
                            contentLayout.setOnClickListener(onClickListener);
                        }
                        // Each row's item is set as its tag so the shared click handler can tell
                        // which item was tapped.
                        contentLayout.setTag(item);
                    }

                    private void openNoticePage(GlobalMsgItemEntity item, View v) {
                        Intent intent = new Intent();
                        intent.putExtra("url", item.url);
                        intent.putExtra("title", item.title);
                        intent.putExtra("content", item.content);
                        intent.putExtra("tips", item.tips);
                        activity.goActionPage("telnetor://notice", intent);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);

                    }

                    @Override
                    public void convert(com.chad.library.adapter.base.BaseViewHolder holder, Object item) {
                        // Bridges the library adapter's untyped callback to bindItem; a holder of
                        // another class or an element that is not an item would throw
                        // ClassCastException.
                        bindItem((BaseViewHolder) holder, (GlobalMsgItemEntity) item);
                    }
                };
                listView.setAdapter(adapter);
                // 检查是否超出屏幕并显示footer
                if (adapter.getItemCount() > 1) {
                    listView.postDelayed(() -> showFooterIfScrollable(layoutManager, adapter), 200);
                }
                listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // Any scroll state change, including the start of a drag, hides the footer
                        // for good, because nothing shows it again.
                        if (footerView.isShown()) {
                            footerView.setVisibility(View.GONE); // 隐藏footer
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getDialogId() {
        return 2131493196;
    }

    @Override
    public int getDialogTheme() {
        return 2131886361;
    }

    @Override
    public int getDialogWidth() {
        // Width is three quarters of the screen width; 1080 px gives 810 px.
        return (int) (ViewUtils.getScreenWidth(activity) * 0.75f);
    }

    @Override
    public int displayWindowLocation() {
        return Gravity.CENTER;
    }
}
