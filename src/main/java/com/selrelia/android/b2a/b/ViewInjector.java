/*
 * Fills activity fields marked with InjectView by finding each view by id through reflection. One
 * lazily created shared instance is reached through getInstance, and inject should run after the
 * activity's layout is set.
 */
package com.selrelia.android.b2a.b;

import android.app.Activity;

import java.lang.reflect.Field;

public class ViewInjector {

	private static ViewInjector instance;

	private ViewInjector() {
	};

	public static ViewInjector getInstance() {
		// Not synchronized, so two threads calling at once may each create an instance.
		if (instance == null)
			instance = new ViewInjector();
		return instance;
	}

	private void injectField(Activity activity, Field field) {
		InjectView annotation = field.getAnnotation(InjectView.class);
		int viewId = annotation.viewId();
		try {
			field.setAccessible(true);
			field.set(activity, activity.findViewById(viewId));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

	/**
	 * inject all marked by @InjectView annotation field for activity
	 * 
	 * @param activity
	 */
	public void inject(Activity activity) {
		Class<? extends Activity> clazz = activity.getClass();

		// Only fields declared by the concrete class itself are seen, not those of superclasses.
		Field[] fields = clazz.getDeclaredFields();
		for (Field field : fields) {
			if (field.isAnnotationPresent(InjectView.class))
				injectField(activity, field);
		}

		return;
	}

}
