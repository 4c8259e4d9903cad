/*
 * Shows a centred 320×400 dp dialog listing the albums returned for the placeIds passed in the
 * arguments. initView reads placeIds and starts loadAlbums, then builds a header holding a
 * create-album view and attaches ListDialogAdapter and a one-item swipe menu; the response later
 * fills the adapter. Album rows, the create view and the close button all report to the inherited
 * clickListener. Album rows carry an AlbumBean as their tag, and the create view carries the
 * placeIds list.
 */
package com.telnetor.android.biz.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.telnetor.android.R;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.biz.album.bean.AlbumBean;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.image.ImageLoaderManager;
import com.telnetor.android.net.ApiError;
import com.telnetor.android.net.AppStringRequest;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.ListAdapter;
import com.telnetor.android.widget.swipe.ShareMenuItem;
import com.telnetor.android.widget.swipe.SwipeEvent;
import com.telnetor.android.widget.swipe.SwipeListener;
import com.telnetor.android.widget.swipe.SwipeMenuListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

public class ListDialog extends BaseDialogFragment {


    ListDialogAdapter adapter;
    SwipeMenuListView menuListView;
    View headerView;
    View createAlbumView; //创建专辑组件集合
    ArrayList<String> placeIds; //placeId数组
    ImageView closeButton; //关闭
    /**
     * Builds the same swipe action for every row: one item with the delete icon, a solid-colour
     * selected drawable and a 53 dp offset.
     */
    SwipeListener menuCreator = new SwipeListener() {

        @Override
        public void handleSwipe(SwipeEvent event) {
            ShareMenuItem shareItem = new ShareMenuItem(activity);
            shareItem.setSelectedIcon(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
            shareItem.setOffset(ViewUtils.dpToPx(activity, 53.0F));
            shareItem.setIcon(R.drawable.delete_icon_normal);
            event.addItem(shareItem);
        }
    };
    SwipeMenuListView.OnMenuItemClickListener menuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {

        @Override
        public void onMenuItemClick(int position, SwipeEvent event, int index) {
            // index is the action's slot in the row's swipe menu. menuCreator adds only one item,
            // so index 0 is the only case that does anything, and it calls notifyAdapter.
            switch (index) {
                case 0:
                    adapter.notifyAdapter();
                    break;
                default:
                    break;
            }

        }
    };


    public ListDialog() {
    }

    /**
     * 网络请求数据
     */
    private void loadAlbums(ArrayList<String> placeIds) {
        String url = String.format("%s%s", ApiEndpoints.baseUrl, "/album/userAlbums.html");
        AppStringRequest request = new AppStringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.info("======result====" + response);
                // The TypeToken keeps the nested generic type, so the AlbumBean list is built as
                // typed objects.
                ResponseEntity<UserCollections<AlbumBean>> entity = gson.fromJson(response, new TypeToken<ResponseEntity<UserCollections<AlbumBean>>>() {
                }.getType());
                if (entity != null && entity.code == 200) {
                    UserCollections<AlbumBean> userAlbum = entity.data;
                    // A missing or empty result leaves the adapter's current items in place rather
                    // than clearing them.
                    if (userAlbum != null && userAlbum.result != null && !userAlbum.result.isEmpty()) {
                        adapter.setItems(userAlbum.result);
                    }
                } else if (entity != null) {
                    //失败
                    ViewUtils.showToast(activity, entity.message + "");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An ApiError's own message is shown only when its code is not 200; any other
                // Volley error shows a fixed network-error text.
                if (error instanceof ApiError) {
                    int code = ((ApiError) error).getCode();
                    if (code != 200) {
                        ViewUtils.showToast(activity, error.getMessage());
                    }
                } else {
                    ViewUtils.showToast(activity, "网络错误");
                }
            }
        });
        HashMap<String, String> params = new HashMap<String, String>();
        int length = placeIds.size();
        // Ids are sent as indexed form keys: ["p1", "p2"] becomes placeIds[0]=p1 and
        // placeIds[1]=p2. An empty list sends no params.
        for (int i = 0; i < length; i++) {
            params.put("placeIds[" + i + "]", placeIds.get(i));
        }
        if (!params.isEmpty()) {
            request.setParams(params);
        }

        // Cancels queued requests tagged with this url before the new one is added.
        requestQueue.cancelAll(url);
        requestQueue.add(request);
    }


    @Override
    public int getLayoutId() {
        return R.layout.list_dialog_layout;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        // The same list is later given to every bound AlbumBean and set as the create view's tag.
        placeIds = getArguments().getStringArrayList("placeIds");
        Logger.info("=======placeId==="+placeIds);
        // The load starts before adapter exists. Volley posts the response to the main thread, so
        // it runs only after initView returns, and by then adapter is set.
        loadAlbums(placeIds);
        headerView = inflater.inflate(R.layout.album_header_layout, null);
        createAlbumView = ViewUtils.findViewInView(headerView, R.id.album_create_layout);

        adapter = new ListDialogAdapter(activity);
        menuListView = ViewUtils.findViewInView(rootView, R.id.dialog_list);
        // The header is added before setAdapter and is not selectable. ListView positions
        // therefore count it as position 0.
        menuListView.addHeaderView(headerView, null, false);
        if (adapter != null) {
            menuListView.setAdapter(adapter);
        }
        if (menuCreator != null) {
            menuListView.setMenuCreator(menuCreator);
        }
        if (menuItemClickListener != null) {
            menuListView.setOnMenuItemClickListener(menuItemClickListener);
        }

        closeButton = ViewUtils.findViewInView(rootView, R.id.dialog_close);
        if (clickListener != null) {
            // The create view carries placeIds as its tag, so the shared clickListener gets the
            // ids from the clicked view.
            createAlbumView.setTag(placeIds);
            createAlbumView.setOnClickListener(clickListener);
            closeButton.setOnClickListener(clickListener);
        }

    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public int getWidth() {
        // Fixed size in dp, converted to pixels for the screen density; getHeight does the same
        // for 400 dp.
        return ViewUtils.dpToPx(activity, 320.0F);
    }

    /**
     * 代表了对话框的样式
     *
     * @return style
     */
    @Override
    public int getStyle() {
        return R.style.listDialog;
    }

    @Override
    public int getHeight() {
        return ViewUtils.dpToPx(activity, 400.0F);
    }

    /**
     * An inner class, so rows can use the dialog's placeIds, clickListener and resources.
     */
    public class ListDialogAdapter extends ListAdapter<AlbumBean> {

        public ListDialogAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AlbumItemHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.album_item_layout, null);
                holder = new AlbumItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (AlbumItemHolder) convertView.getTag();
            }
            setItemView(getItem(position), holder);
            return convertView;
        }

        private void setItemView(final AlbumBean bean, final AlbumItemHolder holder) {
            if (bean != null) {
                // Every bound album gets the dialog's placeIds, so a handler that reads the
                // AlbumBean tag also has the ids.
                bean.dataPlaceIds = placeIds;
                // Collected albums get a visible check and a disabled click area. The else branch
                // sets both back, which recycled rows need because a holder is reused across
                // albums.
                if (bean.isCollected) {
                    holder.checkedView.setVisibility(View.VISIBLE);
                    holder.clickArea.setEnabled(false);
                    holder.titleView.setTextColor(getResources().getColor(R.color.index_followed_text_color));
                } else {
                    holder.checkedView.setVisibility(View.GONE);
                    holder.clickArea.setEnabled(true);
                    holder.clickArea.setBackgroundResource(R.drawable.click_press_selector);
                    holder.titleView.setTextColor(getResources().getColor(R.color.my_page_text_color));
                }
                holder.clickArea.setOnClickListener(clickListener);
                holder.clickArea.setTag(bean);
                //设置item中是标题
                StringBuilder title = new StringBuilder();
                // length marks where the title ends inside the text. For example, title "Trip"
                // with placeCount 3 gives "Trip×3" and length 4, so setSize gets the range 0 to 4
                // with sizes 14 and 12. An empty title gives length 0.
                int length = 0;
                if (!TextUtils.isEmpty(bean.title)) {
                    title.append(bean.title);
                    length = bean.title.length();
                }
                //专辑中相应的商铺数量
                title.append("×" + bean.placeCount);
                holder.titleView.setText(ViewUtils.setSize(title.toString(), 14, 0, length, 12));

                //设置图标
                holder.imageView.setTag(bean.image);
                if (!TextUtils.isEmpty(bean.image)) {
                    // The placeholder is set first so a recycled row does not keep the previous
                    // album's image while loading.
                    holder.imageView.setImageResource(R.drawable.net_image_bg);
                    ImageLoaderManager.getInstance().getImageLoader().get(bean.image, new ImageLoader.ImageListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }

                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isCache) {
                            // Volley's ImageLoader can call onResponse right away with a null
                            // bitmap while the fetch is still pending, hence the null check.
                            if (response.getBitmap() != null && bean.image.equals(holder.imageView.getTag())) {
                                holder.imageView.setImageBitmap(response.getBitmap());
                            }
                        }
                    });
                } else {
                    holder.imageView.setImageResource(R.drawable.net_image_bg);

                }
            }
        }


        class AlbumItemHolder {
            ImageView imageView;
            TextView titleView;
            LinearLayout checkedView;
            RelativeLayout clickArea;

            public AlbumItemHolder(View view) {
                this.imageView = ViewUtils.findViewInView(view, R.id.album_image);
                this.titleView = ViewUtils.findViewInView(view, R.id.album_title);
                this.checkedView = ViewUtils.findViewInView(view, R.id.album_is_checked);
                this.clickArea = ViewUtils.findViewInView(view, R.id.album_item_click_item);
            }
        }


    }


}
