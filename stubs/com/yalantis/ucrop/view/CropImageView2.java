// Stand-in for uCrop (com.yalantis.ucrop): the served 2.2.0 is built on the old support library, and the app
// calls a modified copy of it (the *2 views, the m-prefixed accessors, the overlay load listener);
// the app's crop image view of its own.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.util.AttributeSet;

public class CropImageView2 extends GestureCropImageView {

    public CropImageView2(Context context) {
        super(context);
    }

    public CropImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
