package com.calneren.niceapp.sys.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.calneren.niceapp.model.UserModel;
import com.calneren.niceapp.service.UserService;

/**
 * Keeps a signed-in user's data in step with the server while it runs: it checks for new
 * messages and refreshes the user's tracks at once, then checks messages again every few minutes.
 * Started at sign-in, stopped at sign-out.
 */
public class SyncService extends Service {

    /**
     * 5 × 60 × 1000 = 300,000 ms, which is five minutes. The L suffix keeps the product a long.
     */
    static final long MESSAGE_CHECK_INTERVAL_MS = 5 * 60 * 1000L;

    /**
     * Posting to the main looper makes each message check run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable checkMessages = new Runnable() {
        @Override
        public void run() {
            UserModel user = UserService.getUser();
            if (user != null) {
                UserService.checkMessages2(user);
            }
            // The check reschedules itself even when no user is signed in, so the loop runs until
            // onDestroy removes it.
            handler.postDelayed(this, MESSAGE_CHECK_INTERVAL_MS);
        }
    };

    public static void start(Context context) {
        context.startService(new Intent(context, SyncService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, SyncService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (UserService.getUser() != null) {
            UserService.refreshUserTracks(UserService.getUid());
        }
        // Each start call runs this method again. Removing the pending check first keeps repeated
        // starts from running two loops.
        handler.removeCallbacks(checkMessages);
        checkMessages.run();
        // Sticky: after the system kills the service it is restarted, with a null intent, and the
        // intent is not read.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(checkMessages);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
