package com.ralvozo.android.injector;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Fields in an activity/view that are annotated with {@link InjectView} will be
 * automatically initialized by the call to {@link Injector#injectViews(
 * ViewInjector)}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectView {
    /**
     * The resource ID of the view to bind to that field.
     */
    public int value();

}
