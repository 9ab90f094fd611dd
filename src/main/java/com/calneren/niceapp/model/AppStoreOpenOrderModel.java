/*
 * Builds a holder of AppStoreModel entries from the "app_store" array of a JSON object. Each
 * element is passed in order to AppStoreModel.parseAppStoreModel, and the result is appended to
 * appStoreModels. If the array is missing, the list is left empty rather than null.
 */
package com.calneren.niceapp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppStoreOpenOrderModel implements Serializable {
    private static final long serialVersionUID = -1309352625527990656L;
    public List<AppStoreModel> appStoreModels = new ArrayList<>();

    public static AppStoreOpenOrderModel parseAppStoreOpenOrderModel(JSONObject jsonObject) {
        AppStoreOpenOrderModel model = new AppStoreOpenOrderModel();

        JSONArray opens = jsonObject.optJSONArray("app_store");

        AppStoreModel appStoreModel;
        // optJSONArray gives null when the key is absent or is not an array, so this check leaves
        // the list empty instead of failing.
        if(opens != null) {
            for(int i = 0; i < opens.length(); i++) {
                appStoreModel = AppStoreModel.parseAppStoreModel(opens.optJSONObject(i));
                model.appStoreModels.add(appStoreModel);
            }
        }
        return model;
    }
}
