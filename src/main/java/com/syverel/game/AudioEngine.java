/*
 * Exposes static audio controls that forward to one SyverelSound created by init. File arguments
 * are prefixed with "audios/", so callers pass paths relative to that folder. Ids arrive as
 * doubles and are truncated to int, and volumes are narrowed to float before forwarding.
 */
package com.syverel.game;

import android.app.Activity;
import android.content.res.AssetManager;

/**
 * Static bridge to one SyverelSound. Every method except getAssetsPath throws NullPointerException
 * until init has run.
 */
public class AudioEngine {
    private static SyverelSound sSyverelSound;
    private static AssetManager assetManager;

    /**
     * Each call builds a new SyverelSound and replaces the stored one.
     */
    public static void init(final Activity activity) {
        sSyverelSound = new SyverelSound(activity);
        assetManager = activity.getAssets();
    }

    public static String getAssetsPath() {
        return SyverelGame.getAssetsPath();
    }

    public static int load(String filePath) {
        return sSyverelSound.preloadEffect("audios/" + filePath);
    }

    /**
     * This uses the same "audios/" prefix as load, so a path given to load can be passed to unload
     * unchanged.
     */
    public static void unload(String url) {
        sSyverelSound.unloadEffect("audios/" + url);
    }

    public static int play(String filePath, boolean loop) {
        // This returns the int from playEffect. The id-taking methods below accept a double and
        // cast it, so 7.9 becomes 7.
        return sSyverelSound.playEffect("audios/" + filePath, loop, 1.0f, 0.0f, 1.0f);
    }

    public static void resume(double id) {
        sSyverelSound.resumeEffect((int)id);
    }

    public static void pause(double id) {
        sSyverelSound.pauseEffect((int)id);
    }

    public static void stop(double id) {
        sSyverelSound.stopEffect((int)id);
    }

    public static float getVolume() {
        return sSyverelSound.getEffectsVolume();
    }

    public static void setVolume(double volume) {
        // The double is narrowed to float, so precision beyond float is lost.
        sSyverelSound.setEffectsVolume((float)volume);
    }

    public static void setSoundVolume(double id, double volume) {
        sSyverelSound.setSoundVolume((int)id, (float)volume);
    }

    public static void setMuted(boolean muted) {
        sSyverelSound.setEffectsMuted(muted);
    }

    public static void pauseAll() {
        sSyverelSound.pauseAllEffects();
    }

    public static void resumeAll() {
        sSyverelSound.resumeAllEffects();
    }

    public static void stopAll() {
        sSyverelSound.stopAllEffects();
    }

    public static void end() {
        sSyverelSound.end();
    }

    /**
     * This must be paired with onEnterForeground, and both are passed straight through.
     */
    public static void onEnterBackground() {
        sSyverelSound.onEnterBackground();
    }

    public static void onEnterForeground() {
        sSyverelSound.onEnterForeground();
    }
}
