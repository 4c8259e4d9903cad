/*
 * Keeps one bitmap in native memory for the MagicSDK native library, which is loaded when the
 * class is first used. A lazily created shared instance stores a bitmap as a ByteBuffer handle,
 * rebuilds a Bitmap from that handle on request, and frees it. release frees the handle, shuts
 * down the native side and drops the shared instance.
 */
package com.ixnono.magicfilter.utils;

import android.graphics.Bitmap;
import android.os.Handler;

import java.nio.ByteBuffer;

public class MagicSDK {
    static {
        System.loadLibrary("MagicSDK");
    }

    public static MagicSDK instance = null;
    /**
     * Created on the first call; release sets it back to null, so a later call makes a fresh
     * instance.
     */
    public static MagicSDK getInstance(){
        if(instance == null)
            instance = new MagicSDK();
        return instance;
    }

    public Handler handler = null;
    /**
     * Handle returned by the native store call. It is static, so every instance shares it, and
     * null means nothing is stored.
     */
    public static ByteBuffer storedBitmapData;

    /**
     * Keeps the first non-null handler passed; once one is set, later calls leave it unchanged.
     */
    public void setHandler(Handler handler) {
        if (this.handler == null) {
            this.handler = handler;
        }

        return;
    }

    public void freeStoredBitmap() {
        if(storedBitmapData == null){
            return;
        }

        jniFreeBitmapData(storedBitmapData);
        // Clearing the handle after the native free stops the same handle from being freed twice.
        storedBitmapData = null;
        return;
    }

    public void storeBitmap(Bitmap bmp, boolean isRecycle) {
        // Frees any earlier bitmap first, so its native data is not left without a handle.
        if (storedBitmapData != null) {
            freeStoredBitmap();
        }

        storedBitmapData = jniStoreBitmapData(bmp);

        // When isRecycle is true, the caller's Bitmap is recycled after storing and must not be
        // used afterwards.
        if(isRecycle)
            bmp.recycle();

        return;
    }

    public Bitmap getStoredBitmap() {
        if(storedBitmapData == null) {
            return null;
        }

        // Builds a Bitmap from the stored data without clearing the handle, so it can be called
        // repeatedly.
        return jniGetBitmapFromStoredBitmapData(storedBitmapData);
    }

    public void release() {
        // Frees the stored data before the native shutdown and before the shared instance is
        // dropped.
        freeStoredBitmap();
        uninit();
        instance = null;

        new StringBuilder()
                .append("===_bitmapHandler===")
                .append(storedBitmapData);

        return;
    }

    public boolean initialized = false;

    public void uninit() {
        jniUninitMagicBeauty();
    }

    private native void jniStartSkinSmooth(final float intensity);
    private native void jniStartWhiteSkin(final float intensity);
    private native ByteBuffer jniStoreBitmapData(final Bitmap bitmap);
    private native void jniFreeBitmapData(final ByteBuffer dataHandler);
    private native Bitmap jniGetBitmapFromStoredBitmapData(final ByteBuffer dataHandler);
    private native void jniInitMagicBeauty(final ByteBuffer bitmapData);
    private native void jniUninitMagicBeauty();
}
