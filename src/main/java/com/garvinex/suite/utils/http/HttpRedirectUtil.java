/*
 * Resolves a URL to the address its server redirects to, by reading Location headers from HTTP GET
 * responses. Store detail links are returned unchanged without any request, and empty input gives
 * an empty string. queryHTTPRedirect follows the whole chain, while the deprecated getDirectUrl
 * looks at one response only.
 */
package com.garvinex.suite.utils.http;

import android.net.http.AndroidHttpClient;
import android.text.TextUtils;

import com.garvinex.suite.utils.log.LogUtil;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class HttpRedirectUtil {

	/**
	 * 获取直接下载链接
	 * 
	 */
	@Deprecated
	public static String getDirectUrl(String pUrl) {
		String lDurl = null;

		if (TextUtils.isEmpty(pUrl)) {
			lDurl = "";
		} else {
			if (isPlayStoreUrl(pUrl)) {
				lDurl = pUrl;
			} else {
				AndroidHttpClient lHttpclient = AndroidHttpClient.newInstance("Android");

				HttpGet lHttpGet = new HttpGet(pUrl);

				try {
					HttpResponse lResponse = lHttpclient.execute(lHttpGet);

					int lStatusCode = lResponse.getStatusLine().getStatusCode();

					// Only a non-200 response is searched for Location. A 200 response leaves the
					// result null, and so does any thrown error, which is swallowed.
					if (lStatusCode != HttpStatus.SC_OK) {
						Header[] lHeaders = lResponse.getHeaders("Location");

						LogUtil.e("header=" + lHeaders.length);

						if (null != lHeaders && lHeaders.length != 0) {
							// When several Location headers are present, the last one wins.
							lDurl = lHeaders[lHeaders.length - 1].getValue();
						} else {
							lDurl = null;
						}
					}
				} catch (Throwable e) {
				} finally {
					lHttpclient.close();
				}
			}
		}

		return lDurl;
	}

	public static boolean isPlayStoreUrl(String pUrl) {
		boolean lIsPlayStoreUrl = false;
		if (!TextUtils.isEmpty(pUrl)) {
			// Matches a substring anywhere in the URL, so either pattern counts even when it is
			// not at the start.
			if (pUrl.contains("play.google.com/store/apps/details")) {
				lIsPlayStoreUrl = true;
			} else if (pUrl.contains("market://details")) {
				lIsPlayStoreUrl = true;
			}
		}

		return lIsPlayStoreUrl;
	}

	public static String queryHTTPRedirect(String pUrl) {
		String lDurl = "";

		try {
			if (TextUtils.isEmpty(pUrl)) {
				lDurl = "";
			} else {
				if (isPlayStoreUrl(pUrl)) {
					lDurl = pUrl;
				} else {

					AndroidHttpClient lClient = AndroidHttpClient.newInstance("User-Agent");

					HttpGet lGet = new HttpGet(pUrl);

					try {

					HttpResponse lResponse = lClient.execute(lGet);

					Header[] lHeaders = lResponse.getHeaders("Location");

					// Keeps requesting until a response has no Location header. Each hop closes
					// the previous client and opens a new one, and lDurl holds the latest target.
					// If the first response does not redirect, the result stays "" rather than the
					// input URL.
					while (lHeaders != null && lHeaders.length > 0) {

						lClient.close();

						lClient = AndroidHttpClient.newInstance("User-Agent");

						String newUrl = lHeaders[0].getValue();
						
						lDurl = newUrl;

						lGet = new HttpGet(newUrl);

						lResponse = lClient.execute(lGet);

						lHeaders = lResponse.getHeaders("Location");

					}
					} finally {
						lClient.close();
					}

				}
			}
		} catch (Throwable e) {
			// Any failure returns null, which callers can tell apart from "" for empty input or no
			// redirect.
			lDurl = null;
		}

		return lDurl;
	}

}
