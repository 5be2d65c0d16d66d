/*
 * Robolectric tests of shared pieces against the stub server. They cover SoapService's success,
 * error and no-network answers, NetworkHandler.sendCData's reply text, GpsHelper distances, the
 * phone and Aadhaar rules, and DBHelper's upgrade from version one. Each test gets a fresh server
 * and a bare Activity, and the server is stopped afterwards.
 */
package nk.bluefrogapps.voa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import nk.bluefrogapps.voa.Utils.Constants;
import nk.bluefrogapps.voa.Utils.DBHelper;
import nk.bluefrogapps.voa.Utils.NetworkHandler;
import nk.bluefroglibrary.gps.GpsHelper;
import nk.bluefroglibrary.network.ResponseListener;
import nk.bluefroglibrary.network.SoapService;
import nk.bluefroglibrary.utils.Helper;
import stubserver.VoaServer;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    VoaServer server;
    Activity activity;
    /**
     * Holds the listener's answers. call clears it first, so each call reads only its own reply.
     */
    final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() {
        server = Stub.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs one SOAP request with request code 7 and a single key and value. It returns the first
     * answer as the code, then "ok" or "error", then the text.
     */
    private String call(String method, String key, String value) {
        answers.clear();
        new SoapService(activity, new ResponseListener() {
            public void onSuccess(int responseCode, String result) {
                answers.add(responseCode + " ok " + result);
            }

            public void onError(int responseCode, String error) {
                answers.add(responseCode + " error " + error);
            }
        }, 7, Constants.url_voa, method, new String[]{key}, new String[]{value}).execute();
        // waitFor keeps running the main looper so the answer can be delivered, and fails after 15
        // seconds.
        Stub.waitFor(() -> !answers.isEmpty());
        return answers.get(0);
    }

    @Test
    public void soapServiceAnswersWithTheReplyOrTheError() {
        assertEquals("7 ok {\"status\":\"200\",\"message\":[{\"shg_id\":\"SHG3\",\"shg_name\":\"Annapurna SHG\"}]}",
                call("getSHGS", "vo_id", "VO1002"));
        // An unknown method gets the generic error text, not the server's own fault message.
        assertEquals("7 error Unable to get data", call("noSuchMethod", "vo_id", "VO1002"));
        // Clearing the active network makes the same call fail with the network message, still
        // under code 7.
        Stub.network(false);
        assertEquals("7 error Network is not available", call("getSHGS", "vo_id", "VO1002"));
    }

    @Test
    public void sendCDataGivesTheReplyOrADollar100Text() {
        NetworkHandler handler = new NetworkHandler();
        assertEquals("$200-Bobbili^0201$Cheepurupalli^0202<!",
                handler.sendCData(Constants.url_Vo_download, "dist=02", NetworkHandler.METHOD_POST));
        // A district with no mandals comes back as a "$100 " text rather than as an exception.
        assertEquals("$100 No Mandals Found", handler.sendCData(Constants.url_Vo_download, "dist=99", NetworkHandler.METHOD_POST));
        // With the server stopped, the connection failure is also returned as text, so sendCData
        // does not throw.
        server.stop();
        assertEquals("$100 Network is unreachable<!",
                handler.sendCData(Constants.url_Vo_download, "dist=02", NetworkHandler.METHOD_POST));
    }

    @Test
    public void distancesAreInMeters() {
        // one degree of latitude is about 111.2 km
        assertEquals(111195, GpsHelper.getDistance(17, 83, 18, 83), 300);
        assertEquals(111195, GpsHelper.getDistanceGPS("17.0-83.0", "18.0-83.0"), 300);
        // Identical points give exactly zero. A GPS string without the separator also gives zero
        // instead of failing.
        assertEquals(0, GpsHelper.getDistance(8.29, 77.5, 8.29, 77.5), 0);
        assertEquals(0, GpsHelper.getDistanceGPS("17.3", "18.0-83.0"), 0);
    }

    private EditText text(String s) {
        EditText et = new EditText(activity);
        et.setText(s);
        return et;
    }

    @Test
    public void phoneAndAadhaarRules() {
        assertTrue(Helper.isValidMobile(text("6123456789")));
        assertFalse(Helper.isValidMobile(text("5123456789")));
        assertFalse(Helper.isValidMobile(text("912345678")));
        assertTrue(Helper.isValidAadhaarNo(text("234567890123")));
        assertFalse(Helper.isValidAadhaarNo(text("134567890123")));
        assertFalse(Helper.isValidAadhaarNo(text("23456789012")));
    }

    @Test
    public void upgradeFromVersionOneEmptiesTheQueueAndKeepsTheRegistration() {
        Stub.register();
        DBHelper db = new DBHelper(activity);
        // The VO value contains an apostrophe, which checks that values are bound as parameters
        // and not written into the SQL.
        db.insertintoTable("SendList", DBHelper.SendList.sendlist, new String[]{"{}", "O'Neil VO", "n", "1", "0101"});
        assertEquals(1, db.getCountByValue("SendList", "shgOrVoID", "O'Neil VO"));
        // Upgrading from version 1 to 2 empties SendList, while Register keeps its row.
        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        assertEquals(0, db.getCount("SendList"));
        assertEquals(1, db.getCount("Register"));
        db.insertintoTable("SendList", DBHelper.SendList.sendlist, new String[]{"{}", "VO1", "n", "1", "0101"});
        // getTableData puts the row's id at index 0, so deleting by that UID returns true. The
        // table is then empty, so deleting UID 1 finds no row and returns false.
        assertTrue(db.deleteByValues("SendList", new String[]{"UID"}, new String[]{db.getTableData("SendList").get(0).get(0)}));
        assertFalse(db.deleteByValues("SendList", new String[]{"UID"}, new String[]{"1"}));
    }
}
