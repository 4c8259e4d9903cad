/*
 * Provides an abstract Application base with a process-wide static instance, a shared Gson field
 * and abstract accessors that subclasses implement for the account, request queue and location
 * services.
 */
package com.telnetor.android.core;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;

import com.telnetor.android.account.AccountService;
import com.telnetor.android.util.LocationHelper;

public abstract class BaseApplication extends Application {

    public static BaseApplication instance;

    public String appKey;

    public Gson gson;

    /**
     * Throws IllegalStateException while instance is still null, so callers must run only after it
     * has been assigned.
     */
    public static BaseApplication getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Application has not been created");
        } else {
            return instance;
        }
    }

    public abstract AccountService getAccount();

    public abstract AccountService getAccountService();

    public abstract RequestQueue getRequestQueue();

    public abstract LocationHelper getLocationService();

    /**
     * Returns whatever gson currently holds, which may be null.
     */
    public Gson getGson() {
        return this.gson;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }


}
