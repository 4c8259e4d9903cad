package com.telnetor.android.util;

/** What a picture save reports back. */
public class ImageSaver {

    public interface OnSaveListener {
        /** The saved file's path. */
        void onSaved(String path);
    }
}
