/*
 * Title view that spreads a short string over ten single-character text views, each with its own
 * fixed pixel size, set between two comma images. The constructor inflates the layout into this
 * view, collects the ten views in mTvs in the order tv1 to tv10, and gives them all one font from
 * the app's font directory. initText then fills the views one character each, in that order. Both
 * comma methods hide with INVISIBLE, so each comma keeps its space.
 */
package com.telnetor.android.ui.timealbum.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telnetor.android.R;
import com.telnetor.android.app.CBKApplication;

import com.telnetor.android.util.FileUtils2;

import java.util.ArrayList;
import java.util.List;

public class TaGenerateTitle extends LinearLayout {
    private Typeface tfPpt;
    private Typeface tfSbt;
    private int childCount;
    LinearLayout mRoot;
    private TextView mTv1;
    private TextView mTv2;
    private TextView mTv3;
    private TextView mTv4;

    private TextView mTv6;
    private TextView mTv7;
    private TextView mTv8;
    private TextView mTv9;
    private TextView mTv10;
    private TextView mTv5;

    private ImageView mCommaLeft;
    private ImageView mCommaRight;
    /**
     * Index i of this list receives character i of the title, so the order of the add calls in the
     * constructor sets the display order.
     */
    private List<TextView> mTvs=new ArrayList<>();
    public TaGenerateTitle(Context context){
        this(context,null);
    }
    public void hideLeftComma(boolean hide){
        if(mCommaLeft!=null)mCommaLeft.setVisibility(hide?INVISIBLE:VISIBLE);
    }
    public void hideRightComma(boolean hide){
        if(mCommaRight!=null)mCommaRight.setVisibility(hide?INVISIBLE:VISIBLE);
    }
    public void initText(String text){
        // Null or empty text leaves the previous title untouched.
        if(TextUtils.isEmpty(text))return;
        // Text of 11 or more characters, counted before trimming, is ignored and the old title
        // stays. Ten characters is the most that fits the ten views.
        if(text.length()<11) {
            // Trimming happens after the length check, so "  abc" (length 5) puts a, b and c in
            // the first three views and hides the other seven. Text made only of spaces hides all
            // ten. A character outside the Basic Multilingual Plane uses two UTF-16 chars and so
            // fills two views.
            char[] chars = text.trim().toCharArray();
            for (int i = 0; i < mTvs.size(); i++) {
                if(i<chars.length) {
                    mTvs.get(i).setText(String.valueOf(chars[i]));
                    mTvs.get(i).setVisibility(VISIBLE);
                }else{
                    mTvs.get(i).setVisibility(GONE);
                }
            }
        }
    }
    public TaGenerateTitle(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TaGenerateTitle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRoot = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_title_indicator_generate,this,true);
        mCommaLeft = (ImageView) mRoot.findViewById(R.id.ivTaCommaLeft);
        mCommaRight = (ImageView) mRoot.findViewById(R.id.ivTaCommaRight);
        mTv1=(TextView) mRoot.findViewById(R.id.tv1);
        mTv2=(TextView) mRoot.findViewById(R.id.tv2);
        mTv3=(TextView) mRoot.findViewById(R.id.tv3);
        mTv4=(TextView) mRoot.findViewById(R.id.tv4);

        mTv6=(TextView) mRoot.findViewById(R.id.tv6);
        mTv7=(TextView) mRoot.findViewById(R.id.tv7);
        mTv8=(TextView) mRoot.findViewById(R.id.tv8);
        mTv9=(TextView) mRoot.findViewById(R.id.tv9);

        mTv10=(TextView) mRoot.findViewById(R.id.tv10);
        mTv5=(TextView) mRoot.findViewById(R.id.tv5);
        // Each view has its own raw-pixel size. The first character is the largest at 174 px, the
        // second the smallest at 75 px, and views 8 to 10 share 112 px.
        mTv1.setTextSize(TypedValue.COMPLEX_UNIT_PX,174);
        mTv2.setTextSize(TypedValue.COMPLEX_UNIT_PX,75);
        mTv3.setTextSize(TypedValue.COMPLEX_UNIT_PX,98);
        mTv4.setTextSize(TypedValue.COMPLEX_UNIT_PX,98);
        mTv5.setTextSize(TypedValue.COMPLEX_UNIT_PX,86);
        mTv6.setTextSize(TypedValue.COMPLEX_UNIT_PX,98);
        mTv7.setTextSize(TypedValue.COMPLEX_UNIT_PX,117);
        mTv8.setTextSize(TypedValue.COMPLEX_UNIT_PX,112);
        mTv9.setTextSize(TypedValue.COMPLEX_UNIT_PX,112);
        mTv10.setTextSize(TypedValue.COMPLEX_UNIT_PX,112);
        // The font returned here is applied to all ten views in the loop below.
        tfSbt = CBKApplication.getInstance2().getTypeface(FileUtils2.getDir("timefont").getPath(), "hxbsbt.ttf");
        mTvs.add(mTv1);
        mTvs.add(mTv2);
        mTvs.add(mTv3);
        mTvs.add(mTv4);
        // tv5 is added in fifth place even though its field is looked up last, so it still shows
        // the fifth character.
        mTvs.add(mTv5);
        mTvs.add(mTv6);
        mTvs.add(mTv7);
        mTvs.add(mTv8);
        mTvs.add(mTv9);
        mTvs.add(mTv10);
        for(TextView tv:mTvs){
            tv.setTypeface(tfSbt);
        }
    }
}
