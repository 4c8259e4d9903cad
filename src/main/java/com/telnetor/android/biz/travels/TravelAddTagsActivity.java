/*
 * Lets the user build a list of up to five tags and returns it under the "tags" extra. Tags can be
 * typed into a MultiTagView or toggled from hot-tag suggestions that the server returns for a shop
 * or place. setupContent reads shopId, placeId and the incoming tags, wires the views, preloads
 * the input view and then calls init to post the suggestion request. The response feeds
 * showHotTags, which lays the suggestions out and passes the incoming tags to
 * layoutSelectableTags. clickView handles hot-tag toggles, taps on entered tags that show or clear
 * a delete icon, and the save button. The five-tag cap and the duplicate check are applied on both
 * entry paths.
 */
package com.telnetor.android.biz.travels;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telnetor.android.R;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.bean.ResponseEntity;
import com.telnetor.android.biz.search.bean.DescBean;
import com.telnetor.android.net.AppStringRequest;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.widget.MutipleLabelLayout;
import com.google.gson.reflect.TypeToken;
import com.tudou.library.ui.view.MultiTagView;

import java.util.ArrayList;
import java.util.HashMap;

public class TravelAddTagsActivity extends BaseActivity {


    Button saveButton;
    MutipleLabelLayout hotTagLayout;
    MultiTagView tagInputView;

    String shopId;
    String placeId;
    /**
     * Filled only on save, from the input view's tag list, just before it is returned.
     */
    ArrayList<String> selectedTags = new ArrayList<>();
    TextView pageTitle;
    MultiTagView tagView;
    TextView hotTagText;
    ArrayList<DescBean> descBeans = new ArrayList<>();
    /**
     * Tags passed in by the caller; null when the "tags" extra is absent.
     */
    ArrayList<String> existingTags = new ArrayList<>();


    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
            // Only the Done action with non-blank text goes on; every other action returns false,
            // leaving the IME to its default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                String text = tagInputView.getEditText().getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    return false;
                }
            } else {
                return false;
            }
            // More than four tags means five are already present, so a sixth is refused.
            if (tagInputView.getTags().size() > 4) {
                Logger.info("=========size==========" + tagInputView.getTags().size());
                showMessage("最多只能输入" + 5 + "个标签！");
                return false;
            }
            if (!tagInputView.getTags().isEmpty()) {
                for (int i = 0; i < tagInputView.getTags().size(); i++) {
                    // Compares each existing tag with the trimmed text still in the edit field, so
                    // " food " and "food" count as the same.
                    if (tagInputView.getTags().get(i).equals(tagInputView.getEditText().getText().toString().trim())) {
                        showMessage("不能输入重复的标签！");
                        return false;
                    }
                }
                // Both branches call addTag with an empty string and return true to consume the
                // Done action.
                tagInputView.addTag("");
                return true;
            } else {
                tagInputView.addTag("");
                return true;
            }

        }
    };
    Intent resultIntent = new Intent();

    private void showHotTags(ArrayList<String> tags) {
        // A null list hides the hot-tag header; an empty list leaves the header visible with no
        // tags under it.
        if (tags == null) {
            hotTagText.setVisibility(View.GONE);
        } else {
            int width = ViewUtils.getScreenWidth(this);
            // The dimension is truncated to int before doubling, e.g. 15.5px becomes 15 and the
            // margin 30, so a 1080px screen gives a layout width of 1050.
            int margin = (int) getResources().getDimension(R.dimen.margin_size) * 2;
            // Lays tags out only while the layout is empty, so a repeated response does not add a
            // second set.
            if (hotTagLayout.getChildCount() == 0) {
                if (tags != null && tags.size() > 0) {
                    hotTagLayout.setClickListener(this);
                    hotTagLayout.setWidth(width - margin);
                    hotTagLayout.setMList(tags);
                    hotTagLayout.layoutSelectableTags(existingTags);
                }
            }
        }
    }


    /**
     * Clears the selected state of the first hot tag whose trimmed text equals tag; nothing
     * happens when there is no match or the layout is not yet set up.
     */
    private void deselectHotTag(String tag) {
        if (hotTagLayout != null) {
            for (int i = 0; i < hotTagLayout.getTags().size(); i++) {
                if (TextUtils.equals(ViewUtils.getTrimmedText((TextView) hotTagLayout.getTags().get(i)), tag)) {
                    hotTagLayout.getTags().get(i).setSelected(false);
                    break;
                }
            }
        }
    }

    private void init() {
        String endpoint = ApiEndpoints.suggestTagsPath;
        String url = String.format("%s%s", ApiEndpoints.baseUrl, endpoint);
        AppStringRequest request = new AppStringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseEntity<ArrayList<String>> entity = gson.fromJson(response, new TypeToken<ResponseEntity<ArrayList<String>>>() {
                }.getType());
                // A non-200 code shows the message as a toast; a null entity is ignored, and
                // network errors are only logged.
                if (entity != null && entity.code != 200) {
                    ViewUtils.showToast(activity, "" + entity.message);
                } else if (entity != null) {
                    ArrayList<String> data = entity.data;
                    if (data != null) {
                        Logger.info("======data.size===" + data.size());
                        showHotTags(data);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Logger.info("===volleyError===" + volleyError);
            }
        });
        Logger.info("===url=====" + url);
        HashMap<String, String> params = new HashMap<>();
        // Blank ids are left out of the form, and setParams is skipped entirely when neither id is
        // present.
        if (!TextUtils.isEmpty(placeId)) {
            params.put("placeId", placeId);
        }
        if (!TextUtils.isEmpty(shopId)) {
            params.put("shopId", shopId);
        }
        if (!params.isEmpty()) {
            request.setParams(params);
        }
        // Volley's cancelAll(tag) cancels queued requests whose tag equals url before this one is
        // queued.
        requestQueue.cancelAll(url);
        requestQueue.add(request);
    }


    @Override
    public int getLayoutId() {
        return R.layout.travel_add_tags_layout;
    }

    /**
     * Shows msg in a dialog whose single button only dismisses it.
     */
    public void showMessage(String msg) {
        new AlertDialog.Builder(activity).setMessage(msg)
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    @Override
    public void onInitComplete() {

    }

    @Override
    public void setupContent() {
        shopId = this.getStringParamOrNull("shopId");
        placeId = this.getStringParamOrNull("placeId");
        // May be null; the check below guards addTags, and showHotTags later passes the same value
        // to layoutSelectableTags.
        existingTags = this.getIntent().getStringArrayListExtra("tags");
        hotTagLayout = (MutipleLabelLayout) ViewUtils.findViewInActivity(this, R.id.tag_hot_layout);
        tagInputView = (MultiTagView) ViewUtils.findViewInActivity(this, R.id.tag_view_add);
        saveButton = (Button) ViewUtils.findViewInActivity(this, R.id.right_btn);
        saveButton.setText("保存");
        saveButton.setVisibility(View.VISIBLE);
        hotTagText = (TextView) ViewUtils.findViewInActivity(this, R.id.tag_hot_text);
        pageTitle = (TextView) ViewUtils.findViewInActivity(this, R.id.page_title);
        pageTitle.setVisibility(View.VISIBLE);
        pageTitle.setText("标签");
        tagView = (MultiTagView) ViewUtils.findViewInActivity(this, R.id.tag_view_add);
        tagInputView.setActionListener(editorActionListener);
        saveButton.setOnClickListener(this);
        tagInputView.setClickListener(this);
        if (existingTags != null && !existingTags.isEmpty()) {
            tagInputView.addTags(existingTags);
        }
        init();
    }

    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            case R.id.tag_view_id:
                // Captured as final so the delete icon's listener removes exactly the tag that was
                // tapped.
                final String tagStr = (String) v.getTag();
                Logger.info("=====tagStr===" + tagStr);
                Button selectedtagView = (Button) v;
                LinearLayout parent = (LinearLayout) selectedtagView.getParent();
                // Tapping a tag toggles a delete icon. A second child means the icon is already
                // shown, so the row is cleared and refreshTags() is called. Otherwise the icon is appended,
                // and tapping it calls removeTag(tagStr) and deselects the matching hot tag.
                if (parent.getChildCount() > 1) {
                    parent.removeAllViews();
                    tagInputView.refreshTags();
                } else {
                    int vioewWidth = parent.getWidth() + 40;
                    ImageView delete = new ImageView(activity);
                    delete.setImageResource(R.drawable.uploadtag_delete);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.gravity = Gravity.CENTER_VERTICAL;
                    delete.setLayoutParams(layoutParams);

                    int leftMargin = getResources().getDimensionPixelSize(R.dimen.margin_size_12);
                    int rightMargin = getResources().getDimensionPixelSize(R.dimen.tag_delete_size2);
                    // The margin_size_12 value is applied as right padding inside the icon.
                    delete.setPadding(0, 0, leftMargin, 0);
                    parent.addView(delete);
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tagInputView.removeTag(tagStr);
                            // Keeps the hot-tag grid consistent by unselecting the suggestion
                            // whose tag was just removed from the input.
                            deselectHotTag(tagStr);
                        }
                    });
                }
                break;
            case R.id.tag_button:
                String tag = (String) v.getTag();
                Logger.info("======tag===" + tag);
                if (tag != null) {
                    // A hot tag already in the input is removed and unselected, so each tap
                    // toggles between the two states.
                    if (tagInputView.getTags().contains(tag)) {
                        tagInputView.removeTag(tag);
                        v.setSelected(false);
                    } else {
                        if (tagInputView.getTags().size() > 4) {
                            Logger.info("=========size==========" + tagInputView.getTags().size());
                            showMessage("最多只能输入" + 5 + "个标签！");
                        } else {

                            for (int i = 0; i < tagInputView.getTags().size(); i++) {
                                if (TextUtils.equals(tagInputView.getTags().get(i), tag)) {
                                    showMessage("不能输入重复的标签！");
                                    // Leaves clickView at once, so the tag is neither added nor
                                    // marked selected.
                                    return;
                                }
                            }
                            tagInputView.addTag(tag);
                            v.setSelected(true);
                        }
                    }
                }
                break;

            case R.id.right_btn:
                // Returns the input view's current tags, including those preloaded from the
                // caller, and closes the screen with RESULT_OK.
                selectedTags = tagInputView.getTags();
                resultIntent = new Intent();
                resultIntent.putStringArrayListExtra("tags", selectedTags);
                setResult(RESULT_OK, resultIntent);
                finish();
                break;
        }

    }
}
