// Stand-in for the Tencent LiteAV player SDK (com.tencent.rtmp; not served): live and on-demand video need
// its native engine, which cannot be had here, so the player shows nothing and sends no events.
package com.tencent.rtmp;

public class TXVodPlayConfig {

    public void setCacheFolderPath(String path) {
    }

    public void setMaxCacheItems(int maxCacheItems) {
    }

    public void setConnectRetryCount(int count) {
    }

    public void setConnectRetryInterval(int interval) {
    }
}
