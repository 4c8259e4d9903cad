/*
 * Hosts the shared React Native "rn" component on its Message path and pushes two kinds of native
 * events into it. On creation it registers a TUI conversation listener, only when a user is
 * already logged in, and a Unicorn push-message listener. Each listener hands a single item to a
 * static forward method, which calls back into this fragment's emit method.
 * emitConversationMessage flattens a conversation and its last message into nested maps sent as
 * "receiveIMMessage", while emitCustomServiceMessage builds a fixed customer-service conversation
 * sent as "receiveCustomServiceMessage". The push listener field is shared between
 * registerPushListener, which adds it, and onDestroy, which removes it.
 */
package com.telnetor.android.ui.rn;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.qiyukf.nimlib.sdk.msg.model.IMMessage;
import com.qiyukf.nimlib.ysf.attach.attachment.YsfAttachment;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.msg.OnPushMessageListener;
import com.qiyukf.unicorn.api.msg.PushMessageExtension;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuiconversation.TUIConversationService;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.commonutil.TUIConversationLog;
import com.tencent.qcloud.tuikit.tuiconversation.interfaces.ConversationEventListener;
import com.tencent.qcloud.tuikit.tuiconversation.model.ConversationProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import com.telnetor.android.util.KefuLauncher;
import com.rennorel.android.utils.json.JsonUtils;

public class MessageFragment extends BaseReactFragment {

    public ConversationProvider conversationProvider = new ConversationProvider();

    public ConversationEventListener conversationEventListener;
    /**
     * Holds the exact instance given to Unicorn so onDestroy can remove it; null means none is
     * registered, and registerPushListener uses that as its guard.
     */
    public OnPushMessageListener pushMessageListener;

    public static MessageFragment newInstance(){
        return new MessageFragment();
    }
    @Override
    public String getComponentName() {
        return "rn";
    }
    @Override
    public boolean shouldDelayInit() {
        return false;
    }
    @Override
    public Bundle createLaunchOptions() {
        // Builds a fresh Bundle on each call and also stores it in the inherited launchOptions
        // field; the "path" value is what sets this fragment apart from the other fragments that
        // launch the same "rn" component.
        launchOptions = new Bundle();
        launchOptions.putString("path", "Message");
        return launchOptions;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The conversation listener is registered only if TUILogin reports a logged-in user at
        // this moment, while the push listener is registered in every case.
        setupConversationIfLoggedIn();
        // 注册七鱼推送监听
        registerPushListener();

    }

    @Override
    public void onDestroy() {
        // Removes the same instance registerPushListener added, then clears the field so a later
        // registerPushListener call would add a new one.
        if (pushMessageListener != null) {
            Unicorn.removePushMessageListener(pushMessageListener);
            pushMessageListener = null;
        }
        super.onDestroy();
    }

    /**
     * 注册七鱼推送监听
     */
    public final void registerPushListener() {
        // The null check stops repeated calls from adding a second listener to Unicorn.
        if (pushMessageListener == null) {
            pushMessageListener = new OnPushMessageListener() {
                // The extension argument is not used; only the message is passed on to
                // emitCustomServiceMessage.
                @Override
                public void onReceive(IMMessage message, PushMessageExtension extension) {
                    // 直接处理推送消息转发到rn中
                    MessageFragment.forwardPushMessage(MessageFragment.this, message);
                }
            };
            Unicorn.addPushMessageListener(pushMessageListener);
        }
    }
    /**
     * 注册会话监听
     */
    public final void registerConversationListener() {
        // 添加会话监听
        conversationEventListener = new ConversationEventListener() {
            // Only the first ConversationInfo of a changed batch is emitted and the rest of the
            // list is dropped; a null or empty list emits nothing.
            @Override
            public void onConversationChanged(List<ConversationInfo> infoList) {
                // 会话列表发生变化，转发第一条会话
                if (infoList != null && !infoList.isEmpty()) {
                    MessageFragment.forwardConversation(MessageFragment.this, infoList.get(0));
                }
            }
            // This and the other callbacks below, apart from the two forwarding ones, do nothing;
            // getUnreadTotal reports 0 and isTopConversation reports false.
            @Override
            public void onMessageSendForHideConversation(String conversationId) {
            }
            // Follows the same rule as onConversationChanged: only conversationList.get(0) is
            // emitted.
            @Override
            public void onNewConversation(List<ConversationInfo> conversationList) {
                // 新增会话，转发第一条会话
                if (conversationList != null && !conversationList.isEmpty()) {
                    MessageFragment.forwardConversation(MessageFragment.this, conversationList.get(0));
                }
            }
            @Override
            public void updateTotalUnreadMessageCount(long totalUnreadCount) {
            }
            @Override
            public long getUnreadTotal() {
                return 0;
            }
            @Override
            public void deleteConversation(String conversationId, boolean isClearConversation) {
            }
            @Override
            public void clearConversationMessage(String conversationId, boolean isClearConversation) {
            }
            @Override
            public void clearFoldMarkAndDeleteConversation(String conversationId) {
            }
            @Override
            public void setConversationTop(String conversationId, boolean isTop, IUIKitCallback<Void> callback) {
            }
            @Override
            public void onReceiveMessage(String id, boolean isGroup) {
            }
            @Override
            public void onUserStatusChanged(List infoList){
            }
            @Override
            public void refreshUserStatusFragmentUI() {
            }
            @Override
            public void onFriendRemarkChanged(String conversationId, String friendRemark) {
            }
            @Override
            public void onSyncServerFinish() {
                // 同步服务器数据完成
                TUIConversationLog.i("HomeFragment", "onSyncServerFinish");
            }
            @Override
            public boolean isTopConversation(String conversationId) {
                return false;
            }

        };
        // Installs the listener on the TUIConversationService singleton; calling
        // registerConversationListener again creates a new anonymous instance, stores it in the
        // field and installs that one instead.
        TUIConversationService.getInstance().setConversationEventListener(conversationEventListener);
    }


    /**
     * 已登录时注册会话监听
     */
    public final void setupConversationIfLoggedIn() {
        if (TUILogin.isUserLogined()) {
            registerConversationListener();
        }
    }

    /**
     * JSONObject转Map工具方法
     */
    public final Map jsonToMap(JSONObject json) {
        // Copies each top-level key with its raw value, so nested JSONObject or JSONArray values
        // are stored as they are, not turned into maps. A null input gives an empty map, and if
        // reading fails partway, the entries copied before the failure are kept.
        Map<String, Object> map = new HashMap<>();
        if (json != null) {
            try {
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = json.get(key);
                    map.put(key, value);
                }
            } catch (Exception e) {
                Log.e("HomeFragment", "JSONObject转Map失败", e);
            }
        }
        return map;
    }

    /**
     * 将会话的最新消息转换为 Map 并发送给 RN
     */
    public final void emitConversationMessage(ConversationInfo conversationInfo) {
        // msgType stays "" for any element type the switch below does not list.
        String msgType = "";  // 默认未知类型

        // 4.1 获取最新消息
        V2TIMMessage lastTIMMsg = conversationInfo.getLastMessage();
        // No event is sent for a conversation that has no last message.
        if (lastTIMMsg == null) return;  // 无消息直接返回

        String revokeType = "";
        // revokeType stays "" unless getStatus() returns 6. In that case it is "system" only when
        // the revoker's user ID equals "cbkadmin", and "user" otherwise, including when revoker
        // info is null.
        if (lastTIMMsg.getStatus() == 6) {
            V2TIMUserInfo userInfo = lastTIMMsg.getRevokerInfo();
            if (userInfo != null && "cbkadmin".equals(userInfo.getUserID())) {
                // system 撤回
                revokeType = "system";
            } else {
                revokeType = "user";
            }
        }
        // Stays an empty map for every element type except custom, so in those cases the Data
        // field below is the JSON of an empty map.
        Map<String, Object> extData = new HashMap<>();

        // 4.2 根据消息类型分发处理
        switch (lastTIMMsg.getElemType()) {
            case V2TIMElem.V2TIM_ELEM_TYPE_TEXT:
                msgType = "TIMTextElem";
                break;

            case V2TIMElem.V2TIM_ELEM_TYPE_CUSTOM:
                msgType = "TIMCustomElem";
                try {
                    // The custom payload bytes are decoded with the platform default charset and
                    // parsed as a JSON object; bad or non-object JSON, or a missing custom
                    // element, falls back to an empty extData.
                    String customStr = new String(lastTIMMsg.getCustomElem().getData());
                    extData = jsonToMap(new JSONObject(customStr));
                } catch (Exception e) {
                    Log.e("HomeFragment", "解析自定义消息数据失败", e);
                    extData = new HashMap<>();
                }
                break;

            case V2TIMElem.V2TIM_ELEM_TYPE_IMAGE:
                msgType = "TIMImageElem";
                break;


            case V2TIMElem.V2TIM_ELEM_TYPE_VIDEO:
                msgType = "TIMVideoFileElem";
                break;
            case V2TIMElem.V2TIM_ELEM_TYPE_GROUP_TIPS:
                msgType = "TIMSystemElem"; // 9
                break;
            default:

                Log.d("HomeFragment", "未知消息类型: " + lastTIMMsg.getElemType());
                break;
        }
        // 文本类型
        Map<String, Object> msgBodyText = new HashMap<>();
        // Text is added only when getTextElem() is non-null, whatever msgType is. Data is added in
        // every case as a JSON string, not as a nested object.
        if (lastTIMMsg.getTextElem() != null) {
            msgBodyText.put("Text", lastTIMMsg.getTextElem().getText());
        }
        msgBodyText.put("Data", JsonUtils.toJson(extData));

        // 5. 构建会话信息Map
        Map<String, Object> conversationMap = new HashMap<>();
        Map<String, Object> caDraft = new HashMap<>();
        if (conversationInfo.getDraft() != null) {
            caDraft.put("draft", conversationInfo.getDraft().getDraftText());
            // Draft time is scaled by 1000 like the message timestamp, e.g. 12 becomes 12000.
            caDraft.put("time", conversationInfo.getDraft().getDraftTime() * 1000L);
        }
        conversationMap.put("conversationID", conversationInfo.getConversationId());
        // groupId is added only when getType() returns 2; the "type" field below is "c2c" only for
        // V2TIM_C2C and "group" for every other value.
        if (conversationInfo.getType() == 2) {
            conversationMap.put("groupId", conversationInfo.getId());
        }
        conversationMap.put("type", conversationInfo.getType() == V2TIMConversation.V2TIM_C2C ? "c2c" : "group");
        conversationMap.put("recipientNickName", conversationInfo.getTitle());
        conversationMap.put("recipientIdentifier", conversationInfo.getId());
        conversationMap.put("recipientLogo", conversationInfo.getIconPath());  // 头像URL
        conversationMap.put("unReadCnt", conversationInfo.getUnRead());     // 未读消息数
        conversationMap.put("draftText", conversationInfo.getDraft() != null ? conversationInfo.getDraft().getDraftText() : null);
        // atInfoText is left out entirely when null or empty, rather than sent as an empty string.
        if (!TextUtils.isEmpty(conversationInfo.getAtInfoText())) {
            conversationMap.put("atInfoText", conversationInfo.getAtInfoText());
        }

        Map<String, Object> latestMsg = new HashMap<>();
        // 6. 最新消息Map
        latestMsg.put("revokeType", revokeType);
        // The key spelled senderIdentifer takes its value from this revoker info and is "" when
        // there is none; the sender's own ID goes into msgBody as senderIdentifier.
        V2TIMUserInfo userInfo = lastTIMMsg.getRevokerInfo();
        latestMsg.put("senderNickName", lastTIMMsg.getNickName()!= null ? lastTIMMsg.getNickName() : "");       // 发送者昵称
        latestMsg.put("senderIdentifer", userInfo != null ? userInfo.getUserID() : "");        // 撤回者ID

        latestMsg.put("msgId", lastTIMMsg.getMsgID());                        // 消息ID
        long timestamp = lastTIMMsg.getTimestamp();
        // Seconds are scaled to milliseconds, e.g. 12 becomes 12000; a zero or negative timestamp
        // is sent as 0.
        latestMsg.put("msgTimeStamp", timestamp > 0 ? timestamp * 1000 : 0);    // 消息时间戳
        // 7. 按结构包装消息体
        Map<String, Object> msgBodyWrapper = new HashMap<>();
        msgBodyWrapper.put("senderIdentifier", lastTIMMsg.getSender());
        msgBodyWrapper.put("msgType", msgType);

        // msgContent is a JSON string built from msgBodyText, e.g. {"Text":"hi","Data":"{}"} for a
        // text message, so Data is a string nested inside a string and needs two parses to read.
        msgBodyWrapper.put("msgContent", new JSONObject(msgBodyText).toString());
        ArrayList<Object> msgBodyArray = new ArrayList<>();
        // msgBody is a list holding exactly one wrapper.
        msgBodyArray.add(msgBodyWrapper);
        latestMsg.put("msgBody", msgBodyArray);

        conversationMap.put("latestMsg", latestMsg);

        // Sends the event name "receiveIMMessage", createTime turned into a string, and the nested
        // map through the static sender on BaseReactFragment.
        BaseReactFragment.sendEventWithType("receiveIMMessage", createTime + "", conversationMap);
    }

    /** -----------------兼容七鱼消息----------------*/

    public final void emitCustomServiceMessage(IMMessage message) {
        // Builds an entry with a fixed ID, type, name, identifier and logo, so every push lands on
        // the same single conversation; only the unread count and the latest message vary.
        HashMap<String, Object> customServiceMap = new HashMap<String, Object>();
        customServiceMap.put("conversationID", "kefuconversation");
        customServiceMap.put("type", "OfficialCustomerService");
        customServiceMap.put("recipientNickName", "示例客服");
        customServiceMap.put("recipientIdentifier", "cbkkefu");
        customServiceMap.put("recipientLogo", "https://static.app.example/i/a5f066451cb618810715e29c89c6dadd-PzolhF-eAMweAMhp1");  // 头像URL
        // The unread count is read from KefuLauncher when the event is built, not taken from the
        // incoming message.
        customServiceMap.put("unReadCnt", KefuLauncher.getUnreadCount());
        HashMap<String, Object> latestMsg = new HashMap<String, Object>();

        latestMsg.put("revokerName", "kefu");         // 撤回者名称
        latestMsg.put("msgId", "kefuId");

        // The msgBody entry here is a WritableMap with msgType "kefu" and msgContent as a JSON
        // string, unlike the plain HashMap wrapper used in emitConversationMessage.
        WritableMap messageIdMap = Arguments.createMap();
        HashMap<String, Object> messageBodyMap = new HashMap<String, Object>();
        // Text comes from the YsfAttachment content when the attachment is of that type, from
        // getAttachStr() for other attachments, and from getContent() when there is no attachment.
        // A null message leaves out both Text and msgTimeStamp, but the event is still sent with
        // type "kefuMessage".
        if (message != null) {
            if (message.getAttachment()  != null) {
                if (message.getAttachment() instanceof YsfAttachment) {
                    messageBodyMap.put("Text", ((YsfAttachment) message.getAttachment()).getContent());
                } else {
                    messageBodyMap.put("Text", message.getAttachStr());
                }
            } else {
                messageBodyMap.put( "Text", message.getContent());
            }
            latestMsg.put("msgTimeStamp", message.getTime());    // 消息时间戳

        }

        messageBodyMap.put("type", "kefuMessage");
        messageIdMap.putString("msgContent", JsonUtils.toJson(messageBodyMap));
        messageIdMap.putString("msgType", "kefu");
        ArrayList<Object> msgBodyWrapper = new ArrayList<>();
        msgBodyWrapper.add(messageIdMap);
        latestMsg.put("msgBody", msgBodyWrapper);

        customServiceMap.put("latestMsg", latestMsg);
        BaseReactFragment.sendEventWithType("receiveCustomServiceMessage", createTime + "", customServiceMap);

    }

    /**
     * 消息转发
     * @param iMMessage
     */
    public static void forwardPushMessage(MessageFragment messageFragment,IMMessage iMMessage){
        // Static entry used by the push listener; it only delegates, so the fragment passed in
        // must not be null.
        messageFragment.emitCustomServiceMessage(iMMessage);
    }

    /**
     * 消息转发，转发会话信息
     * @param conversationInfo
     */
    public static void forwardConversation(MessageFragment messageFragment,ConversationInfo conversationInfo){
        // Static entry used by the conversation listener callbacks; it delegates to
        // emitConversationMessage on the given fragment, which must not be null.
        messageFragment.emitConversationMessage(conversationInfo);
    }

}
