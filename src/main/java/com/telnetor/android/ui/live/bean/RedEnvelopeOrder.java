/*
 * Holds an order number, order status, cashier URL and pay-order number, and carries all four
 * across Android components as a Parcelable.
 */
package com.telnetor.android.ui.live.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RedEnvelopeOrder implements Parcelable {

    public String orderNo;
    public String pmOrderStatus;
    public String cashierUrl;
    public String payOrderNo;

    /**
     * Leaves every field null for callers that fill it in afterwards.
     */
    public RedEnvelopeOrder() {
    }

    /**
     * Reads the four strings in the same order writeToParcel writes them; the two methods must
     * change together, or values land in the wrong fields.
     */
    public RedEnvelopeOrder(Parcel in) {
        orderNo = in.readString();
        pmOrderStatus = in.readString();
        cashierUrl = in.readString();
        payOrderNo = in.readString();
    }

    public static final Creator<RedEnvelopeOrder> CREATOR = new Creator<RedEnvelopeOrder>() {
        @Override
        public RedEnvelopeOrder createFromParcel(Parcel in) {
            return new RedEnvelopeOrder(in);
        }

        @Override
        public RedEnvelopeOrder[] newArray(int size) {
            return new RedEnvelopeOrder[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderNo);
        dest.writeString(pmOrderStatus);
        dest.writeString(cashierUrl);
        dest.writeString(payOrderNo);
    }

    /**
     * Lists all four fields, with null ones shown as null.
     */
    @Override
    public String toString() {
        return "RedEnvelopeOrder{" +
                "orderNo='" + orderNo + '\'' +
                ", pmOrderStatus='" + pmOrderStatus + '\'' +
                ", cashierUrl='" + cashierUrl + '\'' +
                ", payOrderNo='" + payOrderNo + '\'' +
                '}';
    }
}
