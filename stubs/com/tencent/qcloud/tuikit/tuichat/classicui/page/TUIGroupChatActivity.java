// Stand-in for Tencent TUIKit (tuichat; not served; the app customised it): the IM service behind it cannot
// be had here, so no chat event arrives; the app's message beans and holders build on these bases.
// A chat screen of TUIKit; no chat opens here.
package com.tencent.qcloud.tuikit.tuichat.classicui.page;

import androidx.appcompat.app.AppCompatActivity;

public class TUIGroupChatActivity extends AppCompatActivity {
}
