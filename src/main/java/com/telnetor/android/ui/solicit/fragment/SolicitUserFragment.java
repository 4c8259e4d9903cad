/*
 * Lists the users of one solicit in a paged list from solicit/solicitUsers.html. Each row shows an
 * avatar, name, badges, a location line, a follow button and up to three solicit thumbnails.
 * initView reads solicitId, falling back to a fixed id, and prepares the layout params that all
 * thumbnail containers share; interceptLoad then adds that id to each page request. bindAuthorItem
 * stores the row URL, the bean and its adapter position in view tags, and clickView reads them
 * back to open pages or call toggleFollow. On a 200 code, toggleFollow either refreshes the whole
 * list or flips one item's follow flag and redraws its row.
 */
package com.telnetor.android.ui.solicit.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.api.NetCommonUtils;
import com.telnetor.android.api.UserService;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.index.bean.AuthorBean;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.widget.CircleImageView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.google.gson.reflect.TypeToken;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.account.AccountService;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.util.ImageUrlUtils;
import com.telnetor.android.image.ImageLoader;

public class SolicitUserFragment extends BaseRecyclerFragment<AuthorBean> {

    /**
     * A single instance shared by every row's container. initView sets its height from the screen
     * width, places it below the avatar, and gives it 10dp side margins and a 20dp top margin.
     */
    public RelativeLayout.LayoutParams itemLayoutParams;
    public View headerView;
    /**
     * Left out of the request only when empty, which initView prevents by substituting a default.
     */
    public String solicitId;

    @APIService
    UserService userService;

    @Override
    public Type getDataType() {
        // The anonymous TypeToken subclass keeps the generic response type: ResponseEntity of
        // UserCollections of AuthorBean.
        return new TypeToken<ResponseEntity<UserCollections<AuthorBean>>>() {
        }.getType();
    }

    @Override
    public void initAdapter() {
        // Sets the endpoint key while the adapter is built, as the onBeforeRequest override does.
        onBeforeRequest();
        recyclerAdapter = new TelnetorAdapter(R.layout.item_solicit_user) {

            @Override
            public void convert(BaseViewHolder holder, Object item) {
                // Casts to the app's holder subclass, so the adapter must create holders of that
                // type.
                bindItem((com.telnetor.android.base.adapter.BaseViewHolder) holder, (AuthorBean) item);
            }

            public void bindItem(com.telnetor.android.base.adapter.BaseViewHolder holder, AuthorBean item) {
                bindAuthorItem(holder, item);
            }
        };
    }

    @Override
    public boolean interceptLoad(boolean isRefresh) {
        // A refresh restarts at offset 0 and a load-more adds one page, so with a pageSize of 20
        // the start values go 0, 20, 40.
        paramMap = new HashMap<>();
        if (isRefresh) {
            pageIndex = 0;
        } else {
            pageIndex += pageSize;
        }
        paramMap.put("start", pageIndex + "");
        paramMap.put("limit", pageSize + "");
        if (!TextUtils.isEmpty(solicitId)) {
            paramMap.put("solicitId", solicitId);
        }
        return false;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_join;
    }

    @Override
    public void clickView(View view) {
        super.clickView(view);
        switch (view.getId()) {
            // A row tap opens the author page URL set in bindAuthorItem.
            case R.id.rl_root_item:
                String tag = (String) view.getTag();
                goActionPage(tag);
                break;
            default:
                break;
            case R.id.item_follow_add:
                AccountService service = (AccountService) mContext.getService("account");
                // 未登录跳转登录页
                if (!service.isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                AuthorBean item = (AuthorBean) view.getTag();
                int position = (Integer) view.getTag(R.id.key_tag);
                toggleFollow(item, null, position);
                break;
            // 求解的头图
            case R.id.iv_hot_1:
            case R.id.iv_hot_2:
            case R.id.iv_hot_3:
                String actionUrl = (String) view.getTag(R.id.key_tag);
                goActionPage(actionUrl);
                break;
        }
    }

    @Override
    public void onBeforeRequest() {
        queryKey = "solicit/solicitUsers.html";
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Arguments must be present. An empty or missing solicitId falls back to a fixed id, so
        // every request names a solicit.
        solicitId = getArguments().getString("solicitId");
        if (TextUtils.isEmpty(solicitId)) {
            solicitId = "5c499c6f0cf28e2f648a5b0f";
        }
        headerView = ViewUtils.findView(view, R.id.rl_move_info);
        int margin = ViewUtils.dp2px(mContext, 10.0F);
        // On a 1080px screen at 3x (30px per 10dp) this gives (1080 - 150) / 3 = 310px, which is
        // used as the container height.
        int itemWidth = (ViewUtils.getScreenWidth(mContext) - margin * 5) / 3;
        itemLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemLayoutParams.height = itemWidth;
        itemLayoutParams.addRule(RelativeLayout.BELOW, R.id.iv_head_portrait);
        itemLayoutParams.setMargins(margin, margin * 2, margin, 0);
    }

    /**
     * Works in two modes. With a non-null authors list, it sends userIds[0] through userIds[n-1]
     * with type 0 and never reads item. With a null list, it sends one userId with type 1 if the
     * item is already followed and 0 otherwise, and position is used to redraw that row.
     */
    public final void toggleFollow(final AuthorBean item, final List<AuthorBean> authors, final int position) {
        HashMap map = new HashMap<>();
        if (authors != null) {
            int size = authors.size();
            for (int i = 0; i < size; i++) {
                map.put("userIds[" + i + "]", authors.get(i).id);
            }
            map.put("type", "0");
        } else {
            map.put("userId", item.id);
            map.put("type", item.isFollow ? "1" : "0");
        }

        // The request is tied to this fragment, and onSuccess hands the result to handleResponse.
        HttpUtil.request(SolicitUserFragment.this, userService.focusUser(map), new HttpResponse() {

            public void handleResponse(ResponseEntity entity) {
                if (entity != null) {
                    // In the bulk case, a 200 code shows a toast and auto-refreshes the list. In
                    // the single case, it flips the local follow flag and rebinds that position so
                    // the button label and selected state update. Other codes go to the shared
                    // network error handler, and a null entity shows a toast.
                    if (entity.code == 200) {
                        if (authors != null) {
                            ToastUtils.show("一键关注成功");
                            if (refreshLayout != null) {
                                refreshLayout.autoRefresh();
                            }
                        } else {
                            if (!item.isFollow) {
                                item.isFollow = true;
                            } else {
                                item.isFollow = false;
                            }
                            recyclerAdapter.itemChanged(position);
                        }
                    } else {
                        //网络错误回调
                        NetCommonUtils.netWorkError(entity.code, entity.message);
                    }
                } else {
                    ToastUtils.show("网络错误");
                }
            }

            @Override
            public void onFailure(HttpCode code) {
            }

            @Override
            public void onSuccess(Object result) {
                handleResponse((ResponseEntity) result);
            }
        });
    }

    public final void bindAuthorItem(com.telnetor.android.base.adapter.BaseViewHolder holder, final AuthorBean item) {
        LinearLayout llContainer = (LinearLayout) holder.getView(R.id.ll_join_container);
        // All rows share the one params object from initView, so every container gets the same
        // height and margins.
        llContainer.setLayoutParams(itemLayoutParams);
        CircleImageView headIcon = (CircleImageView) holder.getView(R.id.iv_head_portrait);
        ImageLoader.loadImage(mContext, item.logo, headIcon);
        holder.itemView.setOnClickListener(this);
        // clickView passes this URL to goActionPage.
        holder.itemView.setTag("telnetor://authorInfo?authorId=" + item.id);
        holder.setText(R.id.tv_nick_name, item.name);

        TextView tvApprove = (TextView) holder.getView(R.id.item_ascription);
        if (!TextUtils.isEmpty(item.ugcTrack)) {
            ViewUtils.setStyledText(tvApprove, item.ugcTrack);
        } else {
            tvApprove.setText("");
        }
        // 徽章最多显示6个
        LinearLayout labelLayout = (LinearLayout) holder.getView(R.id.item_follow_label);
        if (item.badgeEntities != null && item.badgeEntities.size() > 0) {
            labelLayout.setVisibility(View.VISIBLE);
            // Removes badges left on a recycled row before adding new ones. At most six are
            // inflated, so eight badges show the first six. A null entry or an empty badge URL
            // still leaves an empty 16dp slot.
            labelLayout.removeAllViews();
            int size = item.badgeEntities.size();
            if (size > 6) size = 6;
            for (int i = 0; i < size; i++) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.layout_follow_badge, null);
                labelLayout.addView(view);
                ImageView ivLabel = (ImageView) ViewUtils.findView(view, R.id.iv_hot_item_label);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivLabel.getLayoutParams();
                layoutParams.height = ViewUtils.dp2px(mContext, 16.0F);
                layoutParams.width = ViewUtils.dp2px(mContext, 16.0F);
                layoutParams.topMargin = 0;
                if (item.badgeEntities.get(i) != null && !TextUtils.isEmpty(item.badgeEntities.get(i).badgeUrl)) {
                    ImageLoader.loadImage(mContext, item.badgeEntities.get(i).badgeUrl, ivLabel);
                }
            }
        } else {
            labelLayout.setVisibility(View.GONE);
        }
        // 关注
        TextView followText = (TextView) holder.getView(R.id.item_follow_add);
        // The position is read at bind time and stored with the bean, and clickView hands both to
        // toggleFollow for the row redraw.
        followText.setTag(item);
        followText.setTag(R.id.key_tag, holder.getAdapterPosition());
        followText.setOnClickListener(this);
        // The label and the selected state both follow isFollow, so flipping the flag and
        // rebinding updates both.
        holder.setText(R.id.item_follow_add, item.isFollow ? "已关注" : "关注");
        followText.setSelected(item.isFollow);
        // Joins city and family info with a middle dot only when both are present, so city A and
        // info B give "A · B". Either value alone shows with no separator.
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(item.cityName)) {
            builder.append(item.cityName);
        }
        if (!TextUtils.isEmpty(item.familyInfo)) {
            if (!TextUtils.isEmpty(builder.toString())) {
                builder.append(" · ");
            }
            builder.append(item.familyInfo);
        }
        ((TextView) holder.getView(R.id.tv_manage_configure)).setText(builder.toString());

        List<AuthorBean.SolicitImageBean> images = item.solicits;
        // With no solicits, the container is hidden and the return skips the three thumbnail
        // slots.
        if (images == null || images.isEmpty()) {
            llContainer.setVisibility(View.GONE);
            return;
        }
        llContainer.setVisibility(View.VISIBLE);

        ImageView iv1 = (ImageView) holder.getView(R.id.iv_hot_1);
        // Each of the three slots shows the matching solicit with an S300-sized image URL and its
        // own click URL. Slots past the list size become INVISIBLE rather than GONE, so they keep
        // their space in the row.
        if (item.solicits.size() > 0) {
            iv1.setVisibility(View.VISIBLE);
            AuthorBean.SolicitImageBean join = item.solicits.get(0);
            iv1.setOnClickListener(this);
            iv1.setTag(R.id.key_tag, join.url);
            ImageLoader.displayImage(mContext, ImageUrlUtils.getSizedUrl(join.image, ImageUrlUtils.ImageSize.S300), iv1);
        } else {
            iv1.setVisibility(View.INVISIBLE);
        }
        ImageView iv2 = (ImageView) holder.getView(R.id.iv_hot_2);
        if (item.solicits.size() > 1) {
            iv2.setVisibility(View.VISIBLE);
            AuthorBean.SolicitImageBean join = item.solicits.get(1);
            iv2.setOnClickListener(this);
            iv2.setTag(R.id.key_tag, join.url);
            ImageLoader.displayImage(mContext, ImageUrlUtils.getSizedUrl(join.image, ImageUrlUtils.ImageSize.S300), iv2);
        } else {
            iv2.setVisibility(View.INVISIBLE);
        }
        ImageView iv3 = (ImageView) holder.getView(R.id.iv_hot_3);
        if (item.solicits.size() > 2) {
            iv3.setVisibility(View.VISIBLE);
            AuthorBean.SolicitImageBean join = item.solicits.get(2);
            iv3.setTag(R.id.key_tag, join.url);
            iv3.setOnClickListener(this);
            ImageLoader.displayImage(mContext, ImageUrlUtils.getSizedUrl(join.image, ImageUrlUtils.ImageSize.S300), iv3);
        } else {
            iv3.setVisibility(View.INVISIBLE);
        }
    }
}
