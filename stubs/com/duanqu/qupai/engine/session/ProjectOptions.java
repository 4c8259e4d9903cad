// Stand-in for the Duanqu Qupai video-recording SDK (not served): recording needs its native engine and the
// camera, which cannot be had here, so the service opens no recorder and keeps no drafts.
package com.duanqu.qupai.engine.session;

public class ProjectOptions {

    public static class Builder {
        public Builder setVideoSize(int width, int height) {
            return this;
        }

        public Builder setVideoFrameRate(int frameRate) {
            return this;
        }

        public Builder setDurationRange(float min, float max) {
            return this;
        }

        public ProjectOptions get() {
            return new ProjectOptions();
        }
    }
}
