// Stand-in for SmartRefreshLayout 1.x: not served by the registry; the footer type that multi-purpose listeners are told about.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter {
}
