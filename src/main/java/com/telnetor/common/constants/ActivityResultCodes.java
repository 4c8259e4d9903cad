package com.telnetor.common.constants;

/** Request codes of the screens that answer with a result. */
public final class ActivityResultCodes {

    /** The video recorder that VideoRecordHelper.openRecordPage opens. */
    public static final int recordRequestCode = 1001;

    /** The same request, as the screens that read the recorder's result name it. */
    public static final int RECORD_VIDEO = recordRequestCode;

    private ActivityResultCodes() {
    }
}
