/*
 * Holds one base server URL per environment along with the current environment, in one instance
 * built on the first getInstance call. getCurrentUrl looks up the current environment, which is
 * PRODUCTION unless setEnvironment changes it.
 */
package com.telnetor.android.util;

import java.util.EnumMap;
import java.util.Map;

public final class ServerConfig {

    /**
     * The constructor fills all four environments, so getUrl returns null only for a null
     * environment. getUrls hands out this same map, so changes made through it alter what getUrl
     * returns.
     */
    private EnumMap<Environment,String> urls;
    private Environment environment = Environment.PRODUCTION;

    private ServerConfig() {
        urls = new EnumMap<Environment,String>(Environment.class);
        urls.put(Environment.PRODUCTION, "http://api.example");
        urls.put(Environment.STAGING, "http://203.0.113.10:8080");
        urls.put(Environment.QA, "http://192.168.1.88:80");
        urls.put(Environment.CUSTOM, "http://192.168.1.19:8088");
    }

    public static ServerConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public String getUrl(Environment env) {
        return urls.get(env);
    }

    public Map<Environment,String> getUrls() {
        return urls;
    }

    public void setEnvironment(Environment env) {
        this.environment = env;
    }

    public String getCurrentUrl() {
        return getUrl(this.environment);
    }

    public Environment getEnvironment(){
        return environment;
    }

    private static class InstanceHolder {
        private static ServerConfig INSTANCE = new ServerConfig();
    }

    public enum Environment {PRODUCTION, STAGING, QA, CUSTOM }
}
