// Stands in for the uni-app SDK, the host that loads this module: the host sets mUniSDKInstance.
package io.dcloud.feature.uniapp.common;

public class UniModule {
	public UniSDKInstance mUniSDKInstance;
}
