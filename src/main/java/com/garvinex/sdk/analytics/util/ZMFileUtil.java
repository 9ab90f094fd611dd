/*
 * Reads a text asset and returns its lines joined with no separators, so "a\nb" comes back as
 * "ab". An empty asset gives "", and any read failure is logged and returns "no".
 */
package com.garvinex.sdk.analytics.util;

import android.content.Context;

import com.garvinex.suite.utils.log.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ZMFileUtil {

	public static String getFromAssets(Context mContext, String fileName) {
		String result = "";
		try {
			InputStreamReader inputReader = new InputStreamReader(mContext
					.getResources().getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";

			while ((line = bufReader.readLine()) != null) {
				result += line;
			}
		} catch (Exception e) {
			Logger.e("", "file=" + fileName + "," + e.toString());
			e.printStackTrace();
			result = "no";
		}
		return result;
	}

}
