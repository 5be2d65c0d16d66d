/*
 * Checks which first screen the launcher opens, and that each main screen builds with a titled
 * toolbar.
 */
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

import stubserver.VoaServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Builds the launcher, checks that it finished itself, and returns the class name of the
     * screen it started.
     */
    private String startedBySplash() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstStartOpensRegistrationAndARegisteredOneTheMainMenu() {
        assertEquals(RegisterActivity.class.getName(), startedBySplash());
        // With one Register row in place, the same launcher opens the main menu instead.
        Stub.register();
        assertEquals(MainMenuActivity.class.getName(), startedBySplash());
    }

    @Test
    public void everyScreenOpensWithItsLayout() {
        // The stub server answers any loads the screens start, and settle lets those loads finish
        // before the server stops.
        VoaServer server = Stub.start();
        Stub.register();
        Class<?>[] screens = {RegisterActivity.class, MainMenuActivity.class, VOANewActivity.class,
                VOADetailsActivity.class, VOANewActivityC.class};
        for (Class<?> screen : screens) {
            @SuppressWarnings("unchecked")
            Activity a = Robolectric.buildActivity((Class<Activity>) screen).setup().get();
            Toolbar toolbar = a.findViewById(R.id.toolbar);
            // The screen's simple name labels the failure, so it shows which screen lacked a
            // title.
            assertTrue(screen.getSimpleName(), toolbar.getTitle().length() > 0);
        }
        Stub.settle();
        server.stop();
    }
}
