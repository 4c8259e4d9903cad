/*
 * Shows a refreshable list of recommended authors, loaded from the recommendAuthor service; a
 * pull-down refresh replaces the rows and any other load appends them. Each row shows an avatar, a
 * name, up to six badges, a follow button, a city and family line, and up to three travel
 * thumbnails whose size is computed once in initView. Every click reaches clickView, which acts on
 * the view id and on tags set while binding: the row tag holds a page to open, and the follow
 * button holds its bean and adapter position. Following requires login and goes through
 * requestFollow. Between onAttach and onDetach the fragment listens for sticky FollowEvents and
 * updates the matching rows.
 */
package com.telnetor.android.ui.index.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;

import com.telnetor.android.R;
import com.telnetor.android.api.NetCommonUtils;
import com.telnetor.android.api.UserService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.bean.event.FollowEvent;
import com.telnetor.android.ui.index.bean.AuthorBean;
import com.telnetor.android.ui.index.bean.TravelBean;
import com.telnetor.android.ui.my.bean.BadgeEntity;
import com.telnetor.android.widget.CircleImageView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;

import com.telnetor.android.account.AccountService;


import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.util.AppLog;
import com.telnetor.android.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.EventBus;

import com.telnetor.android.util.ToastUtils;
import com.google.gson.reflect.TypeToken;

public class AuthorListFragment extends BaseRecyclerFragment<AuthorBean> {


    /**
     * The anonymous TypeToken subclass keeps the generic arguments
     * ResponseEntity<ArrayList<AuthorBean>> at runtime, which a plain class literal would erase.
     */
    @Override
    public Type getDataType() {
        return new TypeToken<ResponseEntity<ArrayList<AuthorBean>>>() {
        }.getType();
    }

    @Override
    public void initAdapter() {
        queryKey = "user/v4/recommendAuthor.html";
        // Each row is filled by bindAuthorItem, which also sets the tags and listeners that
        // clickView later reads.
        recyclerAdapter = new TelnetorAdapter<AuthorBean>(2131493699) {
            @Override
            public void convert(BaseViewHolder holder, AuthorBean bean) {
                bindAuthorItem(holder, bean);
            }
        };

        // Change animations are turned off so that itemChanged after a follow toggle redraws the
        // row in place. The cast requires the animator to be a DefaultItemAnimator.
        if (recyclerView.getItemAnimator() != null) {
            ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
    }

    @Override
    public void clickView(View v) {
        // The superclass handles the click first; the switch then adds this fragment's own ids.
        super.clickView(v);
        switch (v.getId()) {
            case R.id.rel_author_item:
                // The row tag is the author page string set in bindAuthorItem.
                goActionPage((String) v.getTag());
                break;
            case R.id.tv_author_item_follow:
                // A user who is not logged in is sent to the login page, and no follow request is
                // made.
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                // The bean and the position were stored on the button at bind time, so only that
                // row is redrawn after the server answers.
                requestFollow((AuthorBean) v.getTag(), null, (Integer) v.getTag(R.id.id_notes_follow_pos));
                break;

            case R.id.tv_all_refresh:
                loadData(true);
                break;
            case R.id.tv_one_touch:
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                // Batch mode passes every author currently in the adapter with a null bean; the
                // position 0 is not used on this path.
                requestFollow(null, (List<AuthorBean>) recyclerAdapter.getData(), 0);
                break;
            case R.id.iv_author_item1:
            case R.id.iv_author_item2:
            case R.id.iv_author_item3:
                // Thumbnails hold their travel URL under the id_notes_follow_pos key. Empty slots
                // have their listener removed, so they never reach this case.
                goActionPage((String) v.getTag(R.id.id_notes_follow_pos));
                break;
        }
    }

    /**
     * headerView is made visible on the first successful load; footerView is inflated lazily only
     * once by addFooterView.
     */
    public View headerView;
    public View footerView;

    @Override
    public void initView(View contentView) {
        super.initView(contentView);
        setPullEnabled(true, false);
        headerView = ViewUtils.findView(contentView, R.id.rel_left_pic);
        int pad = ViewUtils.dp2px(mContext, 10);
        // Three thumbnails share the screen width minus five paddings, for example (1080 - 5×30) /
        // 3 = 310 px at 30 px padding. The strip height is set to that width, so each thumbnail is
        // square. All rows share this one params object, so it must be built here before any row
        // is bound.
        int width = (ViewUtils.getScreenWidth(mContext) - 5 * pad) / 3;
        itemLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        itemLayoutParams.height = width;
        itemLayoutParams.addRule(RelativeLayout.BELOW, R.id.iv_author_item_head);
        itemLayoutParams.setMargins(pad, 2 * pad, pad, 0);

        TextView tv_all_refresh = (TextView) ViewUtils.findView(contentView, R.id.tv_all_refresh);
        TextView tv_one_touch = (TextView) ViewUtils.findView(contentView, R.id.tv_one_touch);
        tv_all_refresh.setOnClickListener(this);
        tv_one_touch.setOnClickListener(this);
    }

    @Override
    public void requestData(final boolean isDownRefresh) {
        // The recommendAuthor request is sent with no parameters.
        HashMap<String, Object> params = new HashMap<>();
        HttpUtil.request(this, userService.recommendAuthor(params), new HttpResponse<ArrayList<AuthorBean>>() {

            @Override
            public void onFailure(HttpCode httpCode) {
                // isAdded guards against a response that arrives after the fragment has been
                // detached, when no error state can be shown.
                finishLoading(isDownRefresh);
                if (isAdded()) {
                    showErrorState();
                }
            }

            @Override
            public void onSuccess(ArrayList<AuthorBean> listResponseEntity) {
                // A null list leaves the rows unchanged, but finishLoading still runs so the
                // refresh indicator stops.
                if (null != listResponseEntity) {
                    headerView.setVisibility(View.VISIBLE);
                    addFooterView();
                    if (isDownRefresh) {
                        replaceItems(listResponseEntity);
                    } else {
                        appendItems(listResponseEntity);
                    }
                }
                finishLoading(isDownRefresh);
            }
        });
    }

    @Override
    public boolean interceptLoad(boolean isDownRefresh) {
        return false;
    }

    @Override
    public int getLayout() {
        return 2131493642;
    }

    public static AuthorListFragment newInstance() {
        return new AuthorListFragment();
    }

    /**
     * Both requestData and requestFollow call this service, so it must be set before any load or
     * follow click.
     */
    @APIService
    UserService userService;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration here is paired with unregistration in onDetach. Because the subscriber is
        // sticky, the most recent FollowEvent is delivered as soon as the fragment registers.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    /**
     * 关注事件
     */
    @Subscribe(sticky = true)
    public void onNewFlowEvent(FollowEvent event) {
        AppLog.info("currentPage-->" + AuthorListFragment.this.getClass().getSimpleName() + "  pageName" + event.hashTag);
        // An event whose hashTag equals this fragment's hashCode is ignored; any other event
        // updates every row whose id matches.
        if (AuthorListFragment.this.hashCode() != event.hashTag) {
            try {
                TelnetorAdapter recyclerAdapter = this.recyclerAdapter;
                // An empty or missing adapter returns early. Any exception in the update loop is
                // swallowed, so a bad event never reaches the caller.
                if (recyclerAdapter == null || recyclerAdapter.getData().size() <= 0)
                    return;
                List<AuthorBean> data = (List<AuthorBean>) recyclerAdapter.getData();
                // The loop does not stop at the first match, so rows with duplicate ids are all
                // updated.
                for (int i = 0; i < data.size(); i++) {
                    if (TextUtils.equals(data.get(i).id, event.id)) {
                        AppLog.info(data.get(i).name + "   " + data.get(i).id);
                        data.get(i).isFollow = event.isFollow;
                        recyclerAdapter.itemChanged(i);
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    public RelativeLayout.LayoutParams itemLayoutParams;

    /**
     * Sends a follow request in one of two modes. With a list, it is a batch: ids are sent as
     * indexed keys, for example three authors become userIds[0], userIds[1], userIds[2] with type
     * "0". Without a list, bean must be non-null and its current state picks the type.
     */
    public final void requestFollow(final AuthorBean bean, final List<AuthorBean> listAuthor, final int pos) {
        HashMap<String, String> params = new HashMap<>();

        if (null != listAuthor) {
            int size = listAuthor.size();
            for (int i = 0; i < size; i++) {
                params.put("userIds[" + i + "]", listAuthor.get(i).id);
            }
            params.put("type", "0");
        } else {
            params.put("userId", bean.id);
            // The type is taken from the state before the request: "1" when the author is already
            // followed, "0" otherwise.
            params.put("type", bean.isFollow ? "1" : "0");
        }
        HttpUtil.request(this, userService.focusUser(params), new HttpResponse<ResponseEntity>() {
            @Override
            public void onSuccess(ResponseEntity responseEntity) {
                if (null != responseEntity) {
                    // Only code 200 counts as success; any other code is passed with its message
                    // to netWorkError.
                    if (responseEntity.code == 200) {
                        if (null != listAuthor) {
                            ToastUtils.show("一键关注成功");
                            // After a batch follow the whole list is reloaded rather than each
                            // bean being updated locally.
                            if (null != refreshLayout)
                                refreshLayout.autoRefresh();
                        } else {
                            // The local state flips only after the server confirms, and pos is the
                            // position captured when the row was bound.
                            if (!bean.isFollow)
                                bean.isFollow = true;
                            else
                                bean.isFollow = false;
                            recyclerAdapter.itemChanged(pos);
                        }
                    } else {
                        NetCommonUtils.netWorkError(responseEntity.code, responseEntity.message);
                    }
                } else {
                    // A null body shows the same toast as a transport failure.
                    ToastUtils.show("网络错误");
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                ToastUtils.show("网络错误");
            }
        });
    }


    /**
     * Called on every successful load; the null check keeps the footer from being added more than
     * once. The footer is 65 dp high.
     */
    public final void addFooterView() {
        if (footerView == null) {
            footerView = inflater.inflate(2131494286, null);
            footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dp2px(mContext, 65)));
            recyclerAdapter.addFooterView(footerView);
        }
    }

    public final void bindAuthorItem(BaseViewHolder holder, AuthorBean authorBean) {
        LinearLayout ll_three_pic = (LinearLayout) holder.getView(R.id.ll_three_pic);
        // Every row receives the same shared params object built in initView.
        ll_three_pic.setLayoutParams(itemLayoutParams);

        CircleImageView iv_author_item_head = (CircleImageView) holder.getView(R.id.iv_author_item_head);

        ImageLoader.load(mContext, authorBean.logo, iv_author_item_head);
        holder.itemView.setTag("telnetor://authorInfo?authorId=" + authorBean.id);
        holder.itemView.setOnClickListener(this);
        holder.setText(R.id.tv_author_name, authorBean.name);
        TextView tv_ugc_track = (TextView) holder.getView(R.id.tv_ugc_track);
        // An empty ugcTrack clears the text so a recycled row does not show the previous author's
        // line.
        if (!TextUtils.isEmpty(authorBean.ugcTrack))
            ViewUtils.setText(tv_ugc_track, authorBean.ugcTrack);
        else
            tv_ugc_track.setText("");

        LinearLayout ll_badge_parent = (LinearLayout) holder.getView(R.id.ll_badge_parent);
        ArrayList<BadgeEntity> badgeEntities = authorBean.badgeEntities;
        if (null != badgeEntities && badgeEntities.size() > 0) {
            ll_badge_parent.setVisibility(View.VISIBLE);
            // 处理数据
            ll_badge_parent.removeAllViews();
            int size = authorBean.badgeEntities.size();

            if (size > 6) {
                size = 6;
            }
            for (int i = 0; i < size; i++) {
                View view = LayoutInflater.from(mContext).inflate(2131492970, null);
                ll_badge_parent.addView(view);
                ImageView iv_badge_item = (ImageView) ViewUtils.findView(view, R.id.iv_badge_item);
                ViewGroup.LayoutParams params = iv_badge_item.getLayoutParams();
                // The cast requires the badge image's parent in the inflated layout to be a
                // LinearLayout. Each badge is 16 dp square; a null entry or an empty URL leaves
                // that badge view without an image.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) params;
                lp.height = ViewUtils.dp2px(mContext, 16);
                lp.width = ViewUtils.dp2px(mContext, 16);
                lp.topMargin = 0;
                if (authorBean.badgeEntities.get(i) != null && !TextUtils.isEmpty(authorBean.badgeEntities.get(i).badgeUrl))
                    ImageLoader.load(mContext, authorBean.badgeEntities.get(i).badgeUrl, iv_badge_item);
            }

        } else {
            ll_badge_parent.setVisibility(View.GONE);
        }


        TextView tv_author_item_follow = (TextView) holder.getView(R.id.tv_author_item_follow);
        tv_author_item_follow.setTag(authorBean);
        // The position captured here is what requestFollow later passes to itemChanged.
        tv_author_item_follow.setTag(R.id.id_notes_follow_pos, holder.getAdapterPosition());
        tv_author_item_follow.setOnClickListener(this);
        holder.setText(R.id.tv_author_item_follow, (authorBean.isFollow) ? "已关注" : "关注");
        tv_author_item_follow.setSelected(authorBean.isFollow);

        // City and family are joined with " · " only when both are present. For example, "A" and
        // "B" give "A · B", and a family alone gives "B".
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(authorBean.cityName))
            builder.append(authorBean.cityName);
        if (!TextUtils.isEmpty(authorBean.familyInfo)) {
            if (!TextUtils.isEmpty(builder.toString()))
                builder.append(" · ");
            builder.append(authorBean.familyInfo);
        }
        TextView tv_city_famliy = (TextView) holder.getView(R.id.tv_city_famliy);
        tv_city_famliy.setText(builder.toString());

        ArrayList<TravelBean> travels = authorBean.travels;
        // An author with no travels has the whole picture strip hidden.
        if (null == travels || travels.isEmpty())
            ll_three_pic.setVisibility(View.GONE);
        else {
            ll_three_pic.setVisibility(View.VISIBLE);
            if (authorBean.travels.size() > 0) {
                TravelBean travelBean = authorBean.travels.get(0);
                ImageView iv_author_item1 = (ImageView) holder.getView(R.id.iv_author_item1);
                iv_author_item1.setOnClickListener(this);
                iv_author_item1.setTag(R.id.id_notes_follow_pos, travelBean.url);
                ImageLoader.loadImage(mContext, travelBean.image, iv_author_item1);
            }
            if (authorBean.travels.size() > 1) {
                TravelBean travelBean = authorBean.travels.get(1);
                ImageView iv_author_item2 = (ImageView) holder.getView(R.id.iv_author_item2);
                iv_author_item2.setOnClickListener(this);
                iv_author_item2.setTag(R.id.id_notes_follow_pos, travelBean.url);
                ImageLoader.loadImage(mContext, travelBean.image, iv_author_item2);
            } else {
                // Unused slots lose their listener, tag and image, so a recycled row cannot show
                // or open the previous author's thumbnail.
                ImageView iv_author_item2 = (ImageView) holder.getView(R.id.iv_author_item2);
                iv_author_item2.setOnClickListener(null);
                iv_author_item2.setTag(R.id.id_notes_follow_pos, null);
                iv_author_item2.setImageDrawable(null);
            }
            if (authorBean.travels.size() > 2) {
                TravelBean travelBean = authorBean.travels.get(2);
                ImageView iv_author_item3 = (ImageView) holder.getView(R.id.iv_author_item3);
                iv_author_item3.setTag(R.id.id_notes_follow_pos, travelBean.url);
                iv_author_item3.setOnClickListener(this);
                ImageLoader.loadImage(mContext, travelBean.image, iv_author_item3);
            } else {
                ImageView iv_author_item3 = (ImageView) holder.getView(R.id.iv_author_item3);
                iv_author_item3.setOnClickListener(null);
                iv_author_item3.setTag(R.id.id_notes_follow_pos, null);
                iv_author_item3.setImageDrawable(null);
            }
        }

    }
}
