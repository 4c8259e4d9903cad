/*
 * Picks the fragment to show from the prefix of the URI that opened the activity. A comment link
 * shows the travel fragment, and an album link shows the album fragment. A task link shows the
 * task fragment, with the taskId and code parameters copied into its arguments. Only the start of
 * the URI is compared, so text after the prefix does not affect the match. Without a URI, nothing
 * is shown.
 */
package com.telnetor.android.ui.timealbum;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.timealbum.fragment.TimealbumAlbumtFragment;
import com.telnetor.android.ui.timealbum.fragment.TimealbumTaskFragment;
import com.telnetor.android.ui.timealbum.fragment.TimealbumTaskTravelFragment;

public class TimalbumTaskCommontActivity extends BaseActivity {

    public Class contentClass = null;

    @Override
    public void initView() {
        Intent intent = this.getIntent();
        String urlString = intent.getDataString();
        if (!TextUtils.isEmpty(urlString)) {
            Bundle bundle = new Bundle();
            Class fragmentClass;
            if (urlString.startsWith("telnetor://timealbum/comment")) {
                fragmentClass = TimealbumTaskTravelFragment.class;
            } else if (urlString.startsWith("telnetor://timealbum/album")) {
                fragmentClass = TimealbumAlbumtFragment.class;
            } else if (urlString.startsWith("telnetor://timealbum/task")) {
                String taskId = getStringParameter("taskId");
                String code = getStringParameter("code");
                bundle.putString("taskId",taskId);
                bundle.putString("code",code);
                fragmentClass = TimealbumTaskFragment.class;
            } else {
                // Any other URI passes a null fragment class with an empty bundle to showContent.
                fragmentClass = null;
            }
            showContent(fragmentClass,bundle);
        }
    }

    @Override
    public int getLayout() {
        return 2131492897;
    }

    @Override
    public void setFull() {
        isFull = false;
    }

}
