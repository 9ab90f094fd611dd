package com.calneren.niceapp.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Plays short raw-resource sounds through a SoundPool on the music stream.
 */
public class SoundUtils {

    private SoundPool soundPool;
    private HashMap<Integer, Integer> soundPoolMap;
    int streamVolume;
    private Context context;

    public SoundUtils(Context context) {
        this.context = context;
        initSounds();
    }

    /**
     * Create the SoundPool and read the current stream volume
     */
    public void initSounds() {
        // Up to 7 sounds can play at once; the volume is read once here and is not refreshed
        // later.
        soundPool = new SoundPool(7, AudioManager.STREAM_MUSIC, 100);
        soundPoolMap = new HashMap<>();
        AudioManager mgr = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Load sound fx
     *
     * @param fileName raw resource id of the fx to load
     * @param id       key used to play the fx later
     */
    public void loadSfx(int fileName, int id) {
        // load() works asynchronously, so playing a sound right after loading it may produce no
        // audio.
        soundPoolMap.put(id, soundPool.load(context, fileName, 0));
    }

    /**
     *
     * @param sound     id given to loadSfx
     * @param uLoop     Loop 0 = no loop , -1 = loop forever
     */

    public void play(int sound, int uLoop) {
        // Throws NullPointerException when the sound id was never passed to loadSfx, because the
        // null value is unboxed.
        soundPool.play(soundPoolMap.get(sound), streamVolume, streamVolume, 1, uLoop, 1f);
    }

}
