/*
 * Wraps a single PassKefuBean under the kefuInfo key, the only field Gson maps here.
 */
package com.telnetor.android.ui.bean;

import com.telnetor.android.ui.pass.bean.PassKefuBean;
import com.google.gson.annotations.Expose;

/**
 * @ClassName: KefuBean
 * @Description: 建群返回的实体
 */
public class KefuBean {
    @Expose
    public PassKefuBean kefuInfo;
}
