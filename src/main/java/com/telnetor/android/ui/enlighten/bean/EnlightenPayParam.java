/*
 * A new instance starts with payCoin at 0 and every flag false.
 */
package com.telnetor.android.ui.enlighten.bean;

/**
 * 音视频经营，购买课程的参数
 */
public class EnlightenPayParam {

    public float payCoin;
    public boolean confirm = false, buyAll = false, autoSub = false;  // 确认支付，购买所有，是否自动购买下一个

}
