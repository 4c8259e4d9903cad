package com.telnetor.android.ui.message.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.telnetor.android.R;
import com.telnetor.android.api.HomeService;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.ui.message.MsgMiMessageListActivity;
import com.telnetor.android.ui.message.bean.MessageCountBean;

import java.util.HashMap;

/**
 * The interaction messages: a row a kind (new followers, likes, picks) with its unread count from
 * the server; a row opens that kind's list. Shown as a page of its own (isBack), it has a back
 * button.
 */
public class IndexMessageTab extends BaseFragment {

    @APIService
    HomeService homeService;

    @Override
    public int getLayout() {
        return R.layout.index_message_tab;
    }

    @Override
    protected void initView(View view) {
        back.setVisibility(getArguments().getBoolean("isBack") ? View.VISIBLE : View.GONE);
        pageTitle.setText("消息");
        view.findViewById(R.id.msg_followed).setOnClickListener(this);
        view.findViewById(R.id.msg_liked).setOnClickListener(this);
        view.findViewById(R.id.msg_picked).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        fetchMessageCounts();
    }

    public final void fetchMessageCounts() {
        HttpUtil.request(this, homeService.getNewMsgCount(new HashMap<String, String>()), new HttpResponse<MessageCountBean>() {
            @Override
            public void onSuccess(MessageCountBean messageCount) {
                if (messageCount != null && isAdded()) {
                    setCount(R.id.msg_followed_count, messageCount.newFollowedMsgCount);
                    setCount(R.id.msg_liked_count, messageCount.newLikedMsgCount);
                    setCount(R.id.msg_picked_count, messageCount.newPickedMsgCount);
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
            }
        });
    }

    /**
     * A count above zero shows on its row; none hides the badge.
     */
    private void setCount(int countId, int count) {
        TextView countView = rootView.findViewById(countId);
        countView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        countView.setText(count > 99 ? "99+" : String.valueOf(count));
    }

    @Override
    public void clickView(View v) {
        // The list codes are those of MsgMiMessageListFragment: 2 followers, 3 likes, 4 picks.
        if (v.getId() == R.id.msg_followed) {
            openList(2, "新增粉丝");
        } else if (v.getId() == R.id.msg_liked) {
            openList(3, "赞");
        } else if (v.getId() == R.id.msg_picked) {
            openList(4, "采集");
        }
    }

    private void openList(int code, String title) {
        Intent intent = new Intent(mContext, MsgMiMessageListActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("title", title);
        startActivity(intent);
    }
}
