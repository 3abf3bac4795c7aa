/*
 * Marks an activity field to be filled at runtime with the view whose id is viewId.
 */
package com.selrelia.android.b2a.b;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * For android activity auto bind
 * 
 */

@Retention(RetentionPolicy.RUNTIME) 
@Target(ElementType.FIELD)
public @interface InjectView {
	int viewId() default -1;
}
