// Stand-in for the Duanqu Qupai video-recording SDK (not served): recording needs its native engine and the
// camera, which cannot be had here, so the service opens no recorder and keeps no drafts.
package com.duanqu.qupai.engine.session;

public class ThumbnailExportOptions {

    public static class Builder {
        public Builder setCount(int count) {
            return this;
        }

        public ThumbnailExportOptions get() {
            return new ThumbnailExportOptions();
        }
    }
}
