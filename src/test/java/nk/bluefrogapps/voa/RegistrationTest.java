/*
 * Tests the registration screen against the stub server. Picking a district and then a mandal
 * loads that mandal's VO data. A valid form registers, stores the Register row and opens the VO
 * form, while bad input, a server refusal or no network stop it.
 */
package nk.bluefrogapps.voa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import nk.bluefrogapps.voa.Utils.Constants;
import nk.bluefrogapps.voa.Utils.DBHelper;
import nk.bluefroglibrary.utils.PrefManger;
import stubserver.VoaServer;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    VoaServer server;
    RegisterActivity activity;

    @Before
    public void setUp() {
        server = Stub.start();
        // The launcher runs first, as on a start with no registration, and then the registration
        // screen is built directly.
        Robolectric.buildActivity(SplashActivity.class).setup();
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A settle follows each pick so that the load the pick starts finishes before the next step.
     */
    private void chooseDistrictAndMandal(String mandal) {
        Stub.pick(activity.sp_1dist, "Srikakulam");
        Stub.settle();
        Stub.pick(activity.sp_2mandal, mandal);
        Stub.settle();
    }

    private void fill(String msacc, String phone) {
        ((EditText) activity.findViewById(R.id.et_msacc)).setText(msacc);
        ((EditText) activity.findViewById(R.id.et_9phone)).setText(phone);
    }

    @Test
    public void registersAndOpensTheVoaForm() {
        chooseDistrictAndMandal("Amadalavalasa");
        // The mandal pick leaves the server's VO list in preferences under sp_VODATA.
        assertTrue(PrefManger.getSharedPreferencesString(activity, Constants.sp_VODATA, "").contains("VO1001"));
        fill("ACC7", "9876543210");
        activity.onclick_Register(null);
        Stub.settle();
        assertTrue(activity.isFinishing());
        assertEquals("Registered Successfully!", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VOANewActivity.class.getName(), next.getComponent().getClassName());
        // The row holds id 1, the district code and name, the mandal code and name, the MS
        // account, and the phone number.
        assertEquals("[1, 01, Srikakulam, 0101, Amadalavalasa, ACC7, 9876543210]",
                new DBHelper(activity).getTableData("Register").get(0).toString());
        assertEquals(1, server.registrations.size());
    }

    @Test
    public void refusesAnEmptyMsAccOrAnInvalidPhoneAndSendsNothing() {
        chooseDistrictAndMandal("Amadalavalasa");
        fill("", "9876543210");
        activity.onclick_Register(null);
        // An empty MS account is refused with a toast.
        assertEquals("Please ENTER", ShadowToast.getTextOfLatestToast());
        fill("ACC7", "5876543210");
        activity.onclick_Register(null);
        // A phone number starting with 5 fails isValidMobile, and the error is set on the phone
        // field.
        assertEquals("Please Enter Valid Phone Number",
                ((EditText) activity.findViewById(R.id.et_9phone)).getError().toString());
        // After settle, neither the server nor the local Register table holds a registration.
        Stub.settle();
        assertEquals(0, server.registrations.size());
        assertEquals(0, new DBHelper(activity).getCount("Register"));
    }

    @Test
    public void showsTheServersRefusalAndDropsTheMandal() {
        chooseDistrictAndMandal("Sarubujjili");
        // The server's refusal is shown as its raw JSON, and the mandal selection is cleared.
        assertEquals("{\"status\":\"100\",\"message\":\"No Data Found for 0103\"}", Stub.alertText());
        assertEquals(0, activity.sp_2mandal.getSelectedId().size());
    }

    @Test
    public void withoutNetworkSaysSo() {
        Stub.network(false);
        Stub.pick(activity.sp_1dist, "Srikakulam");
        // With no network the district pick only shows a toast, so no mandal can be chosen and
        // Register stops at the mandal check.
        assertEquals("No Internet! Please Check", ShadowToast.getTextOfLatestToast());
        fill("ACC7", "9876543210");
        activity.onclick_Register(null);
        assertEquals("Select MANDAL", ShadowToast.getTextOfLatestToast());
    }
}
