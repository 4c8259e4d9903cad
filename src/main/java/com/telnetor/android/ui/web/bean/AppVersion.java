/*
 * Gson model of a version-update record: server version name and code, whether the update is
 * forced, and the title, notes and update URL.
 */
package com.telnetor.android.ui.web.bean;

import com.google.gson.annotations.Expose;

public class AppVersion {
    @Expose
    public boolean lastForce;
    @Expose
    public int serverCode;
    @Expose
    public String serverVersion;
    @Expose
    public String title;
    @Expose
    public String updateInfo;
    @Expose
    public String updateUrl;
}
