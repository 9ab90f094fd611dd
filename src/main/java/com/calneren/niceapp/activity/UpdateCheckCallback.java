/*
 * Handles the update-check response for a BaseDetailActivity. It records the latest version, and
 * when that version is newer than both the installed one and the last ignored one, it fills the
 * activity's viewCache and shows its update dialog. Failures are ignored.
 */
package com.calneren.niceapp.activity;

import com.calneren.niceapp.R;
import com.calneren.niceapp.model.UpdateModel;
import com.calneren.niceapp.service.EstimateService;
import com.calneren.niceapp.util.AppContextHolder;
import com.garvinex.library.prefs.VersionStore;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class UpdateCheckCallback implements Callback<JSONObject> {
    final BaseDetailActivity activity;
    
    UpdateCheckCallback (BaseDetailActivity activity) {
        this.activity = activity;
    }
    
    
    @Override
    public void failure(RetrofitError error) {
    }

    @Override
    public void success(JSONObject result, Response response) {
        UpdateModel update = UpdateModel.parse(result);
        activity.apkFileName = "" + update.getVersion();
        EstimateService.saveAppLastVersion(update.getVersion());
        // Example: installed 10, ignored 0, server reports 12 as optional. The dialog shows and 12
        // becomes ignored, so a later check returning 12 fails the second test and stays silent.
        if (update.getVersion() > AppContextHolder.getVersionCode() && update.getVersion() > VersionStore.getInstance(activity).getIgnoredVersionCode()) {
            if (update.getIsForce() == 0) {
                // Only optional updates are marked ignored; a forced one keeps appearing on each
                // check.
                VersionStore.getInstance(activity).setIgnoredVersionCode(update.getVersion());
            }
            
            activity.apkUrl = update.getDownloadLink();
            
            if (update.getIsForce() == 1) {
                // A forced update cannot be dismissed and gets no cancel text.
                activity.updateDialog.setCancelable(false);
                activity.viewCache.put(4, 4);
            } else {
                activity.viewCache.put(4, 3);
                activity.viewCache.put(3, activity.getResources().getString(R.string.update_cancel));
            }
            
            activity.viewCache.put(1, update.getDesc());
            activity.viewCache.put(2, activity.getResources().getString(R.string.update_confirm));
            activity.viewCache.put(6, update.getCoverImage());
            activity.updateDialog.setData(activity.viewCache, activity.updateDialogListener);
            activity.updateDialog.show();
        }
    }

}
