/*
 * Drives VOANewActivityC under Robolectric against the loopback VoaServer after Stub.register. The
 * district comes fixed and disabled, while the mandal, VO, bank and branch are picked by visible
 * name. Tests submit a full form as JSON, save a short one for the main menu to upload, and check
 * the follow-up spinners, the IMEI length rule and the exclusive option of sp_21.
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

import nk.bluefrogapps.voa.Utils.DBHelper;
import stubserver.VoaServer;

@RunWith(RobolectricTestRunner.class)
public class VOANewActivityCTest {
    VoaServer server;
    VOANewActivityC form;

    @Before
    public void setUp() {
        server = Stub.start();
        Stub.register();
        form = Robolectric.buildActivity(VOANewActivityC.class).setup().get();
        Stub.settle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private EditText field(int id) {
        return form.findViewById(id);
    }

    /**
     * settle sits between the two picks, so the VO spinner is picked from only after the mandal
     * choice has been handled.
     */
    private void chooseVo(String mandal, String vo) {
        Stub.pick(form.sp_2mandal, mandal);
        Stub.settle();
        Stub.pick(form.sp_3vo, vo);
    }

    /**
     * A complete "VOA is there" answer set: numbers are positions or ticks in each spinner's list.
     * The bank is settled before its branch is picked, the same order as mandal then VO.
     */
    private void fillYes() {
        chooseVo("Amadalavalasa", "Lakshmi VO");
        Stub.choose(form.sp_5voaisthere, 1);
        Stub.type(form, R.id.et_6voaname, "Sujatha");
        Stub.choose(form.sp_gender, 2);
        Stub.type(form, R.id.et_7age, "41");
        Stub.choose(form.sp_8_1Education, 2);
        Stub.type(form, R.id.et_9phone, "7876543210");
        Stub.type(form, R.id.et_10aadhar, "345678901234");
        Stub.type(form, R.id.et_11accountno, "1234567");
        Stub.pick(form.sp_12bank, "State Bank of India");
        Stub.settle();
        Stub.pick(form.sp_13branch, "Palakonda Branch");
        Stub.type(form, R.id.et_14ifsccode, "SBIN0001");
        Stub.choose(form.sp_15, 5);
        Stub.tick(form.sp_16, 1);
        Stub.type(form, R.id.et_17income, "50000");
        Stub.choose(form.sp_18_1, 1);
        Stub.choose(form.sp_18_2, 2);
        Stub.choose(form.sp_19_1, 1);
        Stub.choose(form.sp_19_2, 2);
        Stub.type(form, R.id.et_20imeino, "356938035643809");
        Stub.tick(form.sp_21, 0);
        Stub.type(form, R.id.et_22, "20000");
    }

    @Test
    public void submitsAFilledFormAndOpensAFreshOne() {
        assertEquals("Srikakulam", form.sp_1dist.getText().toString());
        // The district is shown as text in a disabled field rather than chosen.
        assertFalse(form.sp_1dist.isEnabled());
        fillYes();
        assertEquals("VO1001", field(R.id.et_4void).getText().toString());
        form.onclick_Submit(null);
        Stub.settle();
        assertEquals("Data Submitted Successfully", Stub.alertText());
        String sent = server.submitted.get("VO1001");
        // The JSON must carry the codes of the bank and branch picked by name from the server's
        // lists, the typed 15-digit IMEI and two answer codes.
        assertTrue(sent, sent.contains("\"Bank_Code\":\"B1\",\"Branch_Code\":\"B1-02\"")
                && sent.contains("\"IMEI_Number\":\"356938035643809\"") && sent.contains("\"Is_Tab_AndroidMobile\":\"2\"") && sent.contains("\"Is_Benifited_From_Govt_VO\":\"1\""));
        Stub.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(form.isFinishing());
        assertEquals(VOANewActivityC.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savesARowThatTheMainMenuUploads() {
        chooseVo("Palakonda", "Durga VO");
        Stub.choose(form.sp_5voaisthere, 2);
        form.onclick_Save(null);
        assertEquals("Data Saved Successfully", Stub.alertText());
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        // Columns 2 to 5 of the saved row: VO id, VO name, 1 and 0102. After upload, the server's
        // copy is checked for Is_Voa_Exists 2, the answer picked at position 2.
        assertEquals("[VO1003, Durga VO, 1, 0102]", db.getTableData("SendList").get(0).subList(2, 6).toString());
        assertEquals("All Saved Data Submitted Successfully", Stub.sendFromMainMenu());
        assertTrue(server.submitted.get("VO1003").contains("\"Is_Voa_Exists\":\"2\""));
    }

    @Test
    public void followUpsImeiRuleAndTheExclusiveBenefit() {
        fillYes();
        // Answer 2 hides sp_18_2 and sets it back to position 0; answer 1 shows it again.
        Stub.choose(form.sp_18_1, 2);
        assertEquals(View.GONE, form.sp_18_2.getVisibility());
        assertEquals(0, form.sp_18_2.getSelectedItemPosition());
        Stub.choose(form.sp_18_1, 1);
        assertEquals(View.VISIBLE, form.sp_18_2.getVisibility());
        Stub.choose(form.sp_18_2, 1);
        // 14 digits, one short of 356938035643809, so save stops on the IMEI error.
        Stub.type(form, R.id.et_20imeino, "35693803564380");
        form.onclick_Save(null);
        assertEquals("Please Enter 15 digit IMEI Number", field(R.id.et_20imeino).getError().toString());
        // Answer 2 of sp_19_1 disables the IMEI field and clears its text.
        Stub.choose(form.sp_19_1, 2);
        assertFalse(field(R.id.et_20imeino).isEnabled());
        assertEquals("", field(R.id.et_20imeino).getText().toString());
        Stub.choose(form.sp_19_2, 1);
        // Ticking position 5 leaves only id 6, dropping id 1 ticked in fillYes, and hides ll_22.
        // Ticking position 2 then leaves only id 3 and shows ll_22 again. So ids are positions
        // plus one, and id 6 excludes the others both ways.
        Stub.tick(form.sp_21, 5);
        assertEquals("[6]", form.sp_21.getSelectedIds().toString());
        assertEquals(View.GONE, form.findViewById(R.id.ll_22).getVisibility());
        Stub.tick(form.sp_21, 2);
        assertEquals("[3]", form.sp_21.getSelectedIds().toString());
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_22).getVisibility());
        // Submit stops on et_22's "Please Enter" error, so even after settle the server has
        // received nothing.
        form.onclick_Submit(null);
        assertEquals("Please Enter", field(R.id.et_22).getError().toString());
        Stub.settle();
        assertTrue(server.submitted.isEmpty());
    }
}
