/*
 * Supplies request setup for a client: a header interceptor and the gateway host.
 */
package com.rennorel.android.network.interfaces;

import com.rennorel.android.network.disposer.HeaderInterceptor;

public interface INetProtocolData {
    HeaderInterceptor getHeaders();

    /**
     * 返回接口请求总网关
     * @return 返回host
     */
    String getHost();
}
