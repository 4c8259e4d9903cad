package com.rennorel.android.network.rx;

import mainthread.UiSchedulers;
import com.telnetor.android.image.ImageLoader;
import streams.StreamSource;
import streams.StreamTransformer;
import workers.WorkerSchedulers;

public class RxApiManager {
    /**
     * 切换线程，用于compose操作符
     */
    public static <T> StreamTransformer<T, T> rxSchedulerHelper() {
        return new StreamTransformer<T, T>() {
            @Override
            public StreamSource<T> apply(ImageLoader<T> upstream) {
                return upstream.subscribeOn(WorkerSchedulers.background()).unsubscribeOn(WorkerSchedulers.background()).observeOn(UiSchedulers.main());
            }
        };
    }
}
