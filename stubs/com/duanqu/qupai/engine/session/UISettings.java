// Stand-in for the Duanqu Qupai video-recording SDK (not served): recording needs its native engine and the
// camera, which cannot be had here, so the service opens no recorder and keeps no drafts.
package com.duanqu.qupai.engine.session;

public abstract class UISettings {

    public boolean hasEditor() {
        return false;
    }

    public boolean hasGuide() {
        return false;
    }

    public boolean hasImporter() {
        return false;
    }

    public boolean hasSkinBeautifer() {
        return false;
    }
}
