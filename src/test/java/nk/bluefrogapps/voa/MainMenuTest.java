/*
 * Tests the main menu against the stub server, with an officer already registered. They cover
 * sending queued SendList rows, the summary alert, the counter on screen, the five-row limit
 * before the VO form opens, the no-network toast and the exit question on back. Rows go into
 * SendList directly through DBHelper, and each press is made through Fire with the pressed item's
 * view.
 */
package nk.bluefrogapps.voa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import nk.bluefrogapps.voa.Utils.DBHelper;
import stubserver.VoaServer;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    VoaServer server;
    DBHelper db;

    @Before
    public void setUp() {
        server = Stub.start();
        Stub.register();
        db = new DBHelper(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Queues one row: the payload, the VO id, a name built from the id, then two fixed columns.
     * The summary shows that name with the id in brackets.
     */
    private void save(String payload, String vo) {
        db.insertintoTable("SendList", DBHelper.SendList.sendlist, new String[]{payload, vo, vo + " name", "1", "0101"});
    }

    private MainMenuActivity open() {
        return Robolectric.buildActivity(MainMenuActivity.class).setup().get();
    }

    private String count(MainMenuActivity menu) {
        return ((TextView) menu.findViewById(R.id.tv_sendtoservercout)).getText().toString();
    }

    @Test
    public void sendsEachSavedRowDeletesTheAcceptedAndKeepsTheRefused() {
        // Marking VO1003 as already submitted makes the server answer that it was submitted
        // before.
        server.submitted.put("VO1003", "sent before");
        save("{\"VO_ID\":\"VO1001\"}", "VO1001");
        save("0101|VO1002|2| | | | | | | | | | | | |M|2.0|AM", "VO1002");
        save("{\"VO_ID\":\"VO1003\"}", "VO1003");
        // An empty payload carries no VO id, and it gives the summary's "has no VO" line.
        save("{}", "");
        MainMenuActivity menu = open();
        assertEquals("4", count(menu));
        menu.Fire(menu.findViewById(R.id.rl_sendtoserver));
        // settle returns once no progress dialog is showing, and the test takes that as the end of
        // all the sends.
        Stub.settle();
        assertEquals("Total failure Strings:1/4.\n Vo Status Report : 2\n\n"
                        + " VO1003 name(VO1003)=VO VO1003 Data Already Submitted\n name()InputString has no VO\n"
                        + "\n Please Submit Data Again.", Stub.alertText());
        // Only the "{}" row stays queued. The already-submitted VO1003 row is removed along with
        // the accepted ones, and the 1/4 counts only the row that is kept.
        assertEquals("1", count(menu));
        assertEquals("{}", db.getTableData("SendList").get(0).get(1));
        assertEquals(1, db.getCount("SendList"));
        assertTrue(server.submitted.containsKey("VO1001") && server.submitted.containsKey("VO1002"));
    }

    @Test
    public void allSentSaysSoAndNothingSavedSaysNoSavedData() {
        save("{\"VO_ID\":\"VO1001\"}", "VO1001");
        MainMenuActivity menu = open();
        menu.Fire(menu.findViewById(R.id.rl_sendtoserver));
        Stub.settle();
        assertEquals("All Saved Data Submitted Successfully", Stub.alertText());
        assertEquals("0", count(menu));
        // Pressed again with an empty queue, the menu shows its alert at once, so no settle is
        // needed.
        menu.Fire(menu.findViewById(R.id.rl_sendtoserver));
        assertEquals("No Saved Data", Stub.alertText());
    }

    @Test
    public void voStatusOpensTheFormUntilFiveRowsWait() {
        MainMenuActivity menu = open();
        menu.Fire(menu.findViewById(R.id.rl_vostatus));
        assertEquals(VOANewActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        // Once five rows are waiting, the menu asks for a send and starts nothing.
        for (int i = 0; i < 5; i++)
            save("{}", "VO" + i);
        menu.Fire(menu.findViewById(R.id.rl_vostatus));
        assertEquals("Please Send Saved Data", Stub.alertText());
        assertEquals(null, shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void withoutNetworkNothingIsSent() {
        save("{\"VO_ID\":\"VO1001\"}", "VO1001");
        Stub.network(false);
        MainMenuActivity menu = open();
        menu.Fire(menu.findViewById(R.id.rl_sendtoserver));
        assertEquals("No Internet! Please Check", ShadowToast.getTextOfLatestToast());
        // The row stays queued when the network is off.
        assertEquals(1, db.getCount("SendList"));
    }

    @Test
    public void backAsksBeforeItClosesTheApp() {
        ActivityController<MainMenuActivity> c = Robolectric.buildActivity(MainMenuActivity.class).setup();
        c.get().onBackPressed();
        assertEquals("Do You Want to Close VOA Application?", Stub.alertText());
        assertTrue(!c.get().isFinishing());
        // Yes on the exit question is what finishes the menu.
        Stub.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(c.get().isFinishing());
    }
}
