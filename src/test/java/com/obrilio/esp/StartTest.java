package com.obrilio.esp;

import static org.junit.Assert.assertTrue;

import com.obrilio.esp.login.view.LoginActivity;
import com.obrilio.esp.main.MainActivityEsp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start from the launcher: the welcome screen routes by the saved login. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void withoutSavedUserTheStartEndsOnLogin() {
        assertTrue(new AppDriver().launch() instanceof LoginActivity);
    }

    @Test
    public void withSavedTokenTheStartEndsOnMain() {
        AppDriver.saveLogin("zhangsan");
        assertTrue(new AppDriver().launch() instanceof MainActivityEsp);
    }
}
