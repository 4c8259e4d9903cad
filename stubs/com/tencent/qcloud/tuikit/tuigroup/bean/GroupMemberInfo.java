// Stand-in for Tencent TUIKit (tuigroup; not served): the group records its callers read.
package com.tencent.qcloud.tuikit.tuigroup.bean;

import java.util.Map;

public class GroupMemberInfo {

    private String displayName;
    private String iconUrl;
    private String nameCard;
    private String userUrl;

    public String getDisplayName() {
        return displayName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getNameCard() {
        return nameCard;
    }

    public String getUserUrl() {
        return userUrl;
    }

    public void setCustomInfo(Map<String, byte[]> customInfo) {
    }
}
