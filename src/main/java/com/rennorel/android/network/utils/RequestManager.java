/*
 * Keeps a process-wide registry, keyed by URL, of pending requests and of the callbacks waiting on
 * them. Requests are stored as Retrofit Calls, disposables or other objects, and cancelRequest
 * stops a Call or disposes a disposable before removing the entry. Callbacks are kept in a list
 * for each URL, which is dropped once it is emptied through removeCallback.
 */
package com.rennorel.android.network.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import retrofit2.Call;

/**
 * @Describe : 用来管理请求的管理类
 */

public class RequestManager {

    private static volatile RequestManager requestManager; //单利
    private Map<String, Object> requestMap;//所有的请求
    private Map<String, List<Object>> callbackMap; //所有的回掉

    private RequestManager() {
        requestMap = new HashMap<>();
        callbackMap = new HashMap<>();
    }

    /**
     * Double-checked locking: the volatile field keeps a second thread from seeing a half-built
     * instance, and the lock is taken only while it is null.
     */
    public static RequestManager getInstance() {
        if (requestManager == null) {
            synchronized (RequestManager.class) {
                if (requestManager == null) {
                    requestManager = new RequestManager();
                }
            }
        }
        return requestManager;
    }

    //添加请求
    public void addRequest(String url, Object response) {
        // One entry per URL; adding again replaces the earlier entry without cancelling it.
        requestMap.put(url, response);
    }
    public void addRequest(String url, Disposable disposable) {
        // Wrapped so cancelRequest can recognise it by the CompositeDisposable type.
        CompositeDisposable compositeDisposable = new CompositeDisposable();
        compositeDisposable.add(disposable);
        requestMap.put(url, compositeDisposable);
    }
    //从管理者中移除某个请求
    public void removeRequest(String url) {
        requestMap.remove(url);
    }
    public Object getRequest(String url) {
        return requestMap.get(url);
    }

    public boolean hasRequest(String url) {
        return requestMap.containsKey(url);
    }
    //关闭某个请求
    public void cancelRequest(String url) {
        if (hasRequest(url)) {
            Object compositeDisposable = getRequest(url);
            // Entries that are neither a Call nor a CompositeDisposable are only removed, not
            // stopped.
            if (compositeDisposable instanceof Call) {
                Call call = (Call) getRequest(url);
                if (!call.isCanceled()){
                    call.cancel();
                }
            }else if (compositeDisposable instanceof CompositeDisposable){
                ((CompositeDisposable)compositeDisposable).dispose();
            }
        }
        // Runs even when nothing was stored, which is harmless for a HashMap.
        removeRequest(url);
    }

    //添加一个需要回掉请求
    public void addCallback(String url, Object callback) {
        if (!callbackMap.containsKey(url)) {
            List<Object> list = new ArrayList<>();
            callbackMap.put(url, list);
        }
        // Lists allow duplicates, so adding the same callback twice stores it twice.
        callbackMap.get(url).add(callback);
    }

    //移除这个url对应的全部回掉
    public void removeCallback(String url) {
        List<Object> list = callbackMap.get(url);
        if (list != null) list.clear();
        callbackMap.remove(url);
    }

    //移除指定回掉
    public void removeCallback(String url, Object callback) {
        List<Object> list = callbackMap.get(url);
        if (list != null) {
            // Removes only the first equal entry; the list is dropped once empty so hasCallback
            // returns false.
            list.remove(callback);
            if (list.isEmpty()) {
                callbackMap.remove(url);
            }
        }
    }

    //看相同请求是否回调过
    public boolean hasCallback(String url, Object callback) {
        List<Object> list = callbackMap.get(url);
        return list != null && list.contains(callback);
    }
}
