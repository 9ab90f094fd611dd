/*
 * Maps the update server's JSON reply onto a new UpgradeModel, reading every field with opt
 * methods so missing keys fall back to defaults.
 */
package com.garvinex.library.parse;

import android.content.Context;

import com.garvinex.library.model.UpgradeModel;

import org.json.JSONObject;

public class UpgradeParse {

    private static final String TAG = "UpgradeParse";

    public static UpgradeModel parse(Context context, JSONObject jObj) {
        try {
            UpgradeModel model = new UpgradeModel();
            model.apkUrl = jObj.optString("apk_url");
            // A missing update_type counts as 2, giving IGNORE; 1 gives FORCE, and any other
            // number, such as 0 or 3, gives NEXT.
            int updateType = jObj.optInt("update_type", 2);
            if (updateType == 1) {
                model.upgradeType = UpgradeModel.UpgradeType.FORCE;
            } else if (updateType == 2) {
                model.upgradeType = UpgradeModel.UpgradeType.IGNORE;
            } else {
                model.upgradeType = UpgradeModel.UpgradeType.NEXT;
            }

            model.apkUrl = jObj.optString("apk_url");
            model.desc = jObj.optString("update_desc");
            model.lastVersion = jObj.optInt("last_ver_code");
            return model;
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }
}
