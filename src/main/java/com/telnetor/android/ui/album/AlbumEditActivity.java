/*
 * Edits the title and comment of an album that arrives as a parcelable "album" extra, then saves
 * it through AlbumService.publishAlbum. initView fills the inputs from that album and shows the
 * header action button as a save button. A click on it checks that the title is not empty before
 * publish sends a form map. On success the activity broadcasts the "com.telnetor.android.album"
 * action, returns RESULT_OK and finishes; on failure it reports the error code and message and
 * shows a toast.
 */
package com.telnetor.android.ui.album;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telnetor.android.R;
import com.telnetor.android.api.AlbumService;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.album.bean.AlbumBean;
import com.rennorel.android.network.HttpUtil;
import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.bean.HttpCode;
import com.rennorel.android.network.disposer.HttpResponse;

import com.telnetor.android.util.ViewUtils;

import java.util.HashMap;

import com.telnetor.android.util.ToastUtils;

import com.telnetor.android.util.ErrorLogger;

public class AlbumEditActivity extends BaseActivity {

    public TextView saveButton;
    public EditText titleInput;
    public EditText commentInput;

    @APIService
    AlbumService albumService;
    /**
     * This can be null when no "album" extra was given. In that case the inputs start empty, and
     * publish sends neither image, albumId nor place ids.
     */
    public AlbumBean album;

    /**
     * Builds the request map from the current inputs and the loaded album. The map is sent through
     * HttpUtil.request, which also takes this activity as its first argument.
     */
    public final void publish() {
        HashMap param = new HashMap<>();
        if(album!=null && album.albumPlaces!=null){
            int size = album.albumPlaces.size();
            for (int i = 0; i < size; i++) {
                // Place ids are sent as indexed keys in list order, so an album with two places
                // yields placeIds[0] and placeIds[1].
                param.put("placeIds["+i+"]" ,album.albumPlaces.get(i).placeId);
            }
        }
        param.put("title" ,ViewUtils.getText(titleInput));
        if(album!=null){
            param.put("image" ,album.image);
            param.put("albumId" ,album.albumId);
        }
        String comment = ViewUtils.getText(commentInput);
        // An empty comment adds no "comment" key at all, so clearing the field sends no comment
        // value rather than an empty one.
        if(!TextUtils.isEmpty(comment)){
            param.put("comment",comment);
        }

        HttpUtil.request(this , albumService.publishAlbum(param), new HttpResponse<String>(){
            @Override
            public void onSuccess(String s) {
                sendBroadcast(new Intent("com.telnetor.android.album"));
                setResult(RESULT_OK);
                finish();

            }

            @Override
            public void onFailure(HttpCode error) {
                ErrorLogger.Companion.report(error.getErrCode() + " " + error.getErrMessage());
                ToastUtils.show("保存失败");
            }
        });
    }

    @Override
    public void clickView(View view) {
        super.clickView(view);
        // tv_action is the save button that initView makes visible. The title check here is the
        // only thing that keeps an empty title out of publish.
        if(view.getId() == R.id.tv_action){
            if(TextUtils.isEmpty(ViewUtils.getText(titleInput))){
                ToastUtils.show("行程单名字不能为空");
                return ;
            }
            publish();
        }
    }

    @Override
    public void initView() {
        album = getIntent().getParcelableExtra("album");
        saveButton = (TextView) ViewUtils.findView(this ,R.id.tv_action);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText("保存");
        saveButton.setOnClickListener(this);
        titleInput = (EditText) ViewUtils.findView(this ,R.id.tv_itinerary_name);
        commentInput = (EditText) ViewUtils.findView(this ,R.id.et_description);
        if(album != null){
            if(!TextUtils.isEmpty(album.title)){
                titleInput.setText(album.title+"");
            }
            if(!TextUtils.isEmpty(album.comment)){
                commentInput.setText(album.comment+"");
            }


        }
    }

    @Override
    public int getLayout() {
        return R.layout.aty_create_itinerary;
    }
}
