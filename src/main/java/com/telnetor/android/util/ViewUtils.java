package com.telnetor.android.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.fragment.app.Fragment;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnetor.android.widget.CenteredImageSpan;

import java.lang.reflect.Method;

public class ViewUtils {

    /**
     * Holds only the last toast shown. showToast replaces the reference without cancelling the
     * previous one.
     */
    private static Toast toast = null;

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        int displayWidth = 0;
        try {
            // getRawWidth is looked up by reflection. If it is absent or the call fails,
            // display.getWidth() is used.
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
        // Holds the height here despite its name.
        int displayWidth = 0;
        try {
            Method mGetRawW = Display.class.getMethod("getRawHeight");
            displayWidth = (Integer) mGetRawW.invoke(display);
        } catch (Exception ignored) {
            displayWidth = display.getHeight();
        }
        return displayWidth;
    }

    /**
     * 计算dp对应的像素值
     */
    public static int dpToPx(Context context, float dpValue) {
        // Truncates toward zero. 10dp at density 1.5 gives 15, and 1dp at 0.75 gives 0.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context
                .getResources().getDisplayMetrics());
    }

    /**
     * Sums each item's height plus one divider between neighbours, sets that on the list and
     * returns it. Three items of 100px with a 2px divider give 304.
     */
    public static int measureListViewHeight(ListView listView) {
        int totalHeight = 0;
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            // 按照适配器计算全部内容所占高度
            int count = listAdapter.getCount();
            Logger.error("=========count===" + count);
            for (int i = 0; i < count; i++) {
                // Builds a fresh view per item, so cost grows with the item count.
                View listItem = listAdapter.getView(i, null, listView);
                Logger.error("=========listItem===" + listItem);
                // A spec of 0 is UNSPECIFIED with size 0, so each item measures at its own
                // preferred size.
                listItem.measure(0, 0);
                Logger.info("==listItem.getMeasuredHeight()==" + listItem.getMeasuredHeight());
                totalHeight += listItem.getMeasuredHeight();
            }
            // Needs layout params already set on the list.
            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            // 获得ListView完整显示需要的高度
            layoutParams.height = totalHeight + listView.getDividerHeight()
                    * (listAdapter.getCount() - 1);
            // 为listView设置高度
            listView.setLayoutParams(layoutParams);

            return totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
        }
        // Without an adapter, this returns 0 and leaves the layout unchanged.
        return totalHeight;
    }

    /** 改变文字部分颜色 */
    public static SpannableString setColorSpan(Fragment fragment, String string, int size,
                                               int lineStart, int lineEnd, int minSize, int colorId, int start,
                                               int end) {
        setSize(string, size, lineStart, lineEnd, minSize);
        // colorId is resolved as a color resource through the fragment. In setColor it is used as
        // the color value itself.
        SpannableString spanString = new SpannableString(string);
        ForegroundColorSpan span = new ForegroundColorSpan(fragment.getResources().getColor(colorId));
        spanString.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    /**
     * lineStart and lineEnd are character offsets, end exclusive.
     */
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
        // The whole text first gets minSize; the span over start..end then overrides it with size.
        // true makes both sizes density-independent.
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
            // The cast is unchecked, so a wrong type throws ClassCastException at the caller's
            // assignment, not here.
            return (E) container.findViewById(viewId);
        } catch (ClassCastException ex) {
            throw ex;
        }
    }

    public static final <E extends View> E findViewInActivity(Activity container, int viewId) {
        // Searches from the decor view, so the whole window is included.
        View root = container.getWindow().getDecorView();
        return findViewInView(root, viewId);
    }

    public static final <E extends TextView> String getTrimmedText(E view) {
        return view.getText().toString().trim();
    }

    /**
     * Inserts a "*" placeholder drawn as the image at appendIndex, which must lie within
     * 0..length. For "Name" at 0 the text becomes "*Name". Null or empty text gives "".
     */
    public static CharSequence appendRequiredMark(Context context, CharSequence s,
                                                  int imageResourceID, int appendIndex, TextView tv) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(s);

        Drawable d = context.getResources().getDrawable(imageResourceID);
        // The span draws the drawable at its bounds; without setBounds it would have zero size.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        CenteredImageSpan imageSpan = new CenteredImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE, tv);

        SpannableString ss = new SpannableString("*");
        ss.setSpan(imageSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.insert(appendIndex, ss);

        return ssb;
    }

    /** 默认时长Toast.LENGTH_SHORT */
    public static void showToast(Context context, CharSequence msg) {
        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

}
