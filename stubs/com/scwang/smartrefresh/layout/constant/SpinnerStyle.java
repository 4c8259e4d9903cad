// Stand-in for SmartRefreshLayout 1.x: not served by the registry; how a header moves while the content is pulled.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    /** The header moves down with the content. */
    Translate,
    /** The header stays in place behind the content. */
    FixedBehind
}
