package com.telnetor.android.ui.message.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.telnetor.android.R;
import com.telnetor.android.api.MsgService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.image.ImageLoader;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.message.bean.MsgListItemBean;
import com.telnetor.android.ui.message.bean.SenderBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.util.ToastUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * The interaction messages of one kind, "code" (2 new followers, with a follow button for each
 * sender; 3 likes; 4 picks), paged by start/limit; a row opens its link.
 */
public class MsgMiMessageListFragment extends BaseRecyclerFragment<MsgListItemBean> {

    public int code;
    public String type;

    @APIService
    MsgService msgService;

    @Override
    public int getLayout() {
        return R.layout.fragment_recycler;
    }

    @Override
    public Type getDataType() {
        return new TypeToken<ResponseEntity<UserCollections<MsgListItemBean>>>() {}.getType();
    }

    @Override
    public void initView(View view) {
        code = getArguments().getInt("code");
        type = getArguments().getString("type");
        super.initView(view);
    }

    @Override
    public void initAdapter() {
        recyclerAdapter = new TelnetorAdapter<MsgListItemBean>(R.layout.msg_mi_new_list_layout, null) {
            @Override
            public void convert(BaseViewHolder holder, MsgListItemBean bean) {
                holder.itemView.setTag(bean.url);
                holder.itemView.setOnClickListener(MsgMiMessageListFragment.this);
                ImageLoader.loadImage(mContext, bean.image, (ImageView) holder.getView(R.id.mi_image));
                TextView nameView = holder.getView(R.id.mi_name);
                nameView.setVisibility(TextUtils.isEmpty(bean.title) ? View.GONE : View.VISIBLE);
                nameView.setText(bean.title);
                TextView introView = holder.getView(R.id.mi_introduce);
                introView.setVisibility(TextUtils.isEmpty(bean.content) ? View.GONE : View.VISIBLE);
                if (code == 3) {
                    introView.setText("赞了你的玩法@" + bean.content);
                } else if (code == 4) {
                    introView.setText("采了你的玩法@" + bean.content);
                } else {
                    introView.setText(bean.content);
                }
                Button followButton = holder.getView(R.id.mi_follow_button);
                if (code == 2 && bean.sender != null) {
                    followButton.setVisibility(View.VISIBLE);
                    followButton.setText(bean.sender.isFollow ? "已关注" : "关注");
                    followButton.setSelected(bean.sender.isFollow);
                    followButton.setTag(bean.sender);
                    followButton.setOnClickListener(MsgMiMessageListFragment.this);
                } else {
                    followButton.setVisibility(View.GONE);
                }
            }
        };
    }

    @Override
    public boolean interceptLoad(boolean isRefresh) {
        if (isRefresh) {
            pageIndex = 0;
        } else {
            pageIndex += pageSize;
        }
        paramMap = new HashMap<>();
        paramMap.put("code", "" + code);
        if (!TextUtils.isEmpty(type)) {
            paramMap.put("type", type);
        }
        paramMap.put("start", "" + pageIndex);
        paramMap.put("limit", "" + pageSize);
        return false;
    }

    @Override
    public void requestData(final boolean isRefresh) {
        HttpUtil.request(this, msgService.msgList(paramMap), new HttpResponse<UserCollections<MsgListItemBean>>() {
            @Override
            public void onSuccess(UserCollections<MsgListItemBean> data) {
                handleResult(data, isRefresh);
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                if (isAdded()) {
                    showErrorState();
                }
            }
        });
    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        if (v.getId() == R.id.mi_follow_button) {
            followSender((SenderBean) v.getTag(), (Button) v);
        } else if (v.getTag() instanceof String) {
            goActionPage((String) v.getTag());
        }
    }

    /**
     * Follows the sender, or unfollows one already followed ("type" 1); the button turns once the
     * server agrees.
     */
    public final void followSender(final SenderBean sender, final Button button) {
        HashMap<String, String> params = new HashMap<>();
        params.put("authorName", sender.name);
        params.put("type", sender.isFollow ? "1" : "0");
        button.setEnabled(false);
        HttpUtil.request(this, msgService.userFocusUser(params), new HttpResponse<String>() {
            @Override
            public void onSuccess(String result) {
                sender.isFollow = !sender.isFollow;
                button.setSelected(sender.isFollow);
                button.setText(sender.isFollow ? "已关注" : "关注");
                button.setEnabled(true);
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                if (httpCode != null && !TextUtils.isEmpty(httpCode.getError())) {
                    ToastUtils.show(httpCode.getError());
                }
                button.setEnabled(true);
            }
        });
    }
}
