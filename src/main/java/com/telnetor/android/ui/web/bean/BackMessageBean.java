/*
 * Describes a confirmation dialog for leaving a web page, as in the sample: title, subtitle,
 * content, tracking keys and a list of buttons whose url holds JavaScript to run.
 */
package com.telnetor.android.ui.web.bean;

import java.util.List;

public class BackMessageBean {

    /**
     * title : 确定离开该页面吗？
     * trackpv : travel.initiate.exit.ensure.pv
     * trackclick : travel.initiate.exit.ensure.click
     * subTitle :
     * buttons : [{"text":"确定","url":"javascript:window.JSBridge.backProtocolConfirm()","trackpv":"travel.initiate.exit.confirm.pv","trackclick":"travel.initiate.exit.confirm.click"},{"text":"取消","url":"javascript:window.JSBridge.backProtocolCancel()","trackpv":"travel.initiate.exit.cancel.pv","trackclick":"travel.initiate.exit.cancel.click"}]
     * content : 您刚完成目的地设置
     * onlyone : true  代表只显示一次返回弹窗
     */
    public String title;
    public String trackpv;
    public String trackclick;
    public String subTitle;
    public String content;
    public boolean onlyone;
    /**
     * Not in the sample payload, so it keeps its initial 0 unless the JSON carries a value or a
     * caller changes it.
     */
    public int showCount=0;


    /**
     * text : 确定
     * url : javascript:window.JSBridge.backProtocolConfirm()
     * trackpv : travel.initiate.exit.confirm.pv
     * trackclick : travel.initiate.exit.confirm.click
     */

    public List<ButtonsEntity> buttons;

    /**
     * One dialog button; type and content are extra fields beyond the sample.
     */
    public static class ButtonsEntity {
        public String text;
        public String url;
        public String trackpv;
        public String trackclick;
        public String type;
        public String content;
    }
}
