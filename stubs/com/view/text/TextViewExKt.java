// Stand-in for the TagTextView library (com.view.text): a JitPack-only library the registry does not serve;
// puts a text or image tag in front of a TextView's text.
package com.view.text;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.view.text.config.TagConfig;
import com.view.text.config.Type;

public final class TextViewExKt {

    private TextViewExKt() {
    }

    /** Inserts the tag at the start of the text. */
    public static void addTag(TextView textView, TagConfig config) {
        ReplacementSpan span = config.getType() == Type.URL ? new UrlTagSpan(textView, config) : new TextTagSpan(config);
        SpannableStringBuilder builder = new SpannableStringBuilder(textView.getText());
        builder.insert(0, " ");
        builder.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }

    private static final class TextTagSpan extends ReplacementSpan {
        private final TagConfig config;

        TextTagSpan(TagConfig config) {
            this.config = config;
        }

        private Paint tagPaint(Paint paint) {
            Paint tagPaint = new Paint(paint);
            if (config.getTextSize() > 0) {
                tagPaint.setTextSize(config.getTextSize());
            }
            return tagPaint;
        }

        private float horizontalPadding(Paint tagPaint) {
            return tagPaint.getTextSize() / 3;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Paint tagPaint = tagPaint(paint);
            String label = config.getText() == null ? "" : config.getText();
            return (int) Math.ceil(tagPaint.measureText(label) + horizontalPadding(tagPaint) * 2) + config.getMarginRight();
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Paint tagPaint = tagPaint(paint);
            String label = config.getText() == null ? "" : config.getText();
            Paint.FontMetrics fm = tagPaint.getFontMetrics();
            float textHeight = fm.descent - fm.ascent;
            float height = config.getHeight() > 0 ? config.getHeight()
                    : textHeight + config.getTopPadding() + config.getBottomPadding();
            float width = tagPaint.measureText(label) + horizontalPadding(tagPaint) * 2;
            float centerY = (top + bottom) / 2f;
            RectF rect = new RectF(x, centerY - height / 2, x + width, centerY + height / 2);
            Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
            background.setShader(new LinearGradient(rect.left, 0, rect.right, 0, config.getStartGradientBackgroundColor(),
                    config.getEndGradientBackgroundColor(), Shader.TileMode.CLAMP));
            canvas.drawRoundRect(rect, config.getRadius(), config.getRadius(), background);
            tagPaint.setColor(Color.WHITE);
            float baseline = rect.top + config.getTopPadding()
                    + (rect.height() - config.getTopPadding() - config.getBottomPadding() - textHeight) / 2 - fm.ascent;
            canvas.drawText(label, x + horizontalPadding(tagPaint), baseline, tagPaint);
        }
    }

    private static final class UrlTagSpan extends ReplacementSpan {
        private final TagConfig config;
        private Drawable drawable;

        UrlTagSpan(final TextView textView, TagConfig config) {
            this.config = config;
            if (config.getImageUrl() == null || config.getImageUrl().isEmpty()) {
                return;
            }
            Glide.with(textView.getContext()).load(config.getImageUrl()).into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    drawable = resource;
                    textView.setText(textView.getText());
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                    drawable = null;
                }
            });
        }

        private int imageWidth() {
            if (drawable == null || drawable.getIntrinsicHeight() <= 0) {
                return 0;
            }
            return config.getImageHeight() * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            return drawable == null ? 0 : imageWidth() + config.getMarginRight();
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            if (drawable == null) {
                return;
            }
            int height = config.getImageHeight();
            int imageTop = (top + bottom - height) / 2;
            drawable.setBounds((int) x, imageTop, (int) x + imageWidth(), imageTop + height);
            drawable.draw(canvas);
        }
    }
}
