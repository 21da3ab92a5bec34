/*
 * Drives the page's sound bridge against a replacement SoundPool. Pool copies each loaded file's
 * bytes into LOADED, reports load completion later on the main looper, and writes each play,
 * volume, pause, resume and stop call as a text line in LOG. The tests drain LOG with log() and
 * compare exact sequences. They cover load caching, looping and muting, pausing and resuming with
 * the activity, stopping, and a play requested before its sound has loaded.
 */
package com.syverel.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import demo.MainActivity;
import host.Page;
import host.ScriptLog;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ScriptLog.class, SoundTest.Pool.class})
public class SoundTest {

    /** SoundPool as the device runs it: loads finish later on the main looper; every call is logged. */
    @Implements(SoundPool.class)
    public static class Pool extends ShadowSoundPool {
        /**
         * Both maps are static and shared by every Pool, so clear() empties them before each test.
         */
        static final List<String> LOG = new ArrayList<>();
        static final Map<Integer, byte[]> LOADED = new HashMap<>();
        @RealObject
        SoundPool pool;
        SoundPool.OnLoadCompleteListener listener;
        int lastSound;
        int lastStream;

        @Implementation
        protected void setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener l) {
            listener = l;
        }

        @Implementation
        protected int _load(FileDescriptor fd, long offset, long length, int priority) throws IOException {
            // Reads exactly length bytes from offset, so LOADED holds only this asset's bytes,
            // which the first test compares with the asset file.
            ByteBuffer bytes = ByteBuffer.allocate((int) length);
            new FileInputStream(fd).getChannel().read(bytes, offset);
            // Sound ids count 1, 2, … per Pool, and stream ids do the same in lastStream.
            int id = ++lastSound;
            LOADED.put(id, bytes.array());
            // Completion is posted rather than called, so the listener runs only once the main
            // looper is idled; the second test depends on this to play before the load has
            // finished.
            new Handler(Looper.getMainLooper()).post(() -> listener.onLoadComplete(pool, id, 0));
            return id;
        }

        @Implementation
        protected int _play(int sound, float left, float right, int priority, int loop, float rate, int player) {
            // The line reads "play <sound> <left volume> <loop>", where a loop of -1 repeats
            // forever and 0 plays once.
            LOG.add("play " + sound + " " + left + " " + loop);
            return ++lastStream;
        }

        @Implementation
        protected void _setVolume(int stream, float left, float right) {
            LOG.add("volume " + stream + " " + left);
        }

        @Implementation
        protected void pause(int stream) {
            LOG.add("pause " + stream);
        }

        @Implementation
        protected void resume(int stream) {
            LOG.add("resume " + stream);
        }

        @Implementation
        protected void stop(int stream) {
            LOG.add("stop " + stream);
        }
    }

    @Before
    public void clear() {
        Pool.LOG.clear();
        Pool.LOADED.clear();
    }

    // Returns and empties the log, so each assert sees only the calls made since the previous one.
    private static List<String> log() {
        List<String> log = new ArrayList<>(Pool.LOG);
        Pool.LOG.clear();
        return log;
    }

    @Test
    public void pagePlaysLoopsMutesStopsAndFollowsTheAppToTheBackground() throws IOException {
        Page page = Page.start();
        MainActivity.PageBridge bridge = page.bridge();
        int sound = bridge.load("hit.ogg");
        // Loading a name twice returns the same id and reads the file only once, so LOADED has one
        // entry.
        assertEquals(sound, bridge.load("hit.ogg"));
        assertEquals(1, Pool.LOADED.size());
        try (InputStream in = page.activity.getAssets().open("audios/hit.ogg")) {
            assertArrayEquals(in.readAllBytes(), Pool.LOADED.get(sound));
        }
        // Delivers the posted load completion before anything is played.
        page.idle();

        int loop = bridge.play("hit.ogg", true);
        bridge.setMuted(true);
        int quiet = bridge.play("hit.ogg", false);
        // The looping play is stream 1. Muting sets stream 1 to 0.0, and a play made while muted
        // starts at 0.0 on stream 2.
        assertEquals(Arrays.asList("play 1 1.0 -1", "volume 1 0.0", "play 1 0.0 0"), log());
        bridge.setMuted(false);
        // Unmuting restores 1.0 on every live stream, in stream order.
        assertEquals(Arrays.asList("volume 1 1.0", "volume 2 1.0"), log());

        page.controller.pause();
        assertEquals(Arrays.asList("pause 1", "pause 2"), log());
        page.controller.resume();
        assertEquals(Arrays.asList("resume 1", "resume 2"), log());

        bridge.stop(loop);
        assertEquals(Arrays.asList("stop 1"), log());
        // A second stop of the same stream logs nothing, and stopAll stops only stream 2. After
        // idling, the page's last script is soundStop.
        bridge.stop(loop);
        bridge.stopAll();
        page.idle();
        assertEquals(Arrays.asList("stop 2"), log());
        List<String> scripts = page.scripts();
        assertEquals("window.callJs('{\"action\":\"system\",\"data\":{\"method\":\"soundStop\"}}');",
                scripts.get(scripts.size() - 1));

        // An unknown file returns 0 from both play and load and makes no pool call.
        assertEquals(0, bridge.play("missing.ogg", true));
        assertEquals(0, bridge.load("missing.ogg"));
        assertEquals(Arrays.asList(), log());
    }

    @Test
    public void playBeforeItsLoadStartsWhenLoadedAndPausedStreamsStayPausedInTheForeground() {
        Page page = Page.start();
        // The engine-wide volume of 0.5 becomes the play volume below.
        AudioEngine.setVolume(0.5);
        int early = page.bridge().play("hit.ogg", true);
        // The pause is given before the play has started. After idling, the play and then the
        // pause reach the pool in that order.
        AudioEngine.pause(early);
        assertFalse(log().toString().contains("play"));
        page.idle();
        assertEquals(Arrays.asList("play 1 0.5 -1", "pause 1"), log());

        int other = page.bridge().play("hit.ogg", false);
        page.controller.pause();
        page.controller.resume();
        // Only stream 2 follows the activity's pause and resume. Stream 1 was paused by the page,
        // so it stays paused in the foreground.
        assertEquals(Arrays.asList("play 1 0.5 0", "pause 2", "resume 2"), log());
        AudioEngine.resume(early);
        // Stream 1 resumes only on an explicit resume of its id.
        assertEquals(Arrays.asList("resume 1"), log());
        assertEquals(2, other);
    }
}
