/*
 * Holds one item of a discover search suggestion list. The @Expose fields are the ones mapped by a
 * Gson that honours that annotation. getItemType maps showType to a list item type, and the
 * Parcelable methods write an item to a Parcel and rebuild it from one. writeToParcel and the
 * Parcel constructor walk the same fixed field sequence, so a field added to one must go into the
 * other at the same position, or every later field reads the wrong bytes. The client-side fields
 * from lables to goodBean are never parceled.
 */
package com.telnetor.android.ui.discover.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.telnetor.android.ui.bean.ActivityLabel;
import com.telnetor.android.ui.bean.BaseMultiItem;
import com.telnetor.android.ui.bean.GoodBean;
import com.telnetor.android.ui.pass.bean.TagModeBean;
import com.telnetor.android.ui.sale.bean.HotSalesLableEntity;
import com.telnetor.android.ui.sale.bean.SaleDiscountBean;
import com.telnetor.android.ui.travels.bean.BaseBean;
import com.google.gson.annotations.Expose;
import com.view.text.config.TagConfig;

import java.util.List;

/**
 * 类描述：发现搜索联想词下的items中的数据bean
 */
public class SuggestItemsEntity extends BaseBean implements  Parcelable, BaseMultiItem {

    @Expose
    public String itemId;
    @Expose
    public String title;
    @Expose
    public String imageUrl;
    @Expose
    public String price;
    @Expose
    public String url;
    @Expose
    public String subTitle;
    @Expose
    public int viewType = 0;
    @Expose
    public int totalCount ;

    @Expose
    public String costPoint;
    @Expose
    public String label;
    @Expose
    public String labelImageUrl;
    @Expose
    public String kidMemberPrice;
    @Expose
    public String watermark;
    @Expose
    public String matte;
    @Expose
    public String hatchure;
    @Expose
    public String matteContent;
    @Expose
    public String distance;
    @Expose
    public String grouponFreeTip;
    @Expose
    public String kidMemberPromo;
    @Expose
    public List<String> attributeLabels;
    @Expose
    public String marketPrice;
    @Expose
    public String discount;
    @Expose
    public String discountColor;
    @Expose
    public String locationIcon;
    @Expose
    public String purchaseButton;
    @Expose
    public String grouponNum;
    @Expose
    public boolean noAmount;
    @Expose
    public ActivityLabel activityLabel;
    @Expose
    public String showType;
    @Expose
    public String rankTitle;//榜单标题
    @Expose
    public String bookingTime;
    @Expose
    public String address; // 地址data
    @Expose
    public String period;//一天多晚期限

    @Expose
    public String shell;//提贝

    @Expose
    public List<SaleDiscountBean> items;

    @Expose
    public List<HotSalesLableEntity> tags;//标签

    @Expose
    public String promo;//热销榜单常规促销

    @Expose
    public String earlyBirdPrice;//早鸟优惠提醒

    @Expose
    public boolean showAddress;//是否为猜你喜欢地址

    @Expose
    public boolean itemHeader = false;//是否为列表头

    public int linesCount  = -1;//设置猜你喜欢最大行数

    @Expose
    public String type;

    //地址标签
    @Expose
    public String locationLabel ;

    public String lables;//首页列表最后2位活动标签
    public int position = -1;//运营位置
    public boolean trackPv = false;
    public TagModeBean tagModel;//二级页面 标签
    public TagConfig tv1Config;
    public TagConfig listConfig;//调不同 列表页 标签
    public GoodBean goodBean;//发环信替换标签之前的 商品详情

    @Expose
    public String unionId ;//	联盟商品ID	string
    @Expose
    public String unionType;//"联盟商品类型：hotel -酒店，air-机票，car-车，activity-活动，vacation-旅游产品，other-其他"
    @Expose
    public String salePrice;//销售价格
    @Expose
    public String unionSkuId;//"联盟商品skuid	"
    @Expose
    public String cutPrice;//"飞机票打折效果：巴枪安抚费+机建费+燃油费+税\n\r酒店效果：立减金额"
    @Expose
    public String desc;//"运费：飞机票销售\n\r酒店：房型介绍"
    @Expose
    public String surplusInventory;//"运费：库存\n\r酒店：显示剩余房源

    /**
     * The new item is not a header, has viewType 0, linesCount -1, position -1 and trackPv false,
     * which matches the field initializers.
     */
    public SuggestItemsEntity(){
        itemHeader = false;
        viewType = 0;
        linesCount  = -1;
        position = -1;
        trackPv = false;
    }


    /**
     * Matches showType exactly and case-sensitively: hotel gives 1, play 2, exhibitions 3,
     * summercamp 4. Null, empty or unknown values also give 1, so they render like hotel. For
     * example, "Play" returns 1, not 2.
     */
    @Override
    public int getItemType() {
        if (TextUtils.equals("hotel",showType)){
            return 1;
        }if (TextUtils.equals("play",showType)){
            return 2;
        }if (TextUtils.equals("exhibitions",showType)){
            return 3;
        }if (TextUtils.equals("summercamp",showType)){
            return 4;
        }
        return 1;
    }

    /**
     * Returns the separately stored viewType (default 0, changed by setViewType or Gson), which
     * does not depend on getItemType's showType mapping.
     */
    @Override
    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the wire format and not declaration order; itemHeader, totalCount and
     * viewType come right after subTitle. Booleans go out as a byte 1 or 0, and activityLabel is
     * written through its own Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemId);
        dest.writeString(this.title);
        dest.writeString(this.imageUrl);
        dest.writeString(this.price);
        dest.writeString(this.url);
        dest.writeString(this.subTitle);
        dest.writeByte(this.itemHeader ? (byte) 1 : (byte) 0);
        dest.writeInt(this.totalCount);
        dest.writeInt(this.viewType);
        dest.writeString(this.costPoint);
        dest.writeString(this.label);
        dest.writeString(this.labelImageUrl);
        dest.writeString(this.kidMemberPrice);
        dest.writeString(this.watermark);
        dest.writeString(this.matte);
        dest.writeString(this.hatchure);
        dest.writeString(this.matteContent);
        dest.writeString(this.distance);
        dest.writeString(this.grouponFreeTip);
        dest.writeString(this.kidMemberPromo);
        dest.writeStringList(this.attributeLabels);
        dest.writeString(this.marketPrice);
        dest.writeString(this.discount);
        dest.writeString(this.discountColor);
        dest.writeString(this.locationIcon);
        dest.writeString(this.purchaseButton);
        dest.writeString(this.grouponNum);
        dest.writeByte(this.noAmount ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.activityLabel, flags);
        dest.writeString(this.showType);
        dest.writeString(this.rankTitle);
        dest.writeString(this.bookingTime);
        dest.writeString(this.address);
        dest.writeString(this.period);
        dest.writeString(this.shell);
        // Typed lists store no class name, so reading them back needs each element type's CREATOR.
        // A null list is written as a marker and comes back null.
        dest.writeTypedList(this.items);
        dest.writeTypedList(this.tags);
        dest.writeString(this.promo);
        dest.writeString(this.earlyBirdPrice);
        dest.writeByte(this.showAddress ? (byte) 1 : (byte) 0);
        dest.writeInt(this.linesCount);
        dest.writeString(this.type);
        dest.writeString(this.locationLabel);

        dest.writeString(this.unionId);
        dest.writeString(this.unionType);
        dest.writeString(this.salePrice);
        dest.writeString(this.unionSkuId);
        dest.writeString(this.cutPrice);
        dest.writeString(this.desc);
        dest.writeString(this.surplusInventory);
    }

    /**
     * Reads back exactly the sequence writeToParcel wrote, where any nonzero byte becomes true.
     * Reordering, adding or dropping a read without the matching write shifts every later field.
     */
    public SuggestItemsEntity(Parcel in) {
        this.itemId = in.readString();
        this.title = in.readString();
        this.imageUrl = in.readString();
        this.price = in.readString();
        this.url = in.readString();
        this.subTitle = in.readString();
        this.itemHeader = in.readByte() != 0;
        this.totalCount = in.readInt();
        this.viewType = in.readInt();
        this.costPoint = in.readString();
        this.label = in.readString();
        this.labelImageUrl = in.readString();
        this.kidMemberPrice = in.readString();
        this.watermark = in.readString();
        this.matte = in.readString();
        this.hatchure = in.readString();
        this.matteContent = in.readString();
        this.distance = in.readString();
        this.grouponFreeTip = in.readString();
        this.kidMemberPromo = in.readString();
        this.attributeLabels = in.createStringArrayList();
        this.marketPrice = in.readString();
        this.discount = in.readString();
        this.discountColor = in.readString();
        this.locationIcon = in.readString();
        this.purchaseButton = in.readString();
        this.grouponNum = in.readString();
        this.noAmount = in.readByte() != 0;
        // readParcelable needs ActivityLabel's class loader to find its CREATOR. A null written by
        // writeParcelable comes back as null.
        this.activityLabel = in.readParcelable(ActivityLabel.class.getClassLoader());
        this.showType = in.readString();
        this.rankTitle = in.readString();
        this.bookingTime = in.readString();
        this.address = in.readString();
        this.period = in.readString();
        this.shell = in.readString();
        this.items=in.createTypedArrayList(SaleDiscountBean.CREATOR);
        this.tags=in.createTypedArrayList(HotSalesLableEntity.CREATOR);
        this.promo = in.readString();
        this.earlyBirdPrice = in.readString();
        this.showAddress = in.readByte() != 0;
        this.linesCount =  in.readInt();
        this.type = in.readString();
        this.locationLabel = in.readString();

        this.unionId = in.readString();
        this.unionType = in.readString();
        this.salePrice = in.readString();
        this.unionSkuId = in.readString();
        this.cutPrice = in.readString();
        this.desc = in.readString();
        this.surplusInventory = in.readString();


    }

    /**
     * Android looks up this public static CREATOR by name to rebuild single items and arrays of
     * them from a Parcel.
     */
    public static final Parcelable.Creator<SuggestItemsEntity> CREATOR = new Parcelable.Creator<SuggestItemsEntity>() {
        @Override
        public SuggestItemsEntity createFromParcel(Parcel source) {
            return new SuggestItemsEntity(source);
        }

        @Override
        public SuggestItemsEntity[] newArray(int size) {
            return new SuggestItemsEntity[size];
        }
    };

    /**
     * Only itemId, title and imageUrl are printed; the other fields are left out of the text.
     */
    @Override
    public String toString() {
        return "SuggestItemsEntity{" +
                "itemId='" + itemId + '\'' +
                ", title='" + title + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                '}';
    }
}
