/*
 * Concrete store adding nothing to the shared preferences helpers; marked with Marker2.
 */
package com.telnetor.android.store.prefs;

import android.content.Context;

import com.telnetor.android.account.Marker2;

public class DefaultPrefsStore extends PrefsStore implements Marker2 {

    public DefaultPrefsStore(Context context) {
        super(context);
    }

}
