/*
 * Exercises the main activity's answers to the page's system requests and its photo and asset
 * helpers. reply() sends one message and returns the newest script if the script count grew, or
 * null if it did not. The tests check the channel and versionCode replies and the silence after a
 * non-JSON line. They check that the device id is the build serial or else an id stored in a file.
 * They check that a picked photo is cropped and saved as a square of the requested size, and that
 * the assets path points into an installed OBB.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.syverel.game.AudioEngine;
import com.syverel.game.ImageCrop;
import com.syverel.game.SyverelGame;

import host.Page;
import host.ScriptLog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScriptLog.class)
public class MainActivityTest {

    private static String reply(Page page, String json) {
        int before = page.scripts().size();
        page.send(json);
        List<String> scripts = page.scripts();
        // Any new script counts as the reply, even one that is unrelated. A null means the page
        // was sent nothing.
        return scripts.size() > before ? scripts.get(scripts.size() - 1) : null;
    }

    @Test
    public void pageAsksForChannelAndVersionCodeAndBadLinesGetNoReply() {
        Page page = Page.start();
        String channel = page.activity.getString(com.syverel.viruswar.jrtt.R.string.umeng_channel);
        // The channel in the reply is the app's umeng_channel string resource.
        assertEquals("window.callJs('{\"action\":\"system\",\"data\":{\"method\":\"channel\",\"channel\":\"" + channel + "\"}}');",
                reply(page, "{\"action\":\"system\",\"data\":{\"method\":\"channel\"}}"));
        assertEquals(null, reply(page, "not json"));
        assertEquals("window.callJs('{\"action\":\"system\",\"data\":{\"method\":\"versionCode\",\"versionCode\":1}}');",
                reply(page, "{\"action\":\"system\",\"data\":{\"method\":\"versionCode\"}}"));
    }

    @Test
    public void deviceIdIsTheSerialOrElseTheInstallationId() throws Exception {
        Page page = Page.start();
        String deviceId = "{\"action\":\"system\",\"data\":{\"method\":\"deviceId\"}}";
        // With a serial present, the id is that serial prefixed "serial_".
        assertTrue(reply(page, deviceId).contains("\"deviceId\":\"serial_" + Build.SERIAL + "\""));

        // With no serial, the id is "uuid_" plus the contents of the INSTALLATION file in
        // filesDir. Asking twice gives the same reply, so the stored id is reused.
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", null);
        String uuid = reply(page, deviceId);
        String kept = new String(Files.readAllBytes(new File(page.activity.getFilesDir(), "INSTALLATION").toPath()));
        assertTrue(uuid.contains("\"deviceId\":\"uuid_" + kept + "\""));
        assertEquals(uuid, reply(page, deviceId));
    }

    @Test
    public void openPhotoPicksCropsAndSavesASquareOfTheSize() {
        Page page = Page.start();
        ShadowActivity shadow = shadowOf(page.activity);
        SyverelGame.openPhoto(64);
        // openPhoto queues its work; idling runs it so that the pick request has started.
        Page.idle();
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // Returning a picked URI under PHOTO_ZOOM starts a crop request under PHOTO_RESULT, with
        // outputX set to the requested 64.
        page.activity.onActivityResult(SyverelGame.PHOTO_ZOOM, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(SyverelGame.PHOTO_RESULT, crop.requestCode);
        assertEquals(64, crop.intent.getIntExtra("outputX", 0));

        // The crop hands back a 120×80 bitmap, yet the saved file decodes as 64×64, the size given
        // to openPhoto.
        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888));
        page.activity.onActivityResult(SyverelGame.PHOTO_RESULT, Activity.RESULT_OK, cropped);
        Bitmap saved = BitmapFactory.decodeFile(new File(page.activity.getFilesDir(), ImageCrop.FILE_NAME).getPath());
        assertNotNull(saved);
        assertEquals(64, saved.getWidth());
        assertEquals(64, saved.getHeight());
    }

    @Test
    public void assetsPathIsTheAppsObbWhenOneIsInstalled() throws Exception {
        Page page = Page.start();
        String name = page.activity.getPackageName();
        // Expected location: Android/obb/<package>/main.1.<package>.obb under external storage.
        // getAssetsPath returns that path with a trailing separator.
        File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + name + "/main.1." + name + ".obb");
        assertTrue(obb.getParentFile().mkdirs() && obb.createNewFile());
        assertEquals(obb.getPath() + File.separator, AudioEngine.getAssetsPath());
    }
}
