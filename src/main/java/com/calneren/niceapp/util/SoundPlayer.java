/*
 * Loads sound resources into a SoundPool and remembers the pool id for each key the caller
 * chooses.
 */
package com.calneren.niceapp.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundPlayer {

    private Context context;

    private SoundPool soundPool;

    private HashMap<Integer, Integer> soundIds;

    int streamVolume;

    public SoundPlayer(Context context) {
        this.context = context;
        initSoundPool();
    }

    public void initSoundPool() {
        // Up to 7 streams can play at once on the music stream; the volume is read only here, so
        // later volume changes do not update streamVolume.
        soundPool = new SoundPool(7, AudioManager.STREAM_MUSIC, 100);
        soundIds = new HashMap<Integer, Integer>();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public void loadSound(int soundResId, int soundKey) {
        // Putting a key that is already mapped replaces the earlier pool id.
        int soundId = soundPool.load(context, soundResId, 0);
        soundIds.put(soundKey, soundId);

    }

}
