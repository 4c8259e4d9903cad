/*
 * Shows text cut to collapsedLines lines, ending in an ellipsis, a clickable label and an optional
 * arrow image, or the full text with no suffix when expanded. setFullString stores fullText and
 * sets needsUpdate; the next onMeasure in which the laid-out text has more lines than
 * collapsedLines clears the flag and calls updateCollapsedText. That method trims the last visible
 * line until text and suffix fit, overrides the measured height, builds a styled SpannableString
 * and posts it to setText. An attached InfoModel caches the trimmed text, suffix and height so
 * later collapses skip measuring, and a suffix click expands once when allowed and then calls an
 * optional custom listener.
 */
package com.telnetor.android.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.graphics.drawable.DrawableCompat;

import com.telnetor.android.R;
import com.telnetor.android.ui.bean.InfoModel;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.telnetor.android.util.ViewUtils;


import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 可折叠的文本控件
 *
 */
public class CollapsibleTextView extends MultiLineTextView {

    /**
     * 默认ExpandedText颜色
     */
    public int expandedTextColor;

    /**
     * 默认CollapsedText颜色
     */
    public int collapsedTextColor;

    /**
     * 折叠最大行
     */
    public int collapsedLines;

    /**
     * 是否可以展开
     */
    public boolean isExpandable;

    public boolean isOnlyShow;

    /**
     * Set by setFullString; while true, onMeasure truncates once the text exceeds collapsedLines,
     * then clears it.
     */
    public boolean needsUpdate = true;

    /**
     * The suffix click only moves from collapsed to expanded; setExpanded can change it either
     * way.
     */
    public boolean isExpanded;

    /**
     * Pixels reserved at the end of the last line for expandDrawable; 15dp by default.
     */
    public int arrowWidth;

   //展开字符
    public String collapsedText ;

    /**
     * Suffix kept when the collapsed text needs no truncation, and also when the measuring fails
     * before the suffix is rebuilt.
     */
    public String expandText ;

    /**
     * Arrow that replaces the trailing space of a truncated suffix; tinted in the constructor when
     * arrow_tint is set.
     */
    public Drawable expandDrawable = null;
    /**
     * Arrow that replaces the last character of a collapsed-state suffix that has no ellipsis.
     */
    public Drawable collapseDrawable = null;

    public ColorStateList arrowTintList = null;
    //点击时是否允许展开
    public boolean allowExpand = true;

    public int drawablePadding;

    public boolean suffixBold = false;

    public int textSize;

    //省略号与折叠文字的间距
    public int suffixPadding = 0;

    public void setSuffixTextBold(boolean bold) {
        this.suffixBold = bold;
    }

    //实体类
    public InfoModel infoModel;
    public void setmCollapsedText(String collapsedText){
        this.collapsedText = collapsedText;
    }

    /**
     * Called on every suffix click after any expansion, even when expansion is disallowed.
     */
    public View.OnClickListener customClickListener;

    public void setAllowExpand(boolean allowExpand) {
        this.allowExpand = allowExpand;
    }

    public void setIsOnlyShow(boolean isOnlyShow){
        this.isOnlyShow = isOnlyShow;
    }

    public ClickableSpan toggleSpan = new ClickableSpan() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View widget) {
            // When allowExpand is false only the custom listener and click tracking run; an
            // expanded view is never collapsed here.
            if (allowExpand){//如果不能展开，直接进入
                if (isExpandable && !isExpanded) {
                    isExpanded = !isExpanded;
                    updateCollapsedText(isExpanded);
                }
            }
            if (customClickListener != null) {
                customClickListener.onClick(widget);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    };

    public CollapsibleTextView(Context context) {
        this(context, null);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CollapsibleTextView, defStyleAttr, 0);
        // Defaults: expandedTextColor blue, collapsedTextColor dark grey, one collapsed line;
        // empty label attributes fall back to built-in strings.
        expandedTextColor = ta.getColor(R.styleable.CollapsibleTextView_expandedTextColor, Color.BLUE);
        collapsedTextColor = ta.getColor(R.styleable.CollapsibleTextView_collapsedTextColor, Color.DKGRAY);
        collapsedLines = ta.getInt(R.styleable.CollapsibleTextView_collapsedLines, 1);
        collapsedText = ta.getString(R.styleable.CollapsibleTextView_collapsedText);
        expandDrawable = ta.getDrawable(R.styleable.CollapsibleTextView_expandDrawable);
        arrowTintList = ta.getColorStateList(R.styleable.CollapsibleTextView_arrow_tint);
        collapseDrawable = ta.getDrawable(R.styleable.CollapsibleTextView_collapseDrawable);

        if (TextUtils.isEmpty(collapsedText)){
            collapsedText = "展开";
        }
        expandText = ta.getString(R.styleable.CollapsibleTextView_expandText);
        if (TextUtils.isEmpty(expandText)){
            expandText = "收起";
        }
        isExpandable = ta.getBoolean(R.styleable.CollapsibleTextView_isExpandable, false);

        suffixBold = ta.getBoolean(R.styleable.CollapsibleTextView_suffixBold, false);
        suffixPadding = ta.getDimensionPixelOffset(R.styleable.CollapsibleTextView_suffix_text_padding,0);
        ta.recycle();

        // Captures any XML text so onMeasure can truncate it without a setFullString call.
        fullText = getText() != null ? getText().toString() : null;
        //设置间距
        drawablePadding = ViewUtils.dpToPx(context, (float) 5);
        textSize = (int)getTextSize();
        arrowWidth = ViewUtils.dpToPx(context, (float)15);
        setMovementMethod(ClickableMovementMethod.getInstance());
        // Only expandDrawable is tinted, and only when both it and arrow_tint are set.
        if (expandDrawable != null && arrowTintList != null) {
            Drawable wrappedDrawable = DrawableCompat.wrap(expandDrawable);
            if (wrappedDrawable != null) {
                DrawableCompat.setTintList(wrappedDrawable, arrowTintList);
            }
        }
    }

    public String fullText;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super measures the current text first; truncation then overrides the measured height.
        if (needsUpdate && getLineCount() > collapsedLines) {
            // Cleared before updating so the re-measure caused by the posted setText does not
            // truncate again.
            needsUpdate = !needsUpdate;
            updateCollapsedText(isExpanded);
        }
    }

    public void setExpanded(boolean expand) {
        if (isExpanded != expand){
            isExpanded = expand;
            // Before the first truncation the update only happens when the text exceeds
            // collapsedLines; after it, the text is always updated.
            if (!needsUpdate || getLineCount() > collapsedLines) {
                needsUpdate = false;
                updateCollapsedText(expand);
            }
        }
    }

    /**
     * Once the model's suffix, note and lineHeight are filled, the cached note is shown in place
     * of fullText on every collapse.
     */
    public void setInfoModel(InfoModel infoModel){
        this.infoModel = infoModel;
    }

    /**
     * 设置CollapsibleTextView的内容
     *
     * @param fullString 内容（不含折叠文字）
     */
    public void setFullString(String fullString) {
        fullText = fullString;
        needsUpdate = true;
        setText(fullString);
    }

    /**
     * 更新折叠文字
     */
    public final void updateCollapsedText(boolean showExpand) {
        if(TextUtils.isEmpty(fullText)){
            return;
        }
        String realTxt = fullText;
        String suffixTxt = "";

        if (!showExpand) {//折叠状态
            suffixTxt += expandText;
            // Thrown outside the try, so it reaches the caller, such as onMeasure; collapsedLines
            // - 1 is used as a line index below.
            if(collapsedLines - 1 < 0) {
                throw new RuntimeException("CollapsedLines must equal or greater than 1");
            }
            //截断处理
            if(infoModel != null && !TextUtils.isEmpty(infoModel.suffix) && !TextUtils.isEmpty(infoModel.note) && infoModel.lineHeight != 0){//直接使用缓存结果
                // The cache applies only when suffix and note are non-empty and lineHeight is
                // nonzero, and skips all layout work.
                suffixTxt = infoModel.suffix;
                realTxt = infoModel.note;
                setMeasuredDimension(getMeasuredWidth(), infoModel.lineHeight);
            }else {
                try {
                    //文字行数超过折叠行数时截断
                    if(collapsedLines < getLayout().getLineCount()) {
                        // The last visible line is collapsedLines - 1; only that line is trimmed.
                        int lineEndIndex = getLayout().getLineEnd(collapsedLines - 1);//折叠后结尾索引（仅看文字）
                        int lineStartIndex = getLayout().getLineStart(collapsedLines - 1);//折叠后起始索引（仅看文字）
                        Paint textPaint = getPaint();

                        //可用宽（总宽－左－右边距，这样计算出来的宽度带绘制文字一模一样）
                        float maxWidth = getMeasuredWidth();
                        int availableWidth = (int) maxWidth - getPaddingLeft() - getPaddingRight();

                        //转换折叠后的文字
                        if (expandDrawable != null) {
                            //折叠后文字最大可用宽是控件宽减去图标宽
                            availableWidth = availableWidth - arrowWidth;
                            // The trailing space is the character the arrow ImageSpan replaces
                            // later.
                            suffixTxt = "..." + collapsedText + " ";
                        } else {
                            //折叠后文字最大可用宽是控件宽
                            suffixTxt = "..." + collapsedText;
                        }

                        // Drops one character at a time from the last visible line until line +
                        // suffix + suffixPadding fits. If even the suffix alone does not fit,
                        // the loop stops at lineStartIndex and the last line holds only the suffix.
                        while (lineEndIndex > lineStartIndex && textPaint.measureText(realTxt.substring(lineStartIndex, lineEndIndex) + suffixTxt) + suffixPadding >= availableWidth) {
                            // Example: availableWidth 300, suffixPadding 0 and a last line plus
                            // suffix measuring 320 drops characters until the total is below 300;
                            // a total of exactly 300 still drops one more.
                            lineEndIndex--;
                            textPaint.measureText(realTxt.substring(lineStartIndex, lineEndIndex) + suffixTxt);
                        }

                        String note = realTxt.substring(lineStartIndex, lineEndIndex);
                        //处理换行符的问题
                        Matcher matcher = Pattern.compile("\t|\r|\n").matcher(note);
                        //经过滤正则过后的字符串
                        note = matcher.replaceAll("");
                        // Earlier lines keep their breaks; only the trimmed last line loses tabs
                        // and line breaks, since getLineEnd counts a trailing newline into the
                        // line.
                        realTxt = realTxt.substring(0, lineStartIndex) + note;
                        //重新计算文本真实高度
                        StaticLayout layout = new StaticLayout(realTxt, this.getPaint(), (int) maxWidth - getPaddingLeft() - getPaddingRight(),
                                Layout.Alignment.ALIGN_NORMAL, 1F, getLineSpacingExtra(), true);
                        // Height of the first collapsedLines lines of the trimmed text without
                        // suffix, laid out with the view's paint, content width and extra spacing,
                        // plus vertical padding; it replaces the height onMeasure computed.
                        int measurePushHeight = 0;
                        for (int i = 0;i < collapsedLines;i++){
                            Rect lineRect = new Rect();
                            layout.getLineBounds(i,lineRect);
                            measurePushHeight += lineRect.height();
                        }
                        measurePushHeight += getPaddingTop() + getPaddingBottom();
                        setMeasuredDimension(getMeasuredWidth(),measurePushHeight);
                        // Stores the result so the next collapse with the same model skips
                        // measuring.
                        if(infoModel != null) {
                            infoModel.suffix = suffixTxt;
                            infoModel.note = realTxt;
                            infoModel.lineHeight = measurePushHeight;
                            infoModel.lineCount = collapsedLines;
                        }
                    }else {
                        if(infoModel != null){
                            // The text fits, so only the real line count is recorded; no height is
                            // cached.
                            infoModel.lineCount = getLayout().getLineCount();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if(TextUtils.isEmpty(realTxt)){
            return;
        }
        // The body covers 0 to realTxt.length() and the suffix follows; every span below indexes
        // from that boundary.
        SpannableString ss = new SpannableString(realTxt + suffixTxt);
        try {
            if (realTxt.length() > 0) {
                ss.setSpan(new ForegroundColorSpan(collapsedTextColor), 0, realTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (!TextUtils.isEmpty(suffixTxt) && isExpandable) {
                // The whole suffix is clickable only when isExpandable; an expanded view has an
                // empty suffix and gets no click span.
                ss.setSpan(toggleSpan, realTxt.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (!showExpand) {
                // The ellipsis appears only in a suffix built by truncation, fresh or from the
                // cache.
                if (suffixTxt.contains("...")) {
                    //添加间隔
                    if (suffixPadding > 0) {
                        // Example: with realTxt of length 20 the ellipsis spans 20 to 23, and the
                        // PaddingSpan covers index 23, the first label character.
                        ss.setSpan(new PaddingSpan(suffixPadding), realTxt.length() + 3, realTxt.length() + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // The ellipsis takes the body colour; the label after it takes
                    // expandedTextColor, and is bold when suffixBold is set.
                    if (ss.length() > realTxt.length() + 3) {//给全文展开设置颜色
                        ss.setSpan(new ForegroundColorSpan(collapsedTextColor), realTxt.length(), realTxt.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (suffixBold) {
                            ss.setSpan(new StyleSpan(Typeface.BOLD), realTxt.length() + 3, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        ss.setSpan(new ForegroundColorSpan(expandedTextColor), realTxt.length() + 3, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (expandDrawable != null && ss.length() > 1) {
                        expandDrawable.setBounds(drawablePadding, 0, drawablePadding + expandDrawable.getIntrinsicWidth(), expandDrawable.getIntrinsicHeight());
                        // Covers the last character, the trailing space added when expandDrawable
                        // is set.
                        ss.setSpan(new ImageSpan(expandDrawable, ImageSpan.ALIGN_BASELINE), ss.length() - 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    // A suffix without ellipsis, for example when the text fits in collapsedLines,
                    // is coloured expandedTextColor and its last character becomes
                    // collapseDrawable when one is set.
                    ss.setSpan(new ForegroundColorSpan(expandedTextColor), realTxt.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (collapseDrawable != null && ss.length() > 1) {
                        collapseDrawable.setBounds(drawablePadding, 0, drawablePadding + collapseDrawable.getIntrinsicWidth(), collapseDrawable.getIntrinsicHeight());
                        ss.setSpan(new ImageSpan(collapseDrawable, ImageSpan.ALIGN_BASELINE), ss.length() - 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        final SpannableString finalSS = ss;
        // setText is posted to the view's message queue, so it runs after the current measure or
        // click handling returns.
        post(new Runnable() {
            @Override
            public void run() {
                setTextSafely(finalSS);
            }
        });
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    private void setTextSafely(SpannableString ss) {
        // Empty text is skipped, and a failing setText is only logged.
        if (!TextUtils.isEmpty(ss)) {
            try {
                setText(ss);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setArrowWidth(int dp){
        // Stored unconverted; updateCollapsedText subtracts it from a pixel width.
        this.arrowWidth = dp;
    }

    public void setmCustomClickListener(View.OnClickListener clickListener){
        customClickListener = clickListener;
    }
}
