/*
 * Marks fields for lookup by reflection at runtime, with an int type defaulting to 1 and a class
 * value defaulting to Object.
 */
package com.rennorel.android.network.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface APIService {
    int type() default 1;

    Class value() default Object.class;
}
