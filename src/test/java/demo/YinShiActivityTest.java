/*
 * Checks the privacy settings screen, a single activity that shows one of seven panels chosen by
 * its "title" extra. open() builds and sets up an instance with that extra, and tap() clicks a
 * view and returns the intent it started. The tests check that each title shows only its own panel
 * and that the main panel's entries reopen the screen with the next titles. They check that back
 * finishes only the screen it is on, that the ad switch is kept in ACache for the next screen, and
 * that links and the settings entry start the expected view and app-details intents.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.syverel.viruswar.jrtt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YinShiActivityTest {
    /**
     * Titles and panels match by index. The main panel's six entries open TITLES[1] through
     * TITLES[6] in order.
     */
    private static final String[] TITLES = {"隐私设置", "隐私设置 (简)", "个人信息收集设置", "个人信息查询与管理",
            "广告反馈与设置", "个人信息收集清单", "第三方及关联SDK目录"};
    private static final int[] PANELS = {R.id.llYinShiZheZhi, R.id.slYinShiJianDan, R.id.llShouJiSheZhi,
            R.id.llChaXunYuGuanLi, R.id.llGuangGaoFanKuieSheZhi, R.id.slGeRenXinXiShouJiQingDan, R.id.slSdk};

    private static YinShiActivity open(String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YinShiActivity.class).putExtra("title", title);
        // setup() takes the activity through create, start and resume, so views can be clicked.
        // Each call builds a new instance.
        return Robolectric.buildActivity(YinShiActivity.class, intent).setup().get();
    }

    private static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Takes the next recorded started intent, so each tap's intent is read only once.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void eachTitleShowsItsPanelAndEntriesOpenTheirPages() {
        for (int i = 0; i < TITLES.length; i++) {
            YinShiActivity screen = open(TITLES[i]);
            assertEquals(TITLES[i], ((TextView) screen.findViewById(R.id.tvTabTitle)).getText().toString());
            for (int j = 0; j < PANELS.length; j++) {
                // Exactly one panel is visible: panel j only when j equals i.
                assertEquals(TITLES[i] + " panel " + j, i == j, shown(screen, PANELS[j]));
            }
        }
        YinShiActivity main = open("隐私设置");
        int[] entries = {R.id.clYinShiJianDanClick, R.id.clGeRenXinXiShouJiSheZhiClick,
                R.id.clGeRenXinChaXunYuGuanLiClick, R.id.clGuangGaoFanKuiYuSheZhiClick,
                R.id.clGeRenXinXiShouJiQingDanClick, R.id.clSdkClick};
        for (int i = 0; i < entries.length; i++) {
            Intent next = tap(main, entries[i]);
            assertEquals(YinShiActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(TITLES[i + 1], next.getStringExtra("title"));
            // Each entry's own label also shows the title of the screen it opens.
            assertEquals(TITLES[i + 1], ((TextView) main.findViewById(entries[i])).getText().toString());
        }
        // This instance is opened separately; its back button finishes it and leaves main running.
        YinShiActivity top = open(TITLES[1]);
        top.findViewById(R.id.ivBack).performClick();
        assertTrue(top.isFinishing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void adSwitchIsKeptForTheNextScreenAndOffIsStoredAsY() {
        YinShiActivity screen = open("广告反馈与设置");
        // With nothing stored, the gexingguan view shows. Clicking it stores "yes" and switches to
        // gexingkai.
        assertTrue(shown(screen, R.id.gexingguan));
        assertFalse(shown(screen, R.id.gexingkai));
        screen.findViewById(R.id.gexingguan).performClick();
        assertEquals("yes", ACache.get(screen).getAsString("guanggao"));
        assertTrue(shown(screen, R.id.gexingkai));

        // A new screen reads "yes" from ACache and starts on gexingkai. Clicking that stores "y"
        // and switches back.
        screen = open("广告反馈与设置");
        assertFalse(shown(screen, R.id.gexingguan));
        assertTrue(shown(screen, R.id.gexingkai));
        screen.findViewById(R.id.gexingkai).performClick();
        assertEquals("y", ACache.get(screen).getAsString("guanggao"));
        assertTrue(shown(screen, R.id.gexingguan));

        // A stored "y" opens like the unset state, with gexingguan showing.
        screen = open("广告反馈与设置");
        assertTrue(shown(screen, R.id.gexingguan));
        assertFalse(shown(screen, R.id.gexingkai));
    }

    @Test
    public void termsAndSdkIconsOpenTheirUrlsAndSettingsOpensTheAppDetails() {
        YinShiActivity screen = open("第三方及关联SDK目录");
        int[] links = {R.id.cYinSiTiaoKuanClick, R.id.ivTalkingData, R.id.ivJuLiangYInQIng,
                R.id.ivZhiJieTiaoDong, R.id.ivChuanShanJia, R.id.ivShuShu};
        // Each URL matches the link at the same index.
        String[] urls = {"https://terms-site.example/tos/", "https://www.talkingdata.com/terms.jsp?languagetype=zh_cn",
                "https://www.oceanengine.com/extra/legal", "https://www.bytedance.com/", "https://www.pangle.cn/privacy",
                "https://docs.thinkingdata.cn/ta-manual/v3.8/user_guide/privacy_policy.html"};
        for (int i = 0; i < links.length; i++) {
            Intent view = tap(screen, links[i]);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(urls[i], view.getDataString());
        }
        Intent settings = tap(screen, R.id.cSheZhiClick);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings entry opens the app-details settings page for this package, given as
        // "package:" plus the package name.
        assertEquals("package:" + screen.getPackageName(), settings.getDataString());
    }
}
