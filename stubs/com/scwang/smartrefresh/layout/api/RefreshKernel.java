// Stand-in for SmartRefreshLayout 1.x: not served by the registry; handed to a header when the layout takes it in.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
