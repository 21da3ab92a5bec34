/*
 * Plays sound effects over one SoundPool, keeping for each play an Effect record under an id of
 * its own. preloadEffect maps asset paths to SoundPool sound ids; playEffect records an Effect and
 * starts it at once if its sound is loaded, otherwise onLoaded starts it later. Volume, mute and
 * background state are applied to every recorded Effect, with left and right levels computed per
 * stream from volume, gain and pan. Every public method except the constructor is synchronized, as
 * is the load callback.
 */
package com.syverel.game;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sound effects from the app's assets over one SoundPool. Paths are asset paths such as
 * "audios/hit.ogg". playEffect gives this class's own stream id: SoundPool loads in the background,
 * so a play asked for before its sound is loaded starts when the load completes, and its id is
 * already good for pause, resume, stop and volume.
 */
public class SyverelSound {
    private static final String TAG = "SyverelSound";
    private static final int MAX_STREAMS = 8;

    private final AssetManager mAssets;
    private final SoundPool mSoundPool;
    /**
     * Asset path to SoundPool sound id, only for loads that returned a non-zero id.
     */
    private final HashMap<String, Integer> mSoundIds = new HashMap<>();
    /**
     * Sound ids whose load callback reported success.
     */
    private final HashSet<Integer> mLoaded = new HashSet<>();
    // SoundPool keeps at most MAX_STREAMS streams, stealing the oldest, so older effects have ended.
    private final LinkedHashMap<Integer, Effect> mEffects = new LinkedHashMap<Integer, Effect>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Integer, Effect> eldest) {
            // With eight entries, putting a ninth drops the first inserted one, so its id stops
            // working for pause or stop.
            return size() > MAX_STREAMS;
        }
    };
    /**
     * Last id handed out by playEffect; ids start at 1 and rise by one, so 0 never names an
     * effect.
     */
    private int mLastId;
    private float mVolume = 1.0f;
    private boolean mMuted;
    private boolean mBackground;

    private static class Effect {
        int soundId;
        int streamId; // 0 until the sound is loaded and the stream started
        int loop;
        float rate, pan, gain;
        boolean paused;
    }

    public SyverelSound(Activity activity) {
        mAssets = activity.getAssets();
        mSoundPool = new SoundPool.Builder().setMaxStreams(MAX_STREAMS)
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
                .build();
        mSoundPool.setOnLoadCompleteListener((pool, soundId, status) -> onLoaded(soundId, status));
    }

    private synchronized void onLoaded(int soundId, int status) {
        // A failed load leaves its queued effects with streamId 0; they stay in the map until
        // evicted or stopped.
        if (status != 0) {
            Log.e(TAG, "sound " + soundId + " failed to load: " + status);
            return;
        }
        mLoaded.add(soundId);
        // Starts every effect waiting on this sound, so two early plays of one path both begin.
        for (Effect e : mEffects.values()) {
            if (e.soundId == soundId && e.streamId == 0) {
                start(e);
            }
        }
    }

    /** Gives the sound id, or 0 when the path is not in the assets. */
    public synchronized int preloadEffect(String path) {
        Integer soundId = mSoundIds.get(path);
        if (soundId != null) {
            return soundId;
        }
        try (AssetFileDescriptor fd = mAssets.openFd(path)) {
            soundId = mSoundPool.load(fd, 1);
        } catch (IOException e) {
            Log.e(TAG, "cannot open " + path, e);
            return 0;
        }
        // A zero id from load is not cached, so the next call tries the file again.
        if (soundId != 0) {
            mSoundIds.put(path, soundId);
        }
        return soundId;
    }

    public synchronized void unloadEffect(String path) {
        Integer soundId = mSoundIds.remove(path);
        if (soundId == null) {
            return;
        }
        for (Iterator<Effect> it = mEffects.values().iterator(); it.hasNext(); ) {
            Effect e = it.next();
            if (e.soundId == soundId) {
                mSoundPool.stop(e.streamId);
                it.remove();
            }
        }
        // Dropped from mLoaded before unload so a later preload of the same path gets a new id and
        // waits for its own load callback.
        mLoaded.remove(soundId);
        mSoundPool.unload(soundId);
    }

    /** Gives the stream id, or 0 when the sound cannot be loaded (nothing plays). */
    public synchronized int playEffect(String path, boolean loop, float pitch, float pan, float gain) {
        int soundId = preloadEffect(path);
        if (soundId == 0) {
            return 0;
        }
        Effect e = new Effect();
        e.soundId = soundId;
        // SoundPool takes -1 as loop forever and 0 as play once.
        e.loop = loop ? -1 : 0;
        e.rate = pitch;
        e.pan = pan;
        e.gain = gain;
        mEffects.put(++mLastId, e);
        if (mLoaded.contains(soundId)) {
            start(e);
        }
        return mLastId;
    }

    private void start(Effect e) {
        e.streamId = mSoundPool.play(e.soundId, left(e), right(e), 1, e.loop, e.rate);
        // An effect paused before its sound loaded, or started while in background, is paused
        // right after starting so a later resume acts on a real stream.
        if (e.paused || mBackground) {
            mSoundPool.pause(e.streamId);
        }
    }

    private float left(Effect e) {
        // Pan dims only the far side: pan 0.5 at volume 1 and gain 0.8 gives left 0.8 × 0.5 = 0.4
        // and right 0.8.
        return mMuted ? 0 : mVolume * e.gain * (e.pan > 0 ? 1 - e.pan : 1);
    }

    private float right(Effect e) {
        // Mirror of left: pan -0.5 with the same values gives right 0.4 and left 0.8.
        return mMuted ? 0 : mVolume * e.gain * (e.pan < 0 ? 1 + e.pan : 1);
    }

    private void applyVolume(Effect e) {
        if (e.streamId != 0) {
            mSoundPool.setVolume(e.streamId, left(e), right(e));
        }
    }

    public synchronized void pauseEffect(int streamId) {
        Effect e = mEffects.get(streamId);
        if (e != null) {
            e.paused = true;
            mSoundPool.pause(e.streamId);
        }
    }

    public synchronized void resumeEffect(int streamId) {
        Effect e = mEffects.get(streamId);
        if (e != null) {
            e.paused = false;
            // In background the flag is cleared but the stream stays paused; onEnterForeground
            // resumes it.
            if (!mBackground) {
                mSoundPool.resume(e.streamId);
            }
        }
    }

    public synchronized void stopEffect(int streamId) {
        // Removing the entry makes later calls with this id do nothing.
        Effect e = mEffects.remove(streamId);
        if (e != null) {
            mSoundPool.stop(e.streamId);
        }
    }

    public synchronized void pauseAllEffects() {
        for (int streamId : mEffects.keySet()) {
            pauseEffect(streamId);
        }
    }

    public synchronized void resumeAllEffects() {
        for (int streamId : mEffects.keySet()) {
            resumeEffect(streamId);
        }
    }

    public synchronized void stopAllEffects() {
        for (Effect e : mEffects.values()) {
            mSoundPool.stop(e.streamId);
        }
        mEffects.clear();
    }

    public synchronized float getEffectsVolume() {
        return mVolume;
    }

    public synchronized void setEffectsVolume(float volume) {
        // Clamped to 0..1: 1.5 becomes 1, -0.2 becomes 0.
        mVolume = Math.max(0, Math.min(1, volume));
        for (Effect e : mEffects.values()) {
            applyVolume(e);
        }
    }

    /** Sets the gain of one stream, by the id playEffect gave. */
    public synchronized void setSoundVolume(int streamId, float volume) {
        Effect e = mEffects.get(streamId);
        if (e != null) {
            e.gain = Math.max(0, Math.min(1, volume));
            applyVolume(e);
        }
    }

    public synchronized void setEffectsMuted(boolean muted) {
        mMuted = muted;
        for (Effect e : mEffects.values()) {
            applyVolume(e);
        }
    }

    public synchronized void end() {
        mEffects.clear();
        mSoundIds.clear();
        mLoaded.clear();
        // After release the pool cannot be used again, so end must be the last call on this
        // object.
        mSoundPool.release();
    }

    public synchronized void onEnterBackground() {
        mBackground = true;
        for (Effect e : mEffects.values()) {
            // Effects the game paused itself are skipped; their paused flag keeps them paused on
            // foreground.
            if (!e.paused) {
                mSoundPool.pause(e.streamId);
            }
        }
    }

    public synchronized void onEnterForeground() {
        mBackground = false;
        for (Effect e : mEffects.values()) {
            if (!e.paused) {
                mSoundPool.resume(e.streamId);
            }
        }
    }
}
