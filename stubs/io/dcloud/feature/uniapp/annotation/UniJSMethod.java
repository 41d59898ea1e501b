// Stands in for the uni-app SDK, the host that loads this module: it marks the methods that JS may call.
package io.dcloud.feature.uniapp.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface UniJSMethod {
	boolean uiThread() default true;
}
