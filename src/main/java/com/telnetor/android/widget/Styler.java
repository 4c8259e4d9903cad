/*
 * Draws an overlay of six circular bubbles over the activity's content view. Each bubble is filled
 * with the bitmap loaded from path, or a solid colour until it arrives. start() adds one lazily
 * created EffectView and, when animate is on, runs an endless 0-to-1 ValueAnimator that redraws
 * the view on every frame. onDraw turns the animated value into each bubble's height and alpha.
 * stop() removes the view but keeps it and the bitmap for the next start, while release() drops
 * both.
 */
package com.telnetor.android.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * The celebration shown over a screen, such as the end of a live show: round copies of the user's
 * avatar (setPath) rise from the bottom of the screen and fade out, each ringed by a white stroke.
 * setSize is the bubbles' diameter in dp; with setAnimate(false) they stand still in a row.
 */
public class Styler {

    /**
     * Length in milliseconds of one bubble's rise from bottom to top.
     */
    private static final long CYCLE = 3000L;
    private static final int BUBBLES = 6;

    private final Activity activity;
    /**
     * Bubble diameter in dp; it also sets the pixel size the avatar is requested at.
     */
    private int size = 15;
    private float strokeWidth = 1F;
    private boolean showBackground;
    private boolean showText;
    private boolean animate = true;
    private String path;
    private Bitmap avatar;
    private EffectView effectView;
    private ValueAnimator animator;

    public Styler(Activity activity) {
        this.activity = activity;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setShowBackground(boolean showBackground) {
        this.showBackground = showBackground;
    }

    /**
     * Whether the bubble count is written in the middle of the effect.
     */
    public void setShowText(boolean showText) {
        this.showText = showText;
    }

    public void setAnimate(boolean animate) {
        this.animate = animate;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Puts the effect over the activity's content. With restart false a running effect goes on
     * where it is.
     */
    public void start(boolean restart) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        if (effectView == null) {
            effectView = new EffectView(activity);
            // The avatar is requested only here, when the view is created, so a path set
            // afterwards is used only after release().
            loadAvatar();
        }
        if (effectView.getParent() == null) {
            content.addView(effectView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (animator != null && animator.isRunning() && !restart) {
            return;
        }
        // Any old animator is cancelled, and a fresh one starts from 0 only when animate is on;
        // with animate off the view draws once and stays still.
        stopAnimator();
        if (animate) {
            animator = ValueAnimator.ofFloat(0F, 1F);
            animator.setDuration(CYCLE);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(animation -> effectView.invalidate());
            animator.start();
        }
        effectView.invalidate();
    }

    public void stop() {
        stopAnimator();
        if (effectView != null && effectView.getParent() instanceof ViewGroup) {
            ((ViewGroup) effectView.getParent()).removeView(effectView);
        }
    }

    public void release() {
        stop();
        effectView = null;
        // Dropping the view and the bitmap means the next start() builds a new view and loads the
        // avatar again.
        avatar = null;
    }

    private void stopAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void loadAvatar() {
        if (path == null || path.isEmpty()) {
            return;
        }
        final int px = dp(size);
        // CustomTarget(px, px) asks Glide for a bitmap sized to the bubble; when it arrives, the
        // view redraws with it.
        Glide.with(activity).asBitmap().load(path).into(new CustomTarget<Bitmap>(px, px) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                avatar = resource;
                if (effectView != null) {
                    effectView.invalidate();
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    private int dp(float value) {
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }

    private class EffectView extends View {

        private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Matrix matrix = new Matrix();

        EffectView(Context context) {
            super(context);
            ring.setStyle(Paint.Style.STROKE);
            ring.setColor(Color.WHITE);
            text.setColor(Color.WHITE);
            text.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (showBackground) {
                canvas.drawColor(0x66000000);
            }
            float radius = dp(size) / 2F;
            // Without an animator, as with animate off, the fraction stays 0.
            float fraction = animator != null ? (Float) animator.getAnimatedValue() : 0F;
            ring.setStrokeWidth(strokeWidth);
            for (int i = 0; i < BUBBLES; i++) {
                // Bubbles sit at equal gaps: in a 700 px wide view they are at x = 100, 200 and so
                // on up to 600.
                float x = getWidth() * (i + 1F) / (BUBBLES + 1F);
                // Each bubble is offset by i/6 of a cycle. At fraction 0.5, bubble 1 has phase
                // 0.667 and bubble 4 has phase 0.167 (1.167 wrapped).
                float phase = animate ? (fraction + (float) i / BUBBLES) % 1F : 0F;
                // Phase 0 puts the centre one radius above the bottom and phase 1 puts it one
                // radius below the top. When still, every bubble sits three radii above the
                // bottom.
                float y = animate ? getHeight() - radius - phase * (getHeight() - 2 * radius) : getHeight() - radius * 3;
                // Bubbles fade as they rise: phase 0.5 gives alpha 127, and a still bubble stays
                // at 255.
                int alpha = (int) (255 * (1F - phase));
                drawBubble(canvas, x, y, radius, alpha);
            }
            if (showText) {
                text.setTextSize(radius * 2);
                canvas.drawText("+" + BUBBLES, getWidth() / 2F, getHeight() / 2F, text);
            }
        }

        private void drawBubble(Canvas canvas, float x, float y, float radius, int alpha) {
            if (avatar != null) {
                BitmapShader shader = new BitmapShader(avatar, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                // Scales the shorter bitmap side to the diameter so the image covers the circle;
                // with a 40 px diameter and a 20 by 30 bitmap, the scale is 2.
                float scale = radius * 2 / Math.min(avatar.getWidth(), avatar.getHeight());
                matrix.setScale(scale, scale);
                // The local matrix moves the scaled bitmap's top-left corner to the corner of the
                // bubble's bounding square.
                matrix.postTranslate(x - radius, y - radius);
                shader.setLocalMatrix(matrix);
                fill.setShader(shader);
            } else {
                fill.setShader(null);
                fill.setColor(0xFFFF3253);
            }
            // Alpha is set after the colour because setColor also replaces the paint's alpha.
            fill.setAlpha(alpha);
            ring.setAlpha(alpha);
            canvas.drawCircle(x, y, radius, fill);
            canvas.drawCircle(x, y, radius, ring);
        }
    }
}
