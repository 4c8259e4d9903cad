// Stand-in for the Tencent LiteAV player SDK (com.tencent.rtmp; not served): live and on-demand video need
// its native engine, which cannot be had here, so the player shows nothing and sends no events.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXVodPlayListener {

    void onPlayEvent(TXVodPlayer player, int event, Bundle param);

    void onNetStatus(TXVodPlayer player, Bundle status);
}
