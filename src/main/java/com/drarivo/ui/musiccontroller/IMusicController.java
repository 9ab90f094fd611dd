/*
 * Callback contract for track and playback changes; MusicControllerReceiver forwards broadcasts
 * only to onMetaChanged and onPlayStateChanged.
 */
package com.drarivo.ui.musiccontroller;

public interface IMusicController {
    void onClientMetadataUpdate(String artist, String title);
    void onClientPlaybackStateUpdate(boolean isPlay);
    void onClientChange(boolean isSameClient);
    void onMetaChanged(String title, String artist, String playingPackageName);
    void onPlayStateChanged(String title, String artist);
}
