/*
 * Static view helpers for screen and unit measures, list heights, spans and HTML text, view
 * lookup, tinted drawables, cached typefaces, a double-click guard and URL checks. Many public
 * methods are aliases that forward to one implementation such as findViewInView, dpToPx,
 * dp2pxFloat, sp2pxFloat, setHtmlText or getTrimmedText. Text setters split two ways: setText
 * renders only strings that contain an HTML tag, while setHtmlText always parses HTML through
 * HtmlTagHandler. The toast, the typeface cache and the last click time are static and shared by
 * every caller.
 */
package com.telnetor.android.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.net.Uri;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnetor.android.R;
import com.telnetor.android.app.AppConfig;
import com.telnetor.android.widget.CenteredImageSpan;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telnetor.android.core.BaseApplication;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class ViewUtils {

    private static Toast toast = null;

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        int displayWidth = 0;
        try {
            // getRawWidth is called by reflection, and any failure to find or call it falls back
            // to display.getWidth().
            Method mGetRawW = Display.class.getMethod("getRawWidth");
            displayWidth = (Integer) mGetRawW.invoke(display);
        } catch (Exception ignored) {
            displayWidth = display.getWidth();
        }
        return displayWidth;
    }

    /** 获取屏幕高度 */
    public static int getScreenHeight(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        int displayHeight = 0;
        try {
            // Uses the same reflection fallback as getScreenWidth, for height.
            Method mGetRawH = Display.class.getMethod("getRawHeight");
            displayHeight = (Integer) mGetRawH.invoke(display);
        } catch (Exception ignored) {
            displayHeight = display.getHeight();
        }
        return displayHeight;
    }

    /**
     * 计算dp对应的像素值
     */
    public static int dpToPx(Context context, float dpValue) {
        // The cast truncates: 3 dp at density 1.5 is 4.5 and comes back as 4, where dp2pxRound
        // gives 5.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context
                .getResources().getDisplayMetrics());
    }

    /**
     * Builds each row with no convertView and measures it with spec 0, which is UNSPECIFIED in
     * both directions, so rows are not limited by width. It then sets the list's height to the sum
     * plus one divider between each pair of rows: three 100 px rows with 2 px dividers give 300 +
     * 2×2 = 304. The list's layout params must be non-null, and a list with no adapter returns 0
     * unchanged.
     */
    public static int measureListViewHeight(ListView listView) {
        int totalHeight = 0;
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            // 按照适配器计算全部内容所占高度
            int count = listAdapter.getCount();
            Logger.error("=========count===" + count);
            for (int i = 0; i < count; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                Logger.error("=========listItem===" + listItem);
                listItem.measure(0, 0);
                Logger.info("==listItem.getMeasuredHeight()==" + listItem.getMeasuredHeight());
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            // 获得ListView完整显示需要的高度
            layoutParams.height = totalHeight + listView.getDividerHeight()
                    * Math.max(0, listAdapter.getCount() - 1);
            // 为listView设置高度
            listView.setLayoutParams(layoutParams);

            return totalHeight + listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1);
        }
        return totalHeight;
    }

    /** 改变文字部分颜色 */
    public static SpannableString setColorSpan(Fragment fragment, String string, int size,
                                               int lineStart, int lineEnd, int minSize, int colorId, int start,
                                               int end) {
        // The whole text gets minSize and [lineStart, lineEnd) gets size, then [start, end) gets
        // the colour; every range excludes its end.
        SpannableString spanString = setSize(string, size, lineStart, lineEnd, minSize);
        // colorId is a resource id here, while setColor takes a colour value.
        ForegroundColorSpan span = new ForegroundColorSpan(fragment.getResources().getColor(colorId));
        spanString.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    public static SpannableString setColor(String string, int lineStart, int lineEnd, int colorId) {
        SpannableString spanString = new SpannableString(string);
        ForegroundColorSpan span = new ForegroundColorSpan(colorId);
        spanString.setSpan(span, lineStart, lineEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    /**
     * @param size 文字大小 单位sp
     */
    public static SpannableString setSize(String string, int size, int start, int end, int minSize) {
        // Both sizes are in sp because dip is true; text outside [start, end) keeps minSize.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(minSize, true);
        SpannableString spanString = new SpannableString(string);
        spanString.setSpan(ass, 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(size, true);
        spanString.setSpan(sizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    @SuppressWarnings("unchecked")
    public static final <E extends View> E findViewInView(View container, int viewId) {
        try {
            // Erasure means the cast is not checked here: a wrong E fails with ClassCastException
            // where the caller assigns the result, and the catch only rethrows.
            return (E) container.findViewById(viewId);
        } catch (ClassCastException ex) {
            throw ex;
        }
    }

    public static final <E extends View> E findViewInActivity(Activity container, int viewId) {
        // Searching from the decor view also finds views outside the content layout.
        View root = container.getWindow().getDecorView();
        return findViewInView(root, viewId);
    }

    public static final <E extends TextView> String getTrimmedText(E view) {
        return view.getText().toString().trim();
    }

    public static CharSequence appendRequiredMark(Context context, CharSequence s,
                                                  int imageResourceID, int appendIndex, TextView tv) {
        // Empty or null text gives "" with no mark.
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(s);

        Drawable d = context.getResources().getDrawable(imageResourceID);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // The image covers one "*" inserted at appendIndex, which must lie within 0 to the length
        // of s; the drawable takes its intrinsic size.
        CenteredImageSpan imageSpan = new CenteredImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE, tv);

        SpannableString ss = new SpannableString("*");
        ss.setSpan(imageSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.insert(appendIndex, ss);

        return ssb;
    }

    /** 默认时长Toast.LENGTH_SHORT */
    public static void showToast(Context context, CharSequence msg) {
        // Each call makes a new Toast and replaces the stored reference.
        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }


    private static final Map<String, Typeface> typefaces = new HashMap<>();
    /**
     * Shared by every isFastClick caller; it starts at 0, so the first call is never fast.
     */
    private static long lastClickTime;

    public static <E extends View> E findView(View container, int viewId) {
        return findViewInView(container, viewId);
    }

    public static <E extends View> E findView(Activity container, int viewId) {
        return findViewInActivity(container, viewId);
    }

    public static <E extends View> E findChild(View container, int viewId) {
        return findViewInView(container, viewId);
    }

    public static <E extends View> E findChildView(View container, int viewId) {
        return findViewInView(container, viewId);
    }

    public static <E extends View> E find(View container, int viewId) {
        return findViewInView(container, viewId);
    }

    public static <E extends View> E find(Activity container, int viewId) {
        return findViewInActivity(container, viewId);
    }

    public static <E extends View> E findInView(View container, int viewId) {
        return findViewInView(container, viewId);
    }

    public static <E extends View> E findViewIn(View container, int viewId) {
        return findViewInView(container, viewId);
    }

    public static <E extends View> E findViewById(View container, int viewId) {
        return findViewInView(container, viewId);
    }

    public static <E extends View> E bindView(View container, int viewId) {
        return findViewInView(container, viewId);
    }

    public static <E extends View> E findById(Activity container, int viewId) {
        return findViewInActivity(container, viewId);
    }

    public static <E extends View> E findActivityView(Activity container, int viewId) {
        return findViewInActivity(container, viewId);
    }

    public static int dp2px(Context context, float dpValue) {
        return dpToPx(context, dpValue);
    }

    public static int dip2px(Context context, float dpValue) {
        return dpToPx(context, dpValue);
    }

    public static int dp(Context context, float dpValue) {
        return dpToPx(context, dpValue);
    }

    /**
     * Rounds instead of truncating: 1 dp at density 2.625 gives 3, where dp2px gives 2.
     */
    public static int dp2pxRound(Context context, float dpValue) {
        return Math.round(dp2pxFloat(context, dpValue));
    }

    public static float dp2pxFloat(Context context, float dpValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    public static float dpToPxFloat(Context context, float dpValue) {
        return dp2pxFloat(context, dpValue);
    }

    public static int px2dp(Context context, float pxValue) {
        // Adding 0.5 before the cast rounds positive values: 40 px at density 3 is 13.33, giving
        // 13, and 41 px is 13.67, giving 14.
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float sp2pxFloat(Context context, float spValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics());
    }

    public static int sp2px(Context context, float spValue) {
        // Truncates the float, unlike dp2pxRound.
        return (int) sp2pxFloat(context, spValue);
    }

    public static int spToPx(Context context, float spValue) {
        return sp2px(context, spValue);
    }

    public static float getTextSizePx(Context context, float spValue) {
        return sp2pxFloat(context, spValue);
    }

    public static int screenWidth(Activity activity) {
        return getScreenWidth(activity);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimen by name, and returns 0 when it does not
        // exist.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /** Text with HTML tags (a dialog message's <br>) is rendered, its own line breaks kept; other text, spans included, shows as it is; null shows as empty. */
    public static void setText(TextView view, CharSequence text) {
        // Only a String containing something shaped like a tag goes through HTML. Its "\n" become
        // "<br>" first, because HTML parsing folds plain newlines into spaces. Spanned input is
        // never parsed, so its spans survive.
        if (text instanceof String && HTML_TAG.matcher(text).find()) {
            setHtmlText(view, ((String) text).replace("\n", "<br>"));
        } else {
            view.setText(text == null ? "" : text);
        }
    }

    /**
     * Matches an opening or closing tag whose name starts with a letter, such as <br> or </font>.
     * "a < b > c" does not match, because a space follows "<".
     */
    private static final Pattern HTML_TAG = Pattern.compile("</?[a-zA-Z][^<>]*>");

    /** The server's text, HTML snippets rendered (the follower line's font colour); a missing view is skipped. */
    public static void setTextSafe(TextView view, CharSequence text) {
        if (view != null) {
            // Unlike setTextSafely, this always parses the text as HTML, so plain newlines
            // collapse and any spans are lost.
            setHtmlText(view, text == null ? null : text.toString());
        }
    }

    public static void setTextSafely(TextView view, CharSequence text) {
        if (view != null) {
            setText(view, text);
        }
    }

    public static void setTextOrGone(TextView view, CharSequence text) {
        // Null or empty text hides the view with GONE, so it keeps no space; other text shows it.
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    /** Renders the server's HTML snippets (font colours, bold, size tags) in the view. */
    public static void setHtmlText(TextView view, String html) {
        // Empty or null input gives "". Tags that Html does not handle itself go to
        // HtmlTagHandler.
        view.setText(TextUtils.isEmpty(html) ? "" : Html.fromHtml(html, null, new HtmlTagHandler()));
    }

    public static void setHtml(TextView view, String html) {
        setHtmlText(view, html);
    }

    public static void setRichText(TextView view, String html) {
        setHtmlText(view, html);
    }

    public static void setFormattedText(TextView view, String html) {
        setHtmlText(view, html);
    }

    public static void setStyledText(TextView view, String html) {
        setHtmlText(view, html);
    }

    public static void setPriceText(TextView view, String html) {
        setHtmlText(view, html);
    }

    public static String getText(TextView view) {
        return getTrimmedText(view);
    }

    public static String getInputText(TextView view) {
        return getTrimmedText(view);
    }

    /** The drawable resource tinted with the colour resource. */
    public static Drawable tintDrawable(int drawableId, int colorId) {
        Context context = BaseApplication.getInstance();
        // mutate() gives this drawable its own state, so the tint does not spread to other uses of
        // the same resource. Resources are resolved against the application context.
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableId).mutate());
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, colorId));
        return drawable;
    }

    public static Drawable getTintedDrawable(int drawableId, int colorId) {
        return tintDrawable(drawableId, colorId);
    }

    public static Drawable getTintDrawable(int drawableId, int colorId) {
        return tintDrawable(drawableId, colorId);
    }

    /** The drawable resource tinted with a colour value. */
    public static Drawable getTintDrawableWithColor(int drawableId, int color) {
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(BaseApplication.getInstance(), drawableId).mutate());
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }

    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    /** A font from the app's assets, loaded once. */
    public static Typeface getTypeface(Context context, String assetName) {
        // Locking the map means a first load of an asset happens only once, even when calls come
        // at the same time. Each typeface is then kept for the rest of the process.
        synchronized (typefaces) {
            Typeface typeface = typefaces.get(assetName);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), assetName);
                typefaces.put(assetName, typeface);
            }
            return typeface;
        }
    }

    public static Typeface loadTypeface(Context context, String assetName) {
        return getTypeface(context, assetName);
    }

    /** Lines that the text takes at the given sp size within width px. */
    public static int getLineCount(Context context, float textSizeSp, String text, int width) {
        // Empty text or a width of 0 or less returns 0 without building a layout.
        if (TextUtils.isEmpty(text) || width <= 0) {
            return 0;
        }
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(sp2pxFloat(context, textSizeSp));
        // The width is the wrap width, so the count includes both wrapped lines and explicit
        // newlines.
        return new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false).getLineCount();
    }

    /** True when called again within half a second of the last call. */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // Every call updates the time, even a fast one, so taps 400 ms apart stay fast however
        // long they go on. A tap on one view and then another within 500 ms also counts as fast.
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    public static void setGrayscale(View view) {
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 draws the view's hardware layer in grey, and the layer type stays set until
        // it is changed.
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

    /** Disk-cache key of a page: the URL's key for the page itself (true), another for its headers (false). */
    public static String getCacheKey(String url, boolean html) {
        // The header key adds "_header" to the page key, so both can be stored under separate
        // keys.
        String key = EncodeUtils.encode(url, "UTF-8");
        return html ? key : key + "_header";
    }

    public static void setSafeText(TextView view, CharSequence text) {
        setTextSafe(view, text);
    }

    public static void setNumberText(TextView view, CharSequence text) {
        setText(view, text);
    }

    public static int setListViewHeightBasedOnChildren(ListView listView) {
        return measureListViewHeight(listView);
    }

    /**
     * Text that starts with "[imageUrl]" (or "[drawable resource id]"): the picture is loaded and
     * shown in its place, imageWidth px wide; the rest is the text. Other text is set as it is.
     */
    public static void setTextWithImage(final TextView view, final String text, final int imageWidth) {
        // Only text that starts with "[" and contains a "]" is treated as image text; anything
        // else, null included, goes to setText.
        int close = text == null ? -1 : text.indexOf(']');
        if (close < 0 || !text.startsWith("[")) {
            setText(view, text);
            return;
        }
        final String url = text.substring(1, close);
        final String rest = text.substring(close + 1);
        // The trimmed rest shows at once while the image loads, and the tag records which text
        // this load belongs to.
        view.setText(rest.trim());
        view.setTag(R.id.glide_tag, text);
        // All-digit content such as "[123]" loads as a resource id and anything else as a URL; a
        // digit string outside int range makes Integer.valueOf throw.
        Object model = TextUtils.isDigitsOnly(url) && !url.isEmpty() ? (Object) Integer.valueOf(url) : url;
        Glide.with(view).asBitmap().load(model).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                // A recycled row may show other text by now.
                if (!text.equals(view.getTag(R.id.glide_tag)) || bitmap.getWidth() == 0) {
                    return;
                }
                // Reached only when the tag still matches and the width is nonzero, so the height
                // division below cannot divide by zero.
                Drawable drawable = new BitmapDrawable(view.getResources(), bitmap);
                // The height keeps the bitmap's aspect with integer math: a 400×200 bitmap at
                // imageWidth 100 gets bounds of 100×50.
                drawable.setBounds(0, 0, imageWidth, imageWidth * bitmap.getHeight() / bitmap.getWidth());
                // The "*" is the character the image span covers, followed by the untrimmed rest.
                SpannableStringBuilder ssb = new SpannableStringBuilder("*" + rest);
                ssb.setSpan(new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                view.setText(ssb);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    /** At most maxLines lines; keepColor keeps the server's HTML colour tags, else the plain text shows. */
    public static void setTextWithLines(TextView view, String text, int maxLines, boolean keepColor) {
        view.setMaxLines(maxLines);
        // keepColor renders the HTML. Otherwise the text is parsed only to drop the tags, and the
        // resulting plain characters are shown.
        if (keepColor) {
            setHtmlText(view, text);
        } else {
            setText(view, TextUtils.isEmpty(text) ? "" : Html.fromHtml(text).toString());
        }
    }

    /** The height that keeps a widthRatio : heightRatio shape at the given width. */
    public static int getScaledHeight(int width, int widthRatio, int heightRatio) {
        // Integer math truncates: 1080 at 16:9 gives 1080×9/16 = 607, and a widthRatio of 0 throws
        // ArithmeticException.
        return width * heightRatio / widthRatio;
    }

    /** An http or https address. */
    public static boolean isWebUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        // The scheme comparison ignores case, and a string with no scheme gives null and false.
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /** An address whose path ends in a picture file's extension. */
    public static boolean isImageUrl(String url) {
        // Only the path is checked, after lowercasing, so a query string does not hide the
        // extension: "/a/b.PNG?x=1" matches.
        String path = TextUtils.isEmpty(url) ? null : Uri.parse(url).getPath();
        if (path == null) {
            return false;
        }
        path = path.toLowerCase(java.util.Locale.US);
        return path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".png")
                || path.endsWith(".gif") || path.endsWith(".webp");
    }

    /** A page of the app's own site: the domain that the login cookie is set for, or one under it. */
    public static boolean isInternalUrl(String url) {
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        if (host == null || TextUtils.isEmpty(AppConfig.cookieDomain)) {
            return false;
        }
        // Accepts the exact host or any subdomain of it. The "." before the domain keeps a host
        // that merely ends in the same letters from matching: for cookie domain D, "xD" fails
        // while "m.D" passes.
        return host.equalsIgnoreCase(AppConfig.cookieDomain)
                || host.toLowerCase(java.util.Locale.US).endsWith("." + AppConfig.cookieDomain.toLowerCase(java.util.Locale.US));
    }

    /** A web page of the app's own site, which the H5 cache may keep. */
    public static boolean isCacheableUrl(String url) {
        return isWebUrl(url) && isInternalUrl(url);
    }

    public static <E extends View> E findChildById(View container, int viewId) {
        return findViewInView(container, viewId);
    }

    public static float spToPxFloat(Context context, float spValue) {
        return sp2pxFloat(context, spValue);
    }

    public static float textSizePx(Context context, float spValue) {
        return sp2pxFloat(context, spValue);
    }

    public static float sp2pxExact(Context context, float spValue) {
        return sp2pxFloat(context, spValue);
    }

    public static float getScaledSize(Context context, float spValue) {
        return sp2pxFloat(context, spValue);
    }

    public static int dpToPxRounded(Context context, float dpValue) {
        return dp2pxRound(context, dpValue);
    }

    /**
     * Height that the list's first maxCount rows need at the list's width (the screen's when it is
     * not laid out), dividers between them included.
     */
    public static int getListViewHeight(Context context, ListView listView, int maxCount) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        // A list that is not laid out reports width 0, so the screen width is used instead.
        // AT_MOST lets rows be narrower, and the UNSPECIFIED height lets each row report its full
        // height.
        int width = listView.getWidth() > 0 ? listView.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        // Only the first maxCount rows count: with 10 rows, maxCount 3, 50 px rows and 1 px
        // dividers, the result is 150 + 2 = 152. Unlike measureListViewHeight, this leaves the
        // list's layout params untouched.
        int count = Math.min(adapter.getCount(), maxCount);
        int height = 0;
        for (int i = 0; i < count; i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        return height + listView.getDividerHeight() * Math.max(0, count - 1);
    }
}
