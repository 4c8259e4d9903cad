// Stand-in for uCrop (com.yalantis.ucrop): the served 2.2.0 is built on the old support library, and the app
// calls a modified copy of it (the *2 views, the m-prefixed accessors, the overlay load listener);
// the app's gesture crop view: it starts from a saved offset and reports each move by the user.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;

public class GestureCropImageView2 extends CropImageView2 {

    public interface IsTransFormedLis {
        void onTransFormed();
    }

    private IsTransFormedLis mIsTransFormedLis;
    private PointF mBeginPoint;

    public GestureCropImageView2(Context context) {
        super(context);
    }

    public GestureCropImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsTransFormedLis(IsTransFormedLis listener) {
        mIsTransFormedLis = listener;
    }

    /** The offset, in view pixels, that the image takes once it is laid out. */
    public void setBiginPointF(PointF beginPoint) {
        mBeginPoint = beginPoint;
    }

    @Override
    protected void onImageLaidOut() {
        super.onImageLaidOut();
        if (mBeginPoint != null) {
            postTranslate(mBeginPoint.x - getMatrixValue(android.graphics.Matrix.MTRANS_X),
                    mBeginPoint.y - getMatrixValue(android.graphics.Matrix.MTRANS_Y));
            mBeginPoint = null;
        }
    }

    @Override
    protected void onTransformed() {
        if (mIsTransFormedLis != null) {
            mIsTransFormedLis.onTransFormed();
        }
    }
}
