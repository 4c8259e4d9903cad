// The app's reply bean for its order-config request (GroupService); no caller reads a field of it.
package com.tencent.qcloud.tuikit.tuichat.bean;

public class OrderConfigInfoBean {
}
