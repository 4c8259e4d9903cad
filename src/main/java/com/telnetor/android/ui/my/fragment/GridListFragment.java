/*
 * Shows one user's published content as a paged list for the tab picked by tabStatus: travel notes
 * in a two-column staggered grid (1), albums as rows of up to four place thumbnails (3), and
 * articles in a two-column grid with a category layout (2, or any other value). newInstance packs
 * the user, tab and empty-state text into the arguments, and initView reads them back before
 * handing over to the base recycler fragment. initAdapter then builds the layout manager and
 * adapter for that tab. Each page request passes through interceptLoad, which sets start, limit
 * and userId and, through onBeforeRequest, the endpoint for the tab, while getDataType gives the
 * type used to parse the reply. Row and like clicks all come back to clickView, which opens the
 * link stored in the view's tag or toggles a like locally and reports it to the server.
 */
package com.telnetor.android.ui.my.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.telnetor.android.api.UserService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.ui.album.bean.AlbumBean;
import com.telnetor.android.ui.album.bean.AlbumPlaceBean;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.my.bean.UserPropertyEntity;
import com.telnetor.android.ui.travels.bean.JifenBean;
import com.telnetor.android.ui.travels.bean.TravelEntity;
import com.telnetor.android.ui.usercenter.model.UserCollections;
import com.telnetor.android.widget.CircleImageView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.tencent.qcloud.tuikit.tuiconversation.R;

import com.telnetor.android.account.AccountService;

import com.telnetor.android.app.ApiEndpoints;

import com.google.gson.reflect.TypeToken;

import com.telnetor.android.util.ToastUtil2;
import com.telnetor.android.util.ViewUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import com.telnetor.android.image.ImageLoader;

/**
 * @Description :用户信息界面
 */

public class GridListFragment extends BaseRecyclerFragment {


    /**
     * Service whose userSocialLike call sends the like or unlike request from toggleLike.
     */
    @APIService
    UserService userService;

    /**
     * Loaded in initAdapter and applied to the like counter only while the count is non-zero; a
     * zero count shows the text "赞" with the default typeface.
     */
    public Typeface typeface;
    /**
     * Column width for the article grid, computed at the end of initView and read by that adapter
     * to scale image heights.
     */
    public int columnWidth;
    /**
     * Profile owner whose id filters every request and whose icon and nickname are drawn on each
     * travel or article card.
     */
    public UserPropertyEntity userEntity;
    // tab状态,1是代表游记页面  2是文章页面 3是相册页面
    public int tabStatus;
    /**
     * Text shown in the empty view when the user has nothing on this tab.
     */
    public String tips;

    /**
     * Bundles the arguments this fragment reads back in initView. userEntity must not be null
     * because its id is read here. The "position" and "userId" entries are stored, but initView
     * only reads back userEntity, tabStatus and tips.
     */
    public static GridListFragment newInstance(int count, UserPropertyEntity userEntity, int status, String tips) {
        GridListFragment gridListFragment = new GridListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", count);
        bundle.putString("userId", userEntity.id);
        bundle.putParcelable("userEntity", userEntity);
        bundle.putInt("tabStatus", status);
        bundle.putString("tips", tips);
        gridListFragment.setArguments(bundle);
        return gridListFragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_user_property;
    }

    /**
     * Chooses the layout manager, item layout and binding logic from tabStatus, so tabStatus must
     * already hold its argument value when this runs. Tab 3 gets a linear list of album rows, tab
     * 1 a staggered travel grid, and every other value the article grid.
     */
    @Override
    public void initAdapter() {
        typeface = ViewUtils.loadTypeface(mContext, "woff.ttf");
        if (tabStatus == 3) {
            int padding = ViewUtils.dip2px(mContext, 20f);
            int margin = ViewUtils.dip2px(mContext, 6f);
            // Width of one of the four album thumbnails: screen width minus 20dp padding on each
            // side and three 6dp gaps, split four ways. If dip2px gives 60 and 18 on a 1080px
            // screen, this is (1080 - 120 - 54) / 4 = 226.
            final int width = (ViewUtils.getScreenWidth(mContext) - (2 * padding) - (3 * margin)) / 4;
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            // Album row: a title line and four fixed place slots, filled in order from
            // albumPlaces.
            recyclerAdapter = new TelnetorAdapter<AlbumBean>(R.layout.layout_item_user_album) {
                @Override
                public void convert(BaseViewHolder helper, AlbumBean item) {
                    bindAlbum(helper, item);
                }

                public void bindAlbum(BaseViewHolder helper, AlbumBean item) {
                    TextView title = helper.getView(R.id.item_title);
                    // The album URL is kept in the row's tag so clickView can open it without
                    // looking up the item.
                    helper.itemView.setTag(item.url);
                    helper.itemView.setOnClickListener(GridListFragment.this);
                    final FrameLayout placeOnelayout = helper.getView(R.id.place_one_layout);
                    final FrameLayout placeTwolayout = helper.getView(R.id.place_two_layout);
                    final FrameLayout placeThreelayout = helper.getView(R.id.place_three_layout);
                    final FrameLayout placeFourlayout = helper.getView(R.id.place_four_layout);
                    ImageView placeOne = helper.getView(R.id.place_one);
                    ImageView placeTwo = helper.getView(R.id.place_two);
                    ImageView placeThree = helper.getView(R.id.place_three);
                    ImageView placeFour = helper.getView(R.id.place_four);
                    ImageView placeOneVideo = helper.getView(R.id.place_one_video);
                    ImageView placeTwoVideo = helper.getView(R.id.place_two_video);
                    ImageView placeThreeVideo = helper.getView(R.id.place_three_video);
                    ImageView placeFourVideo = helper.getView(R.id.place_four_video);
                    TextView placeOneName = helper.getView(R.id.place_one_name);
                    TextView placeTwoName = helper.getView(R.id.place_two_name);
                    TextView placeThreeName = helper.getView(R.id.place_three_name);
                    TextView placeFourName = helper.getView(R.id.place_four_name);
                    // Builds a two-part HTML title, the album name in larger dark text followed by
                    // " · N篇" using placeCount, and clears the text when there is no title so a
                    // recycled row shows nothing old.
                    if (!TextUtils.isEmpty(item.title)) {
                        ViewUtils.setHtmlText(title, String.format("<font color='#444444'><size fontsize='34'>%s</size></font>" +
                                "<font color='#757575'><size fontsize='28'> · %s篇</size></font>", item.title, item.placeCount));

                    } else {
                        title.setText("");
                    }
                    // When albumPlaces is null the slots are left untouched. Otherwise slot k is
                    // filled only if the list has more than k entries, so two places fill slots
                    // one and two and blank the last two.
                    ArrayList<AlbumPlaceBean> al = item.albumPlaces;
                    if (al != null) {
                        int size = al.size();
                        if (size > 0) {
                            fillAlbumPlace(placeOne, placeOneName, item, 0, width, placeOnelayout, placeOneVideo);
                        } else {
                            // Empty slots are made INVISIBLE, not GONE, so the filled slots keep
                            // their positions in the row; the video badge and name are cleared so
                            // a recycled row shows nothing old.
                            placeOnelayout.setVisibility(View.INVISIBLE);
                            placeOne.setVisibility(View.INVISIBLE);
                            placeOneVideo.setVisibility(View.GONE);
                            placeOneName.setText("");
                        }
                        if (size > 1) {
                            fillAlbumPlace(placeTwo, placeTwoName, item, 1, width, placeTwolayout, placeTwoVideo);
                        } else {
                            placeTwolayout.setVisibility(View.INVISIBLE);
                            placeTwo.setVisibility(View.INVISIBLE);
                            placeTwoVideo.setVisibility(View.GONE);
                            placeTwoName.setText("");
                        }

                        if (size > 2) {
                            fillAlbumPlace(placeThree, placeThreeName, item, 2, width, placeThreelayout, placeThreeVideo);
                        } else {
                            placeThreelayout.setVisibility(View.INVISIBLE);
                            placeThree.setVisibility(View.INVISIBLE);
                            placeThreeVideo.setVisibility(View.GONE);
                            placeThreeName.setText("");
                        }


                        if (size > 3) {
                            fillAlbumPlace(placeFour, placeFourName, item, 3, width, placeFourlayout, placeFourVideo);
                        } else {
                            placeFourlayout.setVisibility(View.INVISIBLE);
                            placeFour.setVisibility(View.INVISIBLE);
                            placeFourVideo.setVisibility(View.GONE);
                            placeFourName.setText("");
                        }
                    }
                }
            };
        } else if (tabStatus == 1) {
            // Negative offset (-10dp) later applied as the top margin of the info block on cards
            // whose viewType is "travel".
            travelTopMargin= ViewUtils.dip2px(mContext, -10);

            // Travel notes are laid out in two vertical staggered columns, so cards of different
            // heights pack together.
            StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(gridLayoutManager);

            final int padding = ViewUtils.dip2px(mContext, 8f);
            final int marging = ViewUtils.dip2px(mContext, 3f);
            // Card width: screen width minus 8dp padding on each side and four 3dp margins,
            // halved. At 24px and 9px on a 1080px screen this gives (1080 - (48 + 36)) / 2 = 498.
            final int width = (ViewUtils.getScreenWidth(mContext) - (padding * 2 + marging * 4)) / 2;
            // Fixed image height for "suggest_item" cards; with a width of 498 it is (int) 540.69
            // = 540.
            final int defaultHeight = (int) (1.0857143f * (float) width);

            final int textHeight = ViewUtils.dip2px(mContext, 8);
            // Size of the location icon drawn beside the name text: 8dp tall and 20/24 of that
            // wide, for example 24px by 20px when 8dp is 24px.
            final int textWidth = (int) (textHeight * 20 / 24.0f);


            // Bounds for the scaled image height; with a width of 498, minHeight is 369 and
            // maxHeight is 882.
            final int minHeight = (int) (0.74285716f * (float) width);
            final int maxHeight = (int) ((float) width * 1.7714286f);

            recyclerAdapter = new TelnetorAdapter<TravelEntity>(R.layout.layout_item_user_travel) {
                @Override
                public void convert(BaseViewHolder helper, TravelEntity item) {
                    bindTravel(helper, item);
                }


                public void bindTravel(BaseViewHolder helper, TravelEntity item) {
                    helper.itemView.setOnClickListener(GridListFragment.this);
                    helper.itemView.setTag(item.url);
                    // Positions 0 and 1 form the first row of the two-column grid and get a 10dp
                    // top margin. All others are reset to 0 because recycled holders keep their
                    // previous margin.
                    if (helper.getAdapterPosition() == 0 || helper.getAdapterPosition() == 1) {
                        ((RecyclerView.LayoutParams) helper.itemView.getLayoutParams()).topMargin = ViewUtils.dip2px(mContext, 10);
                    } else {
                        ((RecyclerView.LayoutParams) helper.itemView.getLayoutParams()).topMargin = 0;
                    }
                    ImageView vedioLogo = helper.getView(R.id.video_logo);
                    ImageView image = helper.getView(R.id.item_image);
                    CircleImageView photo = helper.getView(R.id.user_photo);
                    TextView userName = helper.getView(R.id.user_name);
                    TextView title = helper.getView(R.id.item_title);
                    TextView like = helper.getView(R.id.like);
                    // The like view carries the whole entity in its tag so clickView can pass it
                    // to toggleLike.
                    like.setSelected(item.isLike);
                    like.setTag(item);
                    like.setOnClickListener(GridListFragment.this);

                    // The avatar is hidden when there is no profile or no icon. The honorLevel of
                    // the item (1 or not) switches the badge on the avatar.
                    if (userEntity != null) {
                        if (!TextUtils.isEmpty(userEntity.icon)) {
                            photo.setVisibility(View.VISIBLE);
                            ImageLoader.loadImage(mContext, userEntity.icon, photo);
                            if (item.honorLevel == 1) {
                                photo.setVTag(true, 7);
                            } else {
                                photo.setVTag(false, 7);
                            }
                        } else {
                            photo.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(userEntity.nickname)) {
                            userName.setText(userEntity.nickname);
                        }
                    } else {
                        photo.setVisibility(View.GONE);
                    }

                    ImageLoader.loadImage(mContext, item.imageUrl, image);


                    if (item.mediaType == 1) {
                        vedioLogo.setVisibility(View.VISIBLE);
                    } else {
                        vedioLogo.setVisibility(View.GONE);
                    }
                    TextView name = helper.getView(R.id.name);
                    // The name line shows the first non-empty value among distance, location and
                    // publishDate, and is hidden when all three are empty.
                    if (!TextUtils.isEmpty(item.distance)) {
                        name.setVisibility(View.VISIBLE);
                        ViewUtils.setHtmlText(name, item.distance);
                    } else if (!TextUtils.isEmpty(item.location)) {
                        name.setVisibility(View.VISIBLE);
                        ViewUtils.setHtmlText(name, item.location);
                    } else if (!TextUtils.isEmpty(item.publishDate)) {
                        name.setVisibility(View.VISIBLE);
                        ViewUtils.setHtmlText(name, item.publishDate);
                    } else {
                        name.setVisibility(View.GONE);
                    }
                    // The location pin is drawn whenever location is set, even when the line shows
                    // the distance. The same padding is set in both branches so the spacing does
                    // not depend on the state of a recycled view.
                    if (!TextUtils.isEmpty(item.location)) {
                        Drawable draw = getResources().getDrawable(R.drawable.ic_travel_location);
                        draw.setBounds(0, 0, textWidth, textHeight);
                        name.setCompoundDrawables(draw, null, null, null);
                        name.setCompoundDrawablePadding(ViewUtils.dip2px(mContext, 3));
                    } else {
                        name.setCompoundDrawables(null, null, null, null);
                        name.setCompoundDrawablePadding(ViewUtils.dip2px(mContext, 3));
                    }
                    title.setText(item.title);


                    // A zero count shows "赞" in the default typeface. Any other count shows the
                    // number in the loaded typeface; toggleLike uses the same rule after each tap.
                    if (item.likeNum == 0) {
                        like.setText("赞");
                        like.setTypeface(null);
                    } else {
                        like.setTypeface(typeface);
                        like.setText(item.likeNum + "");
                    }

                    // The image height is worked out once from the image's aspect ratio and cached
                    // in item.height, so later binds skip this block. For a 1000x2000 image at
                    // width 498, the ratio 2.0 gives 996, which is clamped down to maxHeight 882;
                    // a very wide image is raised to minHeight.
                    if (item.height == 0 && item.imageWidth != 0) {
                        try {
                            item.height = (int) (((float) item.imageHeight / item.imageWidth) * width);
                        } catch (Exception e) {

                        }

                        if (item.height > maxHeight) {
                            item.height = maxHeight;
                        } else if (item.height <= minHeight) {
                            item.height = minHeight;
                        }

                    }

                    // Suggested cards always use defaultHeight, replacing any scaled or cached
                    // height on every bind.
                    if (TextUtils.equals("suggest_item", item.viewType)) {
                        item.height = defaultHeight;
                    }

                    // A height of 0 means no size is known, and the image keeps the height from
                    // its layout.
                    if (item.height > 0) {
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) image.getLayoutParams();
                        layoutParams.height = item.height;
                        image.setLayoutParams(layoutParams);
                    }

                    // Fixes the visibility of the logo, head and like-head views for every card in
                    // this tab.
                    helper.setGone(R.id.logo_img, false);
                    helper.setGone(R.id.head, false);
                    helper.setGone(R.id.like_head, true);


                    LinearLayout info = helper.getView(R.id.info);
                    TextView rem_txt = helper.getView(R.id.rem_txt);
                    rem_txt.setVisibility(View.GONE);
                    // Cards of type "travel" pull the info block up by travelTopMargin and show
                    // the location in rem_txt. All other cards reset the margin to 0 so a recycled
                    // holder does not keep the offset.
                    if (TextUtils.equals("travel", item.viewType)) {
                        ((RelativeLayout.LayoutParams) info.getLayoutParams()).topMargin = travelTopMargin;
                        if (!TextUtils.isEmpty(item.location)) {
                            ViewUtils.setHtmlText(rem_txt, item.location);
                            rem_txt.setVisibility(View.VISIBLE);
                        } else {
                            rem_txt.setVisibility(View.GONE);
                        }
                        helper.setGone(R.id.name, false);
                    } else {
                        ((RelativeLayout.LayoutParams) info.getLayoutParams()).topMargin = 0;
                    }
                }

            };

        } else {
            // Article grid: the same two-column staggered layout as tab 1, but with the category
            // item layout and its own binding rules.
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            recyclerAdapter = new TelnetorAdapter<TravelEntity>(R.layout.layout_item_user_travel_category) {
                @Override
                public void convert(BaseViewHolder helper, TravelEntity item) {
                    bindTravel(helper, item);
                }
                public void bindTravel(BaseViewHolder helper, TravelEntity item) {
                    helper.itemView.setOnClickListener(GridListFragment.this);
                    helper.itemView.setTag(item.url);
                    if (helper.getAdapterPosition() == 0 || helper.getAdapterPosition() == 1) {
                        ((RecyclerView.LayoutParams) helper.itemView.getLayoutParams()).topMargin = ViewUtils.dip2px(mContext, 10);
                    } else {
                        ((RecyclerView.LayoutParams) helper.itemView.getLayoutParams()).topMargin = 0;
                    }
                    ImageView vedioLogo = helper.getView(R.id.video_logo);
                    ImageView image = helper.getView(R.id.item_image);
                    CircleImageView photo = helper.getView(R.id.user_photo);
                    TextView userName = helper.getView(R.id.user_name);
                    TextView title = helper.getView(R.id.item_title);
                    TextView like = helper.getView(R.id.like);
                    like.setSelected(item.isLike);
                    like.setTag(item);
                    like.setOnClickListener(GridListFragment.this);

                    // Unlike the travel grid, a missing icon leaves the avatar as it is instead of
                    // hiding it.
                    if (userEntity != null) {
                        if (!TextUtils.isEmpty(userEntity.icon)) {
                            ImageLoader.loadImage(mContext, userEntity.icon, photo);
                        }
                        if (!TextUtils.isEmpty(userEntity.nickname)) {
                            userName.setText(userEntity.nickname);
                        }
                    }

                    // Article cards take their picture from item.image, while travel cards use
                    // item.imageUrl.
                    ImageLoader.loadImage(mContext, item.image, image);


                    if (item.mediaType == 1) {
                        vedioLogo.setVisibility(View.VISIBLE);
                    } else {
                        vedioLogo.setVisibility(View.GONE);
                    }


                    TextView name = helper.getView(R.id.name);

                    // The name line prefers referName, then location, then publishDate, and is
                    // hidden when all three are empty.
                    if (!TextUtils.isEmpty(item.referName)) {
                        name.setVisibility(View.VISIBLE);
                        ViewUtils.setHtmlText(name, item.referName);
                    } else if (!TextUtils.isEmpty(item.location)) {
                        name.setVisibility(View.VISIBLE);
                        ViewUtils.setHtmlText(name, item.location);
                    } else if (!TextUtils.isEmpty(item.publishDate)) {
                        name.setVisibility(View.VISIBLE);
                        ViewUtils.setHtmlText(name, item.publishDate);
                    } else {
                        name.setVisibility(View.GONE);
                    }

                    // A referIcon is fetched as a bitmap and set on the name line when the
                    // callback arrives through setReferIcon. Without one, the location pin is used
                    // at its natural size when location is set; otherwise the drawable is cleared.
                    if (!TextUtils.isEmpty(item.referIcon)) {
                        ImageLoader.loadBitmap(mContext, item.referIcon, bitmap -> setReferIcon(name, bitmap));
                    } else if (TextUtils.isEmpty(item.referIcon) && !TextUtils.isEmpty(item.location)) {
                        Drawable draw = getResources().getDrawable(R.drawable.ic_travel_location);
                        draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
                        name.setCompoundDrawables(draw, null, null, null);
                        name.setCompoundDrawablePadding(ViewUtils.dip2px(mContext, 3));
                    } else {
                        name.setCompoundDrawables(null, null, null, null);
                        name.setCompoundDrawablePadding(ViewUtils.dip2px(mContext, 3));
                    }
                    title.setText(item.title);


                    if (item.likeNum == 0) {
                        like.setText("赞");
                        like.setTypeface(null);
                    } else {
                        like.setTypeface(typeface);
                        like.setText(item.likeNum + "");
                    }

                    // Scales the height from the aspect ratio against columnWidth and caches it on
                    // the item, without the min and max clamp used in the travel grid. For a
                    // 600x900 image with columnWidth 495, the height is (int) (1.5 * 495) = 742.
                    if (item.height == 0 && item.imageWidth != 0) {
                        item.height = (int) (((float) item.imageHeight / item.imageWidth) * columnWidth);
                    }

                    if (item.height > 0) {
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) image.getLayoutParams();
                        layoutParams.height = item.height;
                        image.setLayoutParams(layoutParams);
                    }
                }

                // Wraps the loaded bitmap as a 10dp by 11dp drawable with 3dp padding at the left
                // of the name text.
                private void setReferIcon(TextView name, Bitmap resource) {
                    Drawable draw = new BitmapDrawable(mContext.getResources(), resource);
                    draw.setBounds(0, 0, ViewUtils.dip2px(mContext, 10.0f), ViewUtils.dip2px(mContext, 11.0f));
                    name.setCompoundDrawablePadding(ViewUtils.dip2px(mContext, 3));
                    name.setCompoundDrawables(draw, null, null, null);
                }
            };
        }
    }

    /**
     * Stays 0 unless initAdapter built the travel adapter, which sets it to -10dp.
     */
    public int travelTopMargin=0;

    /**
     * Gives the base class the type used to parse a response for this tab: collections of
     * TravelEntity for tabs 1 and 2, collections of AlbumBean for tab 3, and null for any other
     * value.
     */
    @Override
    public Type getDataType() {
        if (tabStatus==1){
            return new TypeToken<ResponseEntity<UserCollections<TravelEntity>>>() {}.getType();
        }else if (tabStatus==2){
            return new TypeToken<ResponseEntity<UserCollections<TravelEntity>>>() {}.getType();
        }else if (tabStatus==3){
            return new TypeToken<ResponseEntity<UserCollections<AlbumBean>>>() {}.getType();
        }
        return null;
    }

    /**
     * Rebuilds the paging parameters before each request: a forced load restarts at offset 0, and
     * each load-more advances the offset by pageSize. With pageSize 12 the requests send start 0,
     * 12, 24 and so on.
     */
    @Override
    public boolean interceptLoad(boolean forceLoad) {
        if (forceLoad) {
            pageIndex = 0;
        } else {
            pageIndex += pageSize;
        }
        // A new map is built for each request, so parameters from an earlier page are never
        // carried over.
        paramMap = new HashMap<>();
        paramMap.put("start", pageIndex + "");
        paramMap.put("limit", pageSize + "");
        // Sets queryKey to the endpoint for the current tab before the request is made.
        onBeforeRequest();
        // userId is added only when the profile has a non-empty id; otherwise the request goes out
        // with just start and limit.
        if (userEntity != null && !TextUtils.isEmpty(userEntity.id)) {
            paramMap.put("userId", userEntity.id);
        }
        return false;
    }


    /**
     * When load-more is switched off and the list already has items, an end-of-list footer is
     * inflated and added. In every other case footers are removed.
     */
    @Override
    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        super.setLoadMoreEnabled(loadMoreEnabled);
        if (recyclerAdapter != null && recyclerAdapter.getItemCount() > 0 && !loadMoreEnabled) {
            View footerView = LayoutInflater.from(mContext).inflate(R.layout.layout_recycler_footer, null);
            recyclerAdapter.addFooterView(footerView);
        } else {
            recyclerAdapter.removeAllFooterView();
        }
    }

    /**
     * Single click handler for row, like, retry and album views. Each branch reads what bind
     * stored in the view's tag: a TravelEntity on like views, a URL string on rows and album
     * slots.
     */
    @Override
    public void clickView(View view) {
        int id = view.getId();
        switch (id){
            // Retry marks the next load as a first load and forces a reload from offset 0.
            case R.id.retryLoad:
                isfirstload=true;
                loadData(true);
                break;
            case R.id.like:
                // Liking requires login: a logged-out user is sent to the login page and nothing
                // is toggled.
                AccountService accountService = (AccountService) mContext.getService("account");
                if (!accountService.isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                TravelEntity travel = (TravelEntity) view.getTag();
                if(travel!=null){
                    toggleLike(travel,view);
                }
                break;

            // The travel-detail branch opens the travel screen by id for tab 1 and follows the
            // entity's URL for tab 2. Any other tab does nothing.
            case R.id.travel_image:
            case R.id.travel_title:
                if (tabStatus==1){
                    TravelEntity travel1 = (TravelEntity) view.getTag();
                    if (travel1!=null){
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("telnetor://travelinfo"));
                        intent.putExtra("travelId",travel1.id);
                        startActivity(intent);
                    }
                }else if (tabStatus==2){
                    TravelEntity review = (TravelEntity) view.getTag();
                    if (review!=null){
                        goActionPage(review.url);
                    }
                }
                break;
            // Album rows and slots carry a URL string in their tag, and an empty tag is ignored.
            case R.id.item_layout:
            case R.id.place_one:
            case R.id.place_two:
            case R.id.place_three:
            case R.id.place_four:
                String acitonUrl = (String) view.getTag();
                if (!TextUtils.isEmpty(acitonUrl)) {
                    goActionPage(acitonUrl);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Flips the like state on the entity, redraws the tapped view at once, and then sends the
     * change to the server. The server call comes after the local update, so the screen does not
     * wait for the reply. A failed request leaves the local toggle as it is.
     */
    public final void toggleLike(TravelEntity entity, View view) {
        if (entity.isLike) {
            entity.isLike = false;
            // Unliking decrements the count but never lets it go below 0; liking always
            // increments.
            --entity.likeNum;
            if (entity.likeNum > 0) {

            } else {
                entity.likeNum = 0;
            }
        } else {
            entity.isLike = true;
            ++entity.likeNum;
        }
        // The counter is redrawn with the same rule used at bind time, so 1 becomes "赞" after an
        // unlike and 0 becomes "1" after a like.
        if (view instanceof TextView) {
            if (entity.likeNum == 0) {
                ((TextView) view).setTypeface(null);
                ((TextView) view).setText("赞");
            } else {
                ((TextView) view).setTypeface(typeface);
                ((TextView) view).setText(entity.likeNum + "");
            }
            view.setSelected(entity.isLike);
        }

        // The content key is contentId when present, otherwise id. contentType is sent only when
        // it is non-empty.
        final HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(entity.contentId)) {
            map.put("contentId", entity.contentId);
        } else if (!TextUtils.isEmpty(entity.id)) {
            map.put("contentId", entity.id);
        }
        if (!TextUtils.isEmpty(entity.contentType)) {
            map.put("contentType", entity.contentType);
        }
        // "type" is "0" when the entity is now liked and "1" when it is now unliked, based on the
        // state after the flip.
        map.put("type", entity.isLike ? "0" : "1");
        HttpUtil.request(this, userService.userSocialLike(map), new HttpResponse<JifenBean>() {
            // Shows a points toast only when the reply carries a positive jifenCount.
            public void showJifen(JifenBean jifenBean) {
                if (jifenBean != null && jifenBean.jifenCount > 0) {
                    ToastUtil2.show("积分+ " + jifenBean.jifenCount);
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {

            }

            @Override
            public void onSuccess(JifenBean response) {
                showJifen(response);
            }
        });
    }

    /**
     * Fills one album slot from albumPlaces.get(i). Callers only pass an index below the list
     * size, because get(i) is not range-checked here.
     */
    public final void fillAlbumPlace(ImageView imgview, TextView textview, AlbumBean item, int i, int width, FrameLayout l, ImageView placeVideo) {
        if (item != null) {
            if (item.albumPlaces != null) {
                // A null entry at index i leaves the slot exactly as it was, including any state
                // from a recycled row.
                if (item.albumPlaces.get(i) != null) {
                    AlbumPlaceBean placeBean = item.albumPlaces.get(i);
                    // A place with no images hides its thumbnail and video badge, but its name and
                    // slot height are still set below.
                    if (placeBean != null && placeBean.images != null && !placeBean.images.isEmpty()) {
                        l.setVisibility(View.VISIBLE);
                        imgview.setVisibility(View.VISIBLE);
                        ImageLoader.displayImage(mContext, placeBean.images.get(0), imgview);
                        if (placeBean.mediaType == 1) {
                            placeVideo.setVisibility(View.VISIBLE);
                        } else {
                            placeVideo.setVisibility(View.GONE);
                        }
                    } else {
                        l.setVisibility(View.INVISIBLE);
                        imgview.setVisibility(View.INVISIBLE);
                        placeVideo.setVisibility(View.GONE);
                    }
                    // The slot height is set to the thumbnail width, which makes each slot square.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) l.getLayoutParams();
                    params.height = width;
                    // Without a shopName the label is cleared so a recycled slot shows nothing
                    // old.
                    if (!TextUtils.isEmpty(placeBean.shopName)) {
                        textview.setText(placeBean.shopName + "");
                    } else {
                        textview.setText("");
                    }
                }
            }
        }
    }

    /**
     * The arguments and pageSize are set before super.initView, so any setup the base class runs
     * during that call already sees the user, the tab and the page size of 12.
     */
    @Override
    public void initView(View view) {
        // Without arguments, userEntity stays null, tabStatus stays 0 (which gets the article
        // grid) and tips stays null.
        if (getArguments() != null) {
            userEntity = getArguments().getParcelable("userEntity");
            tabStatus=getArguments().getInt("tabStatus");
            tips=getArguments().getString("tips");
        }
        pageSize=12;
        super.initView(view);
        // Configures pulling through the base class with the flags false and true.
        setPullEnabled(false,true);
        TextView emptyText = (TextView) ViewUtils.findView(emptyView, R.id.go_bottom_list);
        ImageView emptyIcon = (ImageView) ViewUtils.findView(emptyView, R.id.ic_title);
        ((LinearLayout)loadingView).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // The loading, error and empty views are aligned to the top and pushed down 60dp instead
        // of being centred.
        loadingView.setPadding(0,ViewUtils.dip2px(mContext,60),0,0);
        ((LinearLayout)errorView).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        errorView.setPadding(0,ViewUtils.dip2px(mContext,60),0,0);
        ((LinearLayout)emptyView).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        emptyView.setPadding(0,ViewUtils.dip2px(mContext,60),0,0);
        ((LinearLayout)emptyView).setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        emptyView.setPadding(0,ViewUtils.dip2px(mContext,60),0,0);
        // The empty view is customised only when both its text and icon exist. It then shows the
        // no-collection icon and the tips text at 13sp.
        if (emptyText!=null&&emptyIcon!=null){
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) emptyText.getLayoutParams();
            layoutParams.gravity= Gravity.CENTER_HORIZONTAL;
            layoutParams.topMargin=0;
            emptyIcon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_user_no_collect));
            emptyText.setTextSize(13);
            emptyText.setText(tips);
        }
        // Column width for the article grid: screen width minus 10dp padding on each side and one
        // 10dp gap, halved. At 30px per 10dp on a 1080px screen this is (1080 - 90) / 2 = 495.
        int padding = ViewUtils.dip2px(mContext, 10f);
        int margin = ViewUtils.dip2px(mContext, 10f);
         columnWidth = (ViewUtils.getScreenWidth(mContext) - (padding * 2 + margin * 1)) / 2;

    }

    /**
     * Sets queryKey to the endpoint for the tab and leaves it unchanged for any other tabStatus.
     */
    @Override
    public void onBeforeRequest() {
        if (tabStatus==1){
            queryKey= ApiEndpoints.userTravelsPath;
        }else if (tabStatus==2){
            queryKey="user/articles.html";
        }else if (tabStatus==3){
            queryKey="album/userAlbums.html";
        }
    }
}
