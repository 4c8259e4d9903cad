/*
 * Plain serializable holder for a revoke payload's type, name and version.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import java.io.Serializable;

public class TextRevokeMessage implements Serializable {
    public String revokeType = "";
    public String revokeName = "";
    public int version = 0;
}
