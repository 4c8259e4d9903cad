/*
 * Shows a list of recommended shops, each with a title, address, location, an experience count
 * link, a follow button and up to three linked travel images. requestData posts an empty map to
 * HomeService.recommendShop and either replaces or appends the items; a successful response also
 * reveals the header and adds the footer once. Following goes through toggleFollow and
 * UserService.focusShop, either for one shop from its row button or for every loaded shop from the
 * header button. Both follow paths first send users who are not logged in to the login page.
 * bindItem stores data in view tags, and clickView reads those tags back to decide what to open or
 * follow.
 */
package com.telnetor.android.ui.index.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnetor.android.api.HomeService;
import com.telnetor.android.api.NetCommonUtils;
import com.telnetor.android.api.UserService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.index.bean.RecommendPoiBean;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.telnetor.android.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.telnetor.android.account.AccountService;
import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.image.ImageLoader;
import com.google.gson.reflect.TypeToken;

public class RecommendPoiFragment extends BaseRecyclerFragment<RecommendPoiBean> {

    @APIService
    HomeService homeService;

    @APIService
    UserService userService;

    /**
     * headerView is looked up in initView and made visible in requestData on success. footerView
     * stays null until addFooter inflates it.
     */
    public View headerView;
    public View footerView;

    public int itemHeight;

    public static RecommendPoiFragment newInstance() {
        return new RecommendPoiFragment();
    }

    @Override
    public Type getDataType() {
        return new TypeToken<ResponseEntity<ArrayList<RecommendPoiBean>>>() {
        }.getType();
    }

    @Override
    public void initAdapter() {
        queryKey = "user/v4/recommendShop.html";
        recyclerAdapter = new TelnetorAdapter<RecommendPoiBean>(2131493644, null) {
            @Override
            public void convert(BaseViewHolder holder, RecommendPoiBean item) {
                bindItem(holder, item);
            }
        };
    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        String url;
        switch (v.getId()) {
            case 2131297061:
                // Reloads the list as a refresh.
                loadData(true);
                break;
            case 2131297743:
                if (!((AccountService) mContext.getService("account")).isLoggedIn()) {
                    goActionPage("telnetor://login");
                    return;
                }
                // Passes the whole loaded list, so every shop currently shown is followed in one
                // request; the item and index arguments are not used on this path.
                toggleFollow(null, recyclerAdapter.getData(), 0);
                break;
            case 2131298302:
            case 2131298374:
            case 2131298375:
            case 2131298376:
                // These ids read the URL from the tag_first key, which bindItem sets on the three
                // travel image slots.
                url = (String) v.getTag(R.id.tag_first);
                goActionPage(url);
                break;
            case 2131298360:
                if (!((AccountService) mContext.getService("account")).isLoggedIn()) {
                    goActionPage("telnetor://login");
                    return;
                }
                // the adapter position is stored under the secondary tag key
                toggleFollow((RecommendPoiBean) v.getTag(), null, (Integer) v.getTag(R.id.tag_first));
                break;
            case 2131298392:
            case 2131298511:
                // These ids use the default tag; for the experience count view, that tag holds the
                // item's experienceUrl.
                url = (String) v.getTag();
                goActionPage(url);
                break;
            default:
                break;
        }
    }

    @Override
    public void initView(View containView) {
        super.initView(containView);
        setPullEnabled(true, false);
        headerView = ViewUtils.findView(containView, 2131296661);
        int padding = ViewUtils.dp2px(mContext, 10);
        // Three cards share the screen width after five 10dp gaps: at 1080px and density 3,
        // padding is 30px and itemHeight is (1080 - 150) / 3 = 310px.
        itemHeight = (ViewUtils.getScreenWidth(mContext) - 5 * padding) / 3;
        TextView refreshButton = ViewUtils.findView(containView, 2131297061);
        TextView followButton = ViewUtils.findView(containView, 2131297743);
        refreshButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
    }

    /**
     * When items is non-null, follows every shop in it. Otherwise toggles the follow state of item
     * alone, which must then be non-null, and index is the adapter position to rebind.
     */
    public final void toggleFollow(final RecommendPoiBean item, final List<RecommendPoiBean> items, final int index) {
        HashMap<String, String> map = new HashMap<>();
        if (null != items) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                // Indexed keys send the list as shopIds[0], shopIds[1] and so on. Two shops with
                // ids a and b give shopIds[0]=a, shopIds[1]=b and type 0.
                map.put("shopIds[" + i + "]", items.get(i).id);
            }
            map.put("type", "0");
        } else {
            map.put("shopId", item.id);
            // type is "1" when the shop is already followed and "0" otherwise, so the request asks
            // for the opposite of the current state.
            map.put("type", item.hasFollowed ? "1" : "0");
        }

        HttpResponse<ResponseEntity> responseFollow = new HttpResponse<ResponseEntity>() {
            @Override
            public void onSuccess(ResponseEntity entity) {
                if (null != entity) {
                    int code = entity.code;
                    // Only code 200 counts as success. Any other code is passed, with the server
                    // message, to NetCommonUtils.netWorkError.
                    if (code == 200) {
                        if (null != items){
                            ToastUtils.show("一键关注成功");
                            // After following all shops, the list is reloaded through the refresh
                            // layout so each row shows its new state.
                            if (null != refreshLayout) refreshLayout.autoRefresh();
                        }
                        else {
                            // The local flag is flipped only after the server accepts the change.
                            // itemChanged then rebinds that row so the button text and selected
                            // state match.
                            if (!item.hasFollowed) {
                                item.hasFollowed = true;
                            } else {
                                item.hasFollowed = false;
                            }
                            recyclerAdapter.itemChanged(index);
                        }
                    } else {
                        NetCommonUtils.netWorkError(code, entity.message);
                    }
                } else {
                    // A null response body only shows a toast and changes no state.
                    ToastUtils.show("网络错误");
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {

            }
        };
        HttpUtil.request(this, userService.focusShop(map), responseFollow);
    }

    public final void addFooter() {
        // The null check keeps repeated successful loads from adding more than one footer. The
        // footer is full width and 65dp high.
        if (null == footerView) {
            footerView = inflater.inflate(2131494286, null);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dp2px(mContext, 65));
            footerView.setLayoutParams(lp);
            recyclerAdapter.addFooterView(footerView);
        }
    }

    public final void bindItem(BaseViewHolder holder, RecommendPoiBean item) {
        LinearLayout itemCard = holder.getView(2131298379);
        // Gives every card the same height, itemHeight.
        itemCard.getLayoutParams().height = itemHeight;

        holder.itemView.setOnClickListener(this);
        holder.itemView.setTag(item.url);

        holder.setText(R.id.item_title, item.title);
        holder.setText(2131298467, item.address);

        TextView locationTextView = holder.getView(2131298481);
        // Clearing the text when location is empty stops a recycled row from showing the previous
        // shop's location.
        if (!TextUtils.isEmpty(item.location)) {
            ViewUtils.setTextSafely(locationTextView, item.location);
        } else {
            locationTextView.setText("");
        }

        TextView bottomLeftTextView = holder.getView(2131298392);
        bottomLeftTextView.setTag(item.experienceUrl);
        bottomLeftTextView.setOnClickListener(this);

        if (!TextUtils.isEmpty(item.experienceCount)) {
            bottomLeftTextView.setVisibility(View.VISIBLE);
            ViewUtils.setTextSafely(bottomLeftTextView, item.experienceCount);
        } else {
            bottomLeftTextView.setVisibility(View.GONE);
        }

        TextView subscribedButton = holder.getView(2131298360);
        subscribedButton.setTag(item);
        // The default tag holds the item and tag_first holds its adapter position; clickView reads
        // both back for a single follow.
        subscribedButton.setTag(R.id.tag_first, holder.getAdapterPosition());
        subscribedButton.setOnClickListener(this);
        // The label and the selected state both follow hasFollowed, which picks one of two fixed
        // strings.
        holder.setText(2131298360, item.hasFollowed ? "已关注" : "关注");
        subscribedButton.setSelected(item.hasFollowed);
        List<RecommendPoiBean.ReferTravelsEntity> referTravels = item.referTravels;
        // All three slots are first cleared of their listener, tag and image, because a recycled
        // row could otherwise keep a previous shop's images and links. Slots beyond the size of
        // the list stay blank and do nothing on click.
        for (int slotId : new int[]{2131298374, 2131298375, 2131298376}) {
            ImageView slot = holder.getView(slotId);
            slot.setOnClickListener(null);
            slot.setTag(R.id.tag_first, null);
            slot.setImageDrawable(null);
        }
        if (null != referTravels){
            // Fills the slots in order from the first three referTravels entries; entries after
            // the third are not shown.
            if (referTravels.size() > 0) {
                RecommendPoiBean.ReferTravelsEntity referTravelsEntity = item.referTravels.get(0);
                ImageView imageView = holder.getView(2131298374);
                imageView.setOnClickListener(this);
                imageView.setTag(R.id.tag_first, referTravelsEntity.url);
                ImageLoader.loadImage(mContext, referTravelsEntity.imageUrl, imageView);
            }
            if (item.referTravels.size() > 1) {
                RecommendPoiBean.ReferTravelsEntity referTravelsEntity = item.referTravels.get(1);
                ImageView imageView = holder.getView(2131298375);
                imageView.setOnClickListener(this);
                imageView.setTag(R.id.tag_first, referTravelsEntity.url);
                ImageLoader.loadImage(mContext, referTravelsEntity.imageUrl, imageView);
            }
            if (item.referTravels.size() > 2) {
                RecommendPoiBean.ReferTravelsEntity referTravelsEntity = item.referTravels.get(2);
                ImageView imageView = holder.getView(2131298376);
                imageView.setTag(R.id.tag_first, referTravelsEntity.url);
                imageView.setOnClickListener(this);
                ImageLoader.loadImage(mContext, referTravelsEntity.imageUrl, imageView);
            }
        }
    }

    @Override
    public boolean interceptLoad(boolean refresh) {
        return false;
    }

    @Override
    public void requestData(final boolean refresh) {
        HttpResponse<ArrayList<RecommendPoiBean>> responseRecommendPoiBean = new HttpResponse<ArrayList<RecommendPoiBean>>() {


            @Override
            public void onFailure(HttpCode httpCode) {
                finishLoading(refresh);
                if (isAdded()) showErrorState();
            }

            @Override
            public void onSuccess(ArrayList<RecommendPoiBean> recommendPoiBeen) {
                // A null list leaves the header, footer and items as they were, but loading still
                // ends.
                if (recommendPoiBeen != null) {
                    headerView.setVisibility(View.VISIBLE);
                    addFooter();
                    if (refresh) {
                        replaceItems(recommendPoiBeen);
                    } else {
                        appendItems(recommendPoiBeen);
                    }
                }
                finishLoading(refresh);
            }
        };

        // The request carries no parameters. A refresh replaces the list with the result, and any
        // other load appends it.
        HashMap<String, Object> map = new HashMap<>();
        HttpUtil.request(this, homeService.recommendShop(map), responseRecommendPoiBean);
    }


    @Override
    public int getLayout() {
        return 2131493642;
    }
}
