package com.telnetor.android.ui.group;

import com.tencent.qcloud.tuicore.TUILoginConfig;

/** IM helpers: the configuration the IM login uses. */
public final class TUIUtils {

    private TUIUtils() {
    }

    public static TUILoginConfig getLoginConfig() {
        return new TUILoginConfig();
    }
}
