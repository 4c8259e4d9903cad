/*
 * Reads the albumId, edit and isMe launch parameters and shows one fragment in the activity's
 * content area. When edit is true the edit fragment is shown; otherwise the detail fragment is
 * shown. Both flags default to false, so a bare launch opens the detail view.
 */
package com.telnetor.android.ui.album;

import android.os.Bundle;

import com.telnetor.android.R;
import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.album.fragment.AlbumDetailFragment;
import com.telnetor.android.ui.album.fragment.AlbumEditFragment;

public class AlbumDetailActivity extends BaseActivity{


    @Override
    public void initView() {
        String albumId = getStringParameter("albumId");
        boolean edit = getBooleanParameter("edit" ,false);
        boolean isMe = getBooleanParameter("isMe" ,false);
        // The edit fragment receives only albumId, while isMe is passed only to the detail
        // fragment.
        if(edit){
            Bundle bundle = new Bundle();
            bundle.putString("albumId" ,albumId);
             showContent(AlbumEditFragment.class,bundle);
        }else {
            Bundle bundle = new Bundle();
            bundle.putString("albumId" ,albumId);
            bundle.putBoolean("isMe" ,isMe);
            showContent(AlbumDetailFragment.class ,bundle);
        }

    }

    @Override
    public int getLayout() {
        return R.layout.activity_album_detail_layout;
    }
}
