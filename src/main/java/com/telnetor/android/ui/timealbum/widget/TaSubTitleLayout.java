/*
 * Subtitle view whose text size comes from a layout attribute instead of a fixed pixel value. It
 * inflates its layout without a parent, adds it as its only child, reads the size from the
 * TaSubTitleLayout styleable and applies a font from the app's font directory. initText always
 * shows the text and the right comma. Hiding the left comma keeps its space, while hiding the
 * right one removes it.
 */
package com.telnetor.android.ui.timealbum.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.telnetor.android.R;
import com.telnetor.android.app.CBKApplication;

import com.telnetor.android.util.FileUtils2;

public class TaSubTitleLayout extends FrameLayout {
    public TaSubTitleLayout(Context context){
        this(context,null);
    }
    public void initText(String text){
        // Concatenating with an empty string turns null into the visible text "null" instead of
        // clearing the view, and empty text still shows the right comma.
        mTv1.setText(""+text);
        mTv1.setVisibility(VISIBLE);
        hideCommaRight(false);
    }
    private ConstraintLayout mRoot;
    private ImageView mIvSubCommaLeft;
    private LinearLayout mLayoutSubtv;
    private TextView mTv1;
    private TextView mTv2;
    private ImageView mIvSubCommaRight;
    private Typeface tfSbt;

    public TaSubTitleLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TaSubTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating without a parent drops the root's layout_ attributes. addView then gives the
        // root FrameLayout's default parameters, which are match_parent in both directions.
        mRoot=(ConstraintLayout)LayoutInflater.from(context).inflate(R.layout.layout_sub_title_indicator,null,false);
        addView(mRoot);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TaSubTitleLayout);
            // Index 0 is the first attribute in the styleable, and when it is not set the size
            // defaults to 9.
            int textSize = a.getInteger(0, 9);
        mIvSubCommaLeft = (ImageView) mRoot.findViewById(R.id.ivSubCommaLeft);
        mLayoutSubtv = (LinearLayout) mRoot.findViewById(R.id.layoutSubtv);
        mTv1=(TextView) mRoot.findViewById(R.id.tv1);
        mIvSubCommaRight = (ImageView) mRoot.findViewById(R.id.ivSubCommaRight);
        tfSbt = CBKApplication.getInstance2().getTypeface(FileUtils2.getDir("timefont").getPath(), "sxzut.ttf");
        if (tfSbt!=null) {
            mTv1.setTypeface(tfSbt);
        }
        // The one-argument setTextSize uses scaled pixels, so 9 becomes 9 sp and follows the
        // user's font scale.
        mTv1.setTextSize(textSize);
        // Recycled only after the size has been read; the TypedArray must not be used after this
        // call.
        a.recycle();
    }
    public void hideCommaLeft(boolean hide ){
        mIvSubCommaLeft.setVisibility(hide?INVISIBLE:VISIBLE);
    }
    public void hideCommaRight(boolean hide ){mIvSubCommaRight.setVisibility(hide?GONE:VISIBLE);}
}
