/*
 * Shows a centred share dialog for an order: a title whose ###-marked parts are enlarged and
 * coloured, a main picture and a QR code loaded by URL, a fixed caption under the QR code, and a
 * save button. initView finds the views and sizes the picture, and initData then fills them from
 * the arguments "titleTag", "imageUrl" and "qrCodeUrl", so initData needs the views found first.
 * Cancelling the dialog notifies the host through notifyCancel when the host is a
 * CBKWebViewActivity.
 */
package com.telnetor.android.biz.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.telnetor.android.R;
import com.telnetor.android.ui.web.CBKWebViewActivity;
import com.telnetor.android.image.ImageLoaderManager;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareOrderDialogFragment extends BaseDialogFragment {
    TextView titleView;
    ImageView imageView;
    ImageView qrCodeView;
    TextView qrCodeText;
    /**
     * Public so callers can reach the order content view; the save button also carries it as its
     * tag.
     */
    public LinearLayout orderLayout;
    Button saveButton;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_webview_layout;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Each of the three values is optional; a missing or empty one leaves its view as the
        // layout defines it.
        Bundle arg = getArguments();
        String titleTag = arg.getString("titleTag");
        Logger.info("======title====" + titleTag);
        if (!TextUtils.isEmpty(titleTag)) {
            Spannable spannable=buildHighlightedTitle(titleTag);
            titleView.setText(spannable);
        }
        String imgStr = arg.getString("imageUrl");
        Logger.info("======imageUrl====" + imgStr);
        if (!TextUtils.isEmpty(imgStr)) {
            // Volley's ImageLoader can call onResponse at once with a null bitmap when the image
            // is not cached, then again with the loaded image, so the null check skips that first
            // call; errors are ignored and the view keeps its layout default.
            ImageLoaderManager.getInstance().loadImage(imgStr, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (response.getBitmap() != null)
                        imageView.setImageBitmap(response.getBitmap());
                }
            });
        }
        String qrCodeStr = arg.getString("qrCodeUrl");
        Logger.info("======qrCodeUrl====" + qrCodeStr);
        if (!TextUtils.isEmpty(qrCodeStr)) {
            ImageLoaderManager.getInstance().loadImage(qrCodeStr, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (response.getBitmap() != null)
                        qrCodeView.setImageBitmap(response.getBitmap());
                }
            });
        }
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        titleView = (TextView) ViewUtils.findViewInView(view, R.id.share_order_title);
        imageView = (ImageView) ViewUtils.findViewInView(view, R.id.share_order_image);
        qrCodeView = (ImageView) ViewUtils.findViewInView(view, R.id.qr_code_image);
        qrCodeText = (TextView) ViewUtils.findViewInView(view, R.id.qr_code_text2);
        orderLayout = (LinearLayout) ViewUtils.findViewInView(view, R.id.share_order_layout);
        saveButton = (Button) ViewUtils.findViewInView(view, R.id.share_order_save);
        // The tag lets the shared click listener reach orderLayout from the clicked button; with
        // no listener the button does nothing.
        if (clickListener != null) {
            saveButton.setTag(orderLayout);
            saveButton.setOnClickListener(clickListener);
        }
        int color = activity.getResources().getColor(R.color.cbk_light_green);
        SpannableString spanString = new SpannableString("来自示例游，5分钟搞定周末游");
        // Both spans cover indexes 2 to 4 of the caption (end 5 is exclusive), giving those three
        // characters the light-green colour and a 14dp size.
        spanString.setSpan(new ForegroundColorSpan(color), 2, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new AbsoluteSizeSpan(14, true), 2, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        qrCodeText.setText(spanString);
        int margin = (int) activity.getResources().getDimension(R.dimen.margin_size);
        // The picture is narrower than the dialog by margin_size on each side, and its height
        // keeps a fixed ratio to that width: a 1000 px width gives (int)(1000 * 0.59778595) = 597
        // px.
        int width = getWidth() - margin * 2;
        int height = (int) (width * 0.59778595F);
        Logger.info("====height===" + height);
        Logger.info("====imageWidth===" + width);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        imageView.setLayoutParams(layoutParams);
        setOutsideDismiss(true);
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public int getWidth() {
        // Dialog width is the screen width minus share_dialog_margin on each side, e.g. a 1080 px
        // screen with a 48 px margin gives 984 px.
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int margin = (int) activity.getResources().getDimension(R.dimen.share_dialog_margin);
        return dm.widthPixels - margin * 2;
    }

    @Override
    public int getStyle() {
        return R.style.BaseDialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        Logger.info("========mActivity===" + activity);
        // Only a CBKWebViewActivity host is told about the cancel; any other host gets just the
        // default cancel handling.
        if (activity instanceof CBKWebViewActivity) {
            CBKWebViewActivity mAct = (CBKWebViewActivity) activity;
            mAct.notifyCancel();
        }
    }

    /**
     * Parts wrapped in "###" are highlighted; the markers are removed from the text.
     */
    private Spannable buildHighlightedTitle(String titleTag) {
        // split drops trailing empty strings but keeps a leading one, so text between a pair of
        // markers always lands at an odd index; e.g. "Save ###30### now" splits to ["Save ", "30",
        // " now"] and "30" is highlighted.
        String[] strArray = titleTag.split("###");
        Logger.info("======strArray===" + strArray.length);
        List<IndexSpan> indexList = new ArrayList<>();
        // sum is the running offset in the marker-free title: in the example "30" gets index 5 and
        // sum ends at 11, the length of "Save 30 now". With an odd number of markers the text
        // after the last one also sits at an odd index and is highlighted.
        int sum = 0;
        for (int i = 0; i < strArray.length; i++) {
            if (i % 2 == 1) {
                IndexSpan indexSpan = new IndexSpan();
                indexSpan.title = strArray[i];
                indexSpan.index = sum;
                sum += strArray[i].length();
                indexList.add(indexSpan);
                Logger.info("======" + strArray[i]);
            } else {
                sum += strArray[i].length();
            }
        }
        // Removing every marker makes the text line up with the offsets computed above; "###" has
        // no regex metacharacters, so it matches literally.
        String title = titleTag.replaceAll("###", "");
        SpannableString spannable = new SpannableString(title);
        int color = activity.getResources().getColor(R.color.cbk_light_green);
        for (int i = 0; i < indexList.size(); i++) {
            // Each piece gets the light-green colour and a 20dp size over [index, index + length),
            // e.g. 5 to 7 for "30".
            spannable.setSpan(new ForegroundColorSpan(color), indexList.get(i).index, indexList.get(i).index + indexList.get(i).title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(20, true);
            spannable.setSpan(absoluteSizeSpan,indexList.get(i).index,indexList.get(i).index + indexList.get(i).title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            Logger.info("======="+indexList.get(i).toString());
        }
        return spannable;
    }

    /**
     * Start offset of one highlighted piece in the marker-free title, with its text kept for the
     * length and for logging.
     */
    class IndexSpan {
        String title;
        int index;

        @Override
        public String toString() {
            return "IndexSpan{" +
                    "title='" + title + '\'' +
                    ", index=" + index +
                    '}';
        }
    }

}
