/*
 * Image block of the editor, type 2. The picture comes from bindEntity, which reads size and URL
 * from a BodyEntity, or from setImage. Both scale it to the editor's padded width and mark the
 * block non-empty, and getContent writes the same fields back. Which URL field is used, url or
 * imageUrl, depends on whether PoorEdit.currentMode equals PoorEdit.articleMode. Clicking the
 * block asks the attached EditView to confirm deleting it.
 */
package sun.bob.pooredit.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.telnetor.android.ui.qa.bean.AnswerDataEntity;
import com.telnetor.android.ui.qa.bean.BodyEntity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.telnetor.android.util.ViewUtils;

import com.telnetor.android.image.ImageLoader;

public class Image extends BaseContainer {
    public Activity activity;
    /**
     * Assigned in initView during the super constructor. It has no initializer, so that value
     * survives; adding one would reset it after initView ran.
     */
    public BaseImage imageView;
    /**
     * Stays true until a picture is bound; getContents skips empty Images.
     */
    public boolean empty = true;
    public int imageHeight = 0;
    public int imageWidth = 0;
    public String imageUrl;


    public Image(Context context) {
        super(context);

    }

    public Image(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView() {
        imageView = new BaseImage(getContext());
        setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (EditView.instance != null) {
                    EditView.instance.showDeleteDialog("图片", (Image) v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Does nothing when data is null, leaving the block empty. width and height must be decimal
     * strings or parseInt throws NumberFormatException. Call at most once per Image, since a
     * second addView of the same imageView throws because it already has a parent.
     */
    public void bindEntity(BodyEntity bodyEntity) {
        if (bodyEntity.data != null) {
            this.imageWidth = Integer.parseInt(bodyEntity.data.width);
            this.imageHeight = Integer.parseInt(bodyEntity.data.height);
            if (TextUtils.equals(PoorEdit.articleMode, PoorEdit.currentMode)) {

                ImageLoader.loadImage(activity, bodyEntity.data.url, imageView);
                this.imageUrl = bodyEntity.data.url;
            } else {
                ImageLoader.loadImage(activity, bodyEntity.data.imageUrl, imageView);
                this.imageUrl = bodyEntity.data.imageUrl;
            }
            // Display width is the screen width minus 17dp on each side, and the height keeps the
            // aspect ratio. If dp2px gives 51 for 17dp on a 1080px screen, width is 978, so a
            // 1000x500 image shows at 978x489. A stored width of 0 makes the ratio infinite.
            int width = ViewUtils.getScreenWidth(activity) - ViewUtils.dp2px(activity, 17.0F) * 2;
            int height = (int) (this.imageHeight * ((double) width / this.imageWidth));
            FrameLayout.LayoutParams para = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
            int padding = ViewUtils.dp2px(getContext(), 20.0F);
            para.setMargins(0,padding,0,padding);
            this.imageView.setLayoutParams(para);
            addView(this.imageView);
            empty = false;
        }
    }

    public final boolean openAddTravel() {
        Intent intent = new Intent();
        intent.setData(Uri.parse("telnetor://addTravel"));
        intent.putExtra("count", 3);
        intent.putExtra("type", 3);
        intent.putExtra("step", true);
        intent.putExtra("isAll", true);
        intent.putExtra("mediaType", 1);
        // Launches with request code 9, then records this block in PoorEdit.currentView; always
        // returns true.
        activity.startActivityForResult(intent, 9);
        PoorEdit.currentView = this;
        return true;
    }

    @Override
    public boolean isEmpty() {
        return empty;
    }

    @Override
    public void initType() {
        this.type = 2;
    }

    @Override
    public void onAttached() {
    }

    public Image setImage(String url, int imageWidth, int height) {
        this.imageHeight = height;
        this.imageWidth = imageWidth;
        ImageLoader.loadImage(activity, url, imageView);

        int width = ViewUtils.getScreenWidth(activity) - ViewUtils.dp2px(activity, 17.0F) * 2;
        int h = (int) (height * ((double) width / imageWidth));
        FrameLayout.LayoutParams para = new FrameLayout.LayoutParams(width, h, Gravity.CENTER);
        int padding = ViewUtils.dp2px(getContext(), 20.0F);
        para.setMargins(0,padding,0,padding);
        imageView.setLayoutParams(para);
        addView(imageView);
        empty = false;
        this.imageUrl = url;
        return this;
    }

    public BodyEntity getContent() {
        BodyEntity entity = new BodyEntity();
        entity.type = 2;
        AnswerDataEntity imageEntity = new AnswerDataEntity();
        imageEntity.height = imageHeight + "";
        imageEntity.width = imageWidth + "";
        // Writes the URL into the same field that bindEntity reads it from in the current mode, so
        // loading and saving keep it in place.
        if (TextUtils.equals(PoorEdit.articleMode, PoorEdit.currentMode)) {
            imageEntity.url = this.imageUrl;
        } else {
            imageEntity.imageUrl = this.imageUrl;
        }
        entity.data = imageEntity;
        return entity;
    }

    public void setActivity(Activity activity, boolean b) {
        this.activity = activity;

        // true launches the picker at once; EditView.addImage passes false.
        if (b) {
            openAddTravel();
        }
    }


    public class BaseImage extends AppCompatImageView {

        public BaseImage(Context context) {
            super(context);
        }
    }
}
