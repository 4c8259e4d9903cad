/*
 * Network defaults kept as public static non-final ints, so any code can change them at runtime.
 */
package com.rennorel.android.network.bean;

public class HttpConfig {
    public static int HTTP_TIMEOUT_TIMES = 5;
    public static int HTTP_RETRY_TIMEOUT = 5;
    public static int HTTP_RETRY_TIMES = 1;
    public static int HTTP_READ_TIMEOUT = 8000;
    public static int HTTP_CONNECT_TIMEOUT = 15000;
}
