/*
 * Exposes two JavaScript-callable methods to a uni-app page. search walks the current Activity's
 * view tree, keeps each WebView whose URL contains none of the excluded keywords, numbers them
 * 1..n through their view tags and reports each tag with its URL. clean clears every WebView in
 * the tree, deletes two named databases and the app cache directory, removes cookies and Web
 * Storage data, then reports a result. mWebViews is filled by search and read by getWebViewByTag,
 * so search has to run first.
 */
package com.kj.kjcache;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CacheModule extends UniModule  {
	/**
	 * Null until the first search call, then replaced by a fresh list on each call.
	 */
	List<WebView> mWebViews = null;
	/**
	 * Collects descendants depth-first, each child before its own descendants; the root itself is
	 * never included, and a non-ViewGroup gives an empty list.
	 */
	private List<View> getAllChildViews(View view) {
		List<View> allchildren = new ArrayList<View>();
		if (view instanceof ViewGroup) {   
			ViewGroup vp = (ViewGroup) view;    
			for (int i = 0; i < vp.getChildCount(); i++) { 
				View viewchild = vp.getChildAt(i);     
				allchildren.add(viewchild);    
				allchildren.addAll(getAllChildViews(viewchild));        
			}
		}  
		return allchildren;
	}
	@UniJSMethod(uiThread = true)
	public void search(JSONObject options,UniJSCallback callback)
	{
		// When the key is absent this stays null, and isCunZai then keeps every WebView.
		JSONArray NoKeyWords = null;
		if(options.containsKey("noKeywords"))
		{
			NoKeyWords = (JSONArray)options.get("noKeywords");
		}
		try
		{
			mWebViews = new ArrayList<WebView>();
			// The context is cast to Activity; if it is not one, the ClassCastException is caught
			// below and returned as an error.
			List<View> vs = getAllChildViews((((Activity)mUniSDKInstance.getContext()).getWindow().getDecorView()));
			for(View v : vs)
			{
				if(v instanceof WebView)
				{
					WebView w = (WebView)v;
					if(!isCunZai(w.getUrl(),NoKeyWords))
					{
						mWebViews.add(w);
					}
				}
			}
			JSONArray json = new JSONArray();
			// Tags start at 1: with two matching WebViews, the first gets tag 1 and the second tag
			// 2, and the same numbers go into the result.
			for(int i=1;i<=mWebViews.size();i++)
			{
				WebView w = mWebViews.get(i -1);
				w.setTag(i);
				JSONObject j = new JSONObject();
				j.put("tag", i);
				j.put("url", w.getUrl());
				json.add(j);
			}
			if(callback != null) {
                JSONObject ret = new JSONObject();
                ret.put("result", json);
                callback.invokeAndKeepAlive(ret);
            }
		}
		catch(Exception e)
		{
			if(callback != null) {
                JSONObject ret = new JSONObject();
                ret.put("error", e.getLocalizedMessage());
                callback.invokeAndKeepAlive(ret);
            }
		}
	}
	// True if the url contains any of the excluded keywords
	private boolean isCunZai(String url,JSONArray words)
	{
		boolean ret = false;
		// A WebView with no URL yet is never excluded.
		if(words == null || url == null)
		{
			return ret;
		}
		for(String word : (Iterable<String>)(Iterable)words)
		{
			if(url.indexOf(word) != -1)
			{
				ret = true;
				break;
			}
		}
		return ret;
	}
	private WebView getWebViewByTag(int tag)
	{
		WebView ret = null;
		for(WebView wv : mWebViews)
		{
			// The cast assumes search has set an Integer tag; mWebViews holds only views that
			// search tagged.
			if((Integer)wv.getTag() == tag)
			{
				ret = wv;
				break;
			}
		}
		return ret;
	}
	// Deletes a file, or a directory after its contents
	private void deleteDir(File file)
	{
		// listFiles gives null for a plain file, which ends the recursion there.
		File[] files = file.listFiles();
		if(files != null)
		{
			for(File f : files)
			{
				deleteDir(f);
			}
		}
		file.delete();
	}
	
	@UniJSMethod(uiThread = true)
	public void clean(UniJSCallback callback)
	{
		try {
			// Failures here are swallowed so that the storage and cookie clearing below still
			// runs.
			List<View> vs = getAllChildViews((((Activity)mUniSDKInstance.getContext()).getWindow().getDecorView()));
			for(View v : vs)
			{
				if(v instanceof WebView)
				{
					WebView w = (WebView)v;
					w.clearHistory();
					w.clearCache(true);
					w.clearFormData();
				}
			}
		} catch (Exception e) {
			
		}
		try
		{
			Context context = mUniSDKInstance.getContext();
			
			context.deleteDatabase("webview.db");
			context.deleteDatabase("webviewCache.db");
			
			File dir = context.getCacheDir();
			// Removes the cache directory itself as well as its contents; failed deletions are
			// ignored.
			deleteDir(dir);
			// Clear all the cookies
	        CookieSyncManager.createInstance(context);
	        CookieManager.getInstance().removeAllCookie();
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	            CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
					@Override
					public void onReceiveValue(Boolean value) { }
	            });
	        }
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
	            CookieManager.getInstance().flush();
	        }

	        // Clear all the session cookies
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	            CookieManager.getInstance().removeSessionCookies(null);
	        }
	        CookieManager cookieManager= CookieManager.getInstance();
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
	            cookieManager.removeAllCookie();
	            cookieManager.flush();
	        } else {
	            cookieManager.removeAllCookie();
	            CookieSyncManager.getInstance().sync();
	        }
	        WebStorage.getInstance().deleteAllData();
	        if(callback != null) {
	            JSONObject ret = new JSONObject();
	            ret.put("result", true);
	            callback.invokeAndKeepAlive(ret);
	        }
		}
		catch(Exception e)
		{
			if(callback != null) {
                JSONObject ret = new JSONObject();
                // Even on failure the result is true, so callers must check for the error key.
                ret.put("result", true);
                ret.put("error", e.getLocalizedMessage());
                callback.invokeAndKeepAlive(ret);
            }
		}
	}
}
