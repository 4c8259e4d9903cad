// Stand-in for the Duanqu Qupai video-recording SDK (not served): recording needs its native engine and the
// camera, which cannot be had here, so the service opens no recorder and keeps no drafts.
package com.duanqu.qupai.sdk.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import com.duanqu.qupai.engine.session.ProjectOptions;
import com.duanqu.qupai.engine.session.UISettings;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;

public interface QupaiService {

    void initRecord(VideoSessionCreateInfo info, ProjectOptions projectOptions, UISettings uiSettings);

    void showRecordPage(Activity activity, int requestCode, boolean hasVideoInList);

    void deleteDraft(Context context, Intent data);
}
