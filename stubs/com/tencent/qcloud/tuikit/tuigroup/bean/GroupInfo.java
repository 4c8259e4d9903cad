// Stand-in for Tencent TUIKit (tuigroup; not served): the group records its callers read.
package com.tencent.qcloud.tuikit.tuigroup.bean;

import com.tencent.imsdk.v2.V2TIMGroupInfo;

public class GroupInfo {

    private String id;
    private V2TIMGroupInfo sdkGroupInfo;

    public String getId() {
        return id;
    }

    public V2TIMGroupInfo getSdkGroupInfo() {
        return sdkGroupInfo;
    }
}
