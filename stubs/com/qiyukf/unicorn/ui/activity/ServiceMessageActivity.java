// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn; not served): its IM service cannot be
// had here, so no session opens, no message arrives and the unread count stays 0.
// The SDK's chat screen; nothing opens it here.
package com.qiyukf.unicorn.ui.activity;

import android.app.Activity;

public class ServiceMessageActivity extends Activity {
}
