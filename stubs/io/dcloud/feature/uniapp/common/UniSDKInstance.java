// Stands in for the uni-app SDK, the host that loads this module: the page instance the module runs in.
package io.dcloud.feature.uniapp.common;

import android.content.Context;

public class UniSDKInstance {
	private final Context context;

	public UniSDKInstance(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}
}
