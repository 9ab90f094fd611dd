/*
 * Sends analytics logs in batches. sendAsync works on a background thread and stores the log while
 * the post delay has not passed. Otherwise it merges every stored log with the new one and uploads
 * the result from the main thread. Stored logs are deleted only when the reply parses to true;
 * otherwise the new log is stored as well.
 */
package com.garvinex.sdk.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.garvinex.sdk.analytics.greendao.AnalysisModel;
import com.garvinex.sdk.analytics.net.JsonResponseHandler;
import com.garvinex.sdk.analytics.net.UploadClient;
import com.garvinex.sdk.analytics.report.ReportBuilder;
import com.garvinex.sdk.analytics.storage.AnalysisStore;
import com.garvinex.sdk.analytics.storage.PostTimePrefs;
import com.garvinex.suite.utils.log.Logger;

import org.apache.http.Header;

import java.util.List;

abstract class ReportBase
{
  protected static void sendAsync(final Context context, final String identifier, final String logJson)
  {
    // An empty or null log is dropped before any thread starts.
    if (TextUtils.isEmpty(logJson))
      return;
    final Handler handler = new Handler(Looper.getMainLooper());
    new Thread()
    {
      public void run()
      {
        long lastPostTime = PostTimePrefs.getLastPostTime(context);
        long now = System.currentTimeMillis();
        // Within the post delay the log is only stored; otherwise all stored logs are uploaded with it
        if (now - lastPostTime <= PostTimePrefs.getPostDataDelay(context))
        {
          saveLocal(context, logJson);
          return;
        }
        // The post time is recorded before the upload starts, so a failed upload still opens a new
        // delay window; with a 60000 ms delay, a log sent 30000 ms later is only stored.
        PostTimePrefs.setLastPostTime(context, now);
        // This list is kept so that a successful upload deletes exactly these models, and logs
        // saved while the upload runs wait for the next batch.
        final List<AnalysisModel> models = AnalysisStore.getInstance(context).loadAll();
        final String mergedJson = ReportBuilder.mergeLogs(models, logJson);
        handler.post(new Runnable()
        {
          public void run()
          {
            UploadClient.uploadLog(context, identifier, mergedJson, new AsyncHttpClient(), new JsonResponseHandler()
            {
              @Override
              protected Object parseResponse(String response, boolean isFailure)
              {
                Logger.e("", "RESULT=" + response);
                return ReportBuilder.parseResult(response);
              }

              @Override
              public void onSuccess(int statusCode, Header[] headers, String response, Object result)
              {
                if (result != null && result instanceof Boolean && (Boolean) result)
                {
                  // Uploaded: the stored logs are no longer needed
                  new Thread()
                  {
                    public void run()
                    {
                      AnalysisStore.getInstance(context).deleteModels(models);
                    }
                  }
                  .start();
                  return;
                }
                // The stored logs stay in place, and the new log, which was never stored, is saved
                // so the next merge includes it.
                saveLocal(context, logJson);
              }

              @Override
              public void onFailure(int statusCode, Header[] headers, Throwable error, String response, Object result)
              {
                saveLocal(context, logJson);
              }
            });
          }
        });
      }
    }
    .start();
  }

  /**
   * Each call stores the log on its own thread, stamped with the time of storing, for a later
   * merged upload.
   */
  static void saveLocal(final Context context, final String json)
  {
    new Thread()
    {
      public void run()
      {
        AnalysisModel model = new AnalysisModel();
        model.setTime(System.currentTimeMillis());
        model.setLogJsonStr(json);
        AnalysisStore.getInstance(context).save(model);
      }
    }
    .start();
  }
}
