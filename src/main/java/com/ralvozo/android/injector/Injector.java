/*
 * Fills fields marked with InjectView by finding each field's view ID through a ViewInjector or a
 * root View, then storing the found view in the field by reflection. The ViewInjector path walks
 * up the class hierarchy first, so superclass fields are set before subclass ones. The root-view
 * path handles only the fields declared on the target's own class. A missing view throws a
 * RuntimeException unless the field also carries Nullable, in which case the field is left as it
 * was.
 */
package com.ralvozo.android.injector;

import android.view.View;

import com.ralvozo.android.activity.AbstractActivity;
import com.ralvozo.android.fragment.AbstractFragment;

import java.lang.reflect.Field;

/**
 * An injector that will search fields annotated with {@link InjectView} and
 * set them to the matching views. A missing view is only allowed if the field
 * is also annotated with {@link Nullable}.
 */
public class Injector {
    /**
     * Starts the hierarchy walk at the runtime class of the activity.
     */
    public static <T extends ViewInjector> void injectViews(T activity) {
        Class<? extends ViewInjector> clazz = activity.getClass();
        injectViews(activity, clazz);
    }

    /**
     * Only fields declared directly on the target's class are filled here; inherited annotated
     * fields are not visited.
     */
    public static void injectViews(Object target, View rootView) {
        Class<?> clazz = target.getClass();
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            if (field.isAnnotationPresent(InjectView.class)) {
                injectField(target, rootView, field);
            }
        }
    }

    /**
     * Recurses before handling this class's own fields, so the topmost eligible superclass is
     * filled first.
     */
    private static <T extends ViewInjector> void injectViews(T activity, Class<?> clazz) {
        Class<?> superClass = clazz.getSuperclass();
        if (superClass != null) {
            // The walk stops below AbstractActivity, AbstractFragment and View, so fields declared
            // on those classes or their ancestors are never injected; a class extending Object
            // directly still recurses into Object, which has no annotated fields.
            if (superClass != AbstractActivity.class && superClass != AbstractFragment.class && superClass != View.class) {
                injectViews(activity, superClass);
            }
        }
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            if (field.isAnnotationPresent(InjectView.class)) {
                injectField(activity, field);
            }
        }
    }

    private static <T extends ViewInjector> void injectField(T activity, Field field) {
        InjectView injectView = field.getAnnotation(InjectView.class);
        int viewId = injectView.value();
        View view = activity.findViewById(viewId);
        // A null view is an error only without Nullable; with Nullable the assignment below is
        // skipped, not written as null.
        if (view == null && !field.isAnnotationPresent(Nullable.class)) {
            throw new RuntimeException("View is no found : " + field.getName());
        }
        if (view != null) {
            field.setAccessible(true);
            try {
                field.set(activity, view);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Same lookup and Nullable rule as the ViewInjector variant, but the view is searched under
     * rootView.
     */
    private static void injectField(Object target, View rootView, Field field) {
        InjectView injectView = field.getAnnotation(InjectView.class);
        int viewId = injectView.value();
        View view = rootView.findViewById(viewId);
        if (view == null && !field.isAnnotationPresent(Nullable.class)) {
            throw new RuntimeException("View is no found : " + field.getName());
        }
        if (view != null) {
            field.setAccessible(true);
            try {
                field.set(target, view);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
