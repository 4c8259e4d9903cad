/*
 * Shows one date's recommendations as a horizontal, paged list. newInstance packs the first page
 * into the arguments: the date, the hasNext flag, the items, and the item count as the next start
 * offset. initView reads those arguments back, fills the adapter and attaches a scroll listener.
 * When the list reaches its end and hasNext is set, the listener shows a loading footer and calls
 * loadNextPage after a 500 ms delay. loadNextPage posts date, start, limit and the stored city id,
 * and requestPage appends the reply's items and updates hasNext. Tapping an item records an event
 * and opens the item's url in a view intent.
 */
package com.telnetor.android.biz.index.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.telnetor.android.R;
import com.telnetor.android.image.ImageLoaderManager;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.base.BaseFragment;
import com.telnetor.android.biz.index.LoadingFooter;
import com.telnetor.android.biz.index.LoadingFooterHelper;
import com.telnetor.android.biz.index.bean.RecommendBean;
import com.telnetor.android.biz.index.bean.RecommendItemListBean;
import com.telnetor.android.biz.index.bean.RecommendListBean;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.net.AppStringRequest;
import com.telnetor.android.util.AppPreferences;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.recyclerview.BottomScrollListener;
import com.telnetor.android.widget.recyclerview.HeaderAdapter;
import com.telnetor.android.widget.recyclerview.HeaderPositionUtil;
import com.telnetor.android.widget.recyclerview.LeftRecyclerView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
* @ClassName: DailyRecommendFragment
* @Description:每日推荐页面
 */
public class DailyRecommendFragment extends BaseFragment{

    private LeftRecyclerView recyclerView = null;
    private RecommendAdapter adapter = null;
    private HeaderAdapter wrapperAdapter = null;
    private ArrayList<RecommendItemListBean> pendingItems = new ArrayList<RecommendItemListBean>();
    /**
     * Offset of the next page to request. It starts at the size of the first page, is advanced by
     * limit before each request, and is moved back by limit when a request fails.
     */
    int start=0;
    /**
     * Page size sent with every request, and the step by which start moves.
     */
    int limit=10;
    boolean autoLoad=true;
    /**
     * Whether the server reports more pages. It gates both the scroll listener and loadNextPage,
     * and each successful reply replaces it.
     */
    boolean hasNext=true;
    boolean loading=false;
    /**
     * Sent as the date parameter of each page request and as the weekday value of click events.
     */
    String date=null;
    String extra=null;
    /**
     * Holds only the first page from the arguments; later pages are appended to the adapter's own
     * list and not to this one.
     */
    ArrayList<RecommendItemListBean> items= new ArrayList<RecommendItemListBean>();


    /**
     * Requires a non-null bean with a non-null result list. For example, a first page of 10 items
     * stores start=10, so the first loadNextPage asks for start=10 and limit=10 and then moves
     * start to 20.
     */
    public static DailyRecommendFragment newInstance(RecommendListBean bean,String date) {
        DailyRecommendFragment pagerfragment=new DailyRecommendFragment();
        Bundle args = new Bundle();
        args.putString("date", date);
        args.putBoolean("hasNext", bean.hasNext);
        args.putInt("start", bean.result.size());
        args.putParcelableArrayList("data", bean.result);
        pagerfragment.setArguments(args);
        return pagerfragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sample_activity;
    }

    @Override
    protected void onViewsReady() {


    }

    /**
     * Appends to the adapter's list only, which triggers a full redraw; the fragment's items list
     * is left unchanged.
     */
    private void addItems(ArrayList<RecommendItemListBean> items) {
        adapter.addItems(items);
    }

    @Override
    public void clickView(View v) {
    }
    private BottomScrollListener scrollListener= new BottomScrollListener(){
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            // A bottom reach while the footer shows Loading is ignored, so one pending page cannot
            // be requested twice; the footer returns to Normal once the request answers or fails.
            if(LoadingFooterHelper.getLoadingState(recyclerView) == LoadingFooter.LoadingState.Loading) {
                Log.d("@Alder", "the state is Loading, just wait..");
                return;
            }
            // When hasNext is false, a bottom reach does nothing and no footer is shown.
            if (hasNext) {
                LoadingFooterHelper.showLoadingFooter(activity2,recyclerView,5,
                        LoadingFooter.LoadingState.Loading, null);
                // The Handler is created on the thread running the scroll callback, so
                // loadNextPage runs there 500 ms later. The footer already shows Loading during
                // that wait, so the check above blocks repeat bottom reaches.
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        loadNextPage();
                    }
                };
                handler.sendEmptyMessageDelayed(0, 500);
            }
        }
    };
    /**
     * Sends one POST for a page; both the success path and the error path return the footer to
     * Normal. The returned value is false in every case.
     */
    private boolean requestPage(HashMap<String, String> params, String url) {
        AppStringRequest request = new AppStringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ResponseEntity<RecommendBean> responseEntity = gson2.fromJson(response, new TypeToken<ResponseEntity<RecommendBean>>() {
                        }.getType());
                        // A non-200 code, a null entity or an empty result leaves the list as it is
                        // and returns the footer to Normal.
                        if (responseEntity != null && responseEntity.code != 200) {
                            LoadingFooterHelper.setLoadingState(recyclerView, LoadingFooter.LoadingState.Normal);
                            return;
                        }
                        if (responseEntity != null) {
                            RecommendBean recommendBean = responseEntity.data;
                            // Only the first result group is used. For example, a reply with
                            // groups [A, B] appends A's items and takes A's hasNext; B is ignored.
                            if (recommendBean != null && recommendBean.result != null && recommendBean.result.size() != 0) {
                                if (recommendBean.result.get(0) != null) {
                                    DailyRecommendFragment.this.addItems(recommendBean.result.get(0).result);
                                    // When the group reports no further page, later bottom reaches
                                    // stop requesting.
                                    DailyRecommendFragment.this.hasNext=recommendBean.result.get(0).hasNext;
                                    LoadingFooterHelper.setLoadingState(recyclerView, LoadingFooter.LoadingState.Normal);
                                    return;
                                }
                            }
                        }
                        // Reached for a null entity, null data, an empty result or a null first
                        // group. hasNext is kept, and start stays advanced.
                        LoadingFooterHelper.setLoadingState(recyclerView, LoadingFooter.LoadingState.Normal);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Undoes the advance made in loadNextPage so that the same page is asked for again
                // on the next bottom reach. For example, start was 20, became 30 when the request
                // was sent, and returns to 20 here.
                start-=limit;
                LoadingFooterHelper.setLoadingState(recyclerView, LoadingFooter.LoadingState.Normal);
            }
        });
        if (params != null) {
            request.setParams(params);
        }
        // Volley's cancelAll(tag) cancels queued requests whose tag equals the url before the new
        // request is queued.
        requestQueue2.cancelAll(url);
        requestQueue2.add(request);
        return false;
    }

    /**
     * Builds the URL and parameters each time from the current fields. The parameters capture
     * start before it is advanced: with start=10, the request carries start=10 and the field
     * becomes 20. The city id comes from preferences and defaults to an empty string.
     */
    private void loadNextPage() {
        String path = ApiEndpoints.dailyRecommendsPath;
        String _url = String.format("%s%s", ApiEndpoints.baseUrl, Uri.parse(path));
        HashMap<String,String> params=new HashMap<String,String>();
        params.put("date",""+date);
        params.put("start",""+start);
        params.put("limit",""+limit);
        params.put("cityId",""+AppPreferences.getInstance(activity2).getString("cityId",""));
        // Parameters are built either way, but nothing is sent and start is left unchanged unless
        // hasNext is still true.
        if(hasNext){
            start+=limit;
            requestPage(params,_url);
        }
    }

    /**
     * Reads the keys written by newInstance, so the two methods must use the same names. The
     * adapter is wrapped in a HeaderAdapter, which is why item clicks adjust positions with
     * HeaderPositionUtil. The horizontal LinearLayoutManager lays items left to right.
     */
    @Override
    protected void initView(View rootView) {
        date=getArguments().getString("date");
        hasNext=getArguments().getBoolean("hasNext");
        start=getArguments().getInt("start");
        ArrayList<RecommendItemListBean> itemsInitial=getArguments().getParcelableArrayList("data");
        recyclerView = (LeftRecyclerView) ViewUtils.findViewInView(rootView,R.id.list);
        items.addAll(itemsInitial);
        adapter= new RecommendAdapter(activity2);
        adapter.addItems(items);
        wrapperAdapter=new HeaderAdapter(adapter);
        recyclerView.setAdapter(wrapperAdapter);
        LinearLayoutManager llm = new LinearLayoutManager(activity2);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.addOnScrollListener(scrollListener);
    }



    /**
     * Keeps its own item list, separate from the fragment's, and redraws everything whenever items
     * are added.
     */
    private class RecommendAdapter extends RecyclerView.Adapter{

        private LayoutInflater inflater;
        private ArrayList<RecommendItemListBean> items = new ArrayList<RecommendItemListBean>();
        public RecommendAdapter(Context context){
            inflater = LayoutInflater.from(context);
        }
        /**
         * Appends without filtering duplicates, then notifies the whole data set as changed.
         */
        public void addItems(ArrayList<RecommendItemListBean> recommendItems){
            items.addAll(recommendItems);
            notifyDataSetChanged();
        }
        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Every view is set or reset on each bind because holders are recycled. A missing title
         * becomes empty text, a missing price hides the price row, and a like count of zero or
         * less hides the count.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            RecommendItemListBean item=items.get(position);
            final RecommendViewHolder holder=(RecommendViewHolder)viewHolder;
            if(!TextUtils.isEmpty(item.title)){
                holder.titleView.setText(item.title);
            }else{
                holder.titleView.setText("");
            }
            if(!TextUtils.isEmpty(item.price)){
                holder.priceLayout.setVisibility(View.VISIBLE);
                holder.priceView.setText(item.price);
            }else{
                holder.priceLayout.setVisibility(View.GONE);
            }
            if(item.likeNum>0){
                holder.likeNumView.setVisibility(View.VISIBLE);
                holder.likeNumView.setText(""+item.likeNum);
            }else{
                holder.likeNumView.setVisibility(View.GONE);
            }
            // Joins distance and date with three spaces. For example, distance "2km" and date
            // "Mon" give "2km   Mon". With only one of them present, just that value is shown;
            // with neither, the text is empty.
            StringBuilder date=new StringBuilder();
            if(!TextUtils.isEmpty(item.distance)){
                date.append(""+item.distance);
            }
            if(!TextUtils.isEmpty(item.date)){
                if(!TextUtils.isEmpty(date.toString())){
                    date.append("   ");
                }
                date.append(""+item.date);
            }
            holder.dateView.setText(date.toString());
            // The tag records which url this holder now expects, and the bitmap is cleared so that
            // a recycled holder does not show the previous item's image while loading.
            final String imageUrl=item.imageUrl;
            holder.imageView.setTag(imageUrl);
            holder.imageView.setImageBitmap(null);
            if(!TextUtils.isEmpty(item.imageUrl)){
                // The image is fetched asynchronously; the bitmap is set only when one arrives
                // for the item still bound, and load errors are ignored.
                ImageLoaderManager.getInstance().getImageLoader().get(item.imageUrl,new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                    @Override
                    public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
                        if(container.getBitmap()!=null && imageUrl.equals(holder.imageView.getTag())){
                            holder.imageView.setImageBitmap(container.getBitmap());
                        }
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates against the parent without attaching it; the holder constructor then
            // replaces the layout params.
            View view = inflater.inflate(R.layout.index_daily_item_layout, parent, false);
            return new RecommendViewHolder(view);
        }
        private class RecommendViewHolder extends RecyclerView.ViewHolder{
            private TextView titleView;
            private ImageView imageView;
            private TextView dateView;
            private TextView likeNumView;
            private TextView priceView;
            private LinearLayout priceLayout;

            public RecommendViewHolder(View itemView) {
                super(itemView);
                // Each card has a fixed width of 230 dp, wraps its content's height, and has 10 dp
                // left and bottom margins, all converted to pixels.
                LinearLayout.LayoutParams params1=new LinearLayout.LayoutParams(ViewUtils.dpToPx(activity2, (float) 230), ViewGroup.LayoutParams.WRAP_CONTENT);
                params1.setMargins(ViewUtils.dpToPx(activity2, (float) 10), 0, 0, ViewUtils.dpToPx(activity2, (float) 10));
                itemView.setLayoutParams(params1);
                titleView = (TextView) ViewUtils.findViewInView(itemView,R.id.daily_info_text);
                imageView = (ImageView) ViewUtils.findViewInView(itemView, R.id.daily_recommend_image);
                dateView = (TextView) ViewUtils.findViewInView(itemView, R.id.daily_disdate_txt);
                likeNumView=(TextView) ViewUtils.findViewInView(itemView,R.id.daily_like_num);
                priceView=(TextView) ViewUtils.findViewInView(itemView,R.id.daily_now_price);
                priceLayout=(LinearLayout) ViewUtils.findViewInView(itemView,R.id.daily_price_layout);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Inside this holder, items resolves to the adapter's list, which
                            // contains every loaded page. The position is first corrected for the
                            // header added by HeaderAdapter.
                            int position = HeaderPositionUtil.getHeaderAdjustedPosition(recyclerView, RecommendViewHolder.this);
                            RecommendItemListBean item =  items.get(position);
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("id", item.itemId);
                            map.put("weekday", DailyRecommendFragment.this.date);
                            map.put("type", item.itemType);
                            // The event payload is JSON with the item's id and type, plus the
                            // fragment's date as weekday.
                            String jsonstr = gson2.toJson(map);
                            recordEvent("home_recommend_events",jsonstr);
                            Uri uri = Uri.parse(item.url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }
}
