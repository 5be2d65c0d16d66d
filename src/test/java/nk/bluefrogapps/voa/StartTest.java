package nk.bluefrogapps.voa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import nk.bluefrogapps.voa.Utils.Constants;
import nk.bluefrogapps.voa.Utils.DBHelper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Class<?> startedBySplash() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        return classOf(shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    private static Class<?> classOf(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void firstStartOpensRegistrationAndARegisteredOneTheMainMenu() {
        assertEquals(RegisterActivity.class, startedBySplash());
        Robolectric.buildActivity(RegisterActivity.class).setup();
        new DBHelper(org.robolectric.RuntimeEnvironment.getApplication()).insertintoTable("Register",
                DBHelper.Register.regcols, new String[]{"01", "Srikakulam", "0101", "Mandal A", "ACC1", "9876543210"});
        assertEquals(MainMenuActivity.class, startedBySplash());
    }

    @Test
    public void everyScreenOpensWithItsLayout() {
        Constants.url_voa = Constants.url_cctrainer = Constants.url_Vo_download = "http://127.0.0.1:9/";
        new DBHelper(org.robolectric.RuntimeEnvironment.getApplication()).insertintoTable("Register",
                DBHelper.Register.regcols, new String[]{"01", "Srikakulam", "0101", "Mandal A", "ACC1", "9876543210"});
        Class<?>[] screens = {RegisterActivity.class, MainMenuActivity.class, VOANewActivity.class,
                VOADetailsActivity.class, VOANewActivityC.class};
        for (Class<?> screen : screens) {
            @SuppressWarnings("unchecked")
            Activity a = Robolectric.buildActivity((Class<Activity>) screen).setup().get();
            Toolbar toolbar = a.findViewById(R.id.toolbar);
            assertTrue(screen.getSimpleName(), toolbar.getTitle().length() > 0);
        }
    }
}
