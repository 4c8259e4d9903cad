// Stand-in for the Duanqu Qupai video-recording SDK (not served): recording needs its native engine and the
// camera, which cannot be had here, so the service opens no recorder and keeps no drafts.
package com.duanqu.qupai.engine.session;

public class MovieExportOptions {

    public static class Builder {
        public Builder configureMuxer(String key, String value) {
            return this;
        }

        public Builder setVideoBitrate(int bitrate) {
            return this;
        }

        public MovieExportOptions build() {
            return new MovieExportOptions();
        }
    }
}
