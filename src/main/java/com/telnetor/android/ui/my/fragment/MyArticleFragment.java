/*
 * Shows the user's own articles in a pull-to-refresh list, two articles per row, with a leading
 * "add" cell whenever at least one article exists. Loading is driven by the base list fragment.
 * isRequestBlocked sets the paging parameters and, through onBeforeRequest, the endpoint.
 * onLoadSuccess parses the JSON, replaces or appends adapter data and sets the pull-up mode from
 * hasNext. An empty result triggers loadTravelConfig, which may show a guidance icon instead. A
 * broadcast receiver registered in initView and a successful return from an article page both
 * reset paging and reload; onDestroy unregisters the receiver.
 */
package com.telnetor.android.ui.my.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.api.UserService;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.base.BaseListFragment;
import com.telnetor.android.ui.bean.GuidanceBean;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.bean.TravelConfig;
import com.telnetor.android.ui.travels.bean.TravelEntity;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;


import com.google.gson.reflect.TypeToken;

import com.telnetor.android.account.UserStore;

import com.telnetor.android.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.store.prefs.PrefsUtils;

/**
 * Fields used here but not declared here, such as refreshView, adapter, gson, pageIndex, pageSize,
 * isPullDownRefresh and enablePullUp, are inherited from BaseListFragment; this class supplies the
 * request, the parsing and the cell binding.
 */
public class MyArticleFragment extends BaseListFragment {

    /** Article still waiting to be published. */
    private static final int STATUS_WAIT = 1;
    /** Article currently being edited. */
    private static final int STATUS_EDITING = 5;

    /** Request code used when opening an article page. */
    private static final int REQUEST_EDIT_ARTICLE = 87;

    public ImageView headerIcon;
    public ImageView guidanceIcon;
    public ImageView guidanceArrow;
    /**
     * Its tag holds the action URL opened on tap (tv_manage_article in clickView); both
     * updateArticleButton and the add-cell click write that tag together with the text.
     */
    public TextView articleButton;
    public TextView refreshButton;


    /**
     * Builds the travel-config request sent by loadTravelConfig.
     */
    @APIService
    UserService userService;


    @Override
    public void onLoadFailed(int code, String msg) {
        super.onLoadFailed(code, msg);
        // The failed view offers retry_load, which clickView answers by showing the loading view
        // and calling reload.
        showOnlyView(v_loadfailed);
    }

    @Override
    public void onLoadSuccess(String s) {
        super.onLoadSuccess(s);
        // The anonymous TypeToken subclass keeps the nested generic types so gson can build
        // TravelEntity items rather than untyped maps.
        ResponseEntity<UserCollections<TravelEntity>> responseEntity = gson.fromJson(s, new TypeToken<ResponseEntity<UserCollections<TravelEntity>>>() {
        }.getType());

        // The content view and the end of the refresh spinner come before any check on the
        // response, so the spinner also stops when the server reports an error code.
        showOnlyView(v_content);
        refreshView.onRefreshComplete();

        // A non-200 code returns before the adapter is touched, so the rows already shown stay in
        // place.
        if (responseEntity != null && responseEntity.code != 200) {
            return;
        }
        if (responseEntity != null) {
            UserCollections<TravelEntity> userCollections = responseEntity.data;
            if (userCollections != null) {
                if (userCollections.result != null) {
                    // A false flag means a first page or a reset (see isRequestBlocked), so the
                    // adapter data is replaced; a true flag means a further page, which is
                    // appended.
                    if (!isPullDownRefresh) {
                        adapter.clearData();
                        // Example: 3 returned articles become 4 entries with the add marker at
                        // index 0, which the adapter shows as 2 rows with the add cell at the left
                        // of row 0.
                        if (userCollections.result.size() > 0) {
                            // first cell of the grid is the "add" entry
                            TravelEntity travelEntity = new TravelEntity();
                            travelEntity.addTravel = true;
                            userCollections.result.add(0, travelEntity);
                        } else {
                            // With no articles there is no add cell; the config request may show a
                            // guidance icon in its place.
                            loadTravelConfig();
                        }
                        adapter.setData(userCollections.result);
                    } else {
                        adapter.appendData(userCollections.result);
                    }
                }
                // hasNext decides whether isRequestBlocked will let the next pull-up through.
                enablePullUp = userCollections.hasNext;
                if (enablePullUp) {
                    // With more pages to come, the footer is taken away and pulling up from the
                    // end stays enabled.
                    refreshView.setMode(PullToRefreshBase.Mode.BOTH);
                    ((ListView) refreshView.getRefreshableView()).removeFooterView(footerView);
                } else {
                    // Pull-up is disabled on the last page. The footer is removed before it is
                    // added, so repeated last-page responses never stack more than one footer.
                    refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    ((ListView) refreshView.getRefreshableView()).removeFooterView(footerView);
                    ((ListView) refreshView.getRefreshableView()).addFooterView(footerView, null, false);

                }
            }
        }
    }


    @Override
    public boolean isRequestBlocked() {
        // The endpoint is set again before every request.
        onBeforeRequest();
        // Loading a further page returns true, which blocks the request, once the last response
        // had no next page. "start" is advanced by the previous limit.
        if (isPullDownRefresh) {
            // Example: the first request sends start 0 and limit 15; the next sends start 15 and
            // limit 20, then start 35 and limit 20, and so on while hasNext stays true.
            if (enablePullUp) {
                pageIndex += pageSize;
                pageSize = 20;
            } else {
                return true;
            }
        } else {
            // A first page or a reset always restarts at 0 with 15 items and re-enables pull-up
            // until the response says otherwise.
            pageSize = 15;
            refreshView.setMode(PullToRefreshBase.Mode.BOTH);
            pageIndex = 0;
        }
        // A fresh map per request keeps parameters from an earlier request out of this one.
        paramMap = new HashMap<>();
        paramMap.put("start", pageIndex + "");
        paramMap.put("limit", pageSize + "");
        return false;
    }


    @Override
    public void onBeforeRequest() {

        queryText = "user/articles.html";
    }

    @Override
    public void clickView(View v) {
        Object obj;
        switch (v.getId()) {
            case R.id.rl_add_travel:
                // The button text and tag set here are the same as in updateArticleButton, so the
                // header button stays in step with the action taken from the add cell.
                UserStore userStore = CBKApplication.getInstance2().getUserStore();
                if (userStore != null) {
                    Map<String, String> params = null;
                    if (userStore.getTravelConfig() != null) {
                        params = userStore.getTravelConfig().h5Url;
                    }
                    if (userStore.getUserInfo() != null) {
                        // An editArticleAuth of exactly 1 opens the article editor with
                        // REQUEST_EDIT_ARTICLE, so a RESULT_OK return reloads the list in
                        // onActivityResult; any other value leads to the web page named by the
                        // config's applyArticleAuthor entry.
                        if (userStore.getUserInfo().editArticleAuth == 1) {
                            articleButton.setText("发布第一篇专栏文章");
                            articleButton.setTag("telnetor://editActicle");
                            goActionPage("telnetor://editActicle", REQUEST_EDIT_ARTICLE);
                        } else {
                            articleButton.setText("升级为VIP体验师");
                            if (params != null) {
                                articleButton.setTag("telnetor://web?url=" + params.get("applyArticleAuthor"));
                                goActionPage("telnetor://web?url=" + params.get("applyArticleAuthor"));
                            } else {
                                // config not loaded yet, ask for it again
                                mContext.sendBroadcast(new Intent("com.telnetor.travel.config"));
                            }
                        }
                    }
                }
                break;
            case R.id.ll_article:
            case R.id.ll_article_right:
                // bindRow tags these layouts with their TravelEntity, which makes the cast valid;
                // the entity's own url is opened with the result code so edits trigger a reload.
                obj = v.getTag();
                if (obj != null) {
                    TravelEntity entity = (TravelEntity) obj;
                    goActionPage(entity.url, REQUEST_EDIT_ARTICLE);
                }
                break;
            case R.id.iv_guidance_icon:
                // showGuidanceIcon stores the bean under R.id.tag_guidance; a null tag opens
                // nothing.
                obj = v.getTag(R.id.tag_guidance);
                GuidanceBean bean = (GuidanceBean) obj;
                if (bean != null) {
                    goActionPage(bean.url);
                }
                break;
            case R.id.tv_manage_article:
                // The tag is the action string set by updateArticleButton or by the add-cell
                // branch above.
                goActionPage((String) v.getTag(), REQUEST_EDIT_ARTICLE);
                break;
            case R.id.tv_refresh_button:
                // needRefresh is raised before refreshList, which reads it from the base class.
                needRefresh = true;
                refreshList();
                break;
            case R.id.retry_load:
                showOnlyView(v_loading);
                reload();
                break;
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // These lookups must come before updateArticleButton, which returns early while
        // articleButton is null.
        headerIcon = (ImageView) ViewUtils.findView(view, R.id.iv_header_icon);
        articleButton = (TextView) ViewUtils.findView(view, R.id.tv_manage_article);
        guidanceArrow = (ImageView) ViewUtils.findView(view, R.id.iv_guidance_arrow);
        guidanceIcon = (ImageView) ViewUtils.findView(view, R.id.iv_guidance_icon);

        updateArticleButton();

        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshButton = (TextView) ViewUtils.findView(view, R.id.tv_refresh_button);
        refreshButton.setOnClickListener(this);

        showOnlyView(v_loading);

        // Registered here and unregistered in onDestroy; the pair must stay matched, because
        // unregistering a receiver that was never registered throws.
        registerUpdateReceiver();
    }

    private void showGuidanceIcon(GuidanceBean bean) {
        // The icon is shown only when the bean has a non-empty icon URL; otherwise the icon and
        // its arrow are both hidden, so a later response with no icon clears an earlier one.
        if (bean != null && !TextUtils.isEmpty(bean.icon)) {
            guidanceIcon.setVisibility(View.VISIBLE);
            guidanceIcon.setTag(R.id.tag_guidance, bean);
            guidanceIcon.setOnClickListener(this);
            guidanceArrow.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(mContext, bean.icon, guidanceIcon);
        } else {
            guidanceIcon.setVisibility(View.GONE);
            guidanceArrow.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses text and tag from the user's editArticleAuth flag, as clickView does. When the
     * upgrade link is needed but the config is not loaded, it sends the config broadcast and
     * leaves the tag unchanged. The click listener is attached whenever the view exists, even if
     * the user store or user info is null.
     */
    private void updateArticleButton() {
        if (articleButton != null) {
            UserStore userStore = CBKApplication.getInstance2().getUserStore();
            if (userStore != null) {
                Map<String, String> params = null;
                if (userStore.getTravelConfig() != null) {
                    params = userStore.getTravelConfig().h5Url;
                }
                if (userStore.getUserInfo() != null) {
                    if (userStore.getUserInfo().editArticleAuth == 1) {
                        articleButton.setText("发布第一篇专栏文章");
                        articleButton.setTag("telnetor://editActicle");
                    } else {
                        articleButton.setText("升级为VIP体验师");
                        if (params != null) {
                            articleButton.setTag("telnetor://web?url=" + params.get("applyArticleAuthor"));
                        } else {
                            mContext.sendBroadcast(new Intent("com.telnetor.travel.config"));
                        }
                    }
                }
            }
            articleButton.setOnClickListener(this);
        }


    }

    /**
     * Listens only for the action that this receiver's onReceive also checks.
     */
    private void registerUpdateReceiver() {
        IntentFilter filter=new IntentFilter();
        filter.addAction("action.update.myarticle");
        mContext.registerReceiver(updateReceiver,filter);
    }


    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            // Resets to a first-page load: the false flag makes isRequestBlocked send start 0, and
            // clearing the adapter drops the old rows before the reload.
            if (TextUtils.equals(intent.getAction(), "action.update.myarticle")) {
                showOnlyView(v_loading);
                isPullDownRefresh = false;
                adapter.clearData();
                refreshList();
            }
        }
    };



    private void loadTravelConfig() {
        HashMap<String, String> mapPs = new HashMap<>();
        // Coordinates stored in preferences are sent only when lat is non-empty; lng is added in
        // the same step and is not checked on its own.
        String lat = PrefsUtils.getString(mContext, "lat", "", null);
        String lng = PrefsUtils.getString(mContext, "lng", "", null);
        if (!TextUtils.isEmpty(lat)) {
            mapPs.put("lat", lat + "");
            mapPs.put("lng", lng + "");
        }
        HttpUtil.request(this,
                userService.travelConfig(mapPs),
                new HttpResponse<TravelConfig>() {
                    public void handleConfig(TravelConfig response) {
                        if (response != null) {
                            if (response.ugcGuidance != null) {
                                // Only the first article guidance entry is used; a missing or
                                // empty list leaves the icon as it was.
                                if (response.ugcGuidance.articleGuidance != null && !response.ugcGuidance.articleGuidance.isEmpty()) {
                                    GuidanceBean data = response.ugcGuidance.articleGuidance.get(0);
                                    showGuidanceIcon(data);
                                }
                            }
                        }
                    }

                    @Override
                    public void onSuccess(TravelConfig response) {
                        handleConfig(response);
                    }

                    // A failed request is ignored, so the list simply stays without a guidance
                    // icon.
                    @Override
                    public void onFailure(HttpCode code) {

                    }
                });
    }




    /**
     * Status 1 and status 5 show their matching drawable; any other status hides the icon, which
     * also clears an icon left from an earlier item bound to this view.
     */
    private void setStatusIcon(int status, ImageView imageView) {
        switch (status) {
            case STATUS_WAIT:
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.ic_article_wait);
                break;
            case STATUS_EDITING:
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.ic_article_editing);
                break;
            default:
                imageView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from a page opened with REQUEST_EDIT_ARTICLE resets paging and
        // reloads from the first page; other results leave the list untouched.
        if (resultCode == Activity.RESULT_OK && REQUEST_EDIT_ARTICLE == requestCode) {
            showOnlyView(v_loading);
            isPullDownRefresh = false;
            adapter.clearData();
            refreshList();
        }
    }

    /** Shows the articles two per row. */
    public class ArticleAdapter extends TravelAdapter {
        public ArticleAdapter(Context context) {
            super(context);
        }

        /**
         * Adapter position is a row index. Row r shows items 2r and 2r+1, counted over the flat
         * item list that super.getCount returns. Example: with 5 items, row 2 gets item 4 on the
         * left and no item on the right.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View inflate = inflateView(null, convertView);
            ViewHolder holder = (ViewHolder) inflate.getTag();
            int count = super.getCount();
            int pos1 = 2 * position;
            int pos2 = 2 * position + 1;
            TravelEntity firsEntity = null;
            if (pos1 <= count - 1) {
                firsEntity = getItem(pos1);
            }
            TravelEntity secondEntiy = null;
            if (pos2 <= count - 1) {
                secondEntiy = getItem(pos2);
            }
            bindRow(firsEntity, secondEntiy, holder, position);
            return inflate;
        }



        private void bindRow(TravelEntity entity1, TravelEntity entity2, ViewHolder holder, int position) {
            // getCount here is the row count, so only the last row shows the bottom line.
            if (position == getCount() - 1) {
                holder.bottomLine.setVisibility(View.VISIBLE);
            } else {
                holder.bottomLine.setVisibility(View.GONE);
            }
            // For every row below getCount, 2r is a valid item index, so only the right cell can
            // be empty.
            if (entity1 != null) {
                // Every visibility and text is set on each bind, so a row view that was used
                // before shows nothing left over from an earlier item.
                holder.leftBadge.setVisibility(View.GONE);
                holder.leftStatus.setVisibility(View.GONE);
                holder.leftMeta.setVisibility(View.GONE);
                // The add marker shows the add button, which routes to clickView, in place of the
                // article layout.
                if (entity1.addTravel) {
                    holder.addButton.setOnClickListener(MyArticleFragment.this);
                    holder.articleLayout.setVisibility(View.GONE);
                    holder.addButton.setVisibility(View.VISIBLE);
                    holder.addLabel.setText("添加专栏");
                } else {
                    holder.articleLayout.setOnClickListener(MyArticleFragment.this);
                    holder.articleLayout.setTag(entity1);
                    holder.addButton.setVisibility(View.GONE);
                    holder.articleLayout.setVisibility(View.VISIBLE);
                    // A status-1 article with an empty title shows a placeholder label instead of
                    // a blank title.
                    if (STATUS_WAIT == entity1.status && TextUtils.isEmpty(entity1.title)) {
                        holder.leftTitle.setText("待发布");
                    } else {
                        holder.leftTitle.setText(entity1.title);
                    }
                    if (!TextUtils.isEmpty(entity1.comment)) {
                        holder.leftComment.setText(entity1.comment);
                    } else {
                        holder.leftComment.setText("");
                    }
                    if (!TextUtils.isEmpty(entity1.authorName)) {
                        holder.leftAuthor.setVisibility(View.VISIBLE);
                        holder.leftAuthor.setText(entity1.authorName);
                    } else {
                        holder.leftAuthor.setVisibility(View.GONE);
                        holder.leftAuthor.setText("");
                    }
                    if (entity1.likeNum > 0) {
                        holder.leftLikes.setVisibility(View.VISIBLE);
                        holder.leftLikes.setText("" + entity1.likeNum);
                    } else {
                        holder.leftLikes.setVisibility(View.GONE);
                        holder.leftLikes.setText("");
                    }
                    setStatusIcon(entity1.status, holder.leftStatusIcon);
                    // mediaType 1 shows the media icon; any other value hides it.
                    if (entity1.mediaType == 1) {
                        holder.leftMediaIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.leftMediaIcon.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(entity1.image)) {
                        ImageLoader.loadImage(MyArticleFragment.this.mContext, entity1.image, holder.leftImage);
                    } else {
                        // Clearing the drawable keeps a reused image view from showing an earlier
                        // item's picture when this item has no image.
                        holder.leftImage.setImageDrawable(null);
                    }
                    ImageLoader.loadImage(MyArticleFragment.this.mContext, entity1.authorLogo, holder.leftAuthorLogo);
                }
            }
            if (entity2 != null) {
                holder.rightLayout.setVisibility(View.VISIBLE);
                holder.rightBadge.setVisibility(View.GONE);
                holder.rightStatus.setVisibility(View.GONE);
                holder.rightMeta.setVisibility(View.GONE);
                holder.rightLayout.setOnClickListener(MyArticleFragment.this);
                holder.rightLayout.setTag(entity2);
                if (STATUS_WAIT == entity2.status && TextUtils.isEmpty(entity2.title)) {
                    holder.rightTitle.setText("待发布");
                } else {
                    holder.rightTitle.setText(entity2.title);
                }
                if (!TextUtils.isEmpty(entity2.comment)) {
                    holder.rightComment.setText(entity2.comment);
                } else {
                    holder.rightComment.setText("");
                }
                if (!TextUtils.isEmpty(entity2.authorName)) {
                    holder.rightAuthor.setVisibility(View.VISIBLE);
                    holder.rightAuthor.setText(entity2.authorName);
                } else {
                    holder.rightAuthor.setVisibility(View.GONE);
                    holder.rightAuthor.setText("");
                }
                if (entity2.likeNum > 0) {
                    holder.rightLikes.setVisibility(View.VISIBLE);
                    holder.rightLikes.setText("" + entity2.likeNum);
                } else {
                    holder.rightLikes.setVisibility(View.GONE);
                    holder.rightLikes.setText("");
                }
                setStatusIcon(entity2.status, holder.rightStatusIcon);
                if (entity2.mediaType == 1) {
                    holder.rightMediaIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.rightMediaIcon.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(entity2.image)) {
                    ImageLoader.loadImage(MyArticleFragment.this.mContext,  entity2.image, holder.rightImage);
                } else {
                    holder.rightImage.setImageDrawable(null);
                }
                ImageLoader.loadImage(MyArticleFragment.this.mContext,  entity2.authorLogo, holder.rightAuthorLogo);
            } else {
                // INVISIBLE rather than GONE keeps the empty right cell's space, so a lone left
                // cell keeps the same width as cells in full rows.
                holder.rightLayout.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getCount() {
            // Rows are items divided by two, rounded up: 4 items give 2 rows, 5 give 3, and 0 give
            // 0.
            return (int) Math.ceil(super.getCount() / 2.0f);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in initView.
        mContext.unregisterReceiver(updateReceiver);
    }


    @Override
    public void setupViews() {
        // Replaces the base adapter so the list shows rows of two articles.
        adapter = new ArticleAdapter(mContext);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public int getLayout() {
        return R.layout.my_article_layout;
    }
}
