/*
 * Drives the main screen from a launch with a saved login through every bottom tab and checks
 * which fragment the content frame shows after each click. The shown helper collects the
 * content-frame fragments that are not hidden and requires exactly one, so each step checks both
 * the expected type and that the other tabs are hidden. Returning to home and the office tab must
 * give back the same instances. A final count of four content-frame fragments shows each tab's
 * fragment is made once and then switched by hiding and showing. The xw tab only raises a toast
 * and leaves the previous fragment on screen.
 */
package com.obrilio.esp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fentador.qcdzhapp.already.view.AlreadyFragment;
import com.obrilio.esp.AppDriver;
import com.obrilio.esp.R;
import com.obrilio.esp.home.view.HomeEspFragment;
import com.obrilio.esp.me.view.MeEspFragment;
import com.obrilio.esp.office.OfficeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The main screen's tabs, from the launcher with a saved login. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Test
    public void tabsShowEachFragmentOnceAndTheDoneTabListsTheModulesBusinessTypes() {
        AppDriver.saveLogin("zhangsan");
        AppDriver driver = new AppDriver();
        // The cast is needed for getSupportFragmentManager in shown; the instanceof check then
        // confirms the saved login skipped the login screen.
        FragmentActivity main = (FragmentActivity) driver.launch();
        assertTrue(main instanceof MainActivityEsp);
        // Idling and then settling lets delayed start-up work finish before the first fragment
        // check.
        AppDriver.idle(500);
        AppDriver.settle();
        // Kept so that later checks can compare instances with assertSame rather than types.
        Fragment home = shown(main);
        assertTrue(home instanceof HomeEspFragment);

        main.findViewById(R.id.main_tab_zb).performClick();
        AppDriver.settle();
        Fragment office = shown(main);
        assertTrue(office instanceof OfficeFragment);
        // The office tab loads its page into a WebView, and the shadow records the last URL it was
        // asked to load.
        String url = shadowOf((WebView) office.getView().findViewById(R.id.esp_office_web)).getLastLoadedUrl();
        // The URL is the failure message, and the expected path ends with the application's
        // current token, so the token must already be set when the tab opens.
        assertTrue(url, url.contains("/api/v1.0/rest/process/onProcess?token=" + com.obrilio.esp.EspApp.getMyApplication().getToken()));

        main.findViewById(R.id.main_tab_yb).performClick();
        AppDriver.settle();
        Fragment already = shown(main);
        assertTrue(already instanceof AlreadyFragment);
        List<String> texts = AppDriver.texts(already.getView());
        // the business types of the module's config, loaded from its server at start
        // (a row opens the module's page: ZsgsModuleTest)
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("设立登记", "变更登记", "注销登记")));

        main.findViewById(R.id.main_tab_xw).performClick();
        AppDriver.settle();
        assertEquals("二维码", ShadowToast.getTextOfLatestToast());
        // The same instance as before the click proves the xw tab swapped nothing in.
        assertSame(already, shown(main));

        main.findViewById(R.id.main_tab_me).performClick();
        AppDriver.settle();
        assertTrue(shown(main) instanceof MeEspFragment);

        main.findViewById(R.id.main_tab_home).performClick();
        AppDriver.settle();
        assertSame(home, shown(main));
        main.findViewById(R.id.main_tab_zb).performClick();
        AppDriver.settle();
        assertSame(office, shown(main));
        // Counts every content-frame fragment, hidden or not: home, office, already and me make 4.
        // A tab that re-created its fragment on a revisit would raise the count.
        int tabs = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            tabs += f.getId() == R.id.content_frame ? 1 : 0;
        }
        assertEquals(4, tabs);
    }

    /** The one fragment on screen in the content frame (the others are hidden). */
    private static Fragment shown(FragmentActivity activity) {
        // Both a missing fragment and two fragments showing at once fail the size check below.
        List<Fragment> visible = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.content_frame && !f.isHidden()) {
                visible.add(f);
            }
        }
        // The list is the failure message, so a failure names the fragments that were showing.
        assertEquals(visible.toString(), 1, visible.size());
        // The fragment's hidden flag alone is not enough: its root view must also be VISIBLE. This
        // line needs the fragment to have a view.
        assertFalse(visible.get(0).getView().getVisibility() != View.VISIBLE);
        return visible.get(0);
    }
}
