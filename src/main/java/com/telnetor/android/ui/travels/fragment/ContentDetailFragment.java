/*
 * Shows the first place of a ContentTravelBean read from a shared cache: a header with an image
 * pager or single image over a blurred cover, the author, a linked item card, and a RecyclerView
 * of the place's text sections. initView reads the arguments and cached bean, finds the views,
 * then calls initStatus and refreshViews, which inflates the header and runs the bind methods.
 * Taps on views registered with this fragment are handled in clickView, which dispatches by view
 * ID to like, follow, collect, delete, edit, share or navigation. Follow changes go out on
 * EventBus so other instances can redraw their follow buttons.
 */
package com.telnetor.android.ui.travels.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telnetor.android.R;
import com.telnetor.android.api.HomeService;
import com.telnetor.android.api.TravelsService;
import com.telnetor.android.api.UserService;
import com.telnetor.android.base.adapter.BaseViewHolder;
import com.telnetor.android.base.adapter.TelnetorMultiAdapter;
import com.telnetor.android.base.fragment.BaseRecyclerFragment;
import com.telnetor.android.dialog.ContentShareDialog;
import com.telnetor.android.dialog.HttpResultDialog;
import com.telnetor.android.dialog.ListDialog;
import com.telnetor.android.ui.bean.AlbumResultBean;
import com.telnetor.android.ui.bean.AlbumUpdateBean;
import com.telnetor.android.ui.bean.BaseMultiItem;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.ui.bean.event.FollowEvent;
import com.telnetor.android.ui.index.bean.AuthorBean;
import com.telnetor.android.ui.solicit.bean.ImageSizeBean;
import com.telnetor.android.ui.travels.bean.ContentItemDetailBean;
import com.telnetor.android.ui.travels.bean.ContentItemHeaderBean;
import com.telnetor.android.ui.travels.bean.ContentPlaces;
import com.telnetor.android.ui.travels.bean.ContentSectionsBean;
import com.telnetor.android.ui.travels.bean.ContentTravelBean;
import com.telnetor.android.ui.travels.bean.JifenBean;
import com.telnetor.android.widget.CircleImageView;
import com.telnetor.android.widget.ViewPagerFixed;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.telnetor.android.util.CacheUtils;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ToastUtil2;
import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.account.AccountService;

import com.telnetor.android.util.StatusBarUtils;

import com.telnetor.android.image.ImageLoader;
import com.telnetor.android.util.ImageUrlUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.EventBus;

import com.telnetor.android.util.ToastUtils;

/**
 * Relies on fields it does not declare: recyclerView, inflater, back, mContext and the paging
 * values. mContext is finished on delete, used to send broadcasts and asked for the account
 * service. The fragment passes itself as the click listener to most of its views. It stores the
 * data each tap needs in that view's tag, either as the plain tag or under R.id.ruler.
 */
public class ContentDetailFragment extends BaseRecyclerFragment {

    /**
     * None of the three service fields is assigned in this class. They must already be filled when
     * deleteTravel (travelsService), toggleFollow and toggleLike (userService) or updateAlbums
     * (homeService) builds its request.
     */
    @APIService
    HomeService homeService;
    @APIService
    UserService userService;
    @APIService
    TravelsService travelsService;

    /**
     * Title-bar follow area. It is hidden in edit mode. Otherwise the scroll listener in initView
     * shows it only once the title bar has fully faded in, and hides it during the fade and above
     * it.
     */
    public View titleFollowLayout;
    public Typeface typeface;
    public ImageView shareButton;
    public ImageView deleteButton;
    public ImageView editButton;
    /**
     * Inflated once by refreshViews and reused on later calls. bindImages, bindAuthor and
     * bindItemDetail look up their child views inside it, so they can only run after refreshViews
     * has created it.
     */
    public View headerView;
    public CircleImageView avatarSmall;
    public TextView titleName;
    /**
     * titleFollowButton comes from the fragment layout in initView. followButton is only found
     * inside the header by bindAuthor and stays null until then, which is why toggleFollow and
     * onFlowEvent check both for null.
     */
    public TextView titleFollowButton;
    public TextView followButton;
    public RelativeLayout titleBar;
    public View statusBarSpace;
    public ImageView likeIcon;
    public ImageView collectIcon;
    public TextView likeCount;
    public TextView collectCount;
    public LinearLayout likeLayout;
    public LinearLayout collectLayout;
    public TextView richTextButton;
    /**
     * Full screen width in pixels, set in initView and 0 until then. It drives the header image
     * height, the pager page sizing and the author name width limit.
     */
    public int screenWidth = 0;
    /**
     * 聚合图片预览区域 高度
     */
    public int imageHeight = 0;
    /**
     * Looked up from R.id.title_layout, the same ID used for titleOverlay, whose alpha the scroll
     * listener changes. setBlurredBackground puts the unrounded bitmap here, and onPageSelected
     * clears it before each new blur load.
     */
    public ImageView titleImage;
    /**
     * Found inside the header on demand, in bindImages and in onPageSelected if it is still null.
     * setBlurredBackground gives it the rounded blurred bitmap.
     */
    public ImageView blurBackground;
    public View titleOverlay;
    public View bottomLayout;
    public ImageView singleImage;
    /**
     * A new ListDialog is created each time showOperationDialog runs, and onAlbumDialogClick
     * dismisses whichever instance this field holds at that moment.
     */
    public ListDialog albumDialog;
    /**
     * 删除确认对话框
     */
    public HttpResultDialog confirmDialog;
    /**
     * 默认聚合页预览图片9张
     */
    public int maxPreviewPages = 9;
    /**
     * 内容页的正文宽度
     */
    public int contentWidth = 0;
    /**
     * 正文卡片的高度 图片的宽高比为1.420
     */
    public int imageCardHeight = 0;
    /**
     * 正文卡片的高度 图片的宽高比为1.700
     */
    public int smallCardHeight = 0;
    /**
     * isEdit switches initView and refreshViews into the edit layout, which hides the follow area
     * and bottom bar and adds no footer. editUrl becomes the edit button's tag and click target.
     */
    public String travelId;
    public String placeId;
    public String groupId;
    public boolean isEdit;
    public String editUrl;
    // 游记缓存的Bean
    public ContentTravelBean travelBean;
    /**
     * Built in initAdapter and handed to recyclerView. refreshViews and bindHeaderItems call it
     * directly, so initAdapter has to have run before refreshViews.
     */
    public TelnetorMultiAdapter adapter;
    /**
     * URLs of the first place's images in list order, refilled by bindImages. The gallery intents
     * in clickView and the pager's overflow swipe pass this list, and onPageSelected indexes it by
     * page number.
     */
    public ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * URL of the first image whose blur was last requested. bindImages skips clearing and
     * reloading the background while the first image URL still equals it, so rebinding the same
     * cover keeps the current background.
     */
    public String currentCoverUrl = "";
    public ContentShareDialog shareDialog;

    /**
     * Takes the bitmap delivered by ImageLoader.loadBlur. The header background gets a copy with
     * 15dp rounded corners at full height (heightPercent 1), and the title image gets the bitmap
     * unchanged. When roundCornerBitmap returns null, the background is set to no image.
     */
    private void setBlurredBackground(Bitmap b) {
        blurBackground.setImageBitmap(roundCornerBitmap(b, ViewUtils.dp2px(mContext, 15), 1));
        titleImage.setImageBitmap(b);
    }

    /**
     * Returns a new ARGB_8888 bitmap holding the top heightPercent of the source, with rounded
     * corners. It returns null for a null source, a heightPercent above 1, or any exception. It
     * paints an opaque mask, then draws the source with SRC_IN so only pixels inside the mask
     * survive. Example: a 1000x800 source with heightPercent 0.5 is cropped to 1000x400, and the
     * output is 1000x400.
     */
    public static Bitmap roundCornerBitmap(Bitmap bitmap, int pixels, float heightPercent) {
        if (bitmap == null) {

            return null;

        }

        try {

            int w = bitmap.getWidth();
            int h = bitmap.getHeight();

            // A fraction above 1 would ask for more rows than the source has, so it is rejected
            // before any bitmap is made. For example, 1.2 on an 800-pixel-high bitmap would need
            // 960 rows.
            if (heightPercent > 1) {

                return null;

            }

            // The cast truncates: 799 x 0.6 = 479.4 gives 479 rows. A fraction of 0 gives height
            // 0, which Bitmap.createBitmap rejects with an exception that the catch turns into a
            // null result.
            int scaleHeight = (int) (h * heightPercent);

            // Crops from the top-left corner, so the rows dropped are the lowest ones.
            Bitmap scaleBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, scaleHeight);

            Bitmap output = Bitmap.createBitmap(w, scaleHeight, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(output);
            // Starts from fully transparent pixels, so everything outside the mask stays
            // transparent in the result.
            canvas.drawARGB(0, 0, 0, 0);
            final Paint paint = new Paint();

            final Rect rect = new Rect(0, 0, w, scaleHeight);

            final RectF rectF = new RectF(0.0f, 0.0f, w, scaleHeight);
            final float roundPx = pixels;
            paint.setAntiAlias(true);
            // The anti-aliased rounded rectangle is the mask. Its corner radius is the pixels
            // argument, which is 15dp converted to pixels when called from setBlurredBackground.
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
            // Fills the top-left square of side pixels in the mask, so that corner of the output
            // stays square instead of rounded.
            canvas.drawRect(new Rect(0, 0, pixels, pixels), paint);
            canvas.drawRect(new Rect(0, h - pixels, pixels, h), paint);
            canvas.drawRect(new Rect(w - pixels, h, w, pixels), paint);
            // With SRC_IN, the next draw keeps source pixels only where the mask was already
            // painted, taking the mask's alpha there. This is what cuts the corners off.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // Source and destination rectangles are the same size, so the cropped bitmap is copied
            // pixel for pixel without scaling.
            canvas.drawBitmap(scaleBitmap, rect, rect, paint);


            return output;

        } catch (Exception e) {

            e.printStackTrace();

        }

        return null;

    }


    /**
     * setCompoundDrawables draws a drawable at its own bounds, so the bounds are set first. This
     * sizes the icon to 13dp square, puts it left of the text, and replaces any other compound
     * drawables on the view.
     */
    private void setLargeTextIcon(TextView tv, Bitmap b) {
        Drawable icon = new BitmapDrawable(mContext.getResources(), b);
        icon.setBounds(0, 0, ViewUtils.dp2px(mContext, 13), ViewUtils.dp2px(mContext, 13));
        tv.setCompoundDrawables(icon, null, null, null);
    }

    /**
     * Same as setLargeTextIcon but 12dp square. It is used for the interested-count icon in the
     * item card.
     */
    private void setSmallTextIcon(TextView tv, Bitmap b) {
        Drawable icon = new BitmapDrawable(mContext.getResources(), b);
        icon.setBounds(0, 0, ViewUtils.dp2px(mContext, 12), ViewUtils.dp2px(mContext, 12));
        tv.setCompoundDrawables(icon, null, null, null);
    }

    /**
     * Packs the values into the arguments Bundle that initView reads back. The type value is
     * stored under its own key, but initView does not read it.
     */
    public static ContentDetailFragment newInstance(String travelId, String placeId, String type, boolean isEdit, String groupId, String editUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("travelId", travelId);
        bundle.putString("placeId", placeId);
        bundle.putString("type", type);
        bundle.putBoolean("isEdit", isEdit);
        bundle.putString("groupId", groupId);
        bundle.putString("editUrl", editUrl);
        ContentDetailFragment fragment = new ContentDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * No response type is given, because the content comes from the cache instead of a list
     * request.
     */
    @Override
    public Type getDataType() {
        return null;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_content_detail;
    }


    /**
     * Nothing is requested. The load is ended at once through finishLoading, for a refresh and for
     * a load-more alike.
     */
    @Override
    public void loadData(boolean loadMore) {
        finishLoading(loadMore);
    }

    /**
     * Handles clicks from the collect dialog, and only the bottom_bar view acts. Its tag holds the
     * selected album updates. With none, the dialog just closes. Otherwise a progress toast dialog
     * opens and updateAlbums is called, and every updateAlbums callback closes that toast dialog.
     */
    private void onAlbumDialogClick(View v) {
        if (v.getId() == R.id.bottom_bar) {
            List<AlbumUpdateBean> datas = (List<AlbumUpdateBean>) v.getTag();
            if (datas == null || datas.isEmpty()) {
                albumDialog.dismiss();
            } else {
                showToastDialog("采集中");
                updateAlbums(datas);
                albumDialog.dismiss();
            }
        }
        // Reports the click to the analytics auto-track helper for every view, including views
        // that take no action here.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Needs a non-null travelBean, whose id is sent as travelId. On success the host activity is
     * finished, a toast is shown and the delete action is broadcast. A failed request leaves the
     * screen unchanged.
     */
    public final void deleteTravel() {
        HashMap<String, String> map = new HashMap<>();
        map.put("travelId", travelBean.id);
        HttpUtil.request(this, travelsService.travelDelete(map), new HttpResponse() {

            @Override
            public void onSuccess(Object data) {
                mContext.finish();
                ToastUtils.show("删除成功");
                Intent i = new Intent("com.telnetor.android.deletetravel");
                mContext.sendBroadcast(i);
            }

            @Override
            public void onFailure(HttpCode httpCode) {

            }
        });
    }

    /**
     * The type parameter is read before the state flips. It is "1" when the author was followed at
     * the time of the tap and "0" when not.
     */
    public final void toggleFollow(AuthorBean author) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", author.id);
        paramsMap.put("type", author.isFollow ? "1" : "0");
        // The local state and both follow buttons are flipped before the request is sent, so the
        // UI changes without waiting for the response; a failed request flips them back.
        if (!author.isFollow) {
            author.isFollow = true;
        } else {
            author.isFollow = false;
        }

        if (followButton != null) {
            followButton.setText(author.isFollow ? "已关注" : "+关注");
            followButton.setSelected(author.isFollow);
        }
        if (titleFollowButton != null) {
            titleFollowButton.setText(author.isFollow ? "已关注" : "+关注");
            titleFollowButton.setSelected(author.isFollow);
        }
        // Any non-null response keeps the new state and posts a FollowEvent carrying this
        // fragment's hash code, the new state and the author id. A code other than 200 only adds a
        // toast with the server message. A null response is routed to onFailure.
        HttpUtil.request(this, userService.focusUser(paramsMap), new HttpResponse<ResponseEntity>() {
            @Override
            public void onSuccess(ResponseEntity re) {
                if (re != null) {
                    if (re.code != 200) {
                        ToastUtils.show(re.message);
                    }
                    EventBus.getDefault().post(new FollowEvent(ContentDetailFragment.this.hashCode(), author.isFollow, author.id));
                } else {
                    onFailure(null);
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                // Undoes the early flip and redraws both buttons from the restored value, skipping
                // any button not yet found.
                author.isFollow = !author.isFollow;
                for (TextView button : new TextView[]{followButton, titleFollowButton}) {
                    if (button != null) {
                        button.setText(author.isFollow ? "已关注" : "+关注");
                        button.setSelected(author.isFollow);
                    }
                }
            }
        });
    }

    /**
     * Flips the like state and count locally and redraws the bottom bar before sending the
     * request. The type sent is computed after the flip: "0" when the place is now liked, "1" when
     * now unliked. Example: isLike true with likeNum 1 becomes false with 0, the count view hides,
     * and type "1" is sent.
     */
    public final void toggleLike(ContentPlaces place) {
        HashMap<String, String> paramsMap = new HashMap<>();
        if (place != null) {
            if (place.isLike) {
                place.isLike = false;
                place.likeNum--;
                // The count is clamped, so a decrement from 0 stays at 0 instead of going
                // negative.
                if (place.likeNum <= 0) {
                    place.likeNum = 0;
                }
            } else {
                place.isLike = true;
                place.likeNum++;
            }
            // A zero count hides the number instead of showing 0.
            if (place.likeNum == 0) {
                likeCount.setVisibility(View.GONE);
            } else {
                likeCount.setVisibility(View.VISIBLE);
                likeCount.setText(place.likeNum + "");
            }
            likeIcon.setSelected(place.isLike);
            // A liked icon uses the drawable as it is, and an unliked one uses a white-tinted
            // copy. This matches what refreshViews sets on first bind.
            if (place.isLike) {
                likeIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_like));
            } else {
                likeIcon.setImageDrawable(ViewUtils.tintDrawable(R.drawable.ic_like, R.color.white));
            }
            if (!TextUtils.isEmpty(place.id)) {
                paramsMap.put("contentId", place.id);
            }
            paramsMap.put("contentType", "travelPlace");
            paramsMap.put("type", place.isLike ? "0" : "1");
        }
        // A successful response may report points earned. A toast appears only when jifenCount is
        // positive.
        HttpUtil.request(this, userService.socialLike(paramsMap), new HttpResponse<JifenBean>() {
            @Override
            public void onSuccess(JifenBean data) {
                if (data != null) {
                    if (data.jifenCount > 0) {
                        ToastUtil2.show("积分+ " + data.jifenCount);
                    }
                }
            }


            @Override
            public void onFailure(HttpCode httpCode) {

            }


        });
    }

    /**
     * Builds the list rows from the first place only. The first row is a ContentItemHeaderBean
     * carrying the body title plus the first section's title, icon and content. Every remaining
     * section follows as its own row. Example: three sections give three rows, the header (holding
     * section 0) and sections 1 and 2. With no places or no body, nothing is pushed to the adapter
     * and the list keeps its previous rows.
     */
    public final void bindHeaderItems() {
        List<BaseMultiItem> items = new ArrayList<>();
        if (travelBean.places != null && !travelBean.places.isEmpty()) {
            if (travelBean.places.get(0).body != null) {
                ContentItemHeaderBean header = new ContentItemHeaderBean();
                header.title = travelBean.places.get(0).body.title;
                if (travelBean.places.get(0).body.sections != null && !travelBean.places.get(0).body.sections.isEmpty()) {
                    header.contentTitle = travelBean.places.get(0).body.sections.get(0).title;
                    header.icon = travelBean.places.get(0).body.sections.get(0).icon;
                    header.content = travelBean.places.get(0).body.sections.get(0).content;
                }
                items.add(header);
                // subList(1, size) skips the section already merged into the header, so a single
                // section adds nothing here.
                if (travelBean.places.get(0).body.sections != null && !travelBean.places.get(0).body.sections.isEmpty()) {
                    if (travelBean.places.get(0).body.sections.size() > 1) {
                        items.addAll(travelBean.places.get(0).body.sections.subList(1, travelBean.places.get(0).body.sections.size()));
                    }

                }

            }
        }
        if (!items.isEmpty()) {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing without an author. Both follow buttons get the author as their tag, so
     * clickView can pass it to toggleFollow. Both avatars get the author-page link under
     * R.id.ruler. Avatar images, the setVTag call and the link are only set when a logo URL
     * exists.
     */
    public final void bindAuthor() {
        if (travelBean.author != null) {
            AuthorBean author = travelBean.author;
            followButton = ViewUtils.findView(headerView, R.id.follow_button);
            followButton.setSelected(author.isFollow);
            followButton.setTag(author);
            followButton.setOnClickListener(this);
            followButton.setText(author.isFollow ? "已关注" : "+关注");


            titleFollowButton.setSelected(author.isFollow);
            titleFollowButton.setTag(author);
            titleFollowButton.setOnClickListener(this);
            titleFollowButton.setText(author.isFollow ? "已关注" : "+关注");

            CircleImageView imageView = ViewUtils.findView(headerView, R.id.avatar_iv);
            if (!TextUtils.isEmpty(author.logo)) {
                ImageLoader.load(mContext, author.logo, imageView);
                // honorLevel 1 passes true to setVTag, and any other level passes false. The
                // header avatar uses 8 and the title-bar avatar 7 as the second argument.
                if (author.honorLevel == 1) {
                    imageView.setVTag(true, 8);
                } else {
                    imageView.setVTag(false, 8);
                }
                String imgTag = "telnetor://authorInfo?authorId=" + author.id;
                imageView.setTag(R.id.ruler, imgTag);
                imageView.setOnClickListener(this);

                ImageLoader.load(mContext, author.logo, avatarSmall);
                if (author.honorLevel == 1) {
                    avatarSmall.setVTag(true, 7);
                } else {
                    avatarSmall.setVTag(false, 7);
                }
                avatarSmall.setTag(R.id.ruler, imgTag);
                avatarSmall.setOnClickListener(this);

            }
            TextView tagView = ViewUtils.findView(headerView, R.id.auther_tag);
            ImageView tagIcon = ViewUtils.findView(headerView, R.id.auther_tag_icon);
            if (author.influencer) {
                tagView.setVisibility(View.VISIBLE);
                tagIcon.setVisibility(View.VISIBLE);
            } else {
                tagView.setVisibility(View.GONE);
                tagIcon.setVisibility(View.GONE);
            }

            TextView name = ViewUtils.findView(headerView, R.id.name_tv);
            if (!TextUtils.isEmpty(author.name)) {
                name.setVisibility(View.VISIBLE);
                name.setText(author.name);
                if (author.influencer) {
                    // For influencers the name width is capped. The tag width is 26dp plus the tag
                    // text measured at 9sp; at density 3 with a 60px text that is 138px. The cap
                    // subtracts 189dp of fixed spacing and the tag width from the screen width:
                    // 1080 - 567 - 138 = 375px.
                    float sp = (float) (9.0);
                    float density = mContext.getResources().getDisplayMetrics().scaledDensity;
                    float textSize = sp * density;
                    Paint textPaint = new TextPaint();
                    textPaint.setTextSize(textSize);
                    int tagWidth = (int) (ViewUtils.dp2px(mContext, 14) + textPaint.measureText(tagView.getText().toString()) -
                            ViewUtils.dp2px(mContext, 7.0f) + ViewUtils.dp2px(mContext, 7) + ViewUtils.dp2px(mContext, 12));
                    name.setMaxWidth(screenWidth - ViewUtils.dp2px(mContext, 60) - ViewUtils.dp2px(mContext, 15) * 2
                            - ViewUtils.dp2px(mContext, 10) - ViewUtils.dp2px(mContext, 4) - tagWidth - ViewUtils.dp2px(mContext, 80) - ViewUtils.dp2px(mContext, 5));
                }
                titleName.setVisibility(View.VISIBLE);
                titleName.setText(author.name);
            } else {
                // An empty name keeps its header space (INVISIBLE) but removes the title-bar name
                // entirely (GONE).
                name.setVisibility(View.INVISIBLE);
                titleName.setVisibility(View.GONE);
            }

            // The city and family info lines are each shown only when their value is non-empty.
            TextView cityName = ViewUtils.findView(headerView, R.id.city_tv);
            if (!TextUtils.isEmpty(author.cityName)) {
                cityName.setVisibility(View.VISIBLE);
                cityName.setText(author.cityName);
            } else {
                cityName.setVisibility(View.GONE);
            }

            // trip_number
            TextView tripNum = ViewUtils.findView(headerView, R.id.trip_number);
            if (!TextUtils.isEmpty(author.familyInfo)) {
                tripNum.setVisibility(View.VISIBLE);
                tripNum.setText(author.familyInfo);
            } else {
                tripNum.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds the header media from the first place's image list; with no images, nothing in the
     * header changes. Two or more images use the pager, and exactly one uses the single ImageView
     * sized screenWidth by imageHeight. The blurred cover is then reloaded only if the first image
     * URL differs from currentCoverUrl.
     */
    public final void bindImages() {
        FrameLayout multiImage = ViewUtils.findView(headerView, R.id.multi_images);
        ViewPagerFixed viewPager = ViewUtils.findView(headerView, R.id.view_pager);
        TextView pageIndex = ViewUtils.findView(headerView, R.id.page_index);
        singleImage = ViewUtils.findView(headerView, R.id.single_image);


        if (travelBean.places != null && !travelBean.places.isEmpty()) {
            if (travelBean.places.get(0).imageInfos != null && !travelBean.places.get(0).imageInfos.isEmpty()) {
                final List<ImageSizeBean> imageInfos = travelBean.places.get(0).imageInfos;
                imageUrls.clear();
                int size = imageInfos.size();
                for (int i = 0; i < size; i++) {
                    imageUrls.add(imageInfos.get(i).url);
                }
                multiImage.setVisibility(View.VISIBLE);
                if (imageInfos.size() > 1) {
                    final int pages = imageInfos.size();
                    // The label shows the full image count even when the pager stops at
                    // maxPreviewPages, so 12 images show "1/12" on the first page.
                    pageIndex.setText("1/" + pages);
                    viewPager.setVisibility(View.VISIBLE);
                    pageIndex.setVisibility(View.VISIBLE);
                    singleImage.setVisibility(View.GONE);

                    // The pager height is forced to imageHeight, 0.92 of the screen width, for
                    // example 993px on a 1080px screen.
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
                    lp.height = imageHeight;
                    viewPager.setLayoutParams(lp);

                    viewPager.setAdapter(new PagerAdapter() {
                        @Override
                        public int getCount() {
                            // With at most maxPreviewPages images, every image gets a page.
                            // Otherwise there are maxPreviewPages image pages plus one prompt
                            // page. So 9 images give 9 pages, and 10 images give 10 pages of which
                            // only 9 show images.
                            if (imageInfos.size() <= maxPreviewPages) {
                                return imageInfos.size();
                            }
                            return maxPreviewPages + 1;
                        }

                        @Override
                        public boolean isViewFromObject(View arg0, Object arg1) {
                            // instantiateItem returns the page view itself as its key, so an
                            // identity comparison matches a view to its page.
                            return arg0 == arg1;
                        }

                        @Override
                        public void destroyItem(ViewGroup container, int position, Object object) {
                            container.removeView((View) object);
                        }

                        @Override
                        public Object instantiateItem(ViewGroup container, int position) {
                            // Positions below maxPreviewPages show images. The only other position
                            // is the prompt page, which exists only when there are more images
                            // than that.
                            if (position < maxPreviewPages) {
                                ImageSizeBean entity = imageInfos.get(position);
                                // showHeight is computed from screenWidth times the bean's ratio
                                // and kept on the bean. A page instantiated again for the same
                                // bean skips the computation.
                                if (entity.showHeight == 0) {
                                    float imageRadio = entity.getImageRatio();
                                    entity.showHeight = (int) (screenWidth * imageRadio);
                                }

                                ImageView iv = new ImageView(mContext);
                                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                String u = entity.url;
                                // URLs that ImageUrlUtils does not class as raw are swapped for
                                // the S1080N sized variant before loading.
                                if (!ImageUrlUtils.isRawUrl(u)) {
                                    u = ImageUrlUtils.getSizedUrl(u, ImageUrlUtils.ImageSize.S1080N);
                                }
                                ImageLoader.load(mContext, u, iv);
                                // The fixed ID routes taps to clickView's head_image case. The
                                // page position stored under R.id.ruler becomes the selected index
                                // in the gallery.
                                iv.setId(R.id.head_image);
                                iv.setTag(R.id.ruler, position);
                                iv.setOnClickListener(ContentDetailFragment.this);
                                container.addView(iv);
                                return iv;
                            } else {
                                // The prompt page shows vertical text, one character per line, and
                                // sits right after the last preview image.
                                TextView moreView = new TextView(mContext);
                                moreView.setTextColor(ContextCompat.getColor(mContext, R.color.gray_9));
                                moreView.setGravity(Gravity.CENTER_VERTICAL);
                                moreView.setTextSize(12);
                                moreView.setPadding(ViewUtils.dp2px(mContext, 20), 0, 0, 0);
                                moreView.setText("继\n续\n滑\n动\n查\n看\n所\n有\n照\n片");
                                container.addView(moreView);
                                return moreView;
                            }

                        }

                    });


                    // Old listeners are removed first because bindImages can run again on the same
                    // reused pager, and each run would otherwise add another listener.
                    viewPager.clearOnPageChangeListeners();
                    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        // Listener state: notAtEnd records whether the drag started before the
                        // last preview page, and showNextPrompt whether a drag toward the prompt
                        // page passed 20% of a page. currentPosition is the selected page.
                        public boolean notAtEnd = true;
                        public int currentPosition = 0;
                        public boolean showNextPrompt = false;

                        @Override
                        public void onPageScrolled(int arg0, float arg1, int arg2) {
                            // onPageScrolled reports the left-hand page and the fraction toward
                            // the next one. From the last preview page (page 8 with the default of
                            // 9), an offset of 0.35 sets showNextPrompt and 0.1 clears it. An
                            // offset of exactly 0 leaves it unchanged.
                            if (arg0 < maxPreviewPages - 1) {
                                notAtEnd = true;
                            } else {
                                if (arg1 > 0.2f) {
                                    showNextPrompt = true;
                                } else if (arg1 <= 0.2 && arg1 > 0) {
                                    showNextPrompt = false;
                                }
                                notAtEnd = false;
                            }
                        }

                        @Override
                        public void onPageSelected(int arg0) {
                            currentPosition = arg0;
                            // Uses the local page-label view and the full image count captured in
                            // pages.
                            pageIndex.setText((1 + arg0) + "/" + pages);
                            //更换背景
                            if (arg0 < imageUrls.size()) {
                                if (blurBackground == null) {
                                    blurBackground = ViewUtils.findView(headerView, R.id.overlay_iv);
                                }
                                // The title image is cleared before the blur for the newly
                                // selected image loads, so the previous picture does not stay up
                                // while it loads. The result reaches setBlurredBackground.
                                titleImage.setImageBitmap(null);
                                ImageLoader.loadBlur(mContext, imageUrls.get(arg0), 25, bitmap -> {
                                    ContentDetailFragment.this.setBlurredBackground(bitmap);
                                });

                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int arg0) {
                            // When a drag from the last preview
                            // page settles, the full gallery opens if the drag went past 20%. In
                            // every case the pager snaps back to the last preview page after
                            // 500ms, so the prompt page is never left showing.
                            if (currentPosition == maxPreviewPages - 1) {
                                if (!notAtEnd && arg0 == ViewPager.SCROLL_STATE_SETTLING) {
                                    if (showNextPrompt) {
                                        // 跳转页面
                                        Intent i = new Intent();
                                        i.putStringArrayListExtra("urls", imageUrls);
                                        i.putExtra("position", 5);
                                        goActionPage("telnetor://imageall", i);
                                    }

                                    // Handler() binds to the current thread's Looper, which is the
                                    // main thread for pager callbacks, so the snap-back runs on
                                    // the UI thread 500ms later.
                                    new Handler().postDelayed(() -> scrollToLastPage(viewPager), 500);
                                }
                            }
                        }

                        private void scrollToLastPage(ViewPagerFixed viewPager) {
                            viewPager.setCurrentItem(maxPreviewPages - 1);
                        }

                    });
                } else {
                    // Single-image case: the pager and label are hidden, and the one image is
                    // loaded at screenWidth by imageHeight.
                    if (!imageUrls.isEmpty()) {
                        viewPager.setVisibility(View.GONE);
                        pageIndex.setVisibility(View.GONE);
                        singleImage.setVisibility(View.VISIBLE);
                        ImageLoader.loadWithSize(mContext, imageInfos.get(0).url, singleImage, screenWidth, imageHeight);
                        singleImage.setTag(R.id.ruler, queryKey);
                        singleImage.setOnClickListener(this);
                    }
                }
                // Both cover views are cleared before the async blur arrives. currentCoverUrl is
                // updated at request time, so binding the same cover again does not restart the
                // load.
                if (!imageUrls.isEmpty()) {
                    if (!currentCoverUrl.equals(imageInfos.get(0).url)) {
                        titleImage.setImageBitmap(null);
                        blurBackground = ViewUtils.findView(headerView, R.id.overlay_iv);
                        blurBackground.setImageBitmap(null);

                        currentCoverUrl = imageInfos.get(0).url;

                        ImageLoader.loadBlur(mContext, imageInfos.get(0).url, 25, bitmap -> {
                            ContentDetailFragment.this.setBlurredBackground(bitmap);
                        });

                    }

                }
            }
        }
    }

    /**
     * Fills the linked item card from the first place's itemDetail, hiding each text or image
     * whose value is empty. Text icons load asynchronously and are attached by setLargeTextIcon or
     * setSmallTextIcon when the bitmap arrives. URLs travel in view tags to clickView, so the
     * card, the button title and the rich-text button each open their own URL when tapped.
     */
    public final void bindItemDetail() {
        if (travelBean.places != null && !travelBean.places.isEmpty()) {
            if (travelBean.places.get(0).itemDetail != null) {
                final ContentItemDetailBean itemBean = travelBean.places.get(0).itemDetail;
                RelativeLayout itemLayout = ViewUtils.findView(headerView, R.id.item_detail_layout);
                // Without a URL, the card gets no tag or listener here and keeps whatever an
                // earlier bind set on it.
                if (!TextUtils.isEmpty(itemBean.url)) {
                    itemLayout.setTag(itemBean.url);
                    itemLayout.setOnClickListener(this);
                }
                ImageView itemImage = ViewUtils.findView(headerView, R.id.item_image);
                if (!TextUtils.isEmpty(itemBean.imageUrl)) {
                    ImageLoader.loadRound(mContext, itemBean.imageUrl, itemImage, 8, ViewUtils.dp2px(mContext, 55), ViewUtils.dp2px(mContext, 55));
                    itemImage.setVisibility(View.VISIBLE);
                } else {
                    itemImage.setVisibility(View.GONE);
                }
                TextView itemTitle = ViewUtils.findView(headerView, R.id.item_title);
                if (!TextUtils.isEmpty(itemBean.title)) {
                    itemTitle.setText(itemBean.title);
                    itemTitle.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(itemBean.icon)) {
                        ImageLoader.loadBitmap(mContext, itemBean.icon, bitmap -> {
                            ContentDetailFragment.this.setLargeTextIcon(itemTitle, bitmap);
                        });
                    } else {
                        // Clearing the compound drawables stops a reused TextView from showing an
                        // icon left over from an earlier bind.
                        itemTitle.setCompoundDrawables(null, null, null, null);
                    }
                } else {
                    itemTitle.setVisibility(View.GONE);
                }

                TextView itemType = ViewUtils.findView(headerView, R.id.item_type);
                if (!TextUtils.isEmpty(itemBean.subTitle)) {
                    itemType.setVisibility(View.VISIBLE);
                    itemType.setText(itemBean.subTitle);
                } else {
                    itemType.setVisibility(View.GONE);
                }

                TextView description = ViewUtils.findView(headerView, R.id.item_description);
                if (!TextUtils.isEmpty(itemBean.content)) {
                    description.setVisibility(View.VISIBLE);
                    description.setText(itemBean.content);
                } else {
                    description.setVisibility(View.GONE);
                }

                TextView itemInterestedNum = ViewUtils.findView(headerView, R.id.interested_num);
                if (!TextUtils.isEmpty(itemBean.interestedNum)) {
                    itemInterestedNum.setVisibility(View.VISIBLE);
                    itemInterestedNum.setText(itemBean.interestedNum);
                    if (!TextUtils.isEmpty(itemBean.interestedIcon)) {
                        ImageLoader.loadBitmap(mContext, itemBean.interestedIcon, bitmap -> {
                            ContentDetailFragment.this.setSmallTextIcon(itemInterestedNum, bitmap);
                        });
                    } else {
                        itemInterestedNum.setCompoundDrawables(null, null, null, null);
                    }
                } else {
                    itemInterestedNum.setVisibility(View.GONE);
                }

                // With no button object, neither button view is touched. richTextButton is found
                // in the fragment layout in initView, not inside the header.
                if (itemBean.button != null) {
                    TextView buttonTitle = ViewUtils.findView(headerView, R.id.button_title);
                    if (!TextUtils.isEmpty(itemBean.button.title)) {
                        buttonTitle.setVisibility(View.VISIBLE);
                        buttonTitle.setText(itemBean.button.title);
                        buttonTitle.setOnClickListener(this);
                        buttonTitle.setTag(itemBean.button.url);
                    } else {
                        buttonTitle.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(itemBean.button.richTextTitle)) {
                        richTextButton.setVisibility(View.VISIBLE);
                        ViewUtils.setRichText(richTextButton, itemBean.button.richTextTitle);
                        richTextButton.setOnClickListener(this);
                        richTextButton.setTag(itemBean.button.url);
                    } else {
                        richTextButton.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Card sizes come from the screen width less 20dp on each side. Example at density 3 on a
     * 1080px screen: contentWidth = 1080 - 120 = 960. Then imageCardHeight = (int)(960 x
     * 0.7044776) = 676, and smallCardHeight = (int)(960 x 0.5880597) = 564.
     */
    @Override
    public void initAdapter() {
        contentWidth = ViewUtils.getScreenWidth(mContext) - ViewUtils.dp2px(mContext, 20) * 2;
        imageCardHeight = (int) (contentWidth * 0.7044776f);
        smallCardHeight = (int) (contentWidth * 0.5880597f);
        adapter = new TelnetorMultiAdapter(null) {
            {
                // Row type 1 is the title row built in bindHeaderItems, and type 2 is a section
                // row. convertItem casts each row by this type, so every item must report the type
                // matching its class.
                addItemType(1, R.layout.item_detail_title);
                addItemType(2, R.layout.item_detail_content_new);
            }

            @Override
            public void convert(BaseViewHolder helper, MultiItemEntity item) {
                convertItem(helper, (BaseMultiItem) item);
            }

            public void convertItem(final BaseViewHolder helper, BaseMultiItem item) {
                super.convert(helper, item);
                switch (item.getItemType()) {
                    // Type 1 rows must be ContentItemHeaderBean. The title, icon, section title
                    // and content are each hidden when empty.
                    case 1:
                        ContentItemHeaderBean headerBean = (ContentItemHeaderBean) item;
                        TextView titleTv = helper.getView(R.id.title_tv);
                        if (!TextUtils.isEmpty(headerBean.title)) {
                            titleTv.setText(headerBean.title);
                            titleTv.setVisibility(View.VISIBLE);
                        } else {
                            titleTv.setVisibility(View.GONE);
                        }
                        ImageView iconIv = helper.getView(R.id.icon_iv);
                        if (!TextUtils.isEmpty(headerBean.icon)) {
                            iconIv.setVisibility(View.VISIBLE);
                            ImageLoader.load(mContext, headerBean.icon, iconIv);
                        } else {
                            iconIv.setVisibility(View.GONE);
                        }
                        TextView contentTitle = helper.getView(R.id.content_title);
                        if (!TextUtils.isEmpty(headerBean.contentTitle)) {
                            contentTitle.setVisibility(View.VISIBLE);
                            contentTitle.setText(headerBean.contentTitle);
                        } else {
                            contentTitle.setVisibility(View.GONE);
                        }
                        TextView content = helper.getView(R.id.content_tv);
                        if (!TextUtils.isEmpty(headerBean.content)) {
                            content.setVisibility(View.VISIBLE);
                            content.setText(headerBean.content);
                        } else {
                            content.setVisibility(View.GONE);
                        }
                        break;

                    case 2:
                        bindSectionItem(helper, item);
                        break;
                }
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.setBackground(null);
    }

    /**
     * Rebinds the whole screen from travelBean; with no cached bean it returns before touching any
     * view. The header view is made once and re-added after all headers are removed, so it is
     * never attached twice. Outside edit mode, a freshly inflated footer replaces any earlier one.
     * Like and collect views are set from the first place, which becomes their tag for clickView.
     */
    public final void refreshViews() {
        if (travelBean == null) {
            return;
        }
        typeface = ViewUtils.getTypeface(mContext, "woff.ttf");
        back.setImageDrawable(ViewUtils.tintDrawable(R.drawable.back_black, R.color.white));
        // add headerView
        if (headerView == null) {
            headerView = inflater.inflate(R.layout.cover_content_detail, null);
        }
        adapter.removeAllHeaderView();
        adapter.addHeaderView(headerView);

        if (!isEdit) {
            View footerView = inflater.inflate(R.layout.footer_content_detail, null);
            adapter.removeAllFooterView();
            adapter.addFooterView(footerView);
        }

        // A zero like count hides the number, while the collect count hides unless it is positive.
        // Liked or collected icons use the plain drawable, and unset ones a white-tinted copy.
        if (travelBean.places != null && !travelBean.places.isEmpty()) {
            // for places like and collect
            // like
            if (travelBean.places.get(0).likeNum != 0) {
                likeCount.setText("" + travelBean.places.get(0).likeNum);
                likeCount.setVisibility(View.VISIBLE);
            } else {
                likeCount.setVisibility(View.GONE);
            }
            if (travelBean.places.get(0).isLike) {
                likeIcon.setSelected(true);
                likeIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_like));
            } else {
                likeIcon.setSelected(false);
                likeIcon.setImageDrawable(ViewUtils.tintDrawable(R.drawable.ic_like, R.color.white));
            }
            likeLayout.setOnClickListener(this);
            likeLayout.setTag(travelBean.places.get(0));
            // collect
            if (travelBean.places.get(0).collectedNum > 0) {
                collectCount.setText("" + travelBean.places.get(0).collectedNum);
                collectCount.setVisibility(View.VISIBLE);
            } else {
                collectCount.setVisibility(View.GONE);
            }
            if (travelBean.places.get(0).isCollected) {
                collectIcon.setSelected(true);
                collectIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.selector_content_collect));
            } else {
                collectIcon.setSelected(false);
                collectIcon.setImageDrawable(ViewUtils.tintDrawable(R.drawable.selector_content_collect, R.color.white));
            }
            collectLayout.setSelected(travelBean.places.get(0).isCollected);
            collectLayout.setTag(travelBean.places.get(0));
            collectLayout.setOnClickListener(this);
        }
        // All four binders read from headerView, so they run only after it is attached.
        // bindHeaderItems comes last and is the only one that notifies the adapter.
        bindImages();
        bindAuthor();
        bindItemDetail();
        bindHeaderItems();
    }

    /**
     * Binds a section row. The item must be a ContentSectionsBean, so only type 2 rows reach here.
     * The icon, title and content each hide when empty.
     */
    public final void bindSectionItem(BaseViewHolder helper, Object item) {
        ContentSectionsBean sectionsBean = (ContentSectionsBean) item;
        ImageView iconIv = helper.getView(R.id.icon_iv);
        if (!TextUtils.isEmpty(sectionsBean.icon)) {
            iconIv.setVisibility(View.VISIBLE);
            ImageLoader.load(mContext, sectionsBean.icon, iconIv);
        } else {
            iconIv.setVisibility(View.GONE);
        }
        TextView contentTitle = helper.getView(R.id.content_title);
        if (!TextUtils.isEmpty(sectionsBean.title)) {
            contentTitle.setVisibility(View.VISIBLE);
            contentTitle.setText(sectionsBean.title);
        } else {
            contentTitle.setVisibility(View.GONE);
        }
        TextView content = helper.getView(R.id.content_tv);
        if (!TextUtils.isEmpty(sectionsBean.content)) {
            content.setVisibility(View.VISIBLE);
            content.setText(sectionsBean.content);
        } else {
            content.setVisibility(View.GONE);
        }
    }


    /**
     * Sets up paging values and never blocks the load, since both paths return false. A refresh
     * resets pageIndex to 0 with empty parameters. A load-more sends the current start and limit,
     * then advances: with pageSize 20 and pageIndex 0 it sends start 0 and limit 20, and leaves
     * pageIndex at 20.
     */
    @Override
    public boolean interceptLoad(boolean isRefresh) {
        paramMap = new HashMap<>();
        if (isRefresh) {
            pageIndex = 0;
            return false;
        } else {
            paramMap.put("start", "" + pageIndex);
            paramMap.put("limit", "" + pageSize);
            pageIndex += pageSize;
        }

        return false;
    }

    /**
     * Lets a caller swap in new arguments after creation and rebind from the cache; travelBean
     * keeps its old value when the cache is empty. Only the fields and the bound content change.
     * The edit, delete and follow-area visibility that initView set from isEdit and editUrl are
     * not recomputed here.
     */
    public void loadArguments(final String travelId, String placeId, String type, boolean isEdit, String groupId, String editUrl) {
        this.travelId = travelId;
        this.placeId = placeId;
        this.groupId = groupId;
        this.isEdit = isEdit;
        this.editUrl = editUrl;
        if (CacheUtils.get("TAG_CONTENT_TRAVEL_BEAN") != null) {
            travelBean = (ContentTravelBean) CacheUtils.get("TAG_CONTENT_TRAVEL_BEAN");
        }
        refreshViews();
    }

    /**
     * Opens a fresh collect dialog for the given content. Its clicks go to onAlbumDialogClick,
     * which reads the chosen albums from the clicked view's tag.
     */
    public final void showOperationDialog(String contentId, String contentType) {
        // dialog
        albumDialog = new ListDialog();
        albumDialog.setCancelable(true);
        albumDialog.setOnClickListener(ContentDetailFragment.this::onAlbumDialogClick);
        Bundle b = new Bundle();
        b.putString("contentId", contentId);
        b.putString("contentType", contentType);
        showDialog(b, albumDialog);
    }

    /**
     * Confirming dismisses the dialog before deleteTravel starts its request, and cancelling only
     * dismisses. Other clicks do nothing besides the tracking call.
     */
    public final void showDeleteDialog() {
        // dialog
        confirmDialog = new HttpResultDialog();
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.http_result_ok:
                        confirmDialog.dismiss();
                        deleteTravel();
                        break;
                    case R.id.http_result_cancel:
                        confirmDialog.dismiss();
                        break;
                    default:
                        break;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        Bundle b = new Bundle();
        b.putString("messageTag", "\n确定要删除吗？\n");
        b.putString("cancelTag", "取消");
        b.putString("okTag", "确定");
        showDialog(b, confirmDialog);
    }

    /**
     * Each call makes a new share dialog that receives the current travelBean, which is null if
     * nothing was ever cached.
     */
    public void showShareDialog() {

        shareDialog = new ContentShareDialog();

        shareDialog.setTravelBean(travelBean);

        showDialog(new Bundle(), shareDialog);
    }

    /**
     * Flattens the album updates into indexed form keys. An entry with no albumId is sent by
     * title, and one with an albumId by that ID. Example: a new album "Trip" then album "a1" give
     * albums[0].title=Trip and albums[1].albumId=a1. Each entry also gets its own contentId,
     * contentType and type keys.
     */
    public final void updateAlbums(List<AlbumUpdateBean> datas) {
        HashMap<String, String> paramMap = new HashMap<>();
        int size = datas.size();
        for (int i = 0; i < size; i++) {
            String h = "albums[" + i + "].";
            AlbumUpdateBean albumBean = datas.get(i);
            if (TextUtils.isEmpty(albumBean.albumId)) {
                paramMap.put(h + "title", albumBean.title);
            } else {
                paramMap.put(h + "albumId", albumBean.albumId);
            }
            paramMap.put(h + "contentId", "" + albumBean.contentId);
            paramMap.put(h + "contentType", "" + albumBean.contentType);
            paramMap.put(h + "type", "" + albumBean.type);
        }

        // Every outcome closes the progress toast dialog opened by onAlbumDialogClick. On a
        // non-null result, the collect icon and count follow the server's values. A notice toast
        // appears if the result asks for one, and the album action is broadcast.
        HttpUtil.request(this, homeService.albumUpdate(paramMap), new HttpResponse<AlbumResultBean>() {

            @Override
            public void onSuccess(AlbumResultBean data) {
                if (data != null) {
                    if (collectIcon != null) {
                        collectIcon.setSelected(data.isCollected);
                        if (data.isCollected) {
                            collectIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.selector_content_collect));
                        } else {
                            collectIcon.setImageDrawable(ViewUtils.tintDrawable(R.drawable.selector_content_collect, R.color.white));
                        }
                    }
                    if (data.collectNum > 0) {
                        collectCount.setVisibility(View.VISIBLE);
                        collectCount.setText("" + data.collectNum);
                    } else {
                        collectCount.setVisibility(View.GONE);
                    }

                    if (data.needNotice) {
                        ToastUtils.show("采集成功，可至“我的-采集”中查看");
                    }
                    dismissToastDialog();
                    mContext.sendBroadcast(new Intent("com.telnetor.android.album"));
                } else {
                    dismissToastDialog();
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                dismissToastDialog();
            }

        });
    }

    /**
     * Dispatches taps by view ID after the base class handles them. Collect, follow and like first
     * need a logged-in account from the app's account service; without one they open the login
     * page and stop. Each case reads what it needs from the tag that the bind methods stored on
     * the view.
     */
    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            case R.id.collect_layout: {
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                ContentPlaces item = (ContentPlaces) v.getTag();
                if (item != null) {
                    showOperationDialog(item.id, "travelPlace");
                }
            }
            break;

            case R.id.head_image: {
                // The tag holds the page position set in instantiateItem, so the gallery opens at
                // the tapped image.
                int position = (int) v.getTag(R.id.ruler);
                Intent i = new Intent();
                if (travelBean != null) {
                    if (travelBean.places != null && !travelBean.places.isEmpty()) {
                        i.putStringArrayListExtra("urls", imageUrls);
                        i.putExtra("selected", position);
                        i.putExtra("isAll", false);
                        goActionPage("telnetor://view_pager", i);
                    }
                }
            }
            break;

            // The single image opens the gallery at index 0, passing the same URL list.
            case R.id.single_image: {
                Intent i = new Intent();
                if (imageUrls != null && !imageUrls.isEmpty()) {
                    i.putStringArrayListExtra("urls", imageUrls);
                    i.putExtra("selected", 0);
                    i.putExtra("isAll", false);
                    goActionPage("telnetor://view_pager", i);
                }
            }
            break;
            case R.id.item_detail_layout:
                String path = (String) v.getTag();
                if (!TextUtils.isEmpty(path)) {
                    goActionPage(path);
                }
                break;

            case R.id.button_title:
            case R.id.rich_text_button:
                path = (String) v.getTag();
                if (!TextUtils.isEmpty(path)) {
                    goActionPage(path);
                }
                break;
            // Both avatars carry the author-page link under R.id.ruler, not in the plain tag.
            case R.id.avatar_iv:
            case R.id.title_avatar: {
                path = (String) v.getTag(R.id.ruler);
                if (!TextUtils.isEmpty(path)) {
                    goActionPage(path);
                }
            }
            break;
            case R.id.follow_button:
            case R.id.title_follow_button: {
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                AuthorBean content = (AuthorBean) v.getTag();
                if (content != null) {
                    toggleFollow(content);
                }
                break;
            }

            case R.id.like_layout: {
                if (!((AccountService) mContext.getService("account")).isLogin()) {
                    goActionPage("telnetor://login");
                    return;
                }
                ContentPlaces content = (ContentPlaces) v.getTag();
                if (content != null) {
                    toggleLike(content);
                }
                break;
            }

            //编辑
            case R.id.delete_image:
                // Reachable once initView has made the delete button visible and clickable, which
                // happens only in edit mode.
                showDeleteDialog();
                break;
            case R.id.edit_image:
                path = (String) v.getTag();
                goActionPage(path);
                break;
            case R.id.share_rl: {
                showShareDialog();
            }
            break;
            default:
                break;
        }
    }

    /**
     * Makes the status bar translucent and pushes statusBarSpace down by the status bar height.
     * The title bar becomes 50dp plus that height; a 72px status bar at density 3 gives 150 + 72 =
     * 222px. The layout params are changed in place, with no setLayoutParams call.
     */
    public final void initStatus() {
        StatusBarUtils.setTranslucent(mContext, null);
        int statusbarHeight = ViewUtils.getStatusBarHeight(mContext);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) statusBarSpace.getLayoutParams();
        params.topMargin = statusbarHeight;
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
        int height = ViewUtils.dp2px(mContext, 50) + statusbarHeight;
        params2.height = height;
    }

    /**
     * Reads the arguments and cached bean, sizes the header and finds the fragment-level views. It
     * then installs the title fade listener and applies edit mode, before initStatus and
     * refreshViews. A non-null cache entry replaces travelBean; otherwise travelBean keeps its
     * previous value.
     */
    @Override
    public void initView(View v) {
        super.initView(v);
        if (getArguments() != null) {
            travelId = getArguments().getString("travelId");
            placeId = getArguments().getString("placeId");
            groupId = getArguments().getString("groupId");
            isEdit = getArguments().getBoolean("isEdit");
            editUrl = getArguments().getString("editUrl");
        }

        if (CacheUtils.get("TAG_CONTENT_TRAVEL_BEAN") != null) {
            travelBean = (ContentTravelBean) CacheUtils.get("TAG_CONTENT_TRAVEL_BEAN");
        }

        screenWidth = ViewUtils.getScreenWidth(mContext);
        // Header height is 0.92 of the screen width: 1080px gives (int)993.6 = 993.
        imageHeight = (int) (screenWidth * 0.92f);
        avatarSmall = ViewUtils.findView(v, R.id.title_avatar);
        titleName = ViewUtils.findView(v, R.id.title_name);

        titleFollowButton = ViewUtils.findView(v, R.id.title_follow_button);
        titleBar = ViewUtils.findView(v, R.id.title_bar);
        statusBarSpace = ViewUtils.findView(v, R.id.view_status_bar);
        // 标题栏背景图
        titleImage = ViewUtils.findView(v, R.id.title_layout);
        bottomLayout = ViewUtils.findView(v, R.id.bottom_layout);

        likeIcon = ViewUtils.findView(v, R.id.like_icon);
        collectIcon = ViewUtils.findView(v, R.id.collect_icon);
        likeCount = ViewUtils.findView(v, R.id.like_count);
        typeface = ViewUtils.getTypeface(mContext, "woff.ttf");
        likeCount.setTypeface(typeface);
        collectCount = ViewUtils.findView(v, R.id.collect_count);
        collectCount.setTypeface(typeface);

        likeLayout = ViewUtils.findView(v, R.id.like_layout);
        collectLayout = ViewUtils.findView(v, R.id.collect_layout);

        richTextButton = ViewUtils.findView(v, R.id.rich_text_button);
        titleOverlay = ViewUtils.findView(v, R.id.title_layout);

        shareButton = ViewUtils.findView(v, R.id.share_rl);
        shareButton.setOnClickListener(this);
        shareButton.setVisibility(View.VISIBLE);

        deleteButton = ViewUtils.findView(v, R.id.delete_image);

        editButton = ViewUtils.findView(v, R.id.edit_image);

        titleFollowLayout = ViewUtils.findView(v, R.id.title_follow_layout);
        // 计算imageOverlay的高度
        int maxHeight = imageHeight - ViewUtils.dp2px(mContext, 46) - ViewUtils.getStatusBarHeight(mContext) - ViewUtils.dp2px(mContext, 50);
        // The fade starts at maxHeight: the header height less 46dp, the status bar and the 50dp
        // bar. At density 3, with a 993px header and a 72px status bar, that is 993 - 138 - 72 -
        // 150 = 633. The fade then spans 70dp, which is 210px.
        int fadeRange = ViewUtils.dp2px(mContext, 70);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            public int totalDy = 0;
            public int alpha = 0;
            public float lastFraction = 0.0f;

            // 即将显示标题栏
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scroll position is the running sum of dy, so it counts from where the listener
                // was added. With the numbers above, totalDy 738 is 105px into the range, giving
                // alpha 0.5 and a hidden follow area. Beyond 843 the bar is opaque and the follow
                // area returns unless in edit mode. At or below 633 the bar is transparent.
                totalDy += dy;
                if (totalDy > maxHeight) {
                    if (totalDy - maxHeight <= fadeRange) {
                        float fraction = (float) (totalDy - maxHeight) / fadeRange;
                        lastFraction = fraction;
                        alpha = (int) (255 * fraction);
                        titleOverlay.setAlpha(fraction);
                        if (titleFollowLayout.isShown()) {
                            titleFollowLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // alpha acts as a guard, so full opacity is applied once instead of on
                        // every scroll event past the fade range.
                        if (alpha < 255) {
                            alpha = 255;
                            titleOverlay.setAlpha(1f);
                        }
                        if (!titleFollowLayout.isShown() && !isEdit) {
                            titleFollowLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    titleOverlay.setAlpha(0);
                    if (titleFollowLayout.isShown()) {
                        titleFollowLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // Edit mode hides the follow area and the bottom bar, and shows the delete button tagged
        // with travelBean.id. So a cached travelBean must be present at this point.
        if (isEdit) {
            titleFollowLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            deleteButton.setTag(travelBean.id);
            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.setOnClickListener(this);
        } else {
            titleFollowLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
        }

        // The edit button appears whenever an editUrl was passed, independent of isEdit, and
        // clickView opens that URL when it is tapped.
        if (!TextUtils.isEmpty(editUrl)) {
            editButton.setTag(editUrl);
            editButton.setVisibility(View.VISIBLE);
            editButton.setOnClickListener(this);
        } else {
            editButton.setVisibility(View.GONE);
        }

        initStatus();
        refreshViews();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering in onAttach and unregistering in onDetach limits onFlowEvent to events
        // posted while the fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();

    }

    /**
     * Events from this same instance carry its hash code and are skipped, since toggleFollow
     * already updated its buttons. Other instances redraw both follow buttons from event.isFollow,
     * skipping any button not yet found.
     */
    @Subscribe(sticky = true)
    public void onFlowEvent(FollowEvent event) {

        Logger.i("currentPage-->" + getClass().getSimpleName() + "  pageName" + event.hashTag);
        // 刷新当前对象页面的关注
        if (hashCode() != event.hashTag) {
            if (followButton != null) {
                followButton.setText(event.isFollow ? "已关注" : "+关注");
                followButton.setSelected(event.isFollow);
            }
            if (titleFollowButton != null) {
                titleFollowButton.setText(event.isFollow ? "已关注" : "+关注");
                titleFollowButton.setSelected(event.isFollow);
            }
        }

    }

}
