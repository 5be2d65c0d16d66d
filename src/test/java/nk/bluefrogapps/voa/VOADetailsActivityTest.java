/*
 * Drives VOADetailsActivity under Robolectric against the loopback VoaServer. Each test picks a
 * district, mandal and VO from the cascading spinners and answers the form. It then saves to the
 * SendList table, submits straight to the server or submits with the server gone. Results are read
 * back from SendList rows, the server's submitted map, the alert text and whether the activity is
 * finishing.
 */
package nk.bluefrogapps.voa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import nk.bluefrogapps.voa.Utils.DBHelper;
import stubserver.VoaServer;

@RunWith(RobolectricTestRunner.class)
public class VOADetailsActivityTest {
    /**
     * A new server per test: it is started before the activity is built, so any request made while
     * the form sets up finds it listening, and tearDown stops it.
     */
    VoaServer server;
    VOADetailsActivity form;

    @Before
    public void setUp() {
        server = Stub.start();
        form = Robolectric.buildActivity(VOADetailsActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * settle runs after each pick, before the next spinner's items are asserted. The positions are
     * checked first, so a changed list fails here rather than choosing a different VO.
     */
    private void chooseVo() {
        assertEquals("Srikakulam", form.sp_1dist.getItemAtPosition(1));
        Stub.choose(form.sp_1dist, 1);
        Stub.settle();
        assertEquals("Palakonda", form.sp_2mandal.getItemAtPosition(2));
        Stub.choose(form.sp_2mandal, 2);
        Stub.settle();
        assertEquals("Durga VO", form.sp_3vo.getItemAtPosition(1));
        Stub.choose(form.sp_3vo, 1);
    }

    @Test
    public void savesARowThatTheMainMenuUploads() {
        chooseVo();
        // Choosing Durga VO fills its id, VO1003, into et_4void.
        assertEquals("VO1003", ((EditText) form.findViewById(R.id.et_4void)).getText().toString());
        Stub.choose(form.sp_5voaisthere, 2);
        form.onclick_Save(null);
        assertEquals("Data Saved Successfully", Stub.alertText());
        // Columns 1 to 5 of the first SendList row. Column 1 is the pipe-separated InputString,
        // whose second field is VO1003 and whose third matches the answer picked at position 2.
        // Then come VO id, VO name, 1 and 0102.
        assertEquals("[0102|VO1003|2| | | | | | | | | | | | | |M|2.0|AM, VO1003, Durga VO, 1, 0102]",
                new DBHelper(form).getTableData("SendList").get(0).subList(1, 6).toString());
        assertEquals("All Saved Data Submitted Successfully", Stub.sendFromMainMenu());
        // VoaServer.insert keys a pipe string by its second field, so the upload is found under
        // VO1003, trimmed but otherwise unchanged.
        assertEquals("0102|VO1003|2| | | | | | | | | | | | | |M|2.0|AM", server.submitted.get("VO1003"));
    }

    @Test
    public void submitsAndOpensAFreshForm() {
        chooseVo();
        Stub.choose(form.sp_5voaisthere, 2);
        form.onclick_Submit(null);
        Stub.settle();
        assertEquals("Data Submitted Successfully", Stub.alertText());
        assertTrue(server.submitted.containsKey("VO1003"));
        // Confirming the success alert finishes this activity and starts another
        // VOADetailsActivity.
        Stub.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(form.isFinishing());
        assertEquals(VOADetailsActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dependentSpinnersShowFillAndReset() {
        Stub.choose(form.sp_5voaisthere, 1);
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_visible_gone).getVisibility());
        Stub.choose(form.sp_8_1Education, 2);
        assertEquals(View.VISIBLE, form.sp_8_2Education.getVisibility());
        assertEquals("6th", form.sp_8_2Education.getItemAtPosition(1));
        Stub.choose(form.sp_8_2Education, 3);
        // Moving the parent from 2 to 3 hides sp_8_2Education and also returns its earlier choice
        // 3 to position 0.
        Stub.choose(form.sp_8_1Education, 3);
        assertEquals(View.GONE, form.sp_8_2Education.getVisibility());
        assertEquals(0, form.sp_8_2Education.getSelectedItemPosition());
        Stub.choose(form.sp_13_1, 1);
        assertEquals(View.VISIBLE, form.sp_13_2.getVisibility());
        Stub.choose(form.sp_13_1, 2);
        assertEquals(View.GONE, form.sp_13_2.getVisibility());
        Stub.choose(form.sp_14_1, 2);
        assertEquals("పనిచేయడం లేదు", form.sp_14_2.getItemAtPosition(1));
        Stub.choose(form.sp_14_1, 0);
        assertEquals(View.GONE, form.sp_14_2.getVisibility());
    }

    @Test
    public void aFailedSubmitShowsItsReasonAndAnAgeOutOfRangeStopsSave() {
        chooseVo();
        Stub.choose(form.sp_5voaisthere, 1);
        Stub.type(form, R.id.et_6voaname, "Lalitha");
        Stub.type(form, R.id.et_7age, "81");
        // 81 is refused: the age field gets the error and nothing reaches SendList.
        form.onclick_Save(null);
        assertEquals("Please Enter Correct Age", ((EditText) form.findViewById(R.id.et_7age)).getError().toString());
        assertEquals(0, new DBHelper(form).getCount("SendList"));
        Stub.choose(form.sp_5voaisthere, 2);
        // With the server stopped, the connection is refused. The alert carries that exception
        // text and the form stays open.
        server.stop();
        form.onclick_Submit(null);
        Stub.settle();
        assertTrue(Stub.alertText(), Stub.alertText().contains("Connection refused"));
        assertFalse(form.isFinishing());
    }
}
