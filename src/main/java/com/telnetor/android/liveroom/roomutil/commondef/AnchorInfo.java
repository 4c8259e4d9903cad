package com.telnetor.android.liveroom.roomutil.commondef;

/**
 * 房间里的主播（房间事件带出，调用方不读其内容）
 */
public class AnchorInfo {
}
