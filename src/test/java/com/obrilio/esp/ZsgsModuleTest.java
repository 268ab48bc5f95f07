package com.obrilio.esp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fentador.qcdzhapp.callback.MessageCallback;
import com.fentador.qcdzhapp.main.view.SjMainActivity;
import com.fentador.qcdzhapp.utils.SystemUtil;
import com.fentador.qcdzhapp.utils.ZsgsInterface;
import com.fentador.qcdzhapp.web.view.WebViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.server.StandInServer;

/**
 * The business-registration module as the app enters it: the hand-over at start and login, the module's main with
 * its business pages, and its 已办 list in the app's 已办 tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ZsgsModuleTest {

    /** From the launcher with the user's saved login, until the module has signed the user in and loaded its config. */
    static Activity launchAs(AppDriver driver, String username) {
        AppDriver.saveLogin(username);
        Activity main = driver.launch();
        assertTrue(AppDriver.waitFor(() -> SystemUtil.getSharedBoolean("isLogin", false)
                && !SystemUtil.getSharedString("open_busiType").isEmpty()));
        return main;
    }

    /** The module loads its config at start (EspApp → initSp): again, as a new start does after a change of the server's. */
    static void reloadModuleConfig() {
        boolean[] loaded = new boolean[1];
        ZsgsInterface.getInstance("540000").initSp(new MessageCallback<String, String>() {
            @Override
            public void success(String message) {
                loaded[0] = true;
            }

            @Override
            public void fail(String message) {
            }
        });
        assertTrue(AppDriver.waitFor(() -> loaded[0]));
    }

    /** The page the web view was told to load, read from the server stand-in as the web view would. */
    static String page(Activity web, int webViewId) throws Exception {
        return AppDriver.fetch(shadowOf((WebView) web.findViewById(webViewId)).getLastLoadedUrl(), null);
    }

    private static Map<String, String> busiType(String type, String name) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("busiType", type);
        m.put("name", name);
        return m;
    }

    @Test
    public void startAndLoginHandTheModuleItsConfigAndTheAppUser() throws Exception {
        Activity main = launchAs(new AppDriver(), "zhangsan");
        // the module's own server setting stays; its config is in its prefs, with real booleans
        assertEquals(AppDriver.server().getBaseUrl(), SystemUtil.getSharedString("serverUrl"));
        assertTrue(SystemUtil.getSharedBoolean("esp_app", false));
        assertTrue(SystemUtil.getSharedBoolean("isUsingMobileCode", false));
        JSONArray types = new JSONArray(SystemUtil.getSharedString("open_busiType"));
        assertEquals("01", types.getJSONObject(0).getString("busiType"));
        assertEquals("zhangsan", new JSONObject(SystemUtil.getSharedString("user")).getString("username"));
        String token = SystemUtil.getSharedString("token");

        // another user logs in: the module now holds that user, under a new token
        AppDriver.saveLogin("lisi");
        assertTrue(AppDriver.waitFor(() -> SystemUtil.getSharedString("user").contains("\"lisi\"")));
        assertEquals("李四", new JSONObject(SystemUtil.getSharedString("user")).getString("elename"));
        assertNotEquals(token, SystemUtil.getSharedString("token"));
        assertTrue(main instanceof com.obrilio.esp.main.MainActivityEsp);
    }

    @Test
    public void moduleMainOpensTheOpenBusinessesAndTheBusinessPages() throws Exception {
        StandInServer.State state = AppDriver.server().getState();
        List<Map<String, String>> open = Arrays.asList(busiType("01", "设立登记"), busiType("04", "名称自主申报"));
        synchronized (state) {
            state.moduleConfig.put("open_busiType", open);
        }
        AppDriver driver = new AppDriver();
        Activity main = launchAs(driver, "zhangsan");
        reloadModuleConfig();

        // the home's entry to the module: its main lists the two business types opened on the server
        ZsgsInterface.getInstance("540000").startToQcdzhMain(main);
        Activity sjMain = driver.follow();
        assertTrue(sjMain instanceof SjMainActivity);
        ViewGroup list = sjMain.findViewById(com.fentador.qcdzhapp.R.id.zsgs_busi_list);
        assertEquals(2, list.getChildCount());
        assertTrue(AppDriver.texts(list).contains("名称自主申报"));

        list.getChildAt(1).performClick();
        Activity web = driver.follow();
        assertTrue(web instanceof WebViewActivity);
        String html = page(web, com.fentador.qcdzhapp.R.id.zsgs_web_view);
        assertTrue(html, html.startsWith("200") && html.contains("名称自主申报（0104）") && html.contains("张三（zhangsan）"));

        // a business of the user, from the home's progress list
        ZsgsInterface.getInstance("540000").startToAlreadyCompanyInfo(main, "01", "B20240001");
        web = driver.follow();
        html = page(web, com.fentador.qcdzhapp.R.id.zsgs_web_view);
        assertTrue(html, html.contains("已办业务") && html.contains("业务编号：B20240001"));
    }

    @Test
    public void alreadyTabOpensTheFinishedBusinessesOfAType() throws Exception {
        AppDriver driver = new AppDriver();
        Activity main = launchAs(driver, "zhangsan");
        AppDriver.click(main.findViewById(R.id.main_tab_yb));
        AppDriver.idle(500);
        ViewGroup rows = main.findViewById(com.fentador.qcdzhapp.R.id.list_parent);
        assertEquals(Arrays.asList("设立登记", "变更登记", "注销登记"), AppDriver.texts(rows));

        rows.getChildAt(1).performClick();
        Activity web = driver.follow();
        String html = page(web, com.fentador.qcdzhapp.R.id.zsgs_web_view);
        assertTrue(html, html.startsWith("200") && html.contains("<h2>已办业务</h2>") && html.contains("变更登记（0202）"));
        assertFalse(html.contains("设立登记"));
        assertEquals(View.VISIBLE, main.findViewById(com.fentador.qcdzhapp.R.id.data_view).getVisibility());
    }
}
