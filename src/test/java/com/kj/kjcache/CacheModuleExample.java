package com.kj.kjcache;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.common.UniSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Does the uni-app host's part under Robolectric: mvn -B test -Dtest=CacheModuleExample
 */
@RunWith(RobolectricTestRunner.class)
public class CacheModuleExample {
	/** Opens an Activity whose content holds one WebView for each URL, loaded with it. */
	static List<WebView> open(String... urls) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout layout = new LinearLayout(activity);
		List<WebView> views = new ArrayList<WebView>();
		for (String url : urls) {
			WebView w = new WebView(activity);
			w.loadUrl(url);
			layout.addView(w);
			views.add(w);
		}
		activity.setContentView(layout);
		return views;
	}

	/** Loads the module into a page instance that runs in the given context. */
	static CacheModule load(Context context) {
		CacheModule module = new CacheModule();
		module.mUniSDKInstance = new UniSDKInstance(context);
		return module;
	}

	@Test
	public void run() {
		List<WebView> views = open("https://example.com/home", "https://ads.example.com/banner");
		CacheModule module = load(views.get(0).getContext());
		JSONObject options = new JSONObject();
		options.put("noKeywords", JSONArray.parseArray("[\"ads.\"]"));
		module.search(options, data -> System.out.println("search: " + data));
		module.clean(data -> System.out.println("clean: " + data));
	}
}
