/*
 * Draws the view's image through a BitmapShader so it appears as a circle with an optional stroked
 * border and corner tag, or as a rectangle with some corners rounded, chosen by shapeType. Each of
 * the four image setters converts the current drawable to a bitmap in refreshBitmap. setupShader
 * then builds the shader and derives the border and image radii from the view size, and
 * updateShaderMatrix scales and centres the bitmap over the inner rectangle. onSizeChanged reruns
 * setupShader so the geometry follows layout, and setup requested before init is deferred through
 * hasPendingSetup.
 */
package com.telnetor.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.telnetor.android.R;

import com.telnetor.android.util.ViewUtils;

/**
 * 裁剪成圆形的 ImageView
 */
public class CircleImageView extends AppCompatImageView {
    public static final Bitmap.Config DEFAULT_BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    /**
     * Applied in init and returned by getScaleType, while setScaleType ignores callers, so fitting
     * is always done by the shader matrix rather than by ImageView.
     */
    public static ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;
    public final RectF viewBounds;
    /**
     * viewBounds inset by borderWidth on every side; updateShaderMatrix fits the bitmap to it and
     * imageRadius is half its shorter side.
     */
    public final RectF imageRect;
    public final Matrix shaderMatrix;
    public final Paint bitmapPaint;
    public final Paint borderPaint;
    /**
     * Taken from the current drawable by refreshBitmap; null when there is no drawable or the
     * conversion fails.
     */
    public Bitmap bitmap;
    public BitmapShader bitmapShader;
    public int bitmapHeight;
    public int bitmapWidth;
    public int borderColor;
    public int borderWidth;
    public float imageRadius;
    public float borderRadius;
    public ColorFilter colorFilter;
    /**
     * While false, setupShader only sets hasPendingSetup; this also covers the superclass
     * constructor, which runs before the paints and rects here are assigned, and init replays the
     * deferred setup.
     */
    public boolean isReady;
    public boolean hasPendingSetup;
    /**
     * 0 draws a circle with optional border and tag, 1 rounds the top corners, 2 all four, 3 the
     * left two; any other value draws no image, only the pressed mask.
     */
    public int shapeType;
    public int cornerRadius;
    public boolean showPressed;
    public boolean showTag;//是否显示悬浮的角标
    public Bitmap tagBitmap;//贴的图标
    /**
     * Pixels; the tag is drawn at its own size with its top-left corner this far in from the right
     * and bottom edges.
     */
    public int tagOffset;//角标距离控件底部的偏移量
    private ImageLoader.ImageContainer imageContainer;

    public CircleImageView(Context context) {
        super(context);
        this.viewBounds = new RectF();
        this.imageRect = new RectF();
        this.shaderMatrix = new Matrix();
        this.bitmapPaint = new Paint();
        this.borderPaint = new Paint();
        this.borderColor = -16777216;
        this.borderWidth = 0;
        this.shapeType = 0;
        this.cornerRadius = 0;
        this.showPressed = false;
        this.showTag = false;
        init(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.viewBounds = new RectF();
        this.imageRect = new RectF();
        this.shaderMatrix = new Matrix();
        this.bitmapPaint = new Paint();
        this.borderPaint = new Paint();
        this.borderColor = -16777216;
        this.borderWidth = 0;
        this.shapeType = 0;
        this.cornerRadius = 0;
        this.showPressed = false;
        this.showTag = false;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyleAttr, 0);
        this.borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
        this.borderColor = a.getColor(R.styleable.CircleImageView_border_color, -16777216);
        this.cornerRadius = a.getDimensionPixelSize(R.styleable.CircleImageView_cornerRadius, 0);
        this.shapeType = a.getInt(R.styleable.CircleImageView_shapeType, 0);
        a.recycle();
        this.init(context);

    }

    /**
     * A BitmapDrawable's bitmap is returned directly; any other drawable is rendered onto a new
     * bitmap, and null comes back for a null drawable or when rendering throws.
     */
    public final Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            try {
                Bitmap bitmap;
                if (drawable instanceof ColorDrawable) {
                    // A ColorDrawable reports no intrinsic size, so it is rendered into a 2x2
                    // bitmap that the shader matrix later scales up to fill the shape.
                    bitmap = Bitmap.createBitmap(2, 2, DEFAULT_BITMAP_CONFIG);
                } else {
                    // A drawable with a non-positive intrinsic width or height makes createBitmap
                    // throw; the catch below turns that into a null bitmap, so nothing is drawn.
                    bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), DEFAULT_BITMAP_CONFIG);
                }

                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                return bitmap;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public final void init(Context context) {
        super.setScaleType(DEFAULT_SCALE_TYPE);
        this.isReady = true;
        if (this.hasPendingSetup) {
            this.setupShader();
            this.hasPendingSetup = false;
        }

    }

    public ScaleType getScaleType() {
        return DEFAULT_SCALE_TYPE;
    }

    public void setScaleType(ScaleType scaleType) {
    }

    public void setAdjustViewBounds(boolean adjustViewBounds) {
        if (adjustViewBounds) {
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    /**
     * With no drawable or no converted bitmap nothing is drawn. bitmapPaint gets its shader only after setupShader has
     * run with a non-null bitmap and a laid-out size.
     */
    public void onDraw(Canvas canvas) {
        if (this.getDrawable() == null || this.bitmap == null) {
            return;
        }
        if (shapeType == 0) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, imageRadius, bitmapPaint);
            if (borderWidth != 0) {
                // Same centre as the image; the stroke of width borderWidth straddles
                // borderRadius, so its inner edge meets the image circle.
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, borderPaint);
            }
            if (showTag && tagBitmap != null) {
                canvas.drawBitmap(tagBitmap, getWidth() - tagOffset, getHeight() - tagOffset, new Paint());
            }
        }else
        //创建圆角矩形裁剪
        if (shapeType == 1){//顶部两个角加圆角
            // Radii are x,y pairs clockwise from top-left: top-left, top-right, bottom-right,
            // bottom-left; here only the first two corners are rounded.
            float[] outerRadii = new float[]{cornerRadius,cornerRadius,cornerRadius,cornerRadius,0,0,0,0};
            Path path = new Path();
            path.addRoundRect(new RectF(0, 0, getWidth(),getHeight()), outerRadii, Path.Direction.CW);
            // Clipping to the rounded path and then filling the whole view with the shader paint
            // leaves the image only inside the shape; these shapes draw no border or tag.
            canvas.clipPath(path);
            canvas.drawRect(new RectF(0, 0, getWidth(),getHeight()),bitmapPaint);
        }else if (shapeType == 2){//四个角全部加圆角
            float[] outerRadii = new float[]{cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius,cornerRadius};
            Path path = new Path();
            path.addRoundRect(new RectF(0, 0, getWidth(),getHeight()), outerRadii, Path.Direction.CW);
            canvas.clipPath(path);
            canvas.drawRect(new RectF(0, 0, getWidth(),getHeight()),bitmapPaint);
        }else if (shapeType == 3){//左侧两个角加圆角
            // The nonzero pairs are the first (top-left) and last (bottom-left) corners.
            float[] outerRadii = new float[]{cornerRadius,cornerRadius,0,0,0,0,cornerRadius,cornerRadius};
            Path path = new Path();
            path.addRoundRect(new RectF(0, 0, getWidth(),getHeight()), outerRadii, Path.Direction.CW);
            canvas.clipPath(path);
            canvas.drawRect(new RectF(0, 0, getWidth(),getHeight()),bitmapPaint);
        }
        // The mask is a circle of imageRadius for every shapeType, drawn with a fresh Paint in a
        // translucent ARGB colour.
        if (isPressed() && showPressed){//如果按下了添加蒙版
            Paint p = new Paint();
            p.setColor(0x33000000);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, imageRadius, p);
        }
    }

    @Override
    public void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        invalidate();
    }

    public final void setupShader() {
        // Before init only the pending flag is set; with a null bitmap nothing changes and the
        // previous shader and geometry stay.
        if (!this.isReady) {
            this.hasPendingSetup = true;
        } else if (this.bitmap != null) {
            // A new shader per call binds the current bitmap; CLAMP repeats edge pixels wherever
            // the matrix leaves part of the area uncovered.
            this.bitmapShader = new BitmapShader(this.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            this.bitmapPaint.setAntiAlias(true);
            this.bitmapPaint.setShader(this.bitmapShader);
            this.borderPaint.setStyle(Paint.Style.STROKE);
            this.borderPaint.setAntiAlias(true);
            this.borderPaint.setColor(this.borderColor);
            this.borderPaint.setStrokeWidth((float) this.borderWidth);
            this.bitmapHeight = this.bitmap.getHeight();
            this.bitmapWidth = this.bitmap.getWidth();
            // Uses the current size, which is 0x0 before the first layout; onSizeChanged calls
            // setupShader again once the real size is known.
            this.viewBounds.set(0.0F, 0.0F, (float) this.getWidth(), (float) this.getHeight());
            // Example: a 100x100 view with borderWidth 4 gives borderRadius (100-4)/2 = 48, so the
            // 4-pixel stroke spans radii 46 to 50, and imageRect 4..96 gives imageRadius 92/2 =
            // 46.
            this.borderRadius = Math.min((this.viewBounds.height() - (float) this.borderWidth) / 2.0F, (this.viewBounds.width() - (float) this.borderWidth) / 2.0F);
            this.imageRect.set((float) this.borderWidth, (float) this.borderWidth, this.viewBounds.width() - (float) this.borderWidth, this.viewBounds.height() - (float) this.borderWidth);
            this.imageRadius = Math.min(this.imageRect.height() / 2.0F, this.imageRect.width() / 2.0F);
            this.updateShaderMatrix();
            this.invalidate();
        }
    }

    public final void updateShaderMatrix() {
        // Centre-crop fit: the bitmap is scaled until it covers imageRect on both axes, and the
        // overflow on one axis is centred.
        float scale = 0.0F;
        float dx = 0.0F;
        float dy = 0.0F;
        this.shaderMatrix.set(null);
        // Compares aspect ratios without dividing; true means the bitmap is relatively wider, so
        // height sets the scale. Example: a 200x100 bitmap in a 92x92 rect gives scale 0.92 and dx
        // = (92-184)/2 = -46.
        if ((float) this.bitmapWidth * this.imageRect.height() > this.imageRect.width() * (float) this.bitmapHeight) {
            scale = this.imageRect.height() / (float) this.bitmapHeight;
            dx = (this.imageRect.width() - (float) this.bitmapWidth * scale) * 0.5F;
        } else {
            scale = this.imageRect.width() / (float) this.bitmapWidth;
            dy = (this.imageRect.height() - (float) this.bitmapHeight * scale) * 0.5F;
        }

        this.shaderMatrix.setScale(scale, scale);
        // The int cast truncates toward zero, so dx -46 becomes (int)(-45.5) = -45; adding
        // borderWidth moves the image to imageRect's origin, giving -41 with a border of 4.
        this.shaderMatrix.postTranslate((float) ((int) (dx + 0.5F)) + (float) borderWidth, (float) ((int) (dy + 0.5F)) + (float) borderWidth);
        this.bitmapShader.setLocalMatrix(this.shaderMatrix);
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.setupShader();
    }

    public void setColorFilter(ColorFilter cf) {
        // The filter goes on bitmapPaint because onDraw paints with it rather than through
        // ImageView; passing the current filter again does nothing.
        if (cf != this.colorFilter) {
            this.colorFilter = cf;
            this.bitmapPaint.setColorFilter(this.colorFilter);
            this.invalidate();
        }
    }

    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        this.refreshBitmap();
    }

    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        this.refreshBitmap();
    }

    public void setImageResource(int resId) {
        super.setImageResource(resId);
        this.refreshBitmap();
    }

    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        this.refreshBitmap();
    }

    public final void refreshBitmap() {
        if (this.getDrawable() == null) {
            this.bitmap = null;
        } else {
            this.bitmap = this.drawableToBitmap(this.getDrawable());
        }

        // Runs even when bitmap is null; setupShader then leaves the old shader, and onDraw draws
        // nothing.
        this.setupShader();
    }

    public void setPressedFlag(boolean b) {
        showPressed = b;
    }

    /**
     * 设置悬浮标签
     */
    public void setVTag(boolean visible, int type) {
        // Types 1 to 9 each decode a tag image and convert a dp offset to pixels; any other type
        // keeps the previous tag and offset and changes only visibility.
        showTag = visible;
        if (type == 1) {
            tagBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.profil_tag_meet);
            tagOffset = ViewUtils.dpToPx(getContext(), 17);
        } else if (type == 2) {
            tagBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.profil_tag_match);
            tagOffset = ViewUtils.dpToPx(getContext(), 14);
        } else if (type == 3) {
            tagBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.profil_tag_eat);
            tagOffset = ViewUtils.dpToPx(getContext(), 12);
        } else if (type == 4) {
            tagBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.profil_tag_v);
            tagOffset = ViewUtils.dpToPx(getContext(), 8);
        } else if (type == 5) {
            tagBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.icon_follow);
            tagOffset = ViewUtils.dpToPx(getContext(), 17);
        } else if (type == 6) {
            tagBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.icon_favorite);
            tagOffset = ViewUtils.dpToPx(getContext(), 12);
        } else if (type == 7) {
            tagBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.icon_poke);
            tagOffset = ViewUtils.dpToPx(getContext(), 8);
        } else if (type == 8) {
            tagBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.icon_date);
            tagOffset = ViewUtils.dpToPx(getContext(), 14);
        } else if (type == 9) {
            tagBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.tag_table);
            tagOffset = ViewUtils.dpToPx(getContext(), 14);
        }
        invalidate();
    }

    public void setmBorderWidth(int width){
        borderWidth = width;
        setupShader();
    }
    public void setmBorderColor(int color){
        borderColor = color;
    }

    /** Loads the image at url through the Volley image loader and shows it once it arrives; no url keeps the image shown. */
    public void setImageUrl(String url, ImageLoader imageLoader) {
        if (url == null || url.isEmpty()) {
            return;
        }
        if (imageContainer != null) {
            imageContainer.cancelRequest();
        }
        imageContainer = imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Volley may first call back immediately with no bitmap when the image is not
                // cached; the image is set only once a bitmap arrives.
                if (response.getBitmap() != null) {
                    setImageBitmap(response.getBitmap());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }
}
