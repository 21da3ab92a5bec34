/*
 * Shows one of several privacy panels from a single layout, picking the panel by the "title"
 * extra, and wires rows that start this same activity again with another title, so moving between
 * panels stacks new instances of this class. A flag kept in ACache under "guanggao" drives two
 * toggle views, gexingkai and gexingguan. Each click on one of them rewrites the flag and swaps
 * which of the two is visible. The remaining rows leave the app through ACTION_VIEW intents for
 * web pages or through the system's app-details settings screen.
 */
package demo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.syverel.viruswar.jrtt.R;

public class YinShiActivity extends Activity {
    /**
     * Assigned in onCreate before any read, and the click lambdas below that read or write the
     * flag rely on that order.
     */
    public ACache aCache;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aCache =ACache.get(this);
        setContentView(R.layout.activity_yinshi);
        Intent intent = getIntent();
        // The extra becomes the header text and is also matched against fixed strings below. A
        // title that matches none of them leaves every optional panel in its layout default state.
        String type = intent.getStringExtra("title");
        findViewById(R.id.ivBack).setOnClickListener(v -> {
            this.finish();
        });
        TextView tvTabTitle = findViewById(R.id.tvTabTitle);
        tvTabTitle.setText(type);
        // Hidden first, so this panel appears only when the first branch matches.
        findViewById(R.id.llYinShiZheZhi).setVisibility(View.GONE);
        if (type.equals("隐私设置")) {

            findViewById(R.id.llYinShiZheZhi).setVisibility(View.VISIBLE);
        }else if (type.equals("隐私设置 (简)")) {
            findViewById(R.id.slYinShiJianDan).setVisibility(View.VISIBLE);
        }else if(type.equals("个人信息收集设置")){
            findViewById(R.id.llShouJiSheZhi).setVisibility(View.VISIBLE);
        }else if(type.equals("个人信息查询与管理")) {
            findViewById(R.id.llChaXunYuGuanLi).setVisibility(View.VISIBLE);
        }else if(type.equals("广告反馈与设置")) {
            // Only the ad panel reaches this branch. When the flag equals "yes", gexingguan is
            // hidden and gexingkai is shown before the panel itself is revealed.
            String value = aCache.getAsString("guanggao");
            if (value != null && value.equals("yes")) {
                findViewById(R.id.gexingguan).setVisibility(View.GONE);
                findViewById(R.id.gexingkai).setVisibility(View.VISIBLE);
            }
            findViewById(R.id.llGuangGaoFanKuieSheZhi).setVisibility(View.VISIBLE);

        }else  if(type.equals("个人信息收集清单")){
            findViewById(R.id.slGeRenXinXiShouJiQingDan).setVisibility(View.VISIBLE);
        }else  if(type.equals("第三方及关联SDK目录")){
            findViewById(R.id.slSdk).setVisibility(View.VISIBLE);
        }
        // Each of these six rows starts a fresh instance whose title matches one branch above, so
        // the new screen opens straight on that panel. setFlags replaces any flags already on the
        // intent with FLAG_ACTIVITY_NEW_TASK alone.
        findViewById(R.id.clYinShiJianDanClick).setOnClickListener(v -> {
            Intent intent1 = new Intent(this, YinShiActivity.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent1.putExtra("title", "隐私设置 (简)");
            startActivity(intent1);
        });
        findViewById(R.id.clGeRenXinXiShouJiSheZhiClick).setOnClickListener(v -> {
            Intent intent1 = new Intent(this, YinShiActivity.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent1.putExtra("title", "个人信息收集设置");
            startActivity(intent1);
        });
        findViewById(R.id.clGeRenXinChaXunYuGuanLiClick).setOnClickListener(v -> {
            Intent intent1 = new Intent(this, YinShiActivity.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent1.putExtra("title", "个人信息查询与管理");
            startActivity(intent1);

        });
        findViewById(R.id.clGuangGaoFanKuiYuSheZhiClick).setOnClickListener(v -> {
            Intent intent1 = new Intent(this, YinShiActivity.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent1.putExtra("title", "广告反馈与设置");
            startActivity(intent1);
        });
        findViewById(R.id.clGeRenXinXiShouJiQingDanClick).setOnClickListener(v -> {
            Intent intent1 = new Intent(this, YinShiActivity.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent1.putExtra("title", "个人信息收集清单");
            startActivity(intent1);

        });
        findViewById(R.id.clSdkClick).setOnClickListener(v -> {
            Intent intent1 = new Intent(this, YinShiActivity.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent1.putExtra("title", "第三方及关联SDK目录");
            startActivity(intent1);
        });
        // Hands the terms URI to whichever app handles ACTION_VIEW for it.
        findViewById(R.id.cYinSiTiaoKuanClick).setOnClickListener(v -> {
            Intent intent1 = new Intent(Intent.ACTION_VIEW);
            intent1.setData(Uri.parse("https://terms-site.example/tos/"));
            startActivity(intent1);
        });
        findViewById(R.id.cSheZhiClick).setOnClickListener(v -> {
            // Opens the system app-details screen, and the "package" URI built from getPackageName
            // points that screen at this app.
            Intent intent1 = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromParts("package", this.getPackageName(), null);
            intent1.setData(uri);
            startActivity(intent1);
        });
        // "yes" means personalised ads are switched on
        String  value= aCache.getAsString("guanggao");
        // This check runs for every title, not only the ad panel, so gexingkai becomes visible on
        // any screen whenever the flag reads "yes".
        if(value !=null && value.equals("yes")){
            findViewById(R.id.gexingkai).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.gexingkai).setOnClickListener(v -> {
            // Stores "y", which differs from "yes", so on the next onCreate both checks fail and
            // gexingkai keeps its layout default.
            aCache.put("guanggao","y");
            findViewById(R.id.gexingguan).setVisibility(View.VISIBLE);
            findViewById(R.id.gexingkai).setVisibility(View.GONE);
        });
        findViewById(R.id.gexingguan).setOnClickListener(v -> {
            // Stores "yes", the exact value the checks above compare against, so the next launch
            // shows gexingkai.
            aCache.put("guanggao","yes");
            findViewById(R.id.gexingguan).setVisibility(View.GONE);
            findViewById(R.id.gexingkai).setVisibility(View.VISIBLE);
        });
        // Each of these icons opens an external policy page through openUrl.
        findViewById(R.id.ivTalkingData).setOnClickListener(v -> {
            openUrl("https://www.talkingdata.com/terms.jsp?languagetype=zh_cn");
        });
        findViewById(R.id.ivJuLiangYInQIng).setOnClickListener(v -> {
            openUrl("https://www.oceanengine.com/extra/legal");
        });
        findViewById(R.id.ivZhiJieTiaoDong).setOnClickListener(v -> {
            openUrl("https://www.bytedance.com/");
        });
        findViewById(R.id.ivChuanShanJia).setOnClickListener(v -> {
            openUrl("https://www.pangle.cn/privacy");
        });
        findViewById(R.id.ivShuShu).setOnClickListener(v -> {
            openUrl("https://docs.thinkingdata.cn/ta-manual/v3.8/user_guide/privacy_policy.html");
        });
    }
    /**
     * Nothing checks for a handler first, so startActivity throws ActivityNotFoundException when
     * no installed app can open the URI.
     */
    public void openUrl(String url){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }
}
