// Stand-in for uCrop (com.yalantis.ucrop): the served 2.2.0 is built on the old support library, and the app
// calls a modified copy of it (the *2 views, the m-prefixed accessors, the overlay load listener);
// told where the crop was written.
package com.yalantis.ucrop.callback;

import android.net.Uri;

public interface BitmapCropCallback {
    void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight);

    void onCropFailure(Throwable t);
}
