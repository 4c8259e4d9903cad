/*
 * Hosts a React Native root view inside a fragment and forwards fragment lifecycle, city results,
 * location results and chat activity to JavaScript as named events. onCreate stamps a pageId,
 * registers a broadcast receiver, chat listeners and a context-ready listener. onCreateView,
 * onViewCreated and that listener each call startReactApp, and the reactStarted flag limits this
 * to one start per root view. Every outgoing event goes through the static sendEventToRN, which
 * uses one process-wide emitter module and sends nothing while it is unset. Lifecycle events
 * emitted while eventsDeferred is true are reposted one second later.
 */
package com.telnetor.android.ui.rn;

import com.telnetor.android.app.AppConfig;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.telnetor.android.R;
import com.telnetor.android.api.HomeService;
import com.telnetor.android.app.CBKApplication;
import com.telnetor.android.ui.rn.module.NativeEventEmitterModule;
import com.rennorel.android.network.retrofit.RetrofitUtil;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;
import com.tencent.qcloud.tuikit.tuichat.interfaces.C2CChatEventListener;
import com.tencent.qcloud.tuikit.tuichat.interfaces.GroupChatEventListener;
import com.tencent.qcloud.tuikit.tuiconversation.model.ConversationProvider;

import com.telnetor.android.util.ViewUtils;
import com.telnetor.android.util.LocationHelper;

import com.telnetor.android.util.GeoLocation;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

import com.telnetor.android.store.prefs.PrefsUtils;

/**
 * Subclasses supply the component name and initial props. The location and permission interfaces
 * are implemented here so their results reach JavaScript as "requireGeo" events.
 */
public abstract class ExpoFragment extends Fragment implements LocationHelper.LocationListener, EasyPermissions.PermissionCallbacks {
    /**
     * Set in onCreate to the current time in milliseconds. Lifecycle events carry it as a number,
     * but startReactApp passes it in the initial props as a string.
     */
    public long pageId;
    /**
     * onCreate sets this to true, and the first delayed event to fire clears it. Every lifecycle
     * event emitted before then gets its own one-second delay. For example, onStart and onResume
     * both run while it is true, so viewWillAppear and viewDidAppear both arrive about 1000 ms
     * late.
     */
    public boolean eventsDeferred = false;
    /**
     * Created on first use by registerTopMessageReceiver and unregistered in onDestroy.
     */
    public TopMessageReceiver topMessageReceiver;

    /**
     * IM会话数据提供者
     */
    public ConversationProvider conversationProvider = new ConversationProvider();
    /**
     * Non-null only when registerChatListeners has run, which from onCreate requires an IM login
     * at that moment. onDestroy uses it as the sign that both listeners need removing.
     */
    public GroupChatEventListener groupChatListener;
    //监听C2C聊天消息
    public C2CChatEventListener c2cChatListener;

    /**
     * Chooses the environment by prefix match on AppConfig.baseUrl. The release prefix is checked
     * first, then the pre prefix, and any other URL falls back to "dev". For example, a base URL
     * starting with the pre prefix yields "pre".
     */
    public static String getEnvMode() {
        String env = "dev";
        if (AppConfig.baseUrl.startsWith("https://mapi.store.example")) {
            env = "release";
        } else if (AppConfig.baseUrl.startsWith("https://mapi-pre.store.example")) {//pre
            env = "pre";
        }
        return env;
    }

    /**
     * Built in onCreate from RetrofitUtil.
     */
    public HomeService homeService;
    public ReactRootView reactRootView;
    /**
     * Captured once in onCreate. It is null when the host application is not a CBKApplication, and
     * then addReactInstanceListener and the onHostResume call in onResume do nothing.
     */
    public ReactInstanceManager reactInstanceManager;
    /**
     * Cached in onCreate, but startReactApp calls getComponentName again instead of reading this
     * field.
     */
    public String componentName;

    public ExpoFragment() {

    }

    /**
     * Hook for subclasses, called from onCreate after pageId and eventsDeferred are set but before
     * the service, component name and instance manager are obtained.
     */
    public void onPreCreate() {

    }

    /**
     * Runs from the one-second post in emitLifecycleEvent. The flag is cleared before sending, so
     * lifecycle events emitted afterwards go out at once with the same pageId payload.
     */
    private void sendDelayedEvent(String name) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageId", pageId);
        eventsDeferred = false;
        sendEventToRN(name, map);
    }

    /**
     * Unmounting and clearing reactStarted let the next root view from onCreateView start the
     * application again. contextReady stays true, so that start happens directly in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (reactRootView != null) {
            reactRootView.unmountReactApplication();
        }
        reactStarted = false;
    }


    /**
     * May return null; startReactApp then uses an empty Bundle. Any pageId, envMode or
     * statusBarHeight entries a subclass puts here are overwritten.
     */
    public abstract Bundle getInitialProps();

    /**
     * 获取模块名称
     *
     * @return 模块名称
     */
    public abstract String getComponentName();

    /**
     * RN应用是否已启动
     */
    public boolean reactStarted = false;
    /**
     * ReactContext是否已初始化
     */
    public boolean contextReady = false;

    /**
     * contextReady is set before the hop to the UI thread, so a view created in the meantime
     * starts the app from onCreateView. The posted block checks isAdded again because the fragment
     * may have been detached by the time it runs. It starts the app only if the root view already
     * exists, which means onCreateView has run.
     */
    private void onReactContextReady(ReactContext ctx) {
        contextReady = true;

        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (!isAdded()) {
                    return;
                }
                if (getRootView(this) != null) {
                    startReactAppStatic(this);
                }
            });
        }
    }

    private static ReactRootView getRootView(ExpoFragment fragment) {
        return fragment.reactRootView;
    }

    /**
     * Events are not tied to the calling fragment: all instances share the last emitter module
     * set. The pageId inside lifecycle payloads is what distinguishes pages on the JavaScript
     * side.
     */
    public static void sendEventToRN(String eventName, Map<String, Object> params) {
        NativeEventEmitterModule eventEmitterModule = ExpoFragment.eventEmitterModule;
        if (eventEmitterModule != null) {
            eventEmitterModule.sendResultToRN(eventName, params);
        }
    }

    /**
     * Process-wide and set from outside through setEventEmitterModule. Until it is set,
     * sendEventToRN sends nothing.
     */
    public static NativeEventEmitterModule eventEmitterModule;

    public static void setEventEmitterModule(NativeEventEmitterModule eventEmitterModule) {
        ExpoFragment.eventEmitterModule = eventEmitterModule;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code 96 is handled. Its cityId and cityName extras are
        // forwarded as the "getCity" event.
        if (resultCode == Activity.RESULT_OK && requestCode == 96) {
            String cityName = data.getStringExtra("cityName");
            String cityId = data.getStringExtra("cityId");
            Map<String, Object> map = new HashMap<>();
            map.put("cityId", cityId);
            map.put("cityName", cityName);
            sendEventToRN("getCity", map);

        }

    }

    /**
     * Released after the first result through releaseLocationHelper, and null after that.
     */
    public LocationHelper locationHelper;


    /**
     * Builds {"result": result, "geo": {"lat", "lng", "radius"}}, with the coordinates turned into
     * strings, for example a latitude of 31.2 becomes "31.2". When location is null the "geo"
     * entry is left out, so failure events carry only "result".
     */
    private void locationCallback(String result, @Nullable GeoLocation location) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("result", result);
        if (location != null) {
            HashMap<String, Object> m = new HashMap<>();
            m.put("lat", location.getLatitude() + "");
            m.put("lng", location.getLongitude() + "");
            m.put("radius", location.getRadius() + "");
            map.put("geo", m);
        }

        sendEventToRN("requireGeo", map);
    }


    /**
     * While deferred, the event is posted on the window's decor view and sent 1000 ms later. If
     * there is no activity at that moment, the event is not sent at all. Otherwise it is sent
     * right away with the pageId payload.
     */
    public final void emitLifecycleEvent(String eventName) {
        if (eventsDeferred) {
            if (getActivity() != null) {
                getActivity().getWindow().getDecorView().postDelayed(() -> sendDelayedEvent(eventName), 1000);
            }
        } else {
            HashMap<String, Object> map = new HashMap<>();
            map.put("pageId", pageId);
            sendEventToRN(eventName, map);
        }
    }

    /**
     * Each callback of both listeners reloads conversations, except onGroupFaceUrlChanged. Each
     * call builds a fresh pair and overwrites both fields.
     */
    public final void registerChatListeners() {
        // 注册群聊消息监听器
        groupChatListener = new GroupChatEventListener() {
            @Override
            public void onRecvNewMessage(TUIMessageBean msg) {
                onChatEvent(ExpoFragment.this);
            }

            @Override
            public void addMessage(TUIMessageBean msg, String chatId) {
                onChatEvent(ExpoFragment.this);
            }

            @Override
            public void onMessageChanged(TUIMessageBean message) {
                onChatEvent(ExpoFragment.this);
            }

            @Override
            public void onGroupForceExit(String groupId) {
                onChatEvent(ExpoFragment.this);
            }


            @Override
            public void onGroupNameChanged(String groupId, String newName) {
                onChatEvent(ExpoFragment.this);
            }

            // The only group callback here that does not reload conversations.
            @Override
            public void onGroupFaceUrlChanged(String groupId, String newFaceUrl) {
            }

            @Override
            public void onReadReport(List receiptList) {
                onChatEvent(ExpoFragment.this);
            }

            @Override
            public void onRecvMessageModified(TUIMessageBean message) {
                onChatEvent(ExpoFragment.this);
            }

            @Override
            public void onApplied(int size) {
                onChatEvent(ExpoFragment.this);
            }

            @Override
            public void handleRevoke(String chatId, V2TIMUserFullInfo user, String msgId) {
                onChatEvent(ExpoFragment.this);
            }


            @Override
            public void clearGroupMessage(String groupID) {
                onChatEvent(ExpoFragment.this);
            }

            @Override
            public void exitGroupChat(String chatGroupId) {
                onChatEvent(ExpoFragment.this);
            }
        };
        // Registered with the chat service singleton. onDestroy removes it.
        TUIChatService.getInstance().addGroupChatEventListener(groupChatListener);

        // 注册单聊消息监听器
        c2cChatListener = new C2CChatEventListener() {
            @Override
            public void onRecvNewMessage(TUIMessageBean msg) {
                onChatEvent(ExpoFragment.this);
            }

            @Override
            public void addMessage(TUIMessageBean msg, String chatId) {
                onChatEvent(ExpoFragment.this);
            }

            @Override
            public void onMessageChanged(TUIMessageBean message) {
                onChatEvent(ExpoFragment.this);
            }

            @Override
            public void onFriendFaceUrlChanged(String newFaceUrl, String friendId) {
                onChatEvent(ExpoFragment.this);
            }

            @Override
            public void onFriendNameChanged(String newName, String friendId) {
                onChatEvent(ExpoFragment.this);
            }

            @Override
            public void onReadReport(List receiptList) {
                onChatEvent(ExpoFragment.this);
            }


            @Override
            public void onRecvMessageModified(TUIMessageBean message) {
                onChatEvent(ExpoFragment.this);
            }

            @Override
            public void handleRevoke(String chatId, V2TIMUserFullInfo user, String msgId) {
                onChatEvent(ExpoFragment.this);
            }

            @Override
            public void clearC2CMessage(String userID) {
                onChatEvent(ExpoFragment.this);
            }

            @Override
            public void exitC2CChat(String friendId) {
                onChatEvent(ExpoFragment.this);
            }
        };
        TUIChatService.getInstance().addC2CChatEventListener(c2cChatListener);
    }

    /**
     * The login check happens once, from onCreate. If the user logs in later, this fragment never
     * registers the chat listeners.
     */
    public final void registerChatListenersIfLoggedIn() {
        if (TUILogin.isUserLogined()) {
            registerChatListeners();
        }
    }
    /**
     * Routes every chat callback to a conversation reload.
     */
    private static void onChatEvent(ExpoFragment expoFragment) {
        expoFragment.loadConversations();
    }
    /**
     * Asks the provider for regular and C2C conversations, both with arguments 0L and 2. Both
     * callbacks are empty, so success and failure look the same to this fragment.
     */
    public final void loadConversations() {
        conversationProvider.loadConversation(0L, 2, new IUIKitCallback() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
        conversationProvider.loadC2CConversation(0L, 2, new IUIKitCallback() {
            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
    }

    /**
     * 接受IM私信
     */
    public final void registerTopMessageReceiver() {
        // The filter matches only the "IM_TOP_MESSAGE" action that TopMessageReceiver checks for.
        IntentFilter filter = new IntentFilter();
        filter.addAction("IM_TOP_MESSAGE");
        // Reuses the existing receiver instance on repeat calls.
        if (topMessageReceiver == null) {
            topMessageReceiver = new TopMessageReceiver();
        }
        // Registered against the activity, which is attached because this is called from onCreate.
        getActivity().registerReceiver(topMessageReceiver, filter);
    }

    /**
     * 接受IM消息
     */
    public class TopMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The analytics helper sees every delivered broadcast before the action check.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            if (TextUtils.equals(action, "IM_TOP_MESSAGE")) {
                String jsonData = intent.getStringExtra("jsonData");
                handleTopMessage(ExpoFragment.this, jsonData);
            }
        }
    }

    // 收到IM消息时通知RN页面
    private static void handleTopMessage(ExpoFragment expoFragment, String jsonData) {
        // Forwards the broadcast payload to the instance method.
        expoFragment.notifyReceiveIMMessage(jsonData);
    }

    /**
     * Sends "receiveIMMessage" with an empty parameter map, so JavaScript learns only that a
     * message arrived.
     */
    public final void notifyReceiveIMMessage(String jsonData) {
        HashMap<String, Object> map = new HashMap<>();
        sendEventToRN("receiveIMMessage", map);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before onPreCreate so subclasses can read it there.
        pageId = System.currentTimeMillis();
        // Lifecycle events from the first appearance are therefore delayed one second instead of
        // being sent immediately.
        eventsDeferred = true;
        onPreCreate();
        homeService = RetrofitUtil.createService(HomeService.class);
        componentName = getComponentName();
        // Must come before addReactInstanceListener, which registers nothing when this is null.
        reactInstanceManager = getReactInstanceManager();
        // 接受IM消息
        registerTopMessageReceiver();
        // 监听context启动
        addReactInstanceListener();
        // 接受IM消息: 登录则监听
        registerChatListenersIfLoggedIn();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A new root view is created on each view creation. It fills its parent.
        reactRootView = new ReactRootView(requireContext());
        reactRootView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // ReactContext已就绪时直接启动RN
        if (contextReady) {
            // Covers the case where the context became ready before the view existed, including
            // views recreated after onDestroyView.
            startReactApp();
        }

        return reactRootView;
    }

    private static void startReactAppStatic(ExpoFragment fragment) {
        fragment.startReactApp();
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ReactRootView已经准备好，如果contextReady也为true，直接启动
        if (contextReady && reactRootView != null) {
            // A second attempt after the view is attached. It does nothing if onCreateView already
            // started the app, because reactStarted is then true.
            startReactApp();
        }
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * Looks up the host on every call, so startReactApp picks up a manager that was unavailable
     * during onCreate.
     */
    public ReactInstanceManager getReactInstanceManager() {
        ReactNativeHost host = getReactNativeHost();
        return host != null ? host.getReactInstanceManager() : null;
    }

    /**
     * Returns null when there is no activity or its application is not a CBKApplication.
     */
    public ReactNativeHost getReactNativeHost() {
        if (getActivity() != null && getActivity().getApplication() instanceof CBKApplication) {
            return ((CBKApplication) getActivity().getApplication()).getReactNativeHost();
        }
        return null;
    }

    public final void addReactInstanceListener() {
        if (reactInstanceManager != null) {
            // The weak reference lets the fragment be collected while the listener stays
            // registered with the long-lived manager. After that, the callback finds null and does
            // nothing.
            WeakReference<ExpoFragment> fragmentRef = new WeakReference<>(this);
            reactInstanceManager.addReactInstanceEventListener(
                    (ReactContext ctx) -> {
                        ExpoFragment fragment = fragmentRef.get();
                        if (fragment != null) {
                            fragment.onReactContextReady(ctx);
                        }
                    });
        }
    }

    /**
     * Called from the context-ready callback, onCreateView and onViewCreated. reactStarted ensures
     * only the first successful call for each root view starts the application. It stays false if the start throws,
     * so a later call can try again.
     */
    public final void startReactApp() {
        // The reactStarted check turns repeated calls into no-ops. The isAdded check also ends the
        // 100 ms retry loop once the fragment is detached.
        if (getActivity() == null || !isAdded() || reactStarted) {
            return;
        }
        try {
            ReactInstanceManager reactManager = getReactInstanceManager();
            // RN上下文尚未开始创建时稍后重试
            if (reactManager == null) {
                // The retry is posted on the root view and repeats every 100 ms until a manager is
                // available.
                reactRootView.postDelayed(this::startReactApp, 100);
                return;
            }

            // The same 100 ms retry applies until the manager has begun creating its initial
            // context.
            if (!reactManager.hasStartedCreatingInitialContext()) {
                reactRootView.postDelayed(this::startReactApp, 100);
                return;
            }
            Bundle bundle = getInitialProps();
            if (bundle == null) {
                bundle = new Bundle();
            }
            // pageId goes in as a string here, but as a number in lifecycle event payloads.
            bundle.putString("pageId", "" + pageId);
            bundle.putString("envMode", getEnvMode());
            // Status bar height is measured in pixels and converted to dp before JavaScript sees
            // it.
            int statusBarHeight = ViewUtils.px2dp(getActivity(), ViewUtils.getStatusBarHeight(getActivity()));
            bundle.putInt("statusBarHeight", statusBarHeight);
            reactRootView.startReactApplication(reactManager, getComponentName(), bundle);
            // Set only after startReactApplication returns without throwing.
            reactStarted = true;
        } catch (Exception e) {
        }
    }

    @Override
    public void onStart() {
        // Checked before super.onStart. When the application's activity count is zero,
        // "appDicBecomeActive" is emitted ahead of "viewWillAppear".
        if (CBKApplication.getInstance2().getActivityCount() == 0) {
            emitLifecycleEvent("appDicBecomeActive");
        }
        super.onStart();
        // The lifecycle hooks map to events as follows: start to viewWillAppear, resume to
        // viewDidAppear, pause to viewWillDisappear, stop to viewDidDisappear.
        emitLifecycleEvent("viewWillAppear");
    }

    @Override
    public void onStop() {
        super.onStop();
        emitLifecycleEvent("viewDidDisappear");
    }

    @Override
    public void onPause() {
        super.onPause();
        emitLifecycleEvent("viewWillDisappear");
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        emitLifecycleEvent("viewDidAppear");
        if (reactInstanceManager != null) {
            // Tells the React instance its host resumed, using the instance manager captured in
            // onCreate.
            reactInstanceManager.onHostResume(getActivity());
        }
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registrations done in onCreate.
        if (topMessageReceiver != null) {
            getActivity().unregisterReceiver(topMessageReceiver);
        }
        // Both chat listeners are registered together, so the group listener stands as the marker
        // for both.
        if (groupChatListener != null) {
            TUIChatService.getInstance().removeGroupChatEventListener(groupChatListener);
            TUIChatService.getInstance().removeC2CChatEventListener(c2cChatListener);
        }
        super.onDestroy();
    }

    /**
     * Stops and destroys the helper, detaches this fragment as listener and drops the reference.
     * It does nothing when the helper is already null.
     */
    public void releaseLocationHelper() {
        if (locationHelper != null) {
            locationHelper.stop();
            locationHelper.destroy();
            locationHelper.setListener(null);
            locationHelper = null;
        }
    }

    @Override
    public void onResult(GeoLocation geoLocation) {
        // Coordinates are saved to preferences only when latitude is nonzero. Success depends only
        // on error code 0, so a zero-error result with latitude 0 still reports success. Example:
        // error code 0 and latitude 31.2 save "31.2" and send result "success" with geo.
        if (geoLocation.getLatitude() != 0) {
            PrefsUtils.saveString(CBKApplication.getInstance2(), "lat", geoLocation.getLatitude() + "", null);
            PrefsUtils.saveString(CBKApplication.getInstance2(), "lng", geoLocation.getLongitude() + "", null);
        }
        if (geoLocation.getErrorCode() == 0) {
            locationCallback("success", geoLocation);
        } else {
            locationCallback("failure", null);
        }
        // One result per helper: it is released after the first callback.
        releaseLocationHelper();
    }

    /**
     * Request code compared in onPermissionsDenied.
     */
    private static final int LOCATION_REQUEST = 48;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into onPermissionsGranted or onPermissionsDenied
        // calls on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);


    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only denials for LOCATION_REQUEST are handled.
        if (requestCode == LOCATION_REQUEST) {
            // When the helper returns true, the "failure" location event is sent from the dialog's
            // click handler. When it returns false, no dialog is involved and failure is sent
            // right away.
            boolean isAgainAsk = EasyPermissions.checkDeniedPermissionsNeverAskAgain
                    (CBKApplication.getInstance2(),
                            "需要使用位置信息，请在设置-应用-示例应用-权限开启定位权限", R.string.setting,
                            R.string.cancel, (dialog, which) -> {
                                notifyLocationCallback(this, "failure", null);
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }, perms);
            if (!isAgainAsk) {
                locationCallback("failure", null);
            }
        }
    }

    /**
     * Static path used by the dialog lambda to send the location callback for the given fragment.
     */
    private static void notifyLocationCallback(ExpoFragment expoFragment, String failure,
                                               GeoLocation o) {
        expoFragment.locationCallback(failure, o);
    }

}
