/*
 * Fits a row's second-level tags into one line no wider than maxSize pixels, off the main thread,
 * and then posts the result back to the row. Tags are taken in order and their names appended,
 * space-separated, to the shared StringBuilder until the next one would not fit. A tag marked
 * showBoth with an icon also adds that icon's width, scaled to the tag view's text size, and the
 * most recent such icon becomes the single image tag shown. After a 50 ms post, showTagText sets
 * the joined text as HTML and shows the layout, or hides it when nothing fitted.
 */
package com.telnetor.android.dialog;

import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.telnetor.android.ui.pass.bean.TagModeBean;
import com.view.text.TextViewExKt;
import com.view.text.config.TagConfig;
import com.view.text.config.Type;

import com.bumptech.glide.load.resource.bitmap.FitCenter;

import com.bumptech.glide.Glide;

import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;

import com.telnetor.android.util.HtmlTagHandler;
import com.telnetor.android.util.ViewUtils;

import com.bumptech.glide.request.FutureTarget;

import java.util.List;
import java.util.concurrent.Future;

public class TagTextTask implements Runnable {
    public final StringBuilder sb;
    public final TextView tagTv;
    public final List<TagModeBean.DetailTagBean> l2Tags;
    public final int maxSize;
    public final View tagLayout;
    public final LiveItemAdapter adapter;

    public TagTextTask(LiveItemAdapter adapter, TextView tagTv, List<TagModeBean.DetailTagBean> l2Tags, StringBuilder sb, int maxSize, View tagLayout) {
        this.adapter = adapter;
        this.tagTv = tagTv;
        this.l2Tags = l2Tags;
        this.sb = sb;
        this.maxSize = maxSize;
        this.tagLayout = tagLayout;
    }

    @Override
    public void run() {
        // tvLeftSize starts at one 5 dp spacing and becomes the running width that each next tag
        // must fit beside. ivLeftSize holds the width of the last icon measured.
        float tagSpacing = ViewUtils.dp2px(adapter.context(), 5f);
        float ivLeftSize = 0;
        float tvLeftSize = tagSpacing + 0f;
        float tvSize = tagTv.getTextSize();
        String firstUrl = "";
        for (int k = 0, sizeSecond = l2Tags.size(); k < sizeSecond; k++) {
            final TagModeBean.DetailTagBean bean = l2Tags.get(k);
            float textWidth;
            if (bean.showBoth) {
                String prevUrl = firstUrl;
                if (!TextUtils.isEmpty(bean.icon)) {
                    firstUrl = bean.icon;
                    FitCenter transform = new FitCenter();
                    // submit().get() blocks this thread until Glide has decoded the bitmap.
                    // FitCenter is applied to plain bitmaps and, through the WebP transformation,
                    // to animated WebP. The finally block clears the target whether or not the
                    // load worked.
                    Future target = Glide.with(adapter.context()).asBitmap().load(bean.icon).transform(transform).optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(transform)).submit();
                    try {
                        Bitmap src = (Bitmap) target.get();
                        new StringBuilder().append("==bitmap.getWidth()==").append(src.getWidth());
                        new StringBuilder().append("==bitmap.getHeight()==").append(src.getHeight());
                        // The icon is scaled to the tag text height. For a 120 × 40 bitmap and 36
                        // px text this is 36 × 3 = 108 px, added to the running width.
                        ivLeftSize = tvSize * ((float) src.getWidth() / src.getHeight());
                        tvLeftSize += ivLeftSize;
                    } catch (Exception e) {
                        // a failed icon load leaves the measured width unchanged
                    } finally {
                        Glide.with(adapter.context()).clear((FutureTarget) target);
                    }
                }
                // A tag with no name is skipped after its icon was counted. The continue also
                // skips the width update at the end of the loop, so the icon width added above
                // stays in tvLeftSize.
                if (TextUtils.isEmpty(bean.name)) {
                    continue;
                }
                TextPaint textPaint2Calculate = new TextPaint();
                textPaint2Calculate.setTextSize(ViewUtils.getTextSizePx(adapter.context(), 10f));
                Spanned sbText;
                if (!TextUtils.isEmpty(sb.toString())) {
                    sbText = Html.fromHtml(bean.name, null, new HtmlTagHandler());
                } else {
                    sbText = Html.fromHtml(bean.name, null, new HtmlTagHandler());
                }
                // The name is measured at the 10-unit tag text size after HTML parsing, plus one
                // space when text already exists. A tag that would reach maxSize is not appended.
                float leftSpacingSize = textPaint2Calculate.measureText(sbText, 0, sbText.length());
                if (!TextUtils.isEmpty(sb.toString())) {
                    leftSpacingSize += textPaint2Calculate.measureText(" ", 0, 1);
                }
                if (tvLeftSize + leftSpacingSize < maxSize) {
                    if (!TextUtils.isEmpty(sb.toString())) {
                        sb.append(" ");
                    }
                    sb.append(bean.name);
                    textPaint2Calculate.setTextSize(ViewUtils.getTextSizePx(adapter.context(), 10f));
                    Spanned tmpText = Html.fromHtml(sb.toString(), null, new HtmlTagHandler());

                    // textWidth measures the whole joined text, spaces included, as the HTML will
                    // render it, rather than adding up the names one by one.
                    textWidth = textPaint2Calculate.measureText(tmpText, 0, tmpText.length());
                } else {
                    // The icon URL goes back to its value before this tag, and the loop stops;
                    // later tags are not tried even if they are shorter.
                    firstUrl = prevUrl;
                    break;
                }
            } else {
                if (TextUtils.isEmpty(bean.name)) {
                    continue;
                }
                TextPaint textPaint2Calculate = new TextPaint();
                textPaint2Calculate.setTextSize(ViewUtils.getTextSizePx(adapter.context(), 10f));
                Spanned sbText;
                if (!TextUtils.isEmpty(sb.toString())) {
                    sbText = Html.fromHtml(bean.name, null, new HtmlTagHandler());
                } else {
                    sbText = Html.fromHtml(bean.name, null, new HtmlTagHandler());
                }
                float leftSpacingSize = textPaint2Calculate.measureText(sbText, 0, sbText.length());
                if (!TextUtils.isEmpty(sb.toString())) {
                    leftSpacingSize += textPaint2Calculate.measureText(" ", 0, 1);
                }
                if (tvLeftSize + leftSpacingSize < maxSize) {
                    if (!TextUtils.isEmpty(sb.toString())) {
                        sb.append(" ");
                    }
                    sb.append(bean.name);
                    textPaint2Calculate.setTextSize(ViewUtils.getTextSizePx(adapter.context(), 10f));
                    Spanned tmpText = Html.fromHtml(sb.toString(), null, new HtmlTagHandler());

                    textWidth = textPaint2Calculate.measureText(tmpText, 0, tmpText.length());
                } else {
                    break;
                }
            }
            // For example, with 15 px spacing and no icon, a first name of 100 px sets the running
            // width to 100 + 0 + 15 = 115. A second name of 80 px plus an 8 px space fits if 115 +
            // 88 stays under maxSize.
            tvLeftSize = textWidth + ivLeftSize + tagSpacing;
        }
        final String firstUrlFinal = firstUrl;
        final float tvSizeFinal = tvSize;
        // View.postDelayed runs the runnable on the UI thread, which is where the views must be
        // updated.
        tagLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                showTagText(sb, tagTv, firstUrlFinal, tvSizeFinal, tagLayout);
            }
        }, 50);
    }

    /**
     * An empty result hides the tag layout. Otherwise the text is set as HTML, the kept icon URL
     * is added as an image tag as tall as the text size, and the layout is shown.
     */
    private void showTagText(StringBuilder sb, TextView tagTv, String firstUrl, float tvSize, final View tagLayout) {
        if (!TextUtils.isEmpty(sb.toString())) {
            ViewUtils.setHtml(tagTv, sb.toString());
            if (!TextUtils.isEmpty(firstUrl)) {
                TagConfig imageTag = new TagConfig(Type.URL);
                imageTag.setImageUrl(firstUrl);
                imageTag.setMarginRight(ViewUtils.dp2px(adapter.context(), 3));
                imageTag.setImageHeight((int) tvSize);
                TextViewExKt.addTag(tagTv, imageTag);
            }
            tagLayout.setVisibility(View.VISIBLE);
        } else {
            tagLayout.setVisibility(View.GONE);
        }
    }
}
