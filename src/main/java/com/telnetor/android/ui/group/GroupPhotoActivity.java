package com.telnetor.android.ui.group;

import android.net.Uri;
import android.os.Bundle;

import com.telnetor.android.base.BaseActivity;
import com.telnetor.android.ui.group.fragment.GroupBigPhotoFragment;
import com.telnetor.android.ui.group.fragment.GroupPhotoFragment;

/**
 * Hosts the group photo pages that the links name: telnetor://groupphoto (the photo grid) and
 * telnetor://groupbigphoto (one photo at a time), with the extras that the link came with.
 */
public class GroupPhotoActivity extends BaseActivity {

    @Override
    public int getLayout() {
        return 2131492897;
    }

    @Override
    public void initView() {
        Bundle bundle = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        Uri uri = getIntent().getData();
        if (uri != null && "groupbigphoto".equals(uri.getHost())) {
            showContent(GroupBigPhotoFragment.class, bundle);
        } else {
            showContent(GroupPhotoFragment.class, bundle);
        }
    }
}
