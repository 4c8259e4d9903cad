package com.telnetor.common.constants;

/** Request codes of the screens that answer with a result. */
public final class ActivityResultCodes {

    /** The video recorder that VideoRecordHelper.openRecordPage opens. */
    public static final int recordRequestCode = 1001;

    private ActivityResultCodes() {
    }
}
