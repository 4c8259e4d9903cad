// Stand-in for the TagTextView library (com.view.text): a JitPack-only library the registry does not serve.
package com.view.text.config;

public enum Type {
    /** A text label on a gradient background. */
    TEXT,
    /** An image loaded from a URL. */
    URL
}
