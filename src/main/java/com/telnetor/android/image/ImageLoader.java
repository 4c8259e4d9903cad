/*
 * Each public method ends in one of a few places: into() for an ImageView, bitmap() for a
 * callback, displayGif's own Glide call, or a plain thread or synchronous call for thumbnails,
 * decoding and cache upkeep. options() turns radius, size and base colour into one RequestOptions.
 * model() turns absolute paths into files, and usable() drops requests whose context is gone or
 * whose Activity is going away. Most public methods only forward to another under a different
 * name, so changing a shared target changes every alias above it.
 */
package com.telnetor.android.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;

/**
 * The app's image facade over Glide: loads a url, file path or resource into an ImageView
 * (plain, rounded, circular, blurred, resized, with a base colour placeholder) or into a
 * bitmap callback. Sizes are pixels; {@code Integer.MIN_VALUE} means the original size.
 */
public class ImageLoader {

    /**
     * The only static state. It posts loadVideoThumbnail's result from its worker thread to the
     * main thread, where Glide also delivers its own callbacks.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ImageLoader() {
    }

    // ---- core ----

    private static boolean usable(Context context) {
        // A null context ends the request silently, and so does an Activity that is finishing or
        // destroyed, since Glide.with throws for a destroyed Activity. Any other Context, such as
        // the Application, passes.
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    private static Object model(Object source) {
        // A string starting with "/" is an absolute local path and is wrapped in a File, e.g.
        // "/storage/pic.jpg". URLs, other strings, Integer resource ids and null pass through
        // unchanged.
        if (source instanceof String && ((String) source).startsWith("/")) {
            return new File((String) source);
        }
        return source;
    }

    /**
     * A circle wins over a radius, and both centre-crop first so the shape is cut from a filled
     * box. For example, options(8, 200, 100, "FFFFFF", false) gives CenterCrop plus 8 px
     * RoundedCorners, a 200 by 100 override and a white placeholder. options(0, 0, 0, null, false)
     * gives empty options, leaving sizing to Glide and the target.
     */
    private static RequestOptions options(int radius, int width, int height, String baseColor, boolean circle) {
        RequestOptions options = new RequestOptions();
        if (circle) {
            options = options.transform(new CenterCrop(), new CircleCrop());
        } else if (radius > 0) {
            options = options.transform(new CenterCrop(), new RoundedCorners(radius));
        }
        // Both sides must be positive to resize. If either is Integer.MIN_VALUE the original size
        // is kept. Any other value, such as 0 or -1, leaves the size to Glide and the target.
        if (width > 0 && height > 0) {
            options = options.override(width, height);
        } else if (width == Integer.MIN_VALUE || height == Integer.MIN_VALUE) {
            options = options.override(Target.SIZE_ORIGINAL);
        }
        // An empty or unreadable colour gives no placeholder rather than an error.
        Drawable placeholder = colorDrawable(baseColor);
        if (placeholder != null) {
            options = options.placeholder(placeholder);
        }
        return options;
    }

    private static Drawable colorDrawable(String color) {
        if (TextUtils.isEmpty(color)) {
            return null;
        }
        try {
            // A missing "#" is added, so "FF6600" and "#FF6600" give the same colour.
            // Color.parseColor throws IllegalArgumentException for a string it can't read, and
            // that is caught below.
            return new ColorDrawable(Color.parseColor(color.startsWith("#") ? color : "#" + color));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static void into(Context context, Object source, ImageView imageView, RequestOptions options) {
        // A null ImageView or an unusable context skips the load with no callback and no error.
        if (!usable(context) || imageView == null) {
            return;
        }
        Glide.with(context).load(model(source)).apply(options).into(imageView);
    }

    private static void bitmap(Context context, Object source, RequestOptions options, ImageLoadCallback callback) {
        if (!usable(context) || callback == null) {
            return;
        }
        // Loads a Bitmap whatever the source type. options may override the size; otherwise the
        // no-argument CustomTarget asks for the original size.
        RequestBuilder<Bitmap> request = Glide.with(context).asBitmap().load(model(source)).apply(options);
        request.into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // Glide calls this on the main thread. A failed load never reaches the callback,
                // because onLoadFailed is left as the default.
                callback.loadImage(resource);
            }

            // Nothing to clear here, because this target keeps no view and no reference to the
            // bitmap.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    // ---- into an ImageView ----

    public static void loadImage(Context context, String url, ImageView imageView) {
        // Empty options: no transform, size or placeholder, so Glide fits the picture to the
        // view's size and scale type.
        into(context, url, imageView, new RequestOptions());
    }

    public static void loadImage(Context context, String url, ImageView imageView, int radius) {
        // Goes through loadRoundedImage to loadRoundImage. A radius of 0 or less adds no corners,
        // so the picture loads plain.
        loadRoundedImage(context, url, imageView, radius);
    }

    public static void loadImage(Context context, String url, ImageView imageView, int width, int height) {
        into(context, url, imageView, options(0, width, height, null, false));
    }

    public static void loadImage(Context context, String url, ImageView imageView, int width, int height, String baseColor) {
        // A baseColor such as "F2F2F2" fills the view while the picture loads. It is not used as
        // the error image.
        into(context, url, imageView, options(0, width, height, baseColor, false));
    }

    public static void load(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    public static void load(Context context, String url, ImageView imageView, int radius) {
        loadRoundedImage(context, url, imageView, radius);
    }

    public static void load(Context context, String url, ImageView imageView, int width, int height) {
        loadImage(context, url, imageView, width, height);
    }

    public static void display(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    public static void display(Context context, String url, ImageView imageView, int radius) {
        loadRoundedImage(context, url, imageView, radius);
    }

    public static void displayImage(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    public static void displayImage(Context context, String url, ImageView imageView, int placeholderRes) {
        // The same resource shows while loading and stays in place when the load fails.
        into(context, url, imageView, new RequestOptions().placeholder(placeholderRes).error(placeholderRes));
    }

    public static void loadWithPlaceholder(Context context, String url, ImageView imageView, int placeholderRes) {
        displayImage(context, url, imageView, placeholderRes);
    }

    /** A still of the video at url, taken frameMicros into it (1000000 is one second). */
    public static void displayCached(Context context, String url, ImageView imageView, long frameMicros) {
        // Expects a video source, and 2500000 takes the frame at 2.5 seconds.
        // DiskCacheStrategy.ALL caches both the fetched data and the decoded frame, so loading the
        // same url and frame again skips the download and the decode.
        into(context, url, imageView, new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).frame(frameMicros));
    }

    public static void showImage(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    public static void show(Context context, String url, ImageView imageView, int radius) {
        loadRoundedImage(context, url, imageView, radius);
    }

    public static void loadAvatar(Context context, String url, ImageView imageView) {
        loadCircle(context, url, imageView);
    }

    public static void loadCircle(Context context, String url, ImageView imageView) {
        into(context, url, imageView, options(0, 0, 0, null, true));
    }

    public static void loadCircleImage(Context context, String url, ImageView imageView) {
        loadCircle(context, url, imageView);
    }

    public static void displayCover(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    public static void displayGif(Context context, String url, ImageView imageView) {
        // Bypasses model() and options(): a GIF decode with no transform or size, so a source that
        // is not a GIF fails to load.
        if (usable(context) && imageView != null) {
            Glide.with(context).asGif().load(url).into(imageView);
        }
    }

    public static void displayIcon(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    public static void loadIcon(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    public static void loadLogo(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    public static void loadBanner(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    public static void loadCardImage(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    public static void loadContentImage(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    public static void loadCover(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    public static void loadCoverImage(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    public static void loadCoverImage(Context context, String url, ImageView imageView, int radius, int width, int height) {
        loadRoundImage(context, url, imageView, radius, width, height);
    }

    public static void loadDirect(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    public static void loadImageDirect(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    public static void loadFull(Context context, String url, ImageView imageView) {
        loadOriginal(context, url, imageView);
    }

    public static void loadOriginal(Context context, String url, ImageView imageView) {
        // SIZE_ORIGINAL skips downsampling to the view, so the picture is decoded at full
        // resolution.
        into(context, url, imageView, new RequestOptions().override(Target.SIZE_ORIGINAL));
    }

    public static void loadOriginalImage(Context context, String url, ImageLoadCallback callback) {
        loadOriginalBitmap(context, url, callback);
    }

    public static void loadRawImage(Context context, String url, ImageView imageView) {
        loadOriginal(context, url, imageView);
    }

    public static void loadImageInto(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    public static void loadInto(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    public static void loadInto(Context context, String url, ImageView imageView, int width, int height) {
        loadImage(context, url, imageView, width, height);
    }

    public static void loadItemImage(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    public static void loadListImage(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    public static void loadUrl(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    public static void loadResource(Context context, int resId, ImageView imageView) {
        // The id is boxed to an Integer and passes model() unchanged, so Glide loads it as a
        // resource.
        into(context, resId, imageView, new RequestOptions());
    }

    public static void loadResource(Context context, int resId, ImageLoadCallback callback) {
        // Same path as loadBitmap, with the boxed resource id as the source.
        bitmap(context, resId, new RequestOptions(), callback);
    }

    // rounded corners

    public static void loadRoundImage(Context context, String url, ImageView imageView, int radius) {
        // Radius is in pixels. With sizes of 0, Glide sizes the picture to the view before the
        // crop and corners are applied.
        into(context, url, imageView, options(radius, 0, 0, null, false));
    }

    public static void loadRoundImage(Context context, String url, ImageView imageView, int radius, int width, int height) {
        into(context, url, imageView, options(radius, width, height, null, false));
    }

    public static void loadRoundedImage(Context context, String url, ImageView imageView, int radius) {
        loadRoundImage(context, url, imageView, radius);
    }

    public static void loadRoundedImage(Context context, String url, ImageView imageView, int radius, int width, int height) {
        loadRoundImage(context, url, imageView, radius, width, height);
    }

    public static void loadRounded(Context context, String url, ImageView imageView, int radius) {
        loadRoundImage(context, url, imageView, radius);
    }

    public static void loadRounded(Context context, String url, ImageView imageView, int radius, int width, int height) {
        loadRoundImage(context, url, imageView, radius, width, height);
    }

    public static void loadRound(Context context, String url, ImageView imageView, int radius) {
        loadRoundImage(context, url, imageView, radius);
    }

    public static void loadRound(Context context, String url, ImageView imageView, int radius, int width, int height) {
        loadRoundImage(context, url, imageView, radius, width, height);
    }

    public static void loadRoundCorner(Context context, String url, ImageView imageView, int radius) {
        loadRoundImage(context, url, imageView, radius);
    }

    public static void loadRoundCornerImage(Context context, String url, ImageView imageView, int radius) {
        loadRoundImage(context, url, imageView, radius);
    }

    public static void loadCornerImage(Context context, String url, ImageView imageView, int radius) {
        loadRoundImage(context, url, imageView, radius);
    }

    public static void loadImageWithRadius(Context context, String url, ImageView imageView, int radius) {
        loadRoundImage(context, url, imageView, radius);
    }

    public static void loadBackgroundImage(Context context, String url, ImageView imageView, int radius) {
        loadRoundImage(context, url, imageView, radius);
    }

    public static void loadTopRoundImage(Context context, String url, ImageView imageView, int radius) {
        // GranularRoundedCorners takes top-left, top-right, bottom-right and bottom-left, so only
        // the top two corners are rounded, with no resize.
        corners(context, url, imageView, radius, radius, 0, 0, 0, 0);
    }

    public static void loadRoundImageWithSize(Context context, String url, ImageView imageView, int radius, int width, int height) {
        loadRoundImage(context, url, imageView, radius, width, height);
    }

    public static void loadRoundedImageUrl(Context context, String url, ImageView imageView, int radius, int width, int height) {
        loadRoundImage(context, url, imageView, radius, width, height);
    }

    public static void loadRoundedResized(Context context, String url, ImageView imageView, int radius, int width, int height) {
        loadRoundImage(context, url, imageView, radius, width, height);
    }

    public static void loadSingleImage(Context context, String url, ImageView imageView, int radius, int width, int height) {
        loadRoundImage(context, url, imageView, radius, width, height);
    }

    public static void displayRounded(Context context, String url, ImageView imageView, int radius) {
        loadRoundImage(context, url, imageView, radius);
    }

    public static void displayRoundImage(Context context, String url, ImageView imageView, int radius) {
        loadRoundImage(context, url, imageView, radius);
    }

    public static void displayRoundedImage(Context context, String url, ImageView imageView, int radius) {
        loadRoundImage(context, url, imageView, radius);
    }

    public static void displayRoundedImage(Context context, String url, ImageView imageView, int radius, int width, int height) {
        loadRoundImage(context, url, imageView, radius, width, height);
    }

    public static void displayRoundImageResized(Context context, String url, ImageView imageView, int radius, int width, int height) {
        loadRoundImage(context, url, imageView, radius, width, height);
    }

    public static void displayRoundedCrop(Context context, String url, ImageView imageView, int radius, int width, int height) {
        loadRoundImage(context, url, imageView, radius, width, height);
    }

    public static void displayRoundedFit(Context context, String url, ImageView imageView, int radius, int width, int height) {
        loadRoundImage(context, url, imageView, radius, width, height);
    }

    /** Rounds only the left corners (the first image of a row). */
    public static void loadLeftRoundImage(Context context, String url, ImageView imageView, int radius) {
        corners(context, url, imageView, radius, 0, 0, radius, 0, 0);
    }

    public static void loadLeftRoundImage(Context context, String url, ImageView imageView, int radius, int width, int height) {
        corners(context, url, imageView, radius, 0, 0, radius, width, height);
    }

    public static void loadLeftRoundedImage(Context context, String url, ImageView imageView, int radius) {
        loadLeftRoundImage(context, url, imageView, radius);
    }

    public static void loadLeftRoundedImage(Context context, String url, ImageView imageView, int radius, int width, int height) {
        loadLeftRoundImage(context, url, imageView, radius, width, height);
    }

    public static void loadFirstImage(Context context, String url, ImageView imageView, int radius, int width, int height) {
        loadLeftRoundImage(context, url, imageView, radius, width, height);
    }

    /** Rounds only the right corners (the last image of a row). */
    public static void loadRightRoundImage(Context context, String url, ImageView imageView, int radius) {
        corners(context, url, imageView, 0, radius, radius, 0, 0, 0);
    }

    public static void loadRightRoundImage(Context context, String url, ImageView imageView, int radius, int width, int height) {
        corners(context, url, imageView, 0, radius, radius, 0, width, height);
    }

    public static void loadRightRoundedImage(Context context, String url, ImageView imageView, int radius, int width, int height) {
        loadRightRoundImage(context, url, imageView, radius, width, height);
    }

    public static void loadLastImage(Context context, String url, ImageView imageView, int radius, int width, int height) {
        loadRightRoundImage(context, url, imageView, radius, width, height);
    }

    private static void corners(Context context, String url, ImageView imageView, int topLeft, int topRight,
                                int bottomRight, int bottomLeft, int width, int height) {
        // options() is called with radius 0 and no circle, so it adds only size and no shape of
        // its own; the crop and the four corner radii are set here. For example,
        // loadLeftRoundImage with radius 12 passes 12, 0, 0, 12.
        RequestOptions options = options(0, width, height, null, false)
                .transform(new CenterCrop(), new GranularRoundedCorners(topLeft, topRight, bottomRight, bottomLeft));
        into(context, url, imageView, options);
    }

    // resized

    public static void loadWithSize(Context context, String url, ImageView imageView, int width, int height) {
        loadImage(context, url, imageView, width, height);
    }

    public static void loadWithSize(Context context, String url, ImageView imageView, int width, int height, String baseColor) {
        loadImage(context, url, imageView, width, height, baseColor);
    }

    public static void loadWithSize(Context context, String url, ImageView imageView, int width, int height, boolean crop) {
        // With crop true, CenterCrop fills the width by height box and cuts off the excess. With
        // crop false no transform is set, and Glide chooses the fit from the ImageView's scale
        // type.
        into(context, url, imageView, crop ? options(0, width, height, null, false).centerCrop()
                : options(0, width, height, null, false));
    }

    public static void loadImageWithSize(Context context, String url, ImageView imageView, int width, int height) {
        loadImage(context, url, imageView, width, height);
    }

    public static void loadImageWithSize(Context context, String url, ImageView imageView, int width, int height, String baseColor) {
        loadImage(context, url, imageView, width, height, baseColor);
    }

    public static void loadImageSized(Context context, String url, ImageView imageView, int width, int height) {
        loadImage(context, url, imageView, width, height);
    }

    public static void loadSized(Context context, String url, ImageView imageView, int width, int height) {
        loadImage(context, url, imageView, width, height);
    }

    public static void loadSized(Context context, String url, ImageView imageView, int width, int height, String baseColor) {
        loadImage(context, url, imageView, width, height, baseColor);
    }

    public static void loadSizedImage(Context context, String url, ImageView imageView, int width, int height) {
        loadImage(context, url, imageView, width, height);
    }

    public static void loadSizedImage(Context context, String url, ImageView imageView, int width, int height, String baseColor) {
        loadImage(context, url, imageView, width, height, baseColor);
    }

    public static void loadResized(Context context, String url, ImageView imageView, int width, int height) {
        loadImage(context, url, imageView, width, height);
    }

    public static void loadResized(Context context, String url, ImageView imageView, int width, int height, String baseColor) {
        loadImage(context, url, imageView, width, height, baseColor);
    }

    public static void loadResizedImage(Context context, String url, ImageView imageView, int width, int height) {
        loadImage(context, url, imageView, width, height);
    }

    public static void loadMiddleImage(Context context, String url, ImageView imageView, int width, int height) {
        loadImage(context, url, imageView, width, height);
    }

    public static void displayWithSize(Context context, String url, ImageView imageView, int width, int height) {
        loadImage(context, url, imageView, width, height);
    }

    public static void displayWithSize(Context context, String url, ImageView imageView, int width, int height, String baseColor) {
        loadImage(context, url, imageView, width, height, baseColor);
    }

    public static void displaySized(Context context, String url, ImageView imageView, int width, int height, String baseColor) {
        loadImage(context, url, imageView, width, height, baseColor);
    }

    public static void displayResized(Context context, String url, ImageView imageView, int width, int height, String baseColor) {
        loadImage(context, url, imageView, width, height, baseColor);
    }

    // blurred

    public static void loadBlur(Context context, String url, int radius, ImageView imageView) {
        // CenterCrop runs before the blur so the blurred picture fills the view. The radius also
        // serves as Blur's scale-down factor.
        into(context, url, imageView, new RequestOptions().transform(new CenterCrop(), new Blur(radius)));
    }

    public static void loadBlur(Context context, String url, int radius, ImageLoadCallback callback) {
        // No CenterCrop here, so the callback gets the blurred picture in its own proportions.
        bitmap(context, url, new RequestOptions().transform(new Blur(radius)), callback);
    }

    public static void loadBlurImage(Context context, String url, int radius, ImageView imageView) {
        loadBlur(context, url, radius, imageView);
    }

    /** Blurs by scaling the picture down by the radius and back up with filtering. */
    private static class Blur extends BitmapTransformation {
        private final int radius;

        Blur(int radius) {
            // A radius of 0 or less becomes 1. That avoids dividing by zero, but a radius of 1
            // scales to the same size and so blurs nothing.
            this.radius = Math.max(1, radius);
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // Example: a 1080 by 720 picture with radius 10 shrinks to 108 by 72. The max keeps a
            // tiny picture at least 1 by 1; a width of 5 with radius 10 gives 0, raised to 1.
            int width = Math.max(1, toTransform.getWidth() / radius);
            int height = Math.max(1, toTransform.getHeight() / radius);
            Bitmap small = Bitmap.createScaledBitmap(toTransform, width, height, true);
            // Scales back to the input's own size, not to outWidth or outHeight. Filtering smooths
            // the enlarged pixels, which is what gives the blur.
            return Bitmap.createScaledBitmap(small, toTransform.getWidth(), toTransform.getHeight(), true);
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // The key includes the radius so blurs of different strength are cached apart; radius
            // 10 adds "blur10".
            messageDigest.update(("blur" + radius).getBytes());
        }

        @Override
        public boolean equals(Object o) {
            // Glide compares transformations by equals and hashCode for its memory cache, so two
            // Blurs with the same radius count as the same request.
            return o instanceof Blur && ((Blur) o).radius == radius;
        }

        @Override
        public int hashCode() {
            return 31 * radius;
        }
    }

    // ---- into a bitmap callback ----

    public static void loadBitmap(Context context, String url, ImageLoadCallback callback) {
        bitmap(context, url, new RequestOptions(), callback);
    }

    public static void loadBitmap(Context context, String url, int width, int height, ImageLoadCallback callback) {
        bitmap(context, url, options(0, width, height, null, false), callback);
    }

    public static void loadBitmapWithSize(Context context, String url, int width, int height, ImageLoadCallback callback) {
        loadBitmap(context, url, width, height, callback);
    }

    public static void fetchBitmap(Context context, String url, ImageLoadCallback callback) {
        loadBitmap(context, url, callback);
    }

    public static void downloadBitmap(Context context, String url, ImageLoadCallback callback) {
        loadBitmap(context, url, callback);
    }

    public static void loadWithCallback(Context context, String url, ImageLoadCallback callback) {
        loadBitmap(context, url, callback);
    }

    public static void loadOriginalBitmap(Context context, String url, ImageLoadCallback callback) {
        bitmap(context, url, new RequestOptions().override(Target.SIZE_ORIGINAL), callback);
    }

    public static void loadLocalBitmap(Context context, String path, ImageLoadCallback callback) {
        // The path is wrapped in a File directly instead of going through model(). A null path
        // stays null, the load fails, and the callback is never called.
        bitmap(context, path == null ? null : new File(path), new RequestOptions(), callback);
    }

    public static void loadRoundBitmap(Context context, String url, int radius, ImageLoadCallback callback) {
        // A radius of 0 or below leaves the bitmap uncut. With sizes of 0, the target asks for the
        // original size before the crop and corners.
        bitmap(context, url, options(radius, 0, 0, null, false), callback);
    }

    public static void loadRoundBitmap(Context context, String url, int radius, int width, int height, ImageLoadCallback callback) {
        bitmap(context, url, options(radius, width, height, null, false), callback);
    }

    /** Loads the picture and saves it to the public pictures folder, then hands the bitmap on. */
    public static void saveImage(Context context, String url, ImageLoadCallback callback) {
        loadBitmap(context, url, bitmap -> {
            // getExternalFilesDir gives this app's own Pictures folder on external storage. It
            // returns null when that storage isn't available, and then saving is skipped.
            File dir = context.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
            if (dir != null && (dir.exists() || dir.mkdirs())) {
                // Named by the current time in milliseconds plus ".jpg".
                File file = new File(dir, System.currentTimeMillis() + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // JPEG at quality 95 of 100, written inside the callback, which Glide runs on
                    // the main thread.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                } catch (java.io.IOException ignored) {
                    // the callback still gets the picture
                }
            }
            // Also reached when the folder is missing or can't be created, so the callback alone
            // doesn't show whether a file was written.
            callback.loadImage(bitmap);
        });
    }

    /** The first frame of a local video. */
    public static void loadVideoThumbnail(Context context, String videoPath, ImageLoadCallback callback) {
        // ThumbnailUtils reads the video synchronously, so the work runs on a new thread; each
        // call starts its own thread.
        new Thread(() -> {
            Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            if (thumbnail != null) {
                // Handed back on the main thread through MAIN. When no thumbnail can be made, the
                // callback is never called.
                MAIN.post(() -> callback.loadImage(thumbnail));
            }
        }).start();
    }

    // ---- synchronous helpers ----

    public static Bitmap decodeBitmap(Context context, String path) {
        // Decodes at full size on the caller's thread and doesn't use context. BitmapFactory
        // returns null when the file is missing or is not an image.
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap getBitmap(Context context, String path) {
        return decodeBitmap(context, path);
    }

    public static String getCacheSize(Context context) {
        // Glide's default disk cache folder, or null when there is none, which counts as 0 bytes.
        // The folder walk runs on the caller's thread, and the total is formatted as a readable
        // size.
        File dir = Glide.getPhotoCacheDir(context);
        return Formatter.formatFileSize(context, dir == null ? 0 : size(dir));
    }

    /**
     * A file counts its length and a folder the sum of its children, recursively. A folder that
     * listFiles can't read returns null and counts as 0.
     */
    private static long size(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += size(child);
            }
        }
        return total;
    }

    public static void clearCache(Context context) {
        // Glide requires clearMemory on the main thread and clearDiskCache off it. So the memory
        // cache is cleared here, and the disk cache on a new thread.
        Glide.get(context).clearMemory();
        new Thread(() -> Glide.get(context).clearDiskCache()).start();
    }
}
