package com.telnetor.android.dialog;

import android.os.Bundle;
import android.view.View;

/**
 * The web page's image share: PosterIndexDialog's poster with save, two share rows and close, for
 * the image URL in "messageTag". Every click goes to the listener the page sets.
 */
public class WebShareImageDialog extends PosterIndexDialog {

    @Override
    public void setupView(View v, Bundle savedState) {
        savedState.putString("uploadedImgUrl", savedState.getString("messageTag"));
        if (onClickListener != null) {
            clickListener = onClickListener;
        }
        super.setupView(v, savedState);
    }
}
