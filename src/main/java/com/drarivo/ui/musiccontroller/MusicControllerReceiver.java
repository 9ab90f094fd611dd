/*
 * Listens for music-player broadcasts and forwards track title and artist to one IMusicController.
 * All state is static: register creates the single receiver, stores the listener and the current
 * player package, and builds a filter from the stock music actions, two hard-coded player families
 * and, when a package is given, that package's own actions. onReceive picks a parsing branch from
 * the stored package name, because the two special-cased players send their extras in different
 * shapes. unregister clears every static field, so no callbacks arrive until register runs again.
 */
package com.drarivo.ui.musiccontroller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

public class MusicControllerReceiver extends BroadcastReceiver {
    public static final String SERVICECMD = "com.android.music.musicservicecommand";
    public static final String CMDNAME = "command";
    public static final String CMDTOGGLEPAUSE = "togglepause";
    public static final String CMDSTOP = "stop";
    public static final String CMDPAUSE = "pause";
    public static final String CMDPREVIOUS = "previous";
    public static final String CMDNEXT = "next";

    public static final String TOGGLEPAUSE_ACTION = "com.android.music.musicservicecommand.togglepause";
    public static final String PREVIOUS_ACTION = "com.android.music.musicservicecommand.previous";
    public static final String NEXT_ACTION = "com.android.music.musicservicecommand.next";
    public static final String PAUSE_ACTION = "com.android.music.musicservicecommand.pause";

    /**
     * register adds these actions as string literals rather than through the constants, so editing
     * a constant here does not change the filter.
     */
    static final String META_CHANGED = "com.android.music.metachanged";
    static final String QUEUE_CHANGED = "com.android.music.queuechanged";
    static final String PLAYBACK_COMPLETE = "com.android.music.playbackcomplete";
    static final String SERVICE_ACTION = "com.android.music.MediaPlaybackService";
    static final String QUIT_PLAYBACK = "com.android.music.quitplayback";

    static final String PLAYSTATE_CHANGED = "com.android.music.playstatechanged";

    public static final String TAG = "MyMusic";

    /**
     * One shared instance and one listener exist process-wide; while the first caller stays
     * registered, a second caller's register is ignored.
     */
    private static MusicControllerReceiver mReceiver = null;
    private static boolean mRegistered = false;
    private static IMusicController mMusicController;
    /**
     * Chooses the onReceive branch and supplies the prefix for the per-package actions added in
     * register.
     */
    private static String mCurPlayerPackageName;

    public static void register(Context context, IMusicController musicController, String curPlayerPackageName) {
        Log.e(TAG, "MusicControllerReceiver register");
        // While registered the whole call is skipped, so a new listener or package takes effect
        // only after unregister.
        if (!mRegistered) {
            if (mReceiver == null) {
                mReceiver = new MusicControllerReceiver();
            }

            mCurPlayerPackageName = curPlayerPackageName;
            mMusicController = musicController;

            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction("com.android.music.metachanged");
            iFilter.addAction("com.android.music.queuechanged");
            iFilter.addAction("com.android.music.playbackcomplete");
            iFilter.addAction("com.android.music.playstatechanged");

            iFilter.addAction("com.kugou.android.music.metachanged");
            iFilter.addAction("com.kugou.android.music.queuechanged");
            iFilter.addAction("com.kugou.android.music.playbackcomplete");
            iFilter.addAction("com.kugou.android.music.playstatechanged");

            iFilter.addAction("com.maxmpz.audioplayer.TRACK_CHANGED");
            iFilter.addAction("com.maxmpz.audioplayer.AA_CHANGED");
            iFilter.addAction("com.maxmpz.audioplayer.STATUS_CHANGED");
            iFilter.addAction("com.maxmpz.audioplayer.PLAYING_MODE_CHANGED");

            // A null or empty package adds nothing; e.g. "com.example.player" adds
            // "com.example.player.metachanged" and the three other suffixes.
            if (!TextUtils.isEmpty(mCurPlayerPackageName)) {
                iFilter.addAction(mCurPlayerPackageName + ".metachanged");
                iFilter.addAction(mCurPlayerPackageName + ".queuechanged");
                iFilter.addAction(mCurPlayerPackageName + ".playbackcomplete");
                iFilter.addAction(mCurPlayerPackageName + ".playstatechanged");
            }

            context.registerReceiver(mReceiver, iFilter);
            // Set only after registerReceiver returns; if that call throws, the flag stays false
            // although listener and package are already stored.
            mRegistered = true;
        }
    }

    public static void unregister(Context context) {
        // Without a prior register this does nothing; clearing mReceiver makes the next register
        // create a fresh instance.
        if (mRegistered) {
            context.unregisterReceiver(mReceiver);
            mReceiver = null;
            mMusicController = null;
            mCurPlayerPackageName = null;
            mRegistered = false;
        }
    }

    /**
     * Dispatch depends on the stored package, not on the action prefix: with one of the two
     * special-cased packages stored, stock com.android.music broadcasts match no branch and are
     * only logged. Queue-changed and playback-complete actions reach here but trigger no callback.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        Log.i(TAG, "onReceive action:" + intent.getAction() + "\ncurMediaPlayerPackage:" + mCurPlayerPackageName);
        // This player sends title and artist as the string extras "track" and "artist"; the
        // playing state itself is not read.
        if ("com.kugou.android".equals(mCurPlayerPackageName)) { //kugou music player
            if ("com.kugou.android.music.playstatechanged".equals(action)) {
                if (mMusicController != null) {
                    mMusicController.onPlayStateChanged(intent.getStringExtra("track"), intent.getStringExtra("artist"));
                }
            } else if ("com.kugou.android.music.metachanged".equals(action)) {
                if (mMusicController != null) {
                    mMusicController.onMetaChanged(intent.getStringExtra("track"), intent.getStringExtra("artist"), "com.kugou.android");
                }
            }
        } else if ("com.maxmpz.audioplayer".equals(mCurPlayerPackageName)) {

            // This player nests title and artist inside a Bundle extra named "track"; when that
            // Bundle is absent the event is dropped.
            if ("com.maxmpz.audioplayer.STATUS_CHANGED".equals(action)) {
                if (mMusicController != null) {
                    Bundle bundle = intent.getBundleExtra("track");
                    if (bundle != null)
                        mMusicController.onPlayStateChanged(bundle.getString("title"), bundle.getString("artist"));
                }
            } else if ("com.maxmpz.audioplayer.TRACK_CHANGED".equals(action)) {
                if (mMusicController != null) {
                    Bundle bundle = intent.getBundleExtra("track");
                    if (bundle != null)
                        mMusicController.onMetaChanged(bundle.getString("title"), bundle.getString("artist"), "com.maxmpz.audioplayer");
                }
            }

        } else {
            // With no stored package the concatenation yields "null.playstatechanged", which the
            // filter never admits, so only the stock action matches.
            if ("com.android.music.playstatechanged".equals(action) || (mCurPlayerPackageName + ".playstatechanged").equals(action)) {
                if (mMusicController != null) {
                    mMusicController.onPlayStateChanged(intent.getStringExtra("track"), intent.getStringExtra("artist"));
                }
            } else if ("com.android.music.metachanged".equals(action)) {
                if (mMusicController != null) {
                    mMusicController.onMetaChanged(intent.getStringExtra("track"), intent.getStringExtra("artist"), "com.android.music");
                }
            } else if ((mCurPlayerPackageName + ".metachanged").equals(action)) {
                if (mMusicController != null) {
                    mMusicController.onMetaChanged(intent.getStringExtra("track"), intent.getStringExtra("artist"), mCurPlayerPackageName);
                }
            }
        }
    }

}
