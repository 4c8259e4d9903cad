/*
 * Title view that shows up to ten characters, one per text view, between two comma images, leaving
 * the text sizes to the inflated layout. The constructor inflates the layout into this view,
 * gathers the ten views in mTvs as tv1 through tv10 and gives them all one font from the app's
 * font directory. initText fills the views in that order. Hiding the left comma keeps its space
 * (INVISIBLE), while hiding the right comma takes it out of the layout (GONE).
 */
package com.telnetor.android.ui.timealbum.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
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

public class TaTitleLayout extends LinearLayout {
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
    private List<TextView> mTvs=new ArrayList<>();
    public TaTitleLayout(Context context){
        this(context,null);
    }
    public void hideLeftComma(boolean hide){
        // findViewById returns null when the inflated layout has no such view, and this check
        // keeps the call harmless in that case.
        if(mCommaLeft!=null)mCommaLeft.setVisibility(hide?INVISIBLE:VISIBLE);
    }
    public void hideRightComma(boolean hide){
        // With GONE the row shrinks by the comma's width instead of leaving a gap.
        if(mCommaRight!=null)mCommaRight.setVisibility(hide?GONE:VISIBLE);
    }
    public void initText(String text){
        // Null or empty text is ignored and the current title stays on screen.
        if(TextUtils.isEmpty(text))return;
        // The length is taken before trimming, so text of 11 or more characters leaves every view
        // unchanged.
        if(text.length()<11) {
            // For example, "abcd" puts 'a', 'b', 'c' and 'd' in views 1 to 4 and sets views 5 to
            // 10 to GONE. Leading and trailing spaces are dropped, so "  ab" fills only two views.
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
    public TaTitleLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TaTitleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaching to this view makes the returned root this view itself, which is why the
        // LinearLayout cast holds and the lookups below search this view's own children.
        mRoot = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_title_indicator,this,true);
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

        tfSbt = CBKApplication.getInstance2().getTypeface(FileUtils2.getDir("timefont").getPath(), "hxbsbt.ttf");
        // The list order tv1 to tv10 fixes which view shows which character, with tv5 placed fifth
        // here even though its field is looked up last.
        mTvs.add(mTv1);
        mTvs.add(mTv2);
        mTvs.add(mTv3);
        mTvs.add(mTv4);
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
