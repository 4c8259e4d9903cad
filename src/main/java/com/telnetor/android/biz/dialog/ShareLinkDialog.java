/*
 * Shows a centred confirm dialog whose title, message and icon come from the titleTag, messageTag
 * and imageUrl arguments. An empty title or message hides its view, and the icon loads
 * asynchronously. The OK and cancel buttons go to the shared click listener when one exists.
 */
package com.telnetor.android.biz.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.telnetor.android.R;
import com.telnetor.android.image.ImageLoaderManager;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;

public class ShareLinkDialog extends BaseDialogFragment {

    TextView contentText;

    TextView titleText;

    Button okButton;

    Button cancelButton;

    ImageView iconImage;

    @Override
    public int getLayoutId() {
        return R.layout.share_link_dialog_layout;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // getArguments must be non-null. Each key may be absent.
        Bundle bundle = getArguments();
        String titleTag = bundle.getString("titleTag");
        if (!TextUtils.isEmpty(titleTag)) {
            titleText.setText(titleTag);
            titleText.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.GONE);
        }
        String messageTag = bundle.getString("messageTag");
        if (!TextUtils.isEmpty(messageTag)) {
            contentText.setText(messageTag);
        } else {
            contentText.setVisibility(View.GONE);
        }
        String imageUrl = bundle.getString("imageUrl");
        Logger.info("======imageUrl====" + imageUrl);
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoaderManager.getInstance().loadImage(imageUrl, new ImageLoader.ImageListener() {

                @Override
                public void onErrorResponse(VolleyError arg0) {
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer imageContainer, boolean arg1) {
                    // Only a non-null bitmap is applied. Load errors leave the layout's icon.
                    if (imageContainer.getBitmap() != null) {
                        iconImage.setImageBitmap(imageContainer.getBitmap());
                    }
                }
            });
        }
        if (clickListener != null) {
            okButton.setOnClickListener(clickListener);
            cancelButton.setOnClickListener(clickListener);
        }
    }

    @Override
    public void initView(View dialogView, Bundle savedInstanceState) {
        contentText = ViewUtils.findViewInView(dialogView, R.id.share_content);
        okButton = ViewUtils.findViewInView(dialogView, R.id.http_result_ok);
        cancelButton = ViewUtils.findViewInView(dialogView, R.id.http_result_cancel);
        titleText = ViewUtils.findViewInView(dialogView, R.id.share_title);
        iconImage = ViewUtils.findViewInView(dialogView, R.id.share_icon);
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

}
