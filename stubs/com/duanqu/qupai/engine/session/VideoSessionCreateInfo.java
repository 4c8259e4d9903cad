// Stand-in for the Duanqu Qupai video-recording SDK (not served): recording needs its native engine and the
// camera, which cannot be had here, so the service opens no recorder and keeps no drafts.
package com.duanqu.qupai.engine.session;

public class VideoSessionCreateInfo {

    public static class Builder {
        public Builder setWaterMarkPath(String path) {
            return this;
        }

        public Builder setWaterMarkPosition(int position) {
            return this;
        }

        public Builder setCameraFacing(int facing) {
            return this;
        }

        public Builder setBeautyProgress(int progress) {
            return this;
        }

        public Builder setBeautySkinOn(boolean on) {
            return this;
        }

        public Builder setMovieExportOptions(MovieExportOptions options) {
            return this;
        }

        public Builder setThumbnailExportOptions(ThumbnailExportOptions options) {
            return this;
        }

        public VideoSessionCreateInfo build() {
            return new VideoSessionCreateInfo();
        }
    }
}
