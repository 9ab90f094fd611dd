/*
 * Copies the lang, name and package_name strings of one JSON object into a serializable value
 * holder; missing keys become empty strings, and a null object throws.
 */
package com.calneren.niceapp.model;

import java.io.Serializable;

import org.json.JSONObject;

public class AppStoreModel implements Serializable {
	private static final long serialVersionUID = -811176094013803952L;
	public String lang;
    public String name;
    public String packageName;

    public static AppStoreModel parseAppStoreModel(JSONObject object) {
        AppStoreModel model = new AppStoreModel();

        model.lang = object.optString("lang");
        model.name = object.optString("name");
        model.packageName = object.optString("package_name");

        return model;
    }
}
