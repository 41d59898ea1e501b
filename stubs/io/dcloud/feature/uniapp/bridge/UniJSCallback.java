// Stands in for the uni-app SDK, the host that loads this module: it hands a method's answer back to JS.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
	void invokeAndKeepAlive(Object data);
}
