/*
 * Fills fields marked with APIService in an Activity or androidx Fragment with service objects
 * built by RetrofitUtil.createService. Each init overload passes its target to _init. _init walks
 * the declared fields of the target's class and then each superclass, and checks every annotation
 * on every field. A failure while building or setting a service is reported to Bugly and printed
 * rather than thrown, so the caller gets no signal that the field may still be null.
 */
package com.telnetor.android.api;

import android.app.Activity;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.rennorel.android.network.annotation.APIService;
import com.rennorel.android.network.retrofit.RetrofitUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

public class AnnotationUtils {

    /**
     * 遍历目标类及其父类的字段，注入带注解的服务
     *
     * @param target
     */
    private static void _init(Object target) {
        Class<?> clazz = target.getClass();

        // getDeclaredFields returns only the fields of one class, so the loop climbs superclasses
        // to reach inherited annotated fields. It stops before Activity, Fragment or Object, so
        // fields declared in those classes are never scanned.
        while (clazz != Activity.class && clazz != Fragment.class && clazz != Object.class) {
            Field[] declaredFields = clazz.getDeclaredFields();
            for (Field field : declaredFields) {
                initAnnotation(field, target, clazz);
            }
            clazz = clazz.getSuperclass();
        }

    }

    /**
     * 初始化Activity
     *
     * @param target
     */
    public static void init(Activity target) {
        _init(target);
    }

    private static void initAnnotation(Field field, Object target, Class<?> clazz) {
        for (Annotation annotation : field.getAnnotations()) {
            if (annotation instanceof APIService) {
                initRetrofitService(field, annotation, target);
                Log.d("RetrofitUtil", "Inject ApiService ============> " + clazz.getCanonicalName() + "." + field.getName());
            }
        }
    }

    /**
     * 生成Retrofit类
     *
     * @param field
     * @param annotation
     * @param target
     */
    private static void initRetrofitService(Field field, Annotation annotation, Object target) {
        // Annotated fields may be private, so access is opened before field.set.
        field.setAccessible(true);
        try {

            switch (((APIService) annotation).type()) {
            default:
                // isAssignableFrom is true when the annotation's value is the field's type or a
                // subtype of it. For example, a field of type Object with value AlbumService gets
                // an AlbumService. A field of type AlbumService whose value is ArticleService is
                // not compatible, so the field's own type, AlbumService, is created instead.
                if (field.getType().isAssignableFrom(((APIService) annotation).value())) {
                    // A field is assigned only for Activity and Fragment targets, and those are
                    // the only types the public init overloads pass in.
                    if (target instanceof Activity) {
                        field.set(target, RetrofitUtil.createService((((APIService) annotation).value())));
                    } else if (target instanceof Fragment) {
                        field.set(target, RetrofitUtil.createService((((APIService) annotation).value())));
                    }
                } else {
                    if (target instanceof Activity) {
                        field.set(target, RetrofitUtil.createService(field.getType()));
                    } else if (target instanceof Fragment) {
                        field.set(target, RetrofitUtil.createService((field.getType())));
                    }
                }
                break;
            }
        } catch (Exception e) {
            // The exception is caught inside the per-field call, so one failing field does not
            // stop later fields from being injected.
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }
    }


    /**
     * 初始化Fragment
     *
     * @param target
     */
    public static void init(Fragment target) {
        _init(target);
    }
}
