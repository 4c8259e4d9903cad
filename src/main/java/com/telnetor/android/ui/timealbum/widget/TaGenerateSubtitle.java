/*
 * Subtitle view that inflates a line of text between two comma images, loads a font from the app's
 * font directory and fixes the text at 58 px. initText shows or clears the text together with the
 * closing comma. Each hide method toggles one comma, and hiding uses GONE so the comma gives up
 * its space.
 */
package com.telnetor.android.ui.timealbum.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.app.CBKApplication;

import com.telnetor.android.util.FileUtils2;

public class TaGenerateSubtitle extends RelativeLayout {
    public TaGenerateSubtitle(Context context){
        this(context,null);
    }
    private RelativeLayout mRoot;
    private ImageView mIvSubCommaLeft;
    private LinearLayout mLayoutSubtv;
    private TextView mTv1;
    private ImageView mIvSubCommaRight;
    private Typeface tfSbt;
    public void initText(String text){
        // Null or empty text hides the text and both commas. Non-empty text shows the text and the
        // right comma but leaves the left comma as it was, so callers set that one with
        // hideCommaLeft.
        if(TextUtils.isEmpty(text)){
            mTv1.setText("");
            mTv1.setVisibility(View.GONE);
            mIvSubCommaLeft.setVisibility(GONE);
            mIvSubCommaRight.setVisibility(GONE);
        }else{
            mTv1.setVisibility(VISIBLE);
            mTv1.setText(text);
            mIvSubCommaRight.setVisibility(VISIBLE);
        }
    }
    public TaGenerateSubtitle(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TaGenerateSubtitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Because the layout is attached to this view, the returned root is this view itself, and
        // the cast holds because the class is a RelativeLayout.
        mRoot = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_sub_title_indictor_generate,this,true);
        mIvSubCommaLeft = (ImageView) mRoot.findViewById(R.id.ivSubCommaLeft);
        mLayoutSubtv = (LinearLayout) mRoot.findViewById(R.id.layoutSubtv);
        mTv1=(TextView) mRoot.findViewById(R.id.tv1);
        mIvSubCommaRight = (ImageView) mRoot.findViewById(R.id.ivSubCommaRight);
        // When no typeface is returned, the text keeps its default one.
        tfSbt = CBKApplication.getInstance2().getTypeface(FileUtils2.getDir("timefont").getPath(), "sxzut.ttf");
        if (tfSbt!=null) {
            mTv1.setTypeface(tfSbt);
        }
        // The size is in raw pixels, so it does not scale with screen density or with the user's
        // font setting.
        mTv1.setTextSize(TypedValue.COMPLEX_UNIT_PX,58);
    }
    public void hideCommaLeft(boolean hide ){
        mIvSubCommaLeft.setVisibility(hide?GONE:VISIBLE);
    }
    public void hideCommaRight(boolean hide ){mIvSubCommaRight.setVisibility(hide?GONE:VISIBLE);}
}
