/*
 * Fills a product card from a GoodBean. onFinishInflate looks up each view field once by id, and
 * bindGood then copies each bean field into its view. Most optional views are null-checked, shown
 * with the value when it is non-empty, and set GONE otherwise, so binding the same card to another
 * good leaves nothing behind from the last one. Pictures go through ImageLoader; the sale-row and
 * location icons come back as bitmaps in callbacks and are set as left compound drawables. Up to
 * three tags and two sale rows are bound by position from the bean's lists, with bindSaleItem
 * filling one sale row.
 */
package com.telnetor.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telnetor.android.ui.bean.ActivityLabel;
import com.telnetor.android.ui.bean.GoodBean;
import com.telnetor.android.ui.sale.bean.HotSalesLableEntity;
import com.telnetor.android.ui.sale.bean.SaleDiscountBean;
import com.view.text.R;

import com.telnetor.android.image.ImageLoader;

import com.telnetor.android.util.ViewUtils;

public class CbkGoodView extends RelativeLayout {
    /**
     * Side length in pixels of the square sale-row icons. It stays 0 until onFinishInflate sets it
     * to 13dp, so an icon set before then would get 0×0 bounds.
     */
    public int iconSize = 0;
    /**
     * Tag colour used when a tag's colour string is non-empty but Color.parseColor rejects it. It
     * is read from a colour resource in onFinishInflate.
     */
    public int defaultColor;

    /**
     * Child views assigned in onFinishInflate. bindGood skips any optional view whose field is
     * null, so one class can serve layouts that leave some of these out.
     */
    public ImageView imageView;
    public TextView titleView;
    public TextView subTitleView;
    public TextView categoryView;
    public TextView distanceView;
    public TextView promoView;
    public TextView earlyBirdPriceView;
    public TextView tagView0;
    public TextView tagView1;
    public TextView tagView2;
    public TextView priceView;
    public TextView grouponNumView;
    public TextView discountView;
    public TextView marketPriceView;
    public TextView memberPriceView;
    public TextView buyButtonView;
    public ImageView noAmountIcon;
    public TextView rankTitleView;
    public TextView bookingTimeView;
    public TextView addressView;
    public TextView periodView;
    public ImageView shellIcon;
    public TextView saleDiscountView0;
    public TextView saleDiscountView1;
    public TextView saleTitleView0;
    public TextView saleTitleView1;
    public TextView descView;
    public TextView inventoryView;

    public CbkGoodView(Context context) {
        super(context);
    }

    public CbkGoodView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CbkGoodView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Wraps the bitmap as a drawable of fixed iconSize × iconSize bounds and puts it left of the
     * text, so icons of any pixel size line up the same. setCompoundDrawables draws nothing unless
     * bounds are set, which is why setBounds comes first.
     */
    private void setCompoundIcon(TextView view, Bitmap bitmap) {
        Drawable drawable = new BitmapDrawable(getContext().getResources(), bitmap);
        drawable.setBounds(0, 0, iconSize, iconSize);
        view.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Unlike setCompoundIcon, keeps the bitmap's own size: its minimum width and height become the
     * bounds, and the icon is placed left of the subtitle.
     */
    private void setLocationIcon(Bitmap bitmap) {
        Drawable drawable = new BitmapDrawable(getContext().getResources(), bitmap);
        drawable.setBounds(0, 0,
                drawable.getMinimumWidth(), drawable.getMinimumHeight());
        subTitleView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Fills one sale row. item must not be null, since its fields are read without a check. The
     * discount view is hidden with INVISIBLE rather than GONE, so an empty discount still keeps
     * its space in the row. The title view always becomes visible, and the icon named by item.type
     * is added through the loader callback.
     */
    public final void bindSaleItem(TextView saleDiscountView, final TextView saleTitleView, SaleDiscountBean item) {
        if (saleDiscountView != null) {
            if (!TextUtils.isEmpty(item.discount)) {
                saleDiscountView.setText(item.discount);
                saleDiscountView.setVisibility(VISIBLE);
            } else {
                saleDiscountView.setVisibility(INVISIBLE);
            }
        }
        if (saleTitleView != null) {
            saleTitleView.setText(item.title);
            ImageLoader.loadBitmap(getContext(), item.type, bitmap -> setCompoundIcon(saleTitleView, bitmap));
            saleTitleView.setVisibility(VISIBLE);
        }
    }

    /**
     * A null good leaves every view as it was. titleView is used without a null check (its height
     * is read), so the layout must provide it, and onFinishInflate must already have run.
     */
    public void bindGood(GoodBean good) {
        if (good != null) {
            ImageLoader.loadImage(getContext(), good.imageUrl, imageView);

            //标题
            StringBuilder titleBuilder = new StringBuilder();

            // Width passed with the title for the label image; it stays 0 when there is no label,
            // no width value, or the numbers fail to parse.
            int textWidth = 0;
            ActivityLabel activityLabel = good.activityLabel;
            if(activityLabel != null) {
                if(!TextUtils.isEmpty(activityLabel.url)) {
                    // The title string starts with the label url in brackets, then a space, then
                    // the title. For example, url "a" and title "Tea" become "[a] Tea".
                    titleBuilder.append("[").append(good.activityLabel.url).append("]").append(" ");
                }

                try {
                    if(!TextUtils.isEmpty(activityLabel.imageWidth)) {
                        // Label image width scaled to the title's height
                        float imageWidth = Integer.parseInt(activityLabel.imageWidth);
                        int imageHeight = Integer.parseInt(activityLabel.imageHeight);
                        textWidth = (int)((imageWidth/imageHeight)*titleView.getHeight());
                    }
                } catch (Exception e) {
                    // A non-numeric or null width or height throws NumberFormatException here, and
                    // textWidth keeps 0.
                    e.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(good.title)) {
                titleBuilder.append(good.title);
            }
            ViewUtils.setTextWithImage(titleView, titleBuilder.toString(), textWidth);

            if (subTitleView != null) {
                if (!TextUtils.isEmpty(good.subTitle)) {
                    subTitleView.setVisibility(VISIBLE);
                    ViewUtils.setFormattedText(subTitleView, good.subTitle);
                } else {
                    subTitleView.setVisibility(GONE);
                }
                if (!TextUtils.isEmpty(good.locationIcon)) {
                    ImageLoader.loadBitmap(getContext(), good.locationIcon,
                            bitmap -> setLocationIcon(bitmap));
                } else {
                    // Clears the icon from an earlier bind when this good has none.
                    subTitleView.setCompoundDrawables(null, null, null, null);
                }
            }

            if(categoryView != null) {
                if(!TextUtils.isEmpty(good.category)) {
                    categoryView.setVisibility(VISIBLE);
                    ViewUtils.setFormattedText(categoryView, good.category);
                } else {
                    categoryView.setVisibility(GONE);
                }
            }

            if(promoView != null) {
                if(!TextUtils.isEmpty(good.promo)) {
                    promoView.setVisibility(VISIBLE);
                    ViewUtils.setFormattedText(promoView, good.promo);
                } else {
                    promoView.setVisibility(GONE);
                }
            }

            if(earlyBirdPriceView != null) {
                if(!TextUtils.isEmpty(good.earlyBirdPrice)) {
                    earlyBirdPriceView.setVisibility(VISIBLE);
                    ViewUtils.setFormattedText(earlyBirdPriceView, good.earlyBirdPrice);
                } else {
                    earlyBirdPriceView.setVisibility(GONE);
                }
            }

            if (distanceView != null) {
                if (!TextUtils.isEmpty(good.distance)) {
                    distanceView.setVisibility(VISIBLE);
                    distanceView.setText(good.distance);
                } else {
                    distanceView.setVisibility(GONE);
                }
            }

            if(grouponNumView != null) {
                if(!TextUtils.isEmpty(good.grouponNum)) {
                    grouponNumView.setVisibility(VISIBLE);
                    ViewUtils.setFormattedText(grouponNumView, good.grouponNum);
                } else {
                    grouponNumView.setVisibility(GONE);
                }
            }

            if(buyButtonView != null) {
                if(!TextUtils.isEmpty(good.buyButton)) {
                    buyButtonView.setText(good.buyButton);
                    buyButtonView.setVisibility(VISIBLE);
                } else {
                    buyButtonView.setVisibility(GONE);
                }
            }

            // The icon shows only when noAmount is true. An existing icon is hidden in every other
            // case, including on rebind.
            if(noAmountIcon != null && good.noAmount) {
                noAmountIcon.setVisibility(VISIBLE);
            } else if(noAmountIcon != null){
                noAmountIcon.setVisibility(GONE);
            }

            if(shellIcon != null) {
                if(!TextUtils.isEmpty(good.shell)) {
                    shellIcon.setVisibility(VISIBLE);
                    ImageLoader.displayImage(getContext(), good.shell, shellIcon);
                } else {
                    shellIcon.setVisibility(GONE);
                }
            }

            if (priceView != null) {
                if (!TextUtils.isEmpty(good.price)) {
                    priceView.setVisibility(VISIBLE);
                    ViewUtils.setFormattedText(priceView, good.price);
                } else {
                    priceView.setVisibility(GONE);
                }
            }

            if (marketPriceView != null) {
                if (!TextUtils.isEmpty(good.marketPrice)) {
                    marketPriceView.setVisibility(VISIBLE);
                    ViewUtils.setFormattedText(marketPriceView, good.marketPrice);
                } else {
                    marketPriceView.setVisibility(GONE);
                }
            }

            if (memberPriceView != null) {
                if (!TextUtils.isEmpty(good.memberPrice)) {
                    memberPriceView.setVisibility(VISIBLE);
                    ViewUtils.setFormattedText(memberPriceView, good.memberPrice);
                } else {
                    memberPriceView.setVisibility(GONE);
                }
            }

            if(discountView != null) {
                if(!TextUtils.isEmpty(good.discount)) {
                    discountView.setVisibility(VISIBLE);
                    ViewUtils.setFormattedText(discountView, good.discount);
                } else if(!TextUtils.isEmpty(good.memberPrice)){
                    discountView.setVisibility(VISIBLE);
                    ViewUtils.setFormattedText(discountView, good.memberPrice);
                } else {
                    discountView.setVisibility(GONE);
                }
            }

            if (descView != null) {
                if (!TextUtils.isEmpty(good.desc)) {
                    descView.setVisibility(VISIBLE);
                    descView.setText(good.desc);
                } else {
                    descView.setVisibility(GONE);
                }
            }

            if (inventoryView != null) {
                if (!TextUtils.isEmpty(good.inventory)) {
                    inventoryView.setVisibility(VISIBLE);
                    ViewUtils.setFormattedText(inventoryView, good.inventory);
                } else {
                    inventoryView.setVisibility(GONE);
                }
            }

            // Tags fill the three tag views by list position; tag views past the list's size are
            // hidden.
            if(good.tags != null && !good.tags.isEmpty()) {

                if(tagView0 != null && good.tags.size() > 0) {
                    tagView0.setVisibility(VISIBLE);
                    HotSalesLableEntity entity = good.tags.get(0);
                    tagView0.setText(entity.text);

                    // The tag's background must be a GradientDrawable, or this cast throws
                    // ClassCastException. The shape is recoloured in place.
                    GradientDrawable gd = (GradientDrawable) tagView0.getBackground();
                    // With an empty colour string the tag keeps whatever text colour and
                    // background it already had.
                    if (!TextUtils.isEmpty(entity.color)) {
                        int color = defaultColor;
                        try {
                            color = Color.parseColor(entity.color);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        tagView0.setTextColor(color);

                        // Gives an outlined look: a 2px border in the tag colour over a fully
                        // transparent fill (alpha 0).
                        gd.setStroke(2, color);// 边框宽度和颜色
                        gd.setColor(Color.argb(0, 0, 0, 0));// 矩形内部填充颜色
                    }
                }

                if(tagView1 != null) {
                    if(good.tags.size() > 1) {
                        tagView1.setVisibility(VISIBLE);
                        HotSalesLableEntity entity = good.tags.get(1);
                        tagView1.setText(entity.text);

                        GradientDrawable gd = (GradientDrawable) tagView1.getBackground();
                        if (!TextUtils.isEmpty(entity.color)) {
                            int color = defaultColor;
                            try {
                                color = Color.parseColor(entity.color);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            tagView1.setTextColor(color);

                            gd.setStroke(2, color);
                            gd.setColor(Color.argb(0, 0, 0, 0));
                        }
                    } else {
                        tagView1.setVisibility(GONE);
                    }
                }

                if(tagView2 != null) {
                    if(good.tags.size() > 2) {
                        tagView2.setVisibility(VISIBLE);
                        HotSalesLableEntity entity = good.tags.get(2);
                        tagView2.setText(entity.text);

                        GradientDrawable gd = (GradientDrawable) tagView2.getBackground();
                        if (!TextUtils.isEmpty(entity.color)) {
                            int color = defaultColor;
                            try {
                                color = Color.parseColor(entity.color);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            tagView2.setTextColor(color);

                            gd.setStroke(2, color);// 边框宽度和颜色
                            gd.setColor(Color.argb(0, 0, 0, 0));// 矩形内部填充颜色
                        }
                    } else {
                        tagView2.setVisibility(GONE);
                    }
                }
            } else {
                if(tagView0 != null) {
                    tagView0.setVisibility(GONE);
                }
                if(tagView1 != null) {
                    tagView1.setVisibility(GONE);
                }
                if(tagView2 != null) {
                    tagView2.setVisibility(GONE);
                }
            }

            if(rankTitleView != null) {
                if(!TextUtils.isEmpty(good.rankTitle)) {
                    rankTitleView.setVisibility(VISIBLE);
                    rankTitleView.setText(good.rankTitle);
                } else {
                    rankTitleView.setVisibility(GONE);
                }
            }

            if(bookingTimeView != null) {
                if(!TextUtils.isEmpty(good.bookingTime)) {
                    bookingTimeView.setVisibility(VISIBLE);
                    bookingTimeView.setText(good.bookingTime);
                } else {
                    bookingTimeView.setVisibility(GONE);
                }
            }

            if(addressView != null) {
                if(!TextUtils.isEmpty(good.address)) {
                    addressView.setVisibility(VISIBLE);
                    addressView.setText(good.address);
                } else {
                    addressView.setVisibility(GONE);
                }
            }

            if(periodView != null) {
                if(!TextUtils.isEmpty(good.period)) {
                    periodView.setVisibility(VISIBLE);
                    periodView.setText(good.period);
                } else {
                    periodView.setVisibility(GONE);
                }
            }

            // Sale rows map list positions 0 and 1 onto the two row view pairs. A row with no
            // matching item has both of its views hidden.
            if(good.items != null && !good.items.isEmpty()) {
                if(good.items.size() > 0) {
                    SaleDiscountBean bean = good.items.get(0);
                    bindSaleItem(saleDiscountView0, saleTitleView0, bean);
                } else {
                    if(saleDiscountView0 != null) {
                        saleDiscountView0.setVisibility(GONE);
                    }
                    if(saleTitleView0 != null) {
                        saleTitleView0.setVisibility(GONE);
                    }
                }

                // A one-item list fills the first row and hides the second.
                if(good.items.size() > 1) {
                    SaleDiscountBean bean = good.items.get(1);
                    bindSaleItem(saleDiscountView1, saleTitleView1, bean);
                } else {
                    if(saleDiscountView1 != null) {
                        saleDiscountView1.setVisibility(GONE);
                    }
                    if(saleTitleView1 != null) {
                        saleTitleView1.setVisibility(GONE);
                    }
                }
            } else {
                if(saleDiscountView0 != null) {
                    saleDiscountView0.setVisibility(GONE);
                }
                if(saleTitleView0 != null) {
                    saleTitleView0.setVisibility(GONE);
                }
                if(saleDiscountView1 != null) {
                    saleDiscountView1.setVisibility(GONE);
                }
                if(saleTitleView1 != null) {
                    saleTitleView1.setVisibility(GONE);
                }
            }

        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // 13dp is converted to pixels once here, so the icon size follows the screen density.
        iconSize = ViewUtils.dp2px(getContext(), 13.0F);
        defaultColor = ContextCompat.getColor(getContext(), 2131099882);

        imageView = (ImageView) ViewUtils.findView(this, R.id.image);
        titleView = (TextView) ViewUtils.findView(this, R.id.title);
        subTitleView = (TextView) ViewUtils.findView(this, 2131300833);
        categoryView = (TextView) ViewUtils.findView(this, 2131297011);
        distanceView = (TextView) ViewUtils.findView(this, 2131297483);
        promoView = (TextView) ViewUtils.findView(this, 2131299104);
        earlyBirdPriceView = (TextView) ViewUtils.findView(this, 2131296802);
        tagView0 = (TextView) ViewUtils.findView(this, 2131300882);
        tagView1 = (TextView) ViewUtils.findView(this, 2131300883);
        tagView2 = (TextView) ViewUtils.findView(this, 2131300884);
        priceView = (TextView) ViewUtils.findView(this, 2131299882);
        grouponNumView = (TextView) ViewUtils.findView(this, 2131297916);
        discountView = (TextView) ViewUtils.findView(this, 2131297471);
        marketPriceView = (TextView) ViewUtils.findView(this, 2131299125);
        memberPriceView = (TextView) ViewUtils.findView(this, 2131299155);
        buyButtonView = (TextView) ViewUtils.findView(this, 2131296929);
        noAmountIcon = (ImageView) ViewUtils.findView(this, 2131300803);
        rankTitleView = (TextView) ViewUtils.findView(this, 2131300020);
        bookingTimeView = (TextView) ViewUtils.findView(this, 2131296815);
        addressView = (TextView) ViewUtils.findView(this, 2131296415);
        periodView = (TextView) ViewUtils.findView(this, 2131299763);

        shellIcon = (ImageView) ViewUtils.findView(this, 2131300541);

        saleDiscountView0 = (TextView) ViewUtils.findView(this, 2131297472);
        saleDiscountView1 = (TextView) ViewUtils.findView(this, 2131297473);
        saleTitleView0 = (TextView) ViewUtils.findView(this, 2131297474);
        saleTitleView1 = (TextView) ViewUtils.findView(this, 2131297475);
        descView = (TextView)ViewUtils.findView(this, 2131297412);
        inventoryView = (TextView)ViewUtils.findView(this, 2131298265);

    }
}
