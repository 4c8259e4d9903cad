/*
 * Hosts a rich-text editor made of a scrolling content area and a toolbar below it, and converts
 * between its blocks and BodyEntity lists. Content goes in through setContents and extractTags and
 * comes back out through getBodies, which adds a tag body when the toolbar has tags. Picker
 * results reach onActivityResult. It fills or removes the placeholder block held in the static
 * currentView and inserts a fresh Text after it. Image results go through addImages and shop
 * results through loadShop. The static currentMode is set by setActicleActivity or setActivity and
 * is read by every Text to choose how it serializes, so one of them should be called before
 * content is read.
 */
package sun.bob.pooredit.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.api.ShopService;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.net.FileUploader;
import com.telnetor.android.ui.bean.ShopEntity;
import com.telnetor.android.ui.qa.bean.AnswerDataEntity;
import com.telnetor.android.ui.qa.bean.BodyEntity;
import com.telnetor.android.ui.travels.bean.TravelEntity;
import com.telnetor.android.widget.ObservableScrollView;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;
import com.rennorel.android.network.retrofit.RetrofitUtil;
import com.rennorel.android.network.utils.RequestManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.telnetor.android.upload.UploadCallback;
import com.telnetor.android.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

public class PoorEdit extends LinearLayout {
    /**
     * currentMode is compared against this value, and Text.getContent treats a match as article
     * mode.
     */
    public static String articleMode = "ACTICLE";
    /**
     * Static, so the last call to setActicleActivity or setActivity decides the mode for every
     * editor and every Text in the process.
     */
    public static String currentMode;
    public ToolBar toolBar;
    public PoorEditWidget editWidget;
    /**
     * Static placeholder block that the pickers report back into. onActivityResult and the upload
     * and shop callbacks cast it to the block type they expect, so it must hold a PoiView,
     * TravelView or Image matching the request, or the cast throws.
     */
    public static BaseContainer currentView;


    /**
     * Selected tags, kept free of duplicates in first-seen order by rebuilding the list through a
     * LinkedHashSet after each addition.
     */
    public ArrayList tags = new ArrayList<>();


    /**
     * Collects the blocks' bodies from the content area. The tag body is built from the toolbar's
     * tags, not from the tags field of this class.
     */
    public ArrayList getBodies() {
        ArrayList bodies = editWidget.getBodies();
        if (!toolBar.tags.isEmpty()) {
            // selected tags are appended as a trailing body of type 6
            BodyEntity bodyEntity = new BodyEntity();
            bodyEntity.type = 6;
            AnswerDataEntity dataEntity = new AnswerDataEntity();
            dataEntity.tags = toolBar.tags;
            bodyEntity.data = dataEntity;
            bodies.add(bodyEntity);
        }
        return bodies;
    }

    public String getTitle() {
        return editWidget.getTitleText();
    }

    public Activity activity;

    public ShopService shopService;

    /**
     * Fetches the shop's summary by id. Success with data fills the PoiView placeholder and
     * inserts a Text at its index. Success with null data leaves the placeholder unfilled, and
     * failure removes it.
     */
    public final void loadShop(String id, final BaseActivity activity) {
        HashMap<String, String> params = new HashMap<>();
        params.put("shopId", id);
        HttpUtil.request(this, shopService.shopSimpleShop(params), new HttpResponse<ShopEntity>() {
            @Override
            public void onSuccess(final ShopEntity data) {
                if (null != data) {
                    ((PoiView) currentView).setPoiView(data);
                    int index = EditView.instance.indexOfChild(currentView);
                    Text text = new Text(getContext());
                    text.setTextMargin();
                    EditView.instance.insertContainer(text, index);
                }
            }

            @Override
            public void onFailure(HttpCode httpError) {
                EditView.instance.removeView(currentView);
            }
        });
    }

    /**
     * The content area gives itself zero height and weight 1 in its own initViews, so it takes the
     * height left over by the toolbar, which is added second and so sits at the bottom.
     */
    public final void initViews() {
        setOrientation(VERTICAL);
        shopService = RetrofitUtil.createService(ShopService.class);
        editWidget = new PoorEditWidget(getContext());
        addView(editWidget);
        toolBar = new ToolBar(getContext());
        addView(toolBar);
        setBackgroundColor(Color.WHITE);
    }

    public PoorEdit(Context context) {
        super(context);
        initViews();
    }

    public PoorEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void setTitle(String title) {
        editWidget.setTitleText(title);
    }

    /**
     * An empty list leaves both the title and the blocks untouched, even when a title is passed.
     */
    public void setContents(List<BodyEntity> bodies, String title) {
        if (!bodies.isEmpty()) {
            setTitle(title);
            editWidget.setContents(bodies);
        }
    }

    /**
     * Mutates the caller's list: a trailing type 6 body is removed before the rest goes to the
     * content area. Example: existing tags [a, b] plus incoming [b, c] become [a, b, c].
     */
    public void extractTags(List<BodyEntity> bodies) {
        if (!bodies.isEmpty()) {
            BodyEntity bodyEntity = bodies.get(bodies.size() - 1);
            // a trailing body of type 6 carries the tags
            if (bodyEntity.type == 6) {
                bodies.remove(bodies.size() - 1);
                tags.addAll(bodyEntity.data.tags);
                tags = new ArrayList<>(new LinkedHashSet<String>(tags));
                toolBar.setTagsLayout(tags);
            }
            editWidget.extractTags(bodies);
        }
    }

    /**
     * A picker's result other than RESULT_OK removes the container it placed; the tag choice (35)
     * places none. A null intent on success returns and leaves it in place.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode != 35) EditView.instance.removeView(currentView);
            return;
        }
        if (null == data) {
            return;
        }
        switch (requestCode) {
            case 9:
                // The extra is read as a list of strings handed to the uploader, and the
                // placeholder's current index anchors where later images are inserted.
                ArrayList<String> urls = (ArrayList<String>) data.getSerializableExtra("images");
                int index = EditView.instance.indexOfChild(currentView);
                addImages(urls, (BaseActivity) activity, index);
                break;
            case 35:
                String tagName = data.getStringExtra("tagName");
                tags.add(tagName);
                // Adding a tag name already in the list leaves the list unchanged, since the
                // LinkedHashSet keeps only its first occurrence.
                tags = new ArrayList<>(new LinkedHashSet<String>(tags));
                toolBar.setTagsLayout(tags);
                break;
            case 84:
                TravelEntity travelEntity = (TravelEntity) data.getParcelableExtra("travel");
                ((TravelView) currentView).setTravelView(travelEntity);
                int indexOfTravel = EditView.instance.indexOfChild(currentView);
                Text textTravel = new Text(getContext());
                textTravel.setTextMargin();
                EditView.instance.insertContainer(textTravel, indexOfTravel);
                break;
            case 85:
                // Only the shop's id is used here; the details shown come from the request in
                // loadShop.
                ShopEntity shopEntity = data.getParcelableExtra("shop");
                loadShop(shopEntity.id, (BaseActivity) activity);
                break;
            default:
                break;
        }
    }

    //图片上传
    public int count;

    /**
     * Uploads the images and places each result as it succeeds. count records how many have been
     * placed in this batch; it is a shared field, so it is reset here and read by the callback.
     * Example with index 4: the first success fills the placeholder and inserts a Text at 5, the
     * second inserts an Image at 6 and a Text at 7, and the third uses 8 and 9.
     */
    public final void addImages(final ArrayList<String> urls, final BaseActivity
            activity, final int index) {
        count = 0;
        FileUploader imageUploader = new FileUploader(urls, new UploadCallback() {
            @Override
            public void onSuccess(String url, int width, int height) {
                // An empty url places nothing and does not advance count, so the next success
                // reuses the same slots. Failures are ignored and leave the placeholder as it is.
                if (!TextUtils.isEmpty(url)) {
                    // the first image fills the placeholder, later ones are inserted after it
                    if (count == 0) {
                        ((Image) currentView).setImage(url, width, height);
                    } else {
                        Image i = new Image(getContext());
                        i.setActivity(PoorEdit.this.activity, false);
                        i.setImage(url, width, height);
                        int cIndex = index + count * 2;
                        EditView.instance.insertContainer(i, cIndex);
                    }
                    Text text1 = new Text(getContext());
                    text1.setTextMargin();
                    int tIndex = index + count * 2 + 1;
                    EditView.instance.insertContainer(text1, tIndex);
                    count++;
                }
            }

            @Override
            public void onFailure(String msg) {
            }
        });
        imageUploader.upload();
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending requests and callbacks registered under this view's toString() key are released
        // when the view leaves the window.
        HttpUtil.cancelRequest(this.toString());
        RequestManager.getInstance().removeCallback(this.toString());
    }

    /**
     * Article mode shows the title area. It also makes every Text serialize bold paragraphs as
     * type 12 and put its text into content.
     */
    public void setActicleActivity(Activity activity) {
        this.activity = activity;

        toolBar.setActicleActivity(activity);
        currentMode = "ACTICLE";
        editWidget.bindArticleActivity(activity);
    }

    public void setActivity(Activity activity, boolean isFilm) {
        this.activity = activity;
        toolBar.setActivity(activity, isFilm);
        // An empty mode makes Text.getContent use the non-article format, with the text placed
        // inside data.
        currentMode = "";
        editWidget.bindActivity(activity);


    }

    /**
     * Scrollable content area. Its inflated layout holds the block list (EditView), a title editor
     * with a display TextView twin, a divider and a remaining-characters counter.
     */
    public class PoorEditWidget extends ObservableScrollView {

        public EditView editView;
        public EditText titleEdit;
        public TextView titleView;
        public View divider;
        public TextView countView;
        public RelativeLayout titleLayout;


        public final void initViews() {
            setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, 0, 1));
            View root = LayoutInflater.from(getContext()).inflate(R.layout.view_cont, null);
            editView = ViewUtils.findView(root, R.id.edit);
            titleEdit = ViewUtils.findView(root, R.id.edit_title);
            titleView = ViewUtils.findView(root, R.id.view_title);
            divider = ViewUtils.findView(root, R.id.row);
            titleLayout = ViewUtils.findView(root, R.id.title_layout);
            countView = ViewUtils.findView(root, R.id.count);
            // The toolbar hides while the title has focus. When the title is not empty, losing
            // focus copies its text into the display TextView and shows that instead; an empty
            // title keeps the editor visible.
            titleEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        toolBar.setVisibility(GONE);
                    } else {
                        toolBar.setVisibility(VISIBLE);
                    }
                    if (!TextUtils.isEmpty(ViewUtils.getText(titleEdit))) {
                        if (hasFocus) {
                            titleView.setVisibility(GONE);
                            titleEdit.setVisibility(VISIBLE);
                        } else {
                            titleView.setText(ViewUtils.getText(titleEdit));
                            titleView.setVisibility(VISIBLE);
                            titleEdit.setVisibility(GONE);
                        }
                    }
                }
            });
            // Only afterTextChanged does work. Example: after 12 characters are typed the counter
            // shows 18, a value computed from the length alone.
            titleEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int
                        count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int
                        before, int
                                                  count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // remaining characters of the 30-character title
                    countView.setText(30 - s.length() + "");

                }
            });
            // Tapping the displayed title swaps back to the editor and requests focus. That fires
            // the focus listener above, which hides the toolbar, and the last call reports the
            // click to Sensors Data analytics.
            titleView.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    titleEdit.setVisibility(VISIBLE);
                    titleView.setVisibility(GONE);
                    titleEdit.setFocusable(true);
                    titleEdit.setFocusableInTouchMode(true);
                    titleEdit.requestFocus();
                    titleEdit.findFocus();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            // After the layout is added, the context is cast to Activity, so the widget must be
            // created with an Activity context. The window is set to resize for the keyboard and
            // to start with the keyboard hidden.
            addView(root);
            ((Activity) getContext()).getWindow().setSoftInputMode(WindowManager
                    .LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        public PoorEditWidget(Context context) {
            super(context);
            initViews();
        }

        public void bindArticleActivity(Activity activity) {
            editView.setArticleActivity(activity);
            titleLayout.setVisibility(VISIBLE);
            titleEdit.setHint("标题");
            divider.setVisibility(VISIBLE);
        }

        public final String getTitleText() {
            return ViewUtils.getText(titleEdit);
        }

        public void setTitleText(String text) {
            // Null or empty text changes nothing. Otherwise the title starts in display form with
            // the counter set; for example, a 10-character title shows 20.
            if (!TextUtils.isEmpty(text)) {
                this.titleEdit.setText(text);
                titleView.setText(text);
                countView.setText(30 - text.length() + "");
                titleView.setVisibility(VISIBLE);
                titleEdit.setVisibility(GONE);
            }
        }

        public void setContents(List<BodyEntity> bodies) {
            editView.loadBody(bodies);
        }

        public void extractTags(List<BodyEntity> bodies) {
            editView.loadBodyData(bodies);
        }

        public void bindActivity(Activity activity) {
            editView.setActivity(activity);
        }

        public ArrayList getBodies() {
            return editView.getContents();
        }
    }
}
