/*
 * Builds a bottom share sheet that renders one ContentTravelBean as a card (cover image, up to
 * three row images, author row, cited item and QR code) and lets the user save it or share it.
 * setupView finds the views, then showMenuData binds the bean and starts async image loads. Each
 * load callback sets one of five loaded flags, and a flag is also set directly when its slot has
 * no image. Save and the two share buttons capture captureView only once all five flags are true
 * and no capture exists yet. setTravelBean must be called before the view is set up, because
 * binding happens only in setupView.
 */
package com.telnetor.android.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.ui.travels.bean.ContentItemDetailBean;
import com.telnetor.android.ui.travels.bean.ContentPlaces;
import com.telnetor.android.ui.travels.bean.ContentTravelBean;
import com.telnetor.android.widget.CircleImageView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import com.telnetor.android.image.ImageLoadCallback;
import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.wxapi.PassTrackHelper;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.util.FileUtils2;
import com.telnetor.android.util.ViewUtils;

public class ContentShareDialog extends BaseDialogFragment {

    public LinearLayout headerLayout;
    public CircleImageView authorAvatar;
    public TextView authorName;
    public TextView authorCity;
    public TextView authorFamily;
    public TextView placeTitle;
    public ImageView itemImage;
    public TextView itemTitle;
    public TextView itemContent;
    public TextView itemSubtitle;
    public ImageView itemBadge;
    public TextView qrTitle;
    public TextView qrSubtitle;
    public ImageView qrImage;
    public ImageView influencerIcon;
    public TextView influencerLabel;
    public LinearLayout shareMenu;
    public RelativeLayout captureOverlay;
    public View bgView;
    /**
     * Screen width in pixels, read in setupView before bindViews because the row image heights are
     * computed from it.
     */
    public int screenWidth;
    /**
     * Scaled 300x300 copy returned by captureBitmap; once it is non-null, later clicks skip the
     * capture and reuse it.
     */
    public Bitmap shareBitmap;
    public ContentTravelBean travelBean;
    /**
     * Set to false by the qq button (web-link sharing) or true by the weibo button (captured-image
     * sharing), and read by the two share buttons.
     */
    public boolean shareAsImage;
    public View captureView;

    public ImageView coverImage;
    public ImageView placeImage1;
    public ImageView placeImage2;
    public ImageView placeImage3;
    public LinearLayout imageGroup;
    public View imageTwoContainer;
    public View imageThreeContainer;

    /**
     * One flag per image slot, reset to false in setupView; all five must be true before a capture
     * runs. A flag becomes true when its bitmap arrives or when the bean has no image for that
     * slot.
     */
    public boolean coverLoaded;
    public boolean image1Loaded;
    public boolean image2Loaded;
    public boolean image3Loaded;
    public boolean qrLoaded;
    /**
     * Path returned by FileUtils2.saveBitmap; a non-empty value is what lets save and image
     * sharing go ahead and dismiss the dialog.
     */
    public String shareImagePath;

    /**
     * Anchors the window at the bottom of the screen.
     */
    @Override
    public int displayWindowLocation() {
        return Gravity.BOTTOM;
    }

    /**
     * Uses the full display width in pixels, taken from the window manager's default display.
     */
    @Override
    public int getDialogWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    @Override
    public int getDialogTheme() {
        return R.style.DropShareContentTheme;
    }

    @Override
    public int getDialogId() {
        return R.layout.dialog_drop_share_cnotent;
    }

    /**
     * Order matters: screenWidth must be set before bindViews, which sizes the row images from it,
     * and bindViews must run before showMenuData, which writes into the bound views. All six
     * buttons share clickListener, which dispatches on the view id.
     */
    @Override
    public void setupView(View view, Bundle savedInstanceState) {
        screenWidth = ViewUtils.getScreenWidth(activity);
        coverLoaded = false;
        image1Loaded = false;
        image2Loaded = false;
        image3Loaded = false;
        qrLoaded = false;
        View closeShare = ViewUtils.findView(view, R.id.share_close);
        LinearLayout saveImage = (LinearLayout) ViewUtils.findView(view, R.id.btn_save);
        LinearLayout shareOnWechat = (LinearLayout) ViewUtils.findView(view, R.id.share_on_wechat);
        LinearLayout shareOnCircle = (LinearLayout) ViewUtils.findView(view, R.id.share_on_circle);
        LinearLayout shareByWeiBo = (LinearLayout) ViewUtils.findView(view, R.id.share_weibo);
        LinearLayout shareByQQ = (LinearLayout) ViewUtils.findView(view, R.id.share_qq);
        closeShare.setOnClickListener(clickListener);
        saveImage.setOnClickListener(clickListener);
        shareOnWechat.setOnClickListener(clickListener);
        shareOnCircle.setOnClickListener(clickListener);
        shareByWeiBo.setOnClickListener(clickListener);
        shareByQQ.setOnClickListener(clickListener);
        shareMenu = (LinearLayout) ViewUtils.findView(view, R.id.share_layout);
        bindViews(view);
        showMenuData();
    }

    @Override
    public void setupData(Bundle savedInstanceState) {

    }

    public void setTravelBean(ContentTravelBean travelBean) {
        this.travelBean = travelBean;
    }

    /**
     * This callback and the three below it set the bitmap and mark their slot loaded; those flags
     * are what gate the capture.
     */
    private void showCoverImage(Bitmap bm) {
        coverImage.setImageBitmap(bm);
        coverLoaded = true;
    }

    private void showPlaceImage1(Bitmap bm) {
        placeImage1.setImageBitmap(bm);
        image1Loaded = true;
    }

    private void showPlaceImage2(Bitmap bm) {
        placeImage2.setImageBitmap(bm);
        image2Loaded = true;
    }

    private void showPlaceImage3(Bitmap bm) {
        placeImage3.setImageBitmap(bm);
        image3Loaded = true;
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so the icon is first given an
     * explicit 13dp square. This icon has no loaded flag, so the capture does not wait for it.
     */
    private void showItemIcon(Bitmap bm) {
        BitmapDrawable bd = new BitmapDrawable(activity.getResources(), bm);
        bd.setBounds(0, 0,
                ViewUtils.dip2px(activity, 13),
                ViewUtils.dip2px(activity, 13));
        itemTitle.setCompoundDrawables(bd, null, null, null);
    }

    /**
     * QR callback; it sets the fifth flag.
     */
    private void showQrImage(Bitmap bm) {
        qrImage.setImageBitmap(bm);
        qrLoaded = true;
    }

    public final void bindViews(View view) {
        captureView = ViewUtils.findView(view, R.id.capture_view);
        headerLayout = (LinearLayout) ViewUtils.findView(view, R.id.drop_share_header_layout);
        coverImage = (ImageView) ViewUtils.findView(view, R.id.drop_share_header_image);
        // Three row images share the width left after the two 35dp margins and two 5dp gaps. At
        // 1080px, with 35dp = 105px and 5dp = 15px, this gives (1080 - 210 - 30) / 3 = 280px,
        // which becomes each image's height.
        int singleScaleImageWidth = (screenWidth - ViewUtils.dip2px(activity, 35) * 2 - ViewUtils.dip2px(activity, 5) * 2) / 3;
        imageGroup = (LinearLayout) ViewUtils.findView(view, R.id.drop_share_header_layout_multi);
        placeImage1 = (ImageView) ViewUtils.findView(view, R.id.drop_share_header_image_left);
        // The casts assume each row image sits in a LinearLayout; the height is changed on the
        // existing params object during view setup.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) placeImage1.getLayoutParams();
        params.height = singleScaleImageWidth;
        placeImage2 = (ImageView) ViewUtils.findView(view, R.id.drop_share_header_image_middle);
        params = (LinearLayout.LayoutParams) placeImage2.getLayoutParams();
        params.height = singleScaleImageWidth;
        placeImage3 = (ImageView) ViewUtils.findView(view, R.id.drop_share_header_image_right);
        params = (LinearLayout.LayoutParams) placeImage3.getLayoutParams();
        params.height = singleScaleImageWidth;
        imageTwoContainer = ViewUtils.findView(view, R.id.drop_share_header_image_left_container);
        imageThreeContainer = ViewUtils.findView(view, R.id.drop_share_header_image_right_container);
        authorAvatar = (CircleImageView) ViewUtils.findView(view, R.id.drop_share_header_author_avatar);
        authorName = (TextView) ViewUtils.findView(view, R.id.drop_share_header_author_name);
        authorCity = (TextView) ViewUtils.findView(view, R.id.drop_share_header_author_city);
        authorFamily = (TextView) ViewUtils.findView(view, R.id.drop_share_header_author_family);
        placeTitle = (TextView) ViewUtils.findView(view, R.id.drop_share_header_place_title);
        itemImage = (ImageView) ViewUtils.findView(view, R.id.drop_share_header_cite_image);
        itemTitle = (TextView) ViewUtils.findView(view, R.id.drop_share_header_cite_title);
        itemSubtitle = (TextView) ViewUtils.findView(view, R.id.drop_share_header_cite_subtitle);
        itemContent = (TextView) ViewUtils.findView(view, R.id.drop_share_header_cite_content);
        itemBadge = (ImageView) ViewUtils.findView(view, R.id.drop_share_header_cite_badge);
        qrTitle = (TextView) ViewUtils.findView(view, R.id.drop_share_header_qr_title);
        qrSubtitle = (TextView) ViewUtils.findView(view, R.id.drop_share_header_qr_subtitle);
        qrImage = (ImageView) ViewUtils.findView(view, R.id.drop_share_header_qr_code);
        influencerIcon = (ImageView) ViewUtils.findView(view, R.id.drop_share_header_influencer_icon);
        influencerLabel = (TextView) ViewUtils.findView(view, R.id.drop_share_header_influencer_label);
        captureOverlay = (RelativeLayout) ViewUtils.findView(view, R.id.drop_share_capture_img_overlay);
        bgView = ViewUtils.findView(view, cn.jpush.client.android.R.id.bg_view);
    }

    /**
     * Draws the view into a bitmap, saves it to a file and returns a 300x300 copy.
     */
    public final Bitmap captureBitmap(View view) {
        // A null view yields null, and no file is written.
        if (view != null) {
            try {
                // The view must already be laid out. A zero width or height makes createBitmap
                // throw, and the catch then returns null with shareImagePath left unchanged.
                Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.translate(-view.getScrollX(), -view.getScrollY());
                view.draw(canvas);
                // The bean id is passed as the file name when the bean has one; otherwise the
                // current time in milliseconds is used.
                if (travelBean != null && !TextUtils.isEmpty(travelBean.id)) {
                    shareImagePath = FileUtils2.saveBitmap(bitmap, travelBean.id);
                } else {
                    shareImagePath = FileUtils2.saveBitmap(bitmap, System.currentTimeMillis() + "");
                }
                // The full-size bitmap is what gets saved; only the returned copy is squeezed to
                // 300x300, whatever the view's aspect ratio.
                return Bitmap.createScaledBitmap(bitmap, 300, 300, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Called only from showMenuData after its bean null check; when the author is null nothing
     * here changes, so the layout's defaults stay.
     */
    public final void bindAuthor() {
        if (travelBean.author != null) {
            if (!TextUtils.isEmpty(travelBean.author.logo)) {
                // honorLevel 1 turns the avatar tag on and any other level turns it off; 8 is
                // passed in both cases.
                if (travelBean.author.honorLevel==1) {
                    authorAvatar.setVTag(true,8);
                } else {
                    authorAvatar.setVTag(false, 8);
                }
                authorAvatar.setVisibility(View.VISIBLE);
                ImageLoader.displayImage(activity, travelBean.author.logo, authorAvatar);
            } else {
                authorAvatar.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(travelBean.author.name)) {
                authorName.setText(travelBean.author.name);
                authorName.setVisibility(View.VISIBLE);
                if (travelBean.author.influencer) {
                    // Caps the name width at the screen width minus fixed margins totalling 160dp
                    // and minus the label width, which is the label text measured at 8sp plus
                    // 25dp. At density 3 on a 1080px screen with 60px of label text, the label is
                    // 60 + 75 = 135px and the cap is 1080 - 480 - 135 = 465px. No cap is set for
                    // non-influencers.
                    DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                    float labelTextSize = dm.scaledDensity * 8;
                    TextPaint textPaint = new TextPaint();
                    textPaint.setTextSize(labelTextSize);
                    int labelWidth = (int) (textPaint.measureText(influencerLabel.
                                    getText().toString())
                                    + ViewUtils.dip2px(activity, 13)
                                    + ViewUtils.dip2px(activity, 12)
                    );
                    int maxAuthorNameWidth = screenWidth
                            - ViewUtils.dip2px(activity, 48)
                            - ViewUtils.dip2px(activity, 35) * 2
                            - ViewUtils.dip2px(activity, 12) * 2
                            - ViewUtils.dip2px(activity, 8)
                            - ViewUtils.dip2px(activity, 5)
                            - labelWidth
                            - ViewUtils.dip2px(activity, 5);
                    authorName.setMaxWidth(maxAuthorNameWidth);

                }
            } else {
                authorName.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(travelBean.author.cityName)) {
                authorCity.setVisibility(View.VISIBLE);
                authorCity.setText(travelBean.author.cityName);
            } else {
                authorCity.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(travelBean.author.familyInfo)) {
                authorFamily.setVisibility(View.VISIBLE);
                authorFamily.setText(travelBean.author.familyInfo);
            } else {
                authorFamily.setVisibility(View.GONE);
            }

            if (travelBean.author.influencer) {
                influencerIcon.setVisibility(View.VISIBLE);
                influencerLabel.setVisibility(View.VISIBLE);
            } else {
                influencerIcon.setVisibility(View.GONE);
                influencerLabel.setVisibility(View.GONE);
            }
        }
    }

    public final void bindPlaces() {
        // Only the first place is shown. With no places, all four image flags are set here, so the
        // capture waits only for the QR code.
        if (travelBean.places != null && !travelBean.places.isEmpty()) {

            ContentPlaces places = travelBean.places.get(0);

            // The imageInfos count decides the layout: 1 or 2 gives the cover only, at the taller
            // factor; 3 gives the cover plus two row images; 4 or more gives the cover plus three
            // row images, and entries past index 3 are ignored.
            if (places.imageInfos != null && !places.imageInfos.isEmpty()) {
                if (!TextUtils.isEmpty(places.imageInfos.get(0).url)) {
                    ImageLoader.loadBitmap(activity, places.imageInfos.get(0).url, this::showCoverImage);
                } else {
                    // An empty cover URL counts as loaded, so it cannot block the capture.
                    coverLoaded = true;
                }

                // The cover width is the screen width less two 35dp margins. Its height is a fixed
                // fraction of that width, and the fraction is larger when the row below is hidden.
                int coverImageWidthPx = ViewUtils.getScreenWidth(activity) - ViewUtils.dip2px(activity, 35) * 2;
                LinearLayout.LayoutParams coverImageLayoutParams = (LinearLayout.LayoutParams) coverImage.getLayoutParams();
                if (places.imageInfos.size() < 3) {
                    coverImageLayoutParams.height = (int) (coverImageWidthPx * 0.92537314f);
                } else {
                    coverImageLayoutParams.height = (int) (coverImageWidthPx * 0.6208955f);
                }

                // Row images use entries 1 to 3, because entry 0 is the cover.
                if (places.imageInfos.size() > 2) {
                    imageGroup.setVisibility(View.VISIBLE);
                    if (places.imageInfos.size() > 2) {
                        placeImage1.setVisibility(View.VISIBLE);
                        ImageLoader.loadBitmap(activity, places.imageInfos.get(1).url, this::showPlaceImage1);
                    } else {
                        placeImage1.setVisibility(View.GONE);
                        image1Loaded = true;
                    }
                    if (places.imageInfos.size() > 2) {
                        imageTwoContainer.setVisibility(View.VISIBLE);
                        placeImage2.setVisibility(View.VISIBLE);
                        ImageLoader.loadBitmap(activity, places.imageInfos.get(2).url, this::showPlaceImage2);
                    } else {
                        imageTwoContainer.setVisibility(View.GONE);
                        placeImage2.setVisibility(View.GONE);
                        image2Loaded = true;
                    }
                    // With exactly three images, the third row slot is hidden and marked loaded.
                    if (places.imageInfos.size() > 3) {
                        imageThreeContainer.setVisibility(View.VISIBLE);
                        placeImage3.setVisibility(View.VISIBLE);
                        ImageLoader.loadBitmap(activity, places.imageInfos.get(3).url, this::showPlaceImage3);
                    } else {
                        imageThreeContainer.setVisibility(View.GONE);
                        placeImage3.setVisibility(View.GONE);
                        image3Loaded = true;
                    }
                } else {
                    // Without the row, all three row flags are set here, so only the cover load is
                    // awaited.
                    imageGroup.setVisibility(View.GONE);
                    image1Loaded = true;
                    image2Loaded = true;
                    image3Loaded = true;
                }
            } else {
                coverLoaded = true;
                image1Loaded = true;
                image2Loaded = true;
                image3Loaded = true;
            }

            if (places.body != null && !TextUtils.isEmpty(places.body.title)) {
                placeTitle.setVisibility(View.VISIBLE);
                placeTitle.setText(travelBean.places.get(0).body.title);
            } else {
                placeTitle.setVisibility(View.GONE);
            }

            // When the place has no itemDetail, the item views are left as the layout has them.
            if (places.itemDetail != null) {
                ContentItemDetailBean itemDetail = places.itemDetail;
                if (!TextUtils.isEmpty(itemDetail.imageUrl)) {
                    // Loaded at a 55dp square with 4 passed through. This load has no flag, so the
                    // capture does not wait for it.
                    ImageLoader.displayRoundedImage(activity, itemDetail.imageUrl, itemImage, 4,
                            ViewUtils.dip2px(activity, 55),
                            ViewUtils.dip2px(activity, 55));
                    itemImage.setVisibility(View.VISIBLE);
                } else {
                    itemImage.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(itemDetail.title)) {
                    itemTitle.setText(itemDetail.title);
                    itemTitle.setVisibility(View.VISIBLE);
                    // A missing icon clears any drawable already set on the title.
                    if (!TextUtils.isEmpty(itemDetail.icon)) {
                        ImageLoader.loadBitmap(activity, itemDetail.icon, this::showItemIcon);
                    } else {
                        itemTitle.setCompoundDrawables(null, null, null, null);
                    }
                } else {
                    itemTitle.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(itemDetail.subTitle)) {
                    itemSubtitle.setVisibility(View.VISIBLE);
                    itemSubtitle.setText(itemDetail.subTitle);
                } else {
                    itemSubtitle.setVisibility(View.GONE);
                }

                // The badge is shown and hidden together with the content text.
                if (!TextUtils.isEmpty(itemDetail.content)) {
                    itemBadge.setVisibility(View.VISIBLE);
                    itemContent.setVisibility(View.VISIBLE);
                    itemContent.setText(itemDetail.content);
                } else {
                    itemBadge.setVisibility(View.GONE);
                    itemContent.setVisibility(View.GONE);
                }
            }
        } else {
            coverLoaded = true;
            image1Loaded = true;
            image2Loaded = true;
            image3Loaded = true;
        }
    }

    public final void showMenuData() {

        // With no bean nothing is bound and all five flags stay false, so save and share never
        // capture.
        if (travelBean != null) {
            bindPlaces();
            bindAuthor();

            if (!TextUtils.isEmpty(travelBean.qrTitle)) {
                qrTitle.setVisibility(View.VISIBLE);
                qrTitle.setText(travelBean.qrTitle);
            } else {
                qrTitle.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(travelBean.qrSubtitle)) {
                qrSubtitle.setVisibility(View.VISIBLE);
                qrSubtitle.setText(travelBean.qrSubtitle);
            } else {
                qrSubtitle.setVisibility(View.GONE);
            }

            // An empty QR code sets its flag at once and hides the image.
            if (!TextUtils.isEmpty(travelBean.qrCode)) {
                qrImage.setVisibility(View.VISIBLE);
                ImageLoader.loadBitmap(activity, travelBean.qrCode, this::showQrImage);
            } else {
                qrLoaded = true;
                qrImage.setVisibility(View.GONE);
            }

        }
    }

    /**
     * setAnimation attaches activity_open_enter so that it plays when the menu is next drawn.
     */
    public final void showMenu() {
        shareMenu.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.activity_open_enter);
        shareMenu.setAnimation(anim);
    }

    private void handleClick(View v) {
        // The qq and weibo buttons both reveal the menu and differ only in shareAsImage. Save and
        // the two share buttons each run the same guarded capture first.
        switch (v.getId()) {
            case R.id.share_close:
                dismiss();
                break;
            case R.id.share_qq:
                shareAsImage = false;
                showMenu();
                break;
            case R.id.share_weibo:
                shareAsImage = true;
                showMenu();
                break;
            case R.id.btn_save:
                // The overlay and background are shown only around the synchronous draw and hidden
                // right after. If an image is still loading, nothing is captured, shareImagePath
                // stays empty and the dialog stays open, so a later tap can try again.
                if (coverLoaded && image1Loaded && image2Loaded && image3Loaded && qrLoaded && shareBitmap == null) {
                    captureOverlay.setVisibility(View.VISIBLE);
                    bgView.setVisibility(View.VISIBLE);
                    shareBitmap = captureBitmap(captureView);
                    captureOverlay.setVisibility(View.GONE);
                    bgView.setVisibility(View.GONE);
                }
                // Success is judged by shareImagePath, not by shareBitmap.
                if (!TextUtils.isEmpty(shareImagePath)) {
                    ToastUtils.show("图片已保存");
                    dismiss();
                }
                break;
            case R.id.share_on_wechat:
                if (coverLoaded && image1Loaded && image2Loaded && image3Loaded && qrLoaded && shareBitmap == null) {
                    captureOverlay.setVisibility(View.VISIBLE);
                    bgView.setVisibility(View.VISIBLE);
                    shareBitmap = captureBitmap(captureView);
                    captureOverlay.setVisibility(View.GONE);
                    bgView.setVisibility(View.GONE);
                }
                // Image mode needs a saved file. Web mode ignores the captured bitmap and loads
                // shareModel.image instead.
                if (shareAsImage) {
                    if (!TextUtils.isEmpty(shareImagePath)) {
                        // This button passes 1 to shareImage, and the circle button passes 0.
                        PassTrackHelper.shareImage(activity,1,shareBitmap, shareImagePath,true);
                        dismiss();
                    }
                } else {
                    if (travelBean!=null && travelBean.shareModel != null) {
                        // dismiss runs as soon as the load starts, not after the callback; the
                        // callback then calls shareWebToMoments with momentsTitle.
                        ImageLoader.loadBitmap(activity, travelBean.shareModel.image, new ImageLoadCallback() {
                            @Override
                            public void loadImage(Bitmap bitmap) {
                                PassTrackHelper.shareWebToMoments(activity, travelBean.shareModel.momentsTitle, travelBean.shareModel.comment, bitmap, travelBean.shareModel.url);
                            }
                        });
                        dismiss();
                    }
                }
                break;
            case R.id.share_on_circle:
                if (coverLoaded && image1Loaded && image2Loaded && image3Loaded && qrLoaded && shareBitmap == null) {
                    captureOverlay.setVisibility(View.VISIBLE);
                    bgView.setVisibility(View.VISIBLE);
                    shareBitmap = captureBitmap(captureView);
                    captureOverlay.setVisibility(View.GONE);
                    bgView.setVisibility(View.GONE);
                }
                if (shareAsImage) {
                    if (!TextUtils.isEmpty(shareImagePath)) {
                        PassTrackHelper.shareImage(activity,0, shareBitmap, shareImagePath, true);
                        dismiss();
                    }
                } else {
                    // Same as the wechat branch, except the callback calls shareWebToFriend with
                    // shareModel.title.
                    if (travelBean!=null && travelBean.shareModel != null) {
                        ImageLoader.loadBitmap(activity, travelBean.shareModel.image, new ImageLoadCallback() {
                            @Override
                            public void loadImage(Bitmap bitmap) {
                                PassTrackHelper.shareWebToFriend(activity, travelBean.shareModel.title, travelBean.shareModel.comment, bitmap, travelBean.shareModel.url);
                            }
                        });
                        dismiss();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Created when the fragment is constructed, so it exists before setupView attaches it. The
     * click is handled first and then passed to SensorsDataAutoTrackHelper.
     */
    public View.OnClickListener clickListener = (View v) -> {
        handleClick(v);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    };

}
