package com.telnetor.android.biz.photo.gpuimage;

/**
 * The filter chosen for a photo; BitmapCache hands it back with the loaded bitmap.
 */
public class GPUImageFilterEffect {
}
