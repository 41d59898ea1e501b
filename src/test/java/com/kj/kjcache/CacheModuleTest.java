/*
 * Checks CacheModule's search and clean against a Robolectric Activity from
 * CacheModuleExample.open, with the module bound to its context through load. Each test collects
 * callback answers in a list and compares the first as parsed JSON, then inspects WebView tags,
 * shadow clear flags or the cookie store.
 */
package com.kj.kjcache;

import static com.kj.kjcache.CacheModuleExample.load;
import static com.kj.kjcache.CacheModuleExample.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.CookieManager;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CacheModuleTest {
	/**
	 * JUnit makes a fresh instance per test, so this list starts empty and get(0) is that test's
	 * first answer.
	 */
	private final List<Object> answers = new ArrayList<Object>();

	@Test
	public void searchLeavesOutAndUntagsUrlsHoldingANoKeyword() {
		List<WebView> views = open("https://a.test/ads/1", "https://b.test/", null);
		load(views.get(0).getContext()).search(JSON.parseObject("{\"noKeywords\":[\"x\",\"/ads/\"]}"), answers::add);
		// The /ads/ view is skipped without a tag, so b.test gets 1 and the null-URL view 2; "x"
		// matches nothing.
		assertEquals(JSON.parse("{\"result\":[{\"tag\":1,\"url\":\"https://b.test/\"},{\"tag\":2,\"url\":null}]}"), answers.get(0));
		assertNull(views.get(0).getTag());
		assertEquals(1, views.get(1).getTag());
	}

	@Test
	public void searchWithoutNoKeywordsListsEveryWebViewInTreeOrder() {
		List<WebView> views = open("https://a.test/", "https://b.test/");
		load(views.get(0).getContext()).search(new JSONObject(), answers::add);
		assertEquals(JSON.parse("{\"result\":[{\"tag\":1,\"url\":\"https://a.test/\"},{\"tag\":2,\"url\":\"https://b.test/\"}]}"), answers.get(0));
	}

	@Test
	public void searchAnswersErrorWhenTheContextIsNoActivity() {
		// An application context is no Activity, so only an "error" key is expected, not its text.
		load(RuntimeEnvironment.getApplication()).search(new JSONObject(), answers::add);
		assertTrue(((JSONObject) answers.get(0)).containsKey("error"));
	}

	@Test
	public void cleanClearsEveryWebViewAndTheCookies() {
		List<WebView> views = open("https://a.test/", "https://b.test/");
		// Setting a cookie first makes hasCookies below prove that clean removed it.
		CookieManager.getInstance().setCookie("https://a.test/", "id=1");
		load(views.get(0).getContext()).clean(answers::add);
		assertEquals(JSON.parse("{\"result\":true}"), answers.get(0));
		for (WebView w : views) {
			assertTrue(shadowOf(w).wasClearHistoryCalled());
			assertTrue(shadowOf(w).wasClearCacheCalled());
			assertTrue(shadowOf(w).wasClearFormDataCalled());
		}
		assertFalse(CookieManager.getInstance().hasCookies());
	}
}
