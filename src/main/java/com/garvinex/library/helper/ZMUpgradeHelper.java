/*
 * Asks the update server for the newest release of this package and turns the reply into an
 * upgrade prompt. Each public check sends an asynchronous Retrofit request, and UpgradeParse turns
 * the JSON reply into an UpgradeModel whose version, description and URL are cached in PrefsStore
 * for the getters. onUpgradeEvent compares the installed version code with the server's and
 * reports 1, 0 or -1 to a ZMUpdateCallback. The manual and automatic checks map that result to
 * UpgradeDialog, a toast, or nothing. The overload taking ZMUpgradeCheckCallback skips that
 * comparison and hands the raw values to the caller.
 */
package com.garvinex.library.helper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.garvinex.library.db.UpgradeDBUtil;
import com.garvinex.library.model.UpgradeModel;
import com.garvinex.library.parse.UpgradeParse;
import com.garvinex.library.prefs.PrefsStore;
import com.garvinex.library.restful.UpgradeReqRestAdapter;
import com.garvinex.library.restful.UpgradeRestful;
import com.garvinex.library.ui.UpgradeDialog;
import com.garvinex.library.upgrade.R;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ZMUpgradeHelper {

    private static final String TAG = "ZMUpgradeHelper";

    // result: 1 = newer version available, 0 = up to date, -1 = request failed
    public static interface ZMUpdateCallback {

        void callback(int result, UpgradeModel upgradeModel);

    }

    /**
     * Used by the two-argument manual check; onSuccess receives the parsed values without any
     * comparison to the installed version, and neither method is called when parsing yields null.
     */
    public static interface ZMUpgradeCheckCallback {

        void onFailure();

        void onSuccess(int versionCode, String apkUrl, String desc);
    }


    /**
     * Shows the dialog for a newer version, a failure toast for -1 and an up-to-date toast for 0,
     * so the user sees an outcome unless the reply cannot be parsed.
     */
    public static void checkUpgradeManually(final Context context){
        onUpgradeEvent(context, false,new ZMUpdateCallback(){

            @Override
            public void callback(int result, UpgradeModel upgradeModel) {
                if(result == 1){
                    Intent intent = new Intent(context, UpgradeDialog.class);
                    // An Application context has no task of its own, so Android requires NEW_TASK
                    // to start an activity from it.
                    if (context instanceof Application) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    // Replaces the server's type with NEXT before the model reaches the dialog, so
                    // a FORCE or IGNORE type is not passed on from a manual check.
                    upgradeModel.upgradeType = UpgradeModel.UpgradeType.NEXT;
                    intent.putExtra("model",upgradeModel);
                    context.startActivity(intent);
                }else if(result == -1){
                    Toast.makeText(context, R.string.garvinex_upgrade_sdk_fail, Toast.LENGTH_SHORT).show();
                }else
                {
                    Toast.makeText(context, R.string.garvinex_upgrade_sdk_last_version, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Makes its own request rather than going through onUpgradeEvent, and caches the same three
     * values before calling back.
     */
    public static void checkUpgradeManually(final Context context, final ZMUpgradeCheckCallback callback) {
        UpgradeRestful mRequest = UpgradeReqRestAdapter.getInstance(context).create(UpgradeRestful.class);
        mRequest.upgradeData(context.getPackageName(), new Callback<JSONObject>() {
            @Override
            public void success(JSONObject jsonObject, Response response) {
                UpgradeModel model = UpgradeParse.parse(context, jsonObject);
                if (model != null) {
                    // These three keys are what getLastVersionCode, getUpdateDesc and getUpdateURL
                    // read back.
                    PrefsStore.getInstance(context).putInt("last_version", model.lastVersion);
                    PrefsStore.getInstance(context).putString("update_desc", model.desc);
                    PrefsStore.getInstance(context).putString("update_url", model.apkUrl);
                    if (callback != null) {
                        callback.onSuccess(model.lastVersion, model.apkUrl, model.desc);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Returns 0 until a check has succeeded and cached a version.
     */
    public static int getLastVersionCode(Context context) {
        return PrefsStore.getInstance(context).getInt("last_version", 0);
    }

    public static String getUpdateDesc(Context context) {
        return PrefsStore.getInstance(context).getString("update_desc", "");
    }

    public static String getUpdateURL(Context context) {
        return PrefsStore.getInstance(context).getString("update_url", "");
    }

    /**
     * Only a result of 1 leads anywhere; 0 and -1 end silently, and the model keeps its parsed
     * type.
     */
    public static void checkUpgradeAutomatically(final Context context) {
        onUpgradeEvent(context,true, new ZMUpdateCallback() {
            @Override
            public void callback(int result, UpgradeModel upgradeModel) {
                if (result == 1) {
                    Intent intent = new Intent(context, UpgradeDialog.class);
                    if (context instanceof Application) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("model", upgradeModel);
                    context.startActivity(intent);
                }
            }
        });
    }


    /**
     * isUpgradeByAuto selects the rules: manual checks compare versions whatever the type, while
     * automatic checks look at the type first. The callback may be null, and nothing is reported
     * when the reply cannot be parsed.
     */
    public static void onUpgradeEvent(final Context context, final boolean isUpgradeByAuto,final ZMUpdateCallback callback) {
        UpgradeRestful mRequest = UpgradeReqRestAdapter.getInstance(context).create(UpgradeRestful.class);
        mRequest.upgradeData(context.getPackageName(), new Callback<JSONObject>() {
            @Override
            public void success(JSONObject jsonObject, Response response) {
                UpgradeModel model = UpgradeParse.parse(context, jsonObject);
                if (model != null) {
                    PrefsStore.getInstance(context).putInt("last_version", model.lastVersion);
                    PrefsStore.getInstance(context).putString("update_desc", model.desc);
                    PrefsStore.getInstance(context).putString("update_url", model.apkUrl);
                    if(isUpgradeByAuto) {
                        if (model.upgradeType == UpgradeModel.UpgradeType.FORCE ||
                                model.upgradeType == UpgradeModel.UpgradeType.NEXT) {
                            // Example: installed 12 and server 15 give 1; installed 15 or 16 gives
                            // 0.
                            int appVersionCode = UpgradeReqRestAdapter.getVersionCode(context);
                            if (appVersionCode < model.lastVersion) {
                                if (callback != null) {
                                    callback.callback(1, model);
                                }
                            } else {
                                if (callback != null) {
                                    callback.callback(0, model);
                                }
                            }

                        }
                        else if (model.upgradeType == UpgradeModel.UpgradeType.IGNORE) {
                            // a version the user chose to ignore is not reported at all
                            int appVersionCode = UpgradeReqRestAdapter.getVersionCode(context);
                            // Defaults to -1, so nothing is skipped until a version has been
                            // ignored. Example: ignored 15 with server 15 gives no callback;
                            // server 16 goes on to the usual comparison.
                            int ignoreVersionCode = UpgradeDBUtil.getInstance(context).getIgnoreVersionCode();
                            if (ignoreVersionCode != model.lastVersion) {
                                if (appVersionCode < model.lastVersion) {
                                    if (callback != null) {
                                        callback.callback(1, model);
                                    }
                                } else {

                                    if (callback != null) {
                                        callback.callback(0, model);
                                    }
                                }
                            }
                        }
                    }else {
                        int appVersionCode = UpgradeReqRestAdapter.getVersionCode(context);
                        if (appVersionCode < model.lastVersion) {
                            if (callback != null) {
                                callback.callback(1, model);
                            }
                        } else {
                            if (callback != null) {
                                callback.callback(0, model);
                            }
                        }
                    }

                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (callback != null) {
                    // The model is null here, which is why callers handle -1 before touching it.
                    callback.callback(-1, null);
                }
            }
        });
    }
}
