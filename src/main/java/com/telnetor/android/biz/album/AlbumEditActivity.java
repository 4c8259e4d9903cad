/*
 * Lets the user edit an album's title and comment, then saves it to the server. The album comes in
 * through the intent extra "album" and fills the two fields. Tapping the right-hand OK button
 * checks the title and calls init, which posts a form to the album save endpoint. On success it
 * broadcasts an album action, returns RESULT_OK and finishes. On failure it shows a toast and the
 * screen stays open.
 */
package com.telnetor.android.biz.album;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telnetor.android.R;
import com.telnetor.android.app.ApiEndpoints;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.biz.album.bean.AlbumBean;
import com.telnetor.android.net.ApiError;
import com.telnetor.android.net.AppStringRequest;
import com.telnetor.android.util.Logger;
import com.telnetor.android.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

public class AlbumEditActivity extends BaseActivity{

    Button saveButton;
    EditText titleInput;
    EditText commentInput;
    AlbumBean albumBean;
    @Override
    public int getLayoutId() {
        return R.layout.album_edit_layout;
    }

    @Override
    public void setupContent() {
        // The intent must carry a Parcelable "album"; setupContent and init both dereference
        // albumBean without a null check.
        albumBean = getIntent().getParcelableExtra("album");
        saveButton = (Button) ViewUtils.findViewInActivity(this, R.id.right_ok);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText("保存");
        // The activity itself is the click listener; clickView below reacts to the R.id.right_ok
        // id.
        saveButton.setOnClickListener(this);
        titleInput = (EditText) ViewUtils.findViewInActivity(this, R.id.album_edit_title);
        commentInput = (EditText) ViewUtils.findViewInActivity(this, R.id.album_edit_comment);
        if (!TextUtils.isEmpty(albumBean.title)) {
            titleInput.setText(""+albumBean.title);
        }
        if (!TextUtils.isEmpty(albumBean.comment)) {
            commentInput.setText(""+albumBean.comment);
        }
        
    }
    
    
    @Override
    public void clickView(View v) {
        super.clickView(v);
        switch (v.getId()) {
            case R.id.right_ok:
                // A blank or whitespace-only title shows a toast and sends nothing, so only a
                // non-empty trimmed title ever reaches init.
                if (TextUtils.isEmpty(ViewUtils.getTrimmedText(titleInput))) {
                    ViewUtils.showToast(activity, "行程单名字不能为空");
                }else {
                    init();
                }
                break;
            default:
                break;
        }
    }

    // Posts the edited album and closes the screen on success
    private void init() {
        String url = String.format("%s%s", ApiEndpoints.baseUrl,"/album/save.html");
        AppStringRequest request = new AppStringRequest(Request.Method.POST,url, new Response.Listener<String>() {

            @Override
            public void onResponse(String result) {
                Logger.info("======result===="+result);
                // Receivers registered for this action string can use it to refresh their album
                // data before this screen closes.
                sendBroadcast(new Intent("com.telnetor.android.album"));
                setResult(Activity.RESULT_OK);
                finish();
            }
            
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            // Only an ApiError whose code is not 200 shows the server's message, and an ApiError
            // carrying 200 shows nothing. Any other VolleyError shows the generic network toast.
            if (error instanceof ApiError) {
                int code = ((ApiError)error).getCode();
                if (code!=200) {
                    ViewUtils.showToast(activity, error.getMessage());
                }
            }
            else {
                ViewUtils.showToast(activity, "网络错误");
                }
            }
            
        });
        
        
        Map<String, String> params = new HashMap<String, String>();
        // albumPlaces must be non-null. Each place becomes an indexed key: two places give
        // "placeIds[0]" and "placeIds[1]", and an empty list sends no place keys.
        int size = albumBean.albumPlaces.size();
        for (int i=0;i<size;i++) {
            params.put("placeIds["+i+"]", albumBean.albumPlaces.get(i).placeId);
        }
        params.put("title", ViewUtils.getTrimmedText(titleInput));
        // image and albumId are put as they are, without checking for null.
        params.put("image",albumBean.image);
        params.put("albumId", albumBean.albumId);
        String placeComment = ViewUtils.getTrimmedText(commentInput);
        // A cleared comment leaves the "comment" key out rather than sending an empty value.
        if (!TextUtils.isEmpty(placeComment)) {
            params.put("comment",placeComment);
        }
        // title, image and albumId are always put above, so the map is never empty here and
        // setParams always runs.
        if (!params.isEmpty()) {
            request.setParams(params);
        }
        Logger.info("=====url==="+url);
        Logger.info("=====params==="+params);
        // Volley's cancelAll drops queued requests whose tag equals this URL before the new one is
        // added.
        requestQueue.cancelAll(url);
        requestQueue.add(request);
    }


}
