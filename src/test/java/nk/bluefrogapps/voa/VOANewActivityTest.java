/*
 * Drives VOANewActivity under Robolectric against the loopback VoaServer. The district and mandal
 * are fixed by registration, and the VO list is read from the sp_VODATA preference written in
 * setUp. SHG and member lists come from the server once the VOA is answered to be an SHG member.
 * Tests submit a full form as JSON, save a row for the main menu to upload, switch VO mid-form and
 * refuse a VO already saved or already submitted. They also check validation errors, Aadhaar
 * masking and the rule against future months.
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import nk.bluefrogapps.voa.Utils.Constants;
import nk.bluefrogapps.voa.Utils.DBHelper;
import nk.bluefroglibrary.utils.PrefManger;
import stubserver.VoaServer;

@RunWith(RobolectricTestRunner.class)
public class VOANewActivityTest {
    VoaServer server;
    VOANewActivity form;
    DBHelper db;

    @Before
    public void setUp() {
        server = Stub.start();
        Stub.register();
        db = new DBHelper(RuntimeEnvironment.getApplication());
        // the VO list that registration keeps for mandal 0101
        PrefManger.putSharedPreferencesString(RuntimeEnvironment.getApplication(), Constants.sp_VODATA,
                "[{\"VO_ID\":\"VO1001\",\"VO_NAME\":\"Lakshmi VO\",\"SHGCOUNT\":\"2\"},"
                        + "{\"VO_ID\":\"VO1002\",\"VO_NAME\":\"Saraswathi VO\",\"SHGCOUNT\":\"1\"}]");
        // The preference is written before the activity is built, and sp_3vo then offers exactly
        // these two VOs by name.
        form = Robolectric.buildActivity(VOANewActivity.class).setup().get();
        Stub.settle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String text(int id) {
        return ((EditText) form.findViewById(id)).getText().toString();
    }

    /** Picks the VO, answers that its VOA is an SHG member and chooses both from the server's lists. */
    private void chooseShgMember(String vo, String shg, String member) {
        Stub.pick(form.sp_3vo, vo);
        Stub.choose(form.sp_5voaisthere, 1);
        Stub.choose(form.sp_5_1voa_shgmemb, 1);
        Stub.settle();
        Stub.pick(form.sp_shg6_1, shg);
        Stub.settle();
        Stub.pick(form.sp_shgmemb6_2, member);
    }

    /** Every answer of the "VOA is there" branch, the SHG member chosen from the server's lists. */
    private void fillYes() {
        chooseShgMember("Lakshmi VO", "Sri Rama SHG", "Ramanamma");
        Stub.type(form, R.id.et_6voaname, "Ramanamma");
        Stub.choose(form.sp_gender, 2);
        Stub.type(form, R.id.et_voa_fathername, "Ramana");
        Stub.type(form, R.id.et_7age, "34");
        Stub.choose(form.sp_8_1Education, 3);
        Stub.choose(form.sp_phonetype, 1);
        Stub.type(form, R.id.et_9phone, "9876543210");
        Stub.type(form, R.id.et_10aadhar, "234567890123");
        Stub.type(form, R.id.et_10aadhar_reenter, "234567890123");
        Stub.choose(form.sp_15, 1);
        // sp_15_ position p is year 1979 + p, as the month test's thisYear - 1980 + 1 shows. So
        // 36, with January at sp_15 position 1, is sent as January_2015.
        Stub.choose(form.sp_15_, 36);
        // Ticks positions 0 and 2, sent as VOA_JobDetails "1,3" since ids are positions plus one.
        Stub.tick(form.sp_16, 0, 2);
        Stub.type(form, R.id.et_17income, "60000");
        Stub.type(form, R.id.et_openingbal, "1000");
        Stub.type(form, R.id.et_closingbal, "1500");
        Stub.choose(form.sp_profit_loss, 1);
        Stub.type(form, R.id.et_profit_loss, "500");
    }

    @Test
    public void submitsAFilledFormAndOpensAFreshOne() {
        assertEquals("Srikakulam", form.sp_1dist.getText().toString());
        assertEquals("Amadalavalasa", form.sp_2mandal.getText().toString());
        assertFalse(form.sp_1dist.isEnabled() || form.sp_2mandal.isEnabled());
        fillYes();
        assertEquals("VO1001", text(R.id.et_4void));
        // 2 is the SHGCOUNT stored for VO1001 in the sp_VODATA preference.
        assertEquals("2", text(R.id.et_4voidShgCount));
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_voa_shgmember).getVisibility());
        form.onclick_Submit(null);
        Stub.settle();
        assertEquals("Data Submitted Successfully", Stub.alertText());
        String sent = server.submitted.get("VO1001");
        // Shg_ID and Member_ID are the server's ids for the SHG and member that chooseShgMember
        // picked by name.
        assertTrue(sent, sent.contains("\"Shg_ID\":\"SHG1\",\"Member_ID\":\"M11\"")
                && sent.contains("\"VOA_Experience\":\"January_2015\"") && sent.contains("\"VOA_JobDetails\":\"1,3\"")
                && sent.contains("\"MS_ACC\":\"ACC1\""));
        Stub.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(form.isFinishing());
        assertEquals(VOANewActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        // A direct submit leaves no SendList row behind.
        assertEquals(0, db.getCount("SendList"));
    }

    @Test
    public void savesOneRowThatTheMainMenuUploads() {
        Stub.pick(form.sp_3vo, "Saraswathi VO");
        Stub.choose(form.sp_5voaisthere, 2);
        // Answer 2 hides the ll_visible_gone block, and save then succeeds with only the VO
        // chosen.
        assertEquals(View.GONE, form.findViewById(R.id.ll_visible_gone).getVisibility());
        form.onclick_Save(null);
        assertEquals("Data Saved Successfully", Stub.alertText());
        Stub.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(form.isFinishing());
        java.util.List<String> row = db.getTableData("SendList").get(0);
        // Columns 2 to 5 hold the VO id and name, 1 and 0101, the registered mandal. Column 1 is
        // the JSON InputString.
        assertEquals("[VO1002, Saraswathi VO, 1, 0101]", row.subList(2, 6).toString());
        assertTrue(row.get(1).contains("\"Is_VOA\":\"2\""));
        assertEquals("All Saved Data Submitted Successfully", Stub.sendFromMainMenu());
        assertTrue(server.submitted.get("VO1002").contains("\"Vo_Name\":\"Saraswathi VO\""));
    }

    @Test
    public void anotherVoTakesItsOwnShgAndMember() {
        fillYes();
        // Re-picking VO, SHG and member after fillYes sends the form under VO1002 with SHG3 and
        // M31, none of VO1001's choices.
        chooseShgMember("Saraswathi VO", "Annapurna SHG", "Kamala");
        form.onclick_Submit(null);
        Stub.settle();
        String sent = server.submitted.get("VO1002");
        assertTrue(sent, sent.contains("\"Shg_ID\":\"SHG3\",\"Member_ID\":\"M31\""));
    }

    @Test
    public void aSavedVoAndADuplicateReplyAreRefused() {
        // Seeds a saved SendList row for VO1002, so picking that VO below is refused.
        db.insertintoTable("SendList", DBHelper.SendList.sendlist, new String[]{"{}", "VO1002", "Saraswathi VO", "1", "0101"});
        Stub.pick(form.sp_3vo, "Lakshmi VO");
        Stub.choose(form.sp_5voaisthere, 1);
        Stub.choose(form.sp_5_1voa_shgmemb, 1);
        Stub.settle();
        // Switching to the saved VO shows the alert and leaves sp_3vo with no selection.
        Stub.pick(form.sp_3vo, "Saraswathi VO");
        assertEquals("This Vo(Saraswathi VO) Data is Already Done And Saved. Please Submit Saved Data.", Stub.alertText());
        assertEquals(0, form.sp_3vo.getSelectedId().size());
        Stub.settle();
        form.sp_shg6_1.setItemID("SHG1"); // the earlier VO's SHG is no longer offered
        assertEquals(0, form.sp_shg6_1.getSelectedId().size());
        // VoaServer.insert records each VO with putIfAbsent, so a value already under VO1001 makes
        // it reply status 102 with this message. The activity shows that message and stays open.
        server.submitted.put("VO1001", "sent before");
        Stub.pick(form.sp_3vo, "Lakshmi VO");
        Stub.choose(form.sp_5voaisthere, 2);
        form.onclick_Submit(null);
        Stub.settle();
        assertEquals("VO VO1001 Data Already Submitted", Stub.alertText());
        assertFalse(form.isFinishing());
    }

    @Test
    public void eachValidationMessageStopsSaveAndSubmit() {
        fillYes();
        // Save and Submit both run after each bad value. The error checked, the empty table and
        // the empty server at the end show that neither call got through.
        Stub.type(form, R.id.et_7age, "17");
        form.onclick_Save(null);
        form.onclick_Submit(null);
        assertEquals("Please Enter Correct Age", ((EditText) form.findViewById(R.id.et_7age)).getError().toString());
        Stub.type(form, R.id.et_7age, "34");
        // Differs from et_10aadhar only in the last digit, so the re-entry field gets the mismatch
        // error.
        Stub.type(form, R.id.et_10aadhar_reenter, "234567890124");
        form.onclick_Save(null);
        form.onclick_Submit(null);
        assertEquals("Please Enter Correct Aadhar Number ",
                ((EditText) form.findViewById(R.id.et_10aadhar_reenter)).getError().toString());
        Stub.settle();
        assertEquals(0, db.getCount("SendList"));
        assertTrue(server.submitted.isEmpty());
    }

    @Test
    public void aadhaarShowsMaskedAndAFutureMonthIsReset() throws Exception {
        EditText aadhaar = form.findViewById(R.id.et_10aadhar);
        // The field's transformation shows only the last 4 of the 12 digits and writes X for the
        // first 8.
        assertEquals("XXXXXXXX0123",
                new StringBuilder(aadhaar.getTransformationMethod().getTransformation("234567890123", aadhaar)).toString());
        // currMonth is private, so reflection sets it to 3, making the current month March for
        // this check.
        java.lang.reflect.Field month = VOANewActivity.class.getDeclaredField("currMonth");
        month.setAccessible(true);
        month.setInt(form, 3); // as if it were March
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        Stub.choose(form.sp_5voaisthere, 1);
        // Position thisYear - 1980 + 1 selects the current year, so months after currMonth count
        // as future ones.
        Stub.choose(form.sp_15_, thisYear - 1980 + 1);
        // April (4) lies after March in the current year: a toast is shown and sp_15 returns to 0,
        // while March (3) is kept.
        Stub.choose(form.sp_15, 4);
        assertEquals("Please select valid month", ShadowToast.getTextOfLatestToast());
        assertEquals(0, form.sp_15.getSelectedItemPosition());
        Stub.choose(form.sp_15, 3);
        assertEquals(3, form.sp_15.getSelectedItemPosition());
    }
}
