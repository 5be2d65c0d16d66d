/*
 * Runs a form for recording whether a VO has a VOA and, if so, that VOA's details, then saves the
 * form locally or submits it to a SOAP service. findViews fills the district and mandal from the
 * first Register row and the VO list from JSON stored in preferences, and it wires the listeners.
 * Choosing a VO copies its ID and SHG count into read-only fields. Answering yes to the SHG
 * question requests the VO's SHGs, and choosing an SHG requests its members; each reply returns
 * through onSuccess or onError, matched by request code. Save inserts the getVOAStatusString
 * payload into the SendList table. Submit sends the same payload on a worker thread, which stores
 * the reply in strResponse and signals handlSubmit.
 */
package nk.bluefrogapps.voa;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import nk.bluefrogapps.voa.Utils.ChangeTransformationMethod;
import nk.bluefrogapps.voa.Utils.Constants;
import nk.bluefrogapps.voa.Utils.DBHelper;
import nk.bluefrogapps.voa.Utils.WebserviceCall;
import nk.bluefroglibrary.network.ResponseListener;
import nk.bluefroglibrary.network.SoapService;
import nk.bluefroglibrary.utils.Helper;
import nk.bluefroglibrary.utils.PrefManger;
import nk.mobileapps.spinnerlib.SearchableMultiSpinner;
import nk.mobileapps.spinnerlib.SearchableSpinner;
import nk.mobileapps.spinnerlib.SpinnerData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the listener for its spinners and for every SoapService call, so each
 * callback tells its source apart by comparing the view or the request code.
 */
public class VOANewActivity extends AppCompatActivity
        implements SearchableSpinner.SpinnerListener, AdapterView.OnItemSelectedListener,
        SearchableMultiSpinner.SpinnerListener, ResponseListener {

    /**
     * An empty getSelectedId list means nothing is chosen, and every validator checks for that.
     * sp_1dist and sp_2mandal each hold one item from the Register row, and sp_3vo is filled from
     * the stored VO JSON.
     */
    SearchableSpinner sp_1dist, sp_2mandal, sp_3vo;
    /**
     * Both fields are filled from the chosen VO and then disabled, so the user never types them.
     */
    EditText et_4void, et_4voidShgCount;

    /**
     * Position 0 is the prompt and position 1 means yes. The listeners, save, submit and the
     * payload treat any position other than 1 as not yes.
     */
    Spinner sp_5voaisthere, sp_5_1voa_shgmemb; // 5. If VOA is available or not
    /**
     * These stay empty until getSHGS or getMembers replies arrive, and they are cleared again
     * whenever the SHG answer changes away from yes.
     */
    SearchableSpinner sp_shg6_1, sp_shgmemb6_2;// 6.1 SHG Name, 6.2 VOA Name from Member

    EditText et_6voaname; // 6.3 VOA Name
    Spinner sp_gender;//6.4 Gender
    EditText et_voa_fathername;// 6.5 Father / Spouse Name
    EditText et_7age;// 7 AGE
    Spinner sp_8_1Education;// 8.1 Educational Qualification
    Spinner sp_phonetype;// 8.2 Is online Mobile with Android or not
    EditText et_9phone;// 9. VOA Contact number

    EditText et_10aadhar;// 10. VOA Aadhaar number
    EditText et_10aadhar_reenter;// Reenter voa Aadhaar number
    /**
     * The selected position of sp_15 is used directly as the month number, so position 1 is month
     * 1. sp_15_ holds the year strings from setYearSpinner.
     */
    Spinner sp_15, sp_15_;// 15 VOA Experience

    /**
     * Items carry the ids 1 to 7, and the chosen ids are joined with commas into VOA_JobDetails.
     */
    SearchableMultiSpinner sp_16;// 16 VOA Experience job or position
    EditText et_17income;// 17. What is the family income
    EditText et_openingbal, et_closingbal;// 18 & 19 What is the SHG 18 Opening , 19 closing Balance in the Year 2017-18
    Spinner sp_profit_loss; // 20. If the SHG opted for profit or Loss
    EditText et_profit_loss;// 21. Profit please enter amount
    DBHelper dbHelper;
    /**
     * The submit worker thread writes this field before it posts the message, and handlSubmit
     * reads it afterwards.
     */
    String strResponse = null;
    /**
     * Each showMyDialog call replaces this reference, so closeMyDialog dismisses only the most
     * recent dialog.
     */
    ProgressDialog pd;

    String[] sp_18_1V = {
            "\u0c0e\u0c02\u0c1a\u0c41\u0c15\u0c4b\u0c02\u0c21\u0c3f",
            "\u0c05\u0c35\u0c41\u0c28\u0c41",
            "\u0c15\u0c3e\u0c26\u0c41"};

    String[] sp_18_2V = {
            "\u0c0e\u0c02\u0c1a\u0c41\u0c15\u0c4b\u0c02\u0c21\u0c3f",
            "\u0c1f\u0c48\u0c32\u0c30\u0c3f\u0c02\u0c17\u0c4d",
            "\u0c15\u0c3f\u0c30\u0c3e\u0c23\u0c3e",
            "\u0c2a\u0c3e\u0c21\u0c3f \u0c2a\u0c30\u0c3f\u0c36\u0c4d\u0c30\u0c2e",
            "\u0c39\u0c4d\u0c2f\u0c3e\u0c02\u0c21\u0c3f \u0c15\u0c4d\u0c30\u0c3e\u0c2b\u0c4d\u0c1f\u0c4d"};

    String[] sp_19_1V = {
            "\u0c0e\u0c02\u0c1a\u0c41\u0c15\u0c4b\u0c02\u0c21\u0c3f",
            "\u0c09\u0c28\u0c4d\u0c28\u0c26\u0c3f",
            "\u0c32\u0c47\u0c26\u0c41"};

    String[] sp_19_2V1 = {
            "\u0c0e\u0c02\u0c1a\u0c41\u0c15\u0c4b\u0c02\u0c21\u0c3f",
            "\u0c1f\u0c4d\u0c2f\u0c3e\u0c2c\u0c4d \u0c2b\u0c4b\u0c28\u0c4d ",
            "\u0c2f\u0c3e\u0c02\u0c21\u0c4d\u0c30\u0c3e\u0c2f\u0c3f\u0c21\u0c4d \u0c2b\u0c4b\u0c28\u0c4d "};

    String[] sp_19_2V2 = {
            "\u0c0e\u0c02\u0c1a\u0c41\u0c15\u0c4b\u0c02\u0c21\u0c3f",
            "\u0c2a\u0c28\u0c3f\u0c1a\u0c47\u0c2f\u0c21\u0c02 \u0c32\u0c47\u0c26\u0c41",
            "\u0c15\u0c4a\u0c28\u0c41\u0c17\u0c4b\u0c32\u0c41 \u0c1a\u0c47\u0c2f\u0c32\u0c47\u0c26\u0c41"};

    /**
     * onSuccess and onError are told which request finished only by these codes, so all four codes
     * must stay distinct.
     */
    private int REQ_CODE_BANK_DATA = 83, REQ_CODE_BRANCH_DATA = 1234;
    /**
     * SHGCODE tags the getSHGS request and MEMBCODE tags the getMembers request.
     */
    private int SHGCODE = 2345, MEMBCODE = 3456;
    private ArrayList<String> years;
    /**
     * Calendar.MONTH counts from zero, so adding 1 lines it up with sp_15 positions; in March it
     * gives 3. The value is read once, when the activity is constructed.
     */
    private int currMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
    private int currYear = Calendar.getInstance().get(Calendar.YEAR);

    /**
     * dbHelper is created before findViews because findViews calls loadDistMandal, which reads the
     * Register table.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voanew);
        dbHelper = new DBHelper(this);
        setToolBar("VOA Details", "Form");
        findViews();
    }

    /**
     * The navigation icon goes through the same Helper.exit prompt as the back button rather than
     * simply finishing.
     */
    private void setToolBar(String titleName, String subtitle) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(titleName);
        toolbar.setSubtitle(subtitle);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.exit(VOANewActivity.this, "Do You Want to Close VOA Application?");
            }
        });
    }

    /**
     * super.onBackPressed is not called, so back does not finish the activity by default; it goes
     * to Helper.exit with the same prompt as the toolbar icon.
     */
    public void onBackPressed() {
        Helper.exit(VOANewActivity.this, "Do You Want to Close VOA Application?");
    }

    /**
     * Binds every field, then fills the fixed lists, then loads the data. loadDistMandal must run
     * before loadVos, because a successful loadVos calls serverHitForBanks, which reads the
     * district id selected in sp_1dist.
     */
    private void findViews() {
        sp_1dist = (SearchableSpinner) findViewById(R.id.sp_1dist);
        sp_2mandal = (SearchableSpinner) findViewById(R.id.sp_2mandal);
        sp_3vo = (SearchableSpinner) findViewById(R.id.sp_3vo);
        et_4void = (EditText) findViewById(R.id.et_4void);
        et_4voidShgCount = (EditText) findViewById(R.id.et_4voidShgCount);
        sp_5voaisthere = (Spinner) findViewById(R.id.sp_5voaisthere);
        sp_5voaisthere.setOnItemSelectedListener(this);
        sp_5_1voa_shgmemb = (Spinner) findViewById(R.id.sp_5_1voa_shgmemb);
        sp_5_1voa_shgmemb.setOnItemSelectedListener(this);
        sp_shg6_1 = (SearchableSpinner) findViewById(R.id.sp_shg6_1);
        sp_shgmemb6_2 = (SearchableSpinner) findViewById(R.id.sp_shgmemb6_2);
        et_6voaname = (EditText) findViewById(R.id.et_6voaname);
        sp_gender = (Spinner) findViewById(R.id.sp_gender);
        et_voa_fathername = (EditText) findViewById(R.id.et_voa_fathername);
        et_7age = (EditText) findViewById(R.id.et_7age);
        sp_8_1Education = (Spinner) findViewById(R.id.sp_8_1Education);
        sp_phonetype = (Spinner) findViewById(R.id.sp_phonetype);
        et_9phone = (EditText) findViewById(R.id.et_9phone);
        et_10aadhar = (EditText) findViewById(R.id.et_10aadhar);
        // A TransformationMethod changes only how the text is shown, so getText still returns the
        // digits as typed for validation and the payload.
        et_10aadhar.setTransformationMethod(new ChangeTransformationMethod());
        et_10aadhar_reenter = (EditText) findViewById(R.id.et_10aadhar_reenter);
        et_10aadhar_reenter.setTransformationMethod(new ChangeTransformationMethod());
        sp_15 = (Spinner) findViewById(R.id.sp_15);
        sp_15_ = (Spinner) findViewById(R.id.sp_15_);
        sp_16 = (SearchableMultiSpinner) findViewById(R.id.sp_16);
        loadSpinner16();
        et_17income = (EditText) findViewById(R.id.et_17income);
        et_openingbal = (EditText) findViewById(R.id.et_openingbal);
        et_closingbal = (EditText) findViewById(R.id.et_closingbal);
        sp_profit_loss = (Spinner) findViewById(R.id.sp_profit_loss);
        sp_profit_loss.setOnItemSelectedListener(this);
        et_profit_loss = (EditText) findViewById(R.id.et_profit_loss);
        setYearSpinner();
        // The same check runs when either the month or the year changes, so picking them in either
        // order is caught. For example, if currMonth is 3 and the current year is chosen, month
        // position 5 is reset to the prompt.
        sp_15.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Both positions must be past the prompt, because the year text at position 0 is
                // the prompt and would not parse as a number.
                if ((sp_15.getSelectedItemPosition() > 0) && (sp_15_.getSelectedItemPosition() > 0)) {
                    int month = sp_15.getSelectedItemPosition();
                    // Positions after the prompt hold the numeric strings from setYearSpinner, so
                    // parseInt succeeds here.
                    int year = Integer.parseInt(sp_15_.getSelectedItem().toString());
                    if (year == currYear && month > currMonth) {
                        sp_15.setSelection(0);
                        Helper.showToast(VOANewActivity.this, "Please select valid month");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Changing the year can make an already chosen month invalid, so this listener also resets
        // the month and leaves the year alone.
        sp_15_.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if ((sp_15.getSelectedItemPosition() > 0) && (sp_15_.getSelectedItemPosition() > 0)) {
                    int month = sp_15.getSelectedItemPosition();
                    int year = Integer.parseInt(sp_15_.getSelectedItem().toString());
                    if (year == currYear && month > currMonth) {
                        sp_15.setSelection(0);
                        Helper.showToast(VOANewActivity.this, "Please select valid month");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        loadDistMandal();
        // When the preference is missing, the default "" fails to parse in loadVos and the VO list
        // ends up empty.
        loadVos(PrefManger.getSharedPreferencesString(this, Constants.sp_VODATA, ""));
        // Passing "" clears both lists and also calls setListener at the end, so sp_shg6_1
        // selections reach onItemsSelected only after this call.
        loadSHGs("");
        loadSHGMembers("");
    }

    /**
     * The list runs from 1980 up to the current year inclusive, one string per year, so it always
     * ends at the current year. The local currYear hides the field but holds the same value.
     */
    private void setYearSpinner() {
        int startYear = 1980;
        int currYear = Calendar.getInstance().get(Calendar.YEAR);
        years = new ArrayList<>();
        for (int i = startYear; i <= currYear; i++) {
            years.add(String.valueOf(i));
        }
        Helper.setSpinnerData(this, sp_15_, years, "Select Year");
    }

    /**
     * The first eight characters become '*' and the rest are kept as they are. For example,
     * "abcdefghijkl" becomes "********ijkl", any input of eight characters or fewer is fully
     * masked, and "" returns "".
     */
    private String hideaadhaar(String s) {
        String aadharhide = "";
        for (int i = 0; i < s.length(); i++) {
            if (i >= 8) {
                aadharhide += s.charAt(i);
            } else {
                aadharhide += "*";
            }
        }
        return aadharhide;
    }

    /**
     * Each id is its index plus one, so the payload carries "1" to "7" rather than the label text.
     */
    private void loadSpinner16() {
        String[] sp = {
                "\u0c26\u0c3f\u0c28\u0c38\u0c30\u0c3f \u0c15\u0c41\u0c32\u0c40",
                "\u0c35\u0c4d\u0c2f\u0c35\u0c38\u0c3e\u0c2f \u0c15\u0c41\u0c32\u0c40",
                "\u0c35\u0c4d\u0c2f\u0c35\u0c38\u0c3e\u0c2f\u0c02",
                "\u0c2a\u0c3e\u0c21\u0c3f \u0c2a\u0c30\u0c3f\u0c36\u0c4d\u0c30\u0c2e",
                "\u0c35\u0c4d\u0c2f\u0c3e\u0c2a\u0c3e\u0c30\u0c02 ",
                "\u0c1a\u0c47\u0c24\u0c3f \u0c35\u0c43\u0c24\u0c4d\u0c24\u0c3f",
                "\u0c07\u0c24\u0c30\u0c2e\u0c41\u0c32\u0c41",
        };
        List<SpinnerData> l_sp = new ArrayList<>();
        for (int i = 0; i < sp.length; i++) {
            SpinnerData spinnerData = new SpinnerData();
            spinnerData.setId(String.valueOf(i + 1));
            spinnerData.setName(sp[i]);
            l_sp.add(spinnerData);
        }
        sp_16.setItems(l_sp, this);
    }

    /**
     * Assumes the Register table has at least one row; columns 1 and 2 give the district id and
     * name, and columns 3 and 4 give the mandal id and name. Each spinner gets a single
     * preselected item and is disabled, so the location cannot be changed on this form.
     */
    public void loadDistMandal() {
        List<SpinnerData> l_spdist = new ArrayList<>();
        SpinnerData spinnerData = new SpinnerData();
        spinnerData.setId(dbHelper.getTableData("Register").get(0).get(1).trim());
        spinnerData.setName(dbHelper.getTableData("Register").get(0).get(2).trim());
        l_spdist.add(spinnerData);
        sp_1dist.setItems(l_spdist, this);
        sp_1dist.setItemID(dbHelper.getTableData("Register").get(0).get(1).trim());
        sp_1dist.setEnabled(false);
        List<SpinnerData> l_spmandal = new ArrayList<>();
        SpinnerData spinnerDataM = new SpinnerData();
        spinnerDataM.setId(dbHelper.getTableData("Register").get(0).get(3).trim());
        spinnerDataM.setName(dbHelper.getTableData("Register").get(0).get(4).trim());
        l_spmandal.add(spinnerDataM);
        sp_2mandal.setItems(l_spmandal, this);
        sp_2mandal.setItemID(dbHelper.getTableData("Register").get(0).get(3).trim());
        sp_2mandal.setEnabled(false);
    }

    /**
     * Each array element must have VO_ID, VO_NAME and SHGCOUNT. If any element lacks one, the
     * catch replaces the whole list with an empty one, and the bank request is sent only when
     * parsing succeeds.
     */
    public void loadVos(String responseString) {
        try {
            JSONArray jsonArray = new JSONArray(responseString);
            List<SpinnerData> l_spvo = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                SpinnerData spinnerData = new SpinnerData();
                spinnerData.setId(jsonArray.getJSONObject(i).getString("VO_ID"));
                spinnerData.setName(jsonArray.getJSONObject(i).getString("VO_NAME"));
                // SHGCOUNT is stored as a String, which the (String) casts in onItemsSelected and
                // getVOAStatusString depend on.
                spinnerData.setObject(jsonArray.getJSONObject(i).getString("SHGCOUNT").trim());
                l_spvo.add(spinnerData);
            }
            sp_3vo.setItems(l_spvo, this);
            serverHitForBanks();
        } catch (JSONException e) {
            e.printStackTrace();
            sp_3vo.setItems(new ArrayList<SpinnerData>());
        }
    }

    @Override
    public void onItemsSelected(View view, List<SpinnerData> list, int i) {
        if (view == sp_3vo) {
            if (i != -1) {
                // The SHG answer and the SHG and member lists belong to the previous VO, so they
                // are reset whichever branch follows.
                sp_5_1voa_shgmemb.setSelection(0);
                // A SendList row whose shgOrVoID equals this VO id means the VO was already saved,
                // so entering the same VO again is refused.
                int cnt = dbHelper.getCountByValue("SendList", "shgOrVoID",
                        sp_3vo.getSelectedId().get(0).trim());
                if (cnt > 0) {
                    Helper.AlertMsg(VOANewActivity.this,
                            "This Vo("
                                    + sp_3vo.getSelectedItem().get(0).getName().trim()
                                    + ") Data is Already Done And Saved. Please Submit Saved Data.");
                    // Clearing the choice stops the form from going on with a VO that is already
                    // saved.
                    sp_3vo.clearSelections();
                } else {
                    // Resetting the VOA answer makes onItemSelected hide ll_visible_gone when the
                    // position actually changes, so details from another VO are not kept.
                    sp_5voaisthere.setSelection(0);
                    et_4void.setText(sp_3vo.getSelectedId().get(0).trim());
                    // Shows the SHG count stored by loadVos; this field and et_4void stay disabled
                    // so they match the chosen VO.
                    et_4voidShgCount.setText((String) sp_3vo.getSelectedItem().get(0).getObject());
                    et_4void.setEnabled(false);
                    et_4voidShgCount.setEnabled(false);
                }
            }
        } else if (view == sp_shg6_1) {
            if (i != -1) {
                // The member request is keyed by both the SHG and the VO id, and its reply comes
                // back to onSuccess or onError as MEMBCODE.
                if (isNetworkAvailable()) {
                    String[] keys = {"shg_id", "vo_id"};
                    String[] values = {sp_shg6_1.getSelectedId().get(0).trim(),
                            sp_3vo.getSelectedId().get(0).trim()};
                    SoapService callApi = new SoapService(this, this, MEMBCODE,
                            Constants.url_voa, "getMembers", keys, values);
                    callApi.execute();
                } else {
                    Helper.showToast(this, "No Internet! Please Check");
                }
            }
        }
    }

    /**
     * Banks are requested by district only when a network is present; otherwise a toast is shown
     * and nothing is sent.
     */
    private void serverHitForBanks() {
        if (isNetworkAvailable()) {
            String[] keys = {"dist_code"};
            // The district id gets "01" in front of it; for example, district "5" is sent as
            // "015".
            String[] values = {"01" + sp_1dist.getSelectedId().get(0).trim()};
            SoapService callApi = new SoapService(this, this, REQ_CODE_BANK_DATA,
                    Constants.url_voa, "getBanks", keys, values);
            callApi.execute();
        } else {
            Helper.showToast(this, "No Internet! Please Check");
        }
    }

    /**
     * Not cancelable, so the dialog stays up until closeMyDialog runs in handlSubmit.
     */
    public void showMyDialog(String msg) {
        pd = new ProgressDialog(this);
        pd.setMessage(msg);
        pd.setCancelable(false);
        pd.show();
    }

    public void closeMyDialog() {
        if (pd != null)
            pd.dismiss();
    }

    /**
     * Returns true only when an active network exists and reports connected; a null NetworkInfo
     * means there is no network.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected())
            return true;
        else
            return false;
    }

    /**
     * Shared by the three plain spinners that register this activity; position 0 is always the
     * prompt.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        if (parent == sp_5voaisthere) {
            // Only position 1 shows the VOA detail block; the prompt and position 2 both hide it.
            if (pos == 1) {
                findViewById(R.id.ll_visible_gone).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.ll_visible_gone).setVisibility(View.GONE);
            }
        } else if (parent == sp_5_1voa_shgmemb) {
            if (pos == 1) {
                // The SHG list depends on the VO id, so without a VO the answer goes back to the
                // prompt and no request is sent.
                if (sp_3vo.getSelectedId().size() == 0) {
                    Helper.setViewFocus(sp_3vo);
                    Helper.showToast(this, "Please Select VO");
                    sp_5_1voa_shgmemb.setSelection(0);
                } else {
                    // The SHG block is shown before the reply arrives; loadSHGs hides it again if
                    // the reply is cleared to "".
                    findViewById(R.id.ll_voa_shgmember).setVisibility(View.VISIBLE);
                    String[] keys = {"vo_id"};
                    String[] values = {sp_3vo.getSelectedId().get(0).trim()};
                    SoapService soapService = new SoapService(this, this, SHGCODE,
                            Constants.url_voa,
                            "getSHGS", keys, values);
                    soapService.execute();
                }
            } else {
                // Any answer other than yes hides the block and clears both lists, so no stale SHG
                // or member stays selected.
                findViewById(R.id.ll_voa_shgmember).setVisibility(View.GONE);
                loadSHGs("");
                loadSHGMembers("");
            }
        } else if (parent == sp_profit_loss) {
            // The field label follows the chosen option: a combined label for the prompt, one
            // label for position 1 and another for position 2.
            if (pos == 0) {
                ((TextView) findViewById(R.id.tv_profile_loss))
                        .setText("21. \u0c32\u0c3e\u0c2d\u0c02/\u0c28\u0c37\u0c4d\u0c1f\u0c02 :");
            } else if (pos == 1) {
                ((TextView) findViewById(R.id.tv_profile_loss))
                        .setText("21. \u0c32\u0c3e\u0c2d\u0c02 :");
            } else {
                ((TextView) findViewById(R.id.tv_profile_loss))
                        .setText("21. \u0c28\u0c37\u0c4d\u0c1f\u0c02 :");
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Multi-select callback from sp_16; nothing happens here because the chosen ids are read when
     * the payload is built.
     */
    @Override
    public void onItemsSelected(View view, List<SpinnerData> list, List<SpinnerData> list1) {

    }

    /**
     * Routes each reply by request code. A new SHG list also clears the members, because they
     * belonged to the previously chosen SHG.
     */
    @Override
    public void onSuccess(int responseCode, String response) {
        if (responseCode == REQ_CODE_BANK_DATA) {
        } else if (responseCode == REQ_CODE_BRANCH_DATA) {
        } else if (responseCode == SHGCODE) {
            loadSHGs(response);
            loadSHGMembers("");
        } else if (responseCode == MEMBCODE) {
            loadSHGMembers(response);
        }
    }

    @Override
    public void onError(int responseCode, String error) {
        Helper.showToast(this, error);
        if (responseCode == REQ_CODE_BANK_DATA) {
        } else if (responseCode == REQ_CODE_BRANCH_DATA) {
        } else if (responseCode == SHGCODE) {
            loadSHGs("");
            loadSHGMembers("");
        } else if (responseCode == MEMBCODE) {
            loadSHGMembers("");
        }
    }

    /**
     * Expects an object with status "200" and a message array of objects holding member_id and
     * name, and each whole object is kept on its item. An empty response, another status, an empty
     * array or a parse error all leave the spinner empty, and setListener runs on every path.
     */
    private void loadSHGMembers(String response) {
        // The empty string is the signal used throughout the class to clear this list.
        if (response.trim().equals("")) {
            sp_shgmemb6_2.setItems(new ArrayList<SpinnerData>());
        } else {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // The status must equal "200" exactly here, while handlSubmit only checks whether
                // the status contains "200".
                if (jsonObject.getString("status").equals("200")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("message");
                    if (jsonArray.length() > 0) {
                        List<SpinnerData> l_spmember = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject memberObj = jsonArray.getJSONObject(i);
                            SpinnerData spinnerData = new SpinnerData();
                            spinnerData.setId(memberObj.getString("member_id"));
                            spinnerData.setName(memberObj.getString("name"));
                            spinnerData.setObject(memberObj);
                            l_spmember.add(spinnerData);
                        }
                        sp_shgmemb6_2.setItems(l_spmember);
                    } else {
                        List<SpinnerData> l_spmember = new ArrayList<>();
                        sp_shgmemb6_2.setItems(l_spmember);
                    }
                } else {
                    Helper.showToast(this, "No Data!");
                    List<SpinnerData> l_spmember = new ArrayList<>();
                    sp_shgmemb6_2.setItems(l_spmember);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // The parser's own message is shown, and then the list is emptied so no partial
                // data stays.
                Helper.AlertMsg(this, e.getMessage());
                List<SpinnerData> l_spmember = new ArrayList<>();
                sp_shgmemb6_2.setItems(l_spmember);
            }
        }
        sp_shgmemb6_2.setListener(this);
    }

    /**
     * Works like loadSHGMembers with the keys shg_id and shg_name. Clearing with "" also hides
     * ll_voa_shgmember, so an empty SHG list is never shown with its section open.
     */
    private void loadSHGs(String response) {
        if (response.trim().equals("")) {
            sp_shg6_1.setItems(new ArrayList<SpinnerData>());
            // Hiding the block here covers both the initial load and every reset path.
            findViewById(R.id.ll_voa_shgmember).setVisibility(View.GONE);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("status").equals("200")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("message");
                    if (jsonArray.length() > 0) {
                        List<SpinnerData> l_spshg = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject shgObj = jsonArray.getJSONObject(i);
                            SpinnerData spinnerData = new SpinnerData();
                            spinnerData.setId(shgObj.getString("shg_id"));
                            spinnerData.setName(shgObj.getString("shg_name"));
                            spinnerData.setObject(shgObj);
                            l_spshg.add(spinnerData);
                        }
                        sp_shg6_1.setItems(l_spshg);
                    } else {
                        List<SpinnerData> l_spshg = new ArrayList<>();
                        sp_shg6_1.setItems(l_spshg);
                    }
                } else {
                    Helper.showToast(this, "No Data!");
                    List<SpinnerData> l_spshg = new ArrayList<>();
                    sp_shg6_1.setItems(l_spshg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Helper.AlertMsg(this, e.getMessage());
                List<SpinnerData> l_spshg = new ArrayList<>();
                sp_shg6_1.setItems(l_spshg);
            }
        }
        sp_shg6_1.setListener(this);
    }

    /**
     * The validator is chosen from the VOA answer: the full checks for yes and the short checks
     * for anything else. Either way the same five values are inserted: the payload, VO id, VO
     * name, "1" and mandal id.
     */
    public void onclick_Save(View v) {
        if (sp_5voaisthere.getSelectedItemPosition() == 1) {
            if (isValidateYes()) {
                // insert into db
                dbHelper.insertintoTable("SendList", DBHelper.SendList.sendlist,
                        new String[]{
                                getVOAStatusString(),
                                sp_3vo.getSelectedId().get(0).trim(),
                                sp_3vo.getSelectedItem().get(0).getName().trim(),
                                "1",
                                sp_2mandal.getSelectedId().get(0).trim()
                        });
                // Both alert buttons finish the activity, so after a save the form is always
                // closed.
                Helper.alert(this, "Data Saved Successfully", false, new Helper.IL() {
                    @Override
                    public void onSuccess() {
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                });
            }
        } else {
            if (isValidateNo()) {
                // insert into db
                dbHelper.insertintoTable("SendList", DBHelper.SendList.sendlist,
                        new String[]{
                                getVOAStatusString(),
                                sp_3vo.getSelectedId().get(0).trim(),
                                sp_3vo.getSelectedItem().get(0).getName().trim(),
                                "1",
                                sp_2mandal.getSelectedId().get(0).trim()
                        });
                Helper.alert(this, "Data Saved Successfully", false, new Helper.IL() {
                    @Override
                    public void onSuccess() {
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                });
            }
        }
    }

    /**
     * The text is trimmed, so a field holding only spaces counts as empty.
     */
    private String getText(EditText et) {
        return et.getText().toString().trim();
    }

    /**
     * Checks run in order and only the first failure is reported, so reordering them changes which
     * error the user sees. The SHG and member checks apply only when the SHG answer is yes.
     */
    private boolean isValidateYes() {
        boolean flag = true;
        if (sp_1dist.getSelectedId().size() == 0) {
            flag = false;// select dist
            Helper.setViewFocus(sp_1dist);
            Helper.showToast(this, "SELECT DIST");
        } else if (sp_2mandal.getSelectedId().size() == 0) {
            flag = false;//select mandal
            Helper.setViewFocus(sp_2mandal);
            Helper.showToast(this, "SELECT MANDAL");
        } else if (sp_3vo.getSelectedId().size() == 0) {
            flag = false;// select vo
            Helper.setViewFocus(sp_3vo);
            Helper.showToast(this, "SELECT VO");
        } else if (getText(et_4void).length() == 0) {
            flag = false;//enter void id
            Helper.setETError(et_4void, "Please Enter");
        } else if (getText(et_4voidShgCount).length() == 0) {
            flag = false;//enter VO SHG count
            Helper.setETError(et_4voidShgCount, "Please Enter");
        } else if (sp_5voaisthere.getSelectedItemPosition() == 0) {
            flag = false;// VOA is there or not
            Helper.setSPError(this, sp_5voaisthere, "SELECT");
        } else if (sp_5_1voa_shgmemb.getSelectedItemPosition() == 0) {
            flag = false;// VOA is SHG member or not
            Helper.setSPError(this, sp_5_1voa_shgmemb, "SELECT");
        } else if (sp_5_1voa_shgmemb.getSelectedItemPosition() == 1 && sp_shg6_1.getSelectedId().size() == 0) {
            flag = false;// SHG Name
            Helper.setSPError(this, sp_shg6_1, "SELECT");
        } else if (sp_5_1voa_shgmemb.getSelectedItemPosition() == 1 && sp_shgmemb6_2.getSelectedId().size() == 0) {
            flag = false;// VOA Name from Member
            Helper.setSPError(this, sp_shgmemb6_2, "SELECT");
        } else if (getText(et_6voaname).length() == 0) {
            flag = false;// Enter VOA name
            Helper.setETError(et_6voaname, "Please Enter");
        } else if (sp_gender.getSelectedItemPosition() == 0) {
            flag = false;//select gender
            Helper.setSPError(this, sp_gender, "SELECT");
        } else if (getText(et_voa_fathername).length() == 0) {
            flag = false;//Enter Father/Spouse Name
            Helper.setETError(et_voa_fathername, "Please Enter");
        } else if (getText(et_7age).length() == 0) {
            flag = false;//Enter age
            Helper.setETError(et_7age, "Please Enter");
        } else if ((Integer.parseInt(getText(et_7age)) < 18) || (Integer.parseInt(getText(et_7age)) > 80)) {
            flag = false;//Enter valid age
            Helper.setETError(et_7age, "Please Enter Correct Age");
        } else if (sp_8_1Education.getSelectedItemPosition() == 0) {
            flag = false;//select Education
            Helper.setSPError(this, sp_8_1Education, "SELECT");
        } else if (sp_phonetype.getSelectedItemPosition() == 0) {
            flag = false;// selelct phone type
            Helper.setSPError(this, sp_phonetype, "SELECT");
        } else if (getText(et_9phone).length() == 0) {
            flag = false;//Enter Phone Number
            Helper.setETError(et_9phone, "Please Enter");
        } else if (!Helper.isValidMobile(et_9phone)) {
            flag = false;// Enter valid Phone Number
            Helper.setETError(et_9phone, "Please Enter Valid Phone Number");
        } else if (getText(et_10aadhar).length() == 0) {
            flag = false;// Enter Aadhaar no
            Helper.setETError(et_10aadhar, "Please Enter");
        } else if (!Helper.isValidAadhaarNo(et_10aadhar)) {
            flag = false;// enter valid aadhaar no
            Helper.setETError(et_10aadhar, "Please Enter Valid Number");
        } else if (getText(et_10aadhar_reenter).length() == 0) {
            flag = false;// Reenter Aadhaar no
            Helper.setETError(et_10aadhar_reenter, "Please Enter");
        } else if (!Helper.isValidAadhaarNo(et_10aadhar_reenter)) {
            flag = false;// enter valid Reenter  aadhaar no
            Helper.setETError(et_10aadhar_reenter, "Please Enter Valid Number");
        } else if (!getText(et_10aadhar_reenter).equals(getText(et_10aadhar))) {
            flag = false;// reenter correct aadhaarno
            Helper.setETError(et_10aadhar_reenter, "Please Enter Correct Aadhar Number ");
        } else if (sp_15.getSelectedItemPosition() == 0) {
            flag = false;// select Month
            Helper.setSPError(this, sp_15, "SELECT");
        } else if (sp_15_.getSelectedItemPosition() == 0) {
            flag = false;// select Year
            Helper.setSPError(this, sp_15_, "SELECT");
        } else if (sp_16.getSelectedIds().size() == 0) {
            flag = false;// select Job or position
            Helper.setViewFocus(sp_16);
            Helper.showToast(this, "SELECT");
        } else if (getText(et_17income).length() == 0) {
            flag = false;//Enter family income
            Helper.setETError(et_17income, "Please Enter");
        } else if (getText(et_openingbal).length() == 0) {
            flag = false;//Enter OpeningBal
            Helper.setETError(et_openingbal, "Please Enter");
        } else if (getText(et_closingbal).length() == 0) {
            flag = false;//Enter ClosingBal
            Helper.setETError(et_closingbal, "Please Enter");
        } else if (sp_profit_loss.getSelectedItemPosition() == 0) {
            flag = false;// Select Proffit or loss
            Helper.setSPError(this, sp_profit_loss, "SELECT");
        } else if (getText(et_profit_loss).length() == 0) {
            flag = false;//Enter Profit
            Helper.setETError(et_profit_loss, "Please Enter");
        }
        return flag;
    }

    /**
     * When no VOA is present, only the location, the VO, its id field and the VOA answer itself
     * are required.
     */
    private boolean isValidateNo() {
        boolean flag = true;
        if (sp_1dist.getSelectedId().size() == 0) {
            flag = false;// select dist
            Helper.setViewFocus(sp_1dist);
            Helper.showToast(this, "SELECT DIST");
        } else if (sp_2mandal.getSelectedId().size() == 0) {
            flag = false;//select mandal
            Helper.setViewFocus(sp_2mandal);
            Helper.showToast(this, "SELECT MANDAL");
        } else if (sp_3vo.getSelectedId().size() == 0) {
            flag = false;// select vo
            Helper.setViewFocus(sp_3vo);
            Helper.showToast(this, "SELECT VO");
        } else if (getText(et_4void).length() == 0) {
            flag = false;//enter void id
            Helper.setETError(et_4void, "Please Enter");
        } else if (sp_5voaisthere.getSelectedItemPosition() == 0) {
            flag = false;// VOA is there or not
            Helper.setSPError(this, sp_5voaisthere, "SELECT");
        }
        return flag;
    }

    /**
     * Uses the same validator choice as save. The payload, VO id and Constants.Version go to the
     * server under the keys InputString, Vo_ID and version.
     */
    public void onclick_Submit(View v) {
        if (sp_5voaisthere.getSelectedItemPosition() == 1) {
            if (isValidateYes()) {
                // do submit to server
                String[] keys = {"InputString", "Vo_ID", "version"};
                // The app version is sent with every submission.
                String[] values = {getVOAStatusString(), sp_3vo.getSelectedId().get(0).trim(), Constants.Version};
                // When offline, an alert is shown and nothing is sent, so the progress dialog
                // never opens.
                if (Helper.isNetworkAvailable(this)) {
                    showMyDialog("Please Wait! Data is submitting...");
                    serverHitForSubmit(keys, values);
                } else {
                    Helper.AlertMsg(this, "No Network! Please Check...");
                }
            }
        } else {
            if (isValidateNo()) {
                // do submit to server
                String[] keys = {"InputString", "Vo_ID", "version"};
                String[] values = {getVOAStatusString(), sp_3vo.getSelectedId().get(0).trim(), Constants.Version};
                if (Helper.isNetworkAvailable(this)) {
                    showMyDialog("Please Wait! Data is submitting...");
                    serverHitForSubmit(keys, values);
                } else {
                    Helper.AlertMsg(this, "No Network! Please Check...");
                }
            }
        }
    }

    /**
     * A Handler built with no arguments binds to the Looper of the thread that creates it; this
     * field is set up while the activity is constructed, so handleMessage runs on the UI thread,
     * where dialogs can be shown.
     */
    private Handler handlSubmit = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closeMyDialog();
            try {
                JSONObject jsonObject = new JSONObject(strResponse);
                // Any status containing "200" counts as success. The server message is then shown,
                // and either button starts a new instance of this activity and finishes this one,
                // giving a blank form.
                if (jsonObject.getString("status").contains("200")) {
                    Helper.alert(VOANewActivity.this, jsonObject.getString("message"),
                            false, new Helper.IL() {
                                @Override
                                public void onSuccess() {
                                    Intent in = new Intent(VOANewActivity.this, VOANewActivity.class);
                                    startActivity(in);
                                    finish();
                                }

                                @Override
                                public void onCancel() {
                                    Intent in = new Intent(VOANewActivity.this, VOANewActivity.class);
                                    startActivity(in);
                                    finish();
                                }
                            });
                } else {
                    Helper.AlertMsg(VOANewActivity.this, jsonObject.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that is not valid JSON is shown to the user as raw text.
                Helper.AlertMsg(VOANewActivity.this, strResponse);
            }
        }
    };

    /**
     * The blocking service call runs on a new thread. strResponse is assigned before the empty
     * message is sent, so the handler reads the finished reply.
     */
    public void serverHitForSubmit(final String[] keys, final String[] data) {
        new Thread() {
            @Override
            public void run() {
                WebserviceCall call = new WebserviceCall();
                strResponse = call.callCService(Constants.url_voa,
                        Constants.method_VOA_DataInsertion, keys, data);
                handlSubmit.sendEmptyMessage(0);
            }
        }.start();
    }

    /**
     * Trims each item and joins the items with commas, dropping the trailing comma; for example,
     * ["2", " 5"] gives "2,5", and an empty list gives "".
     */
    private String getStr(List<String> items) {
        String s = "";
        for (int i = 0; i < items.size(); i++) {
            s += items.get(i).trim() + ",";
        }
        return s.equals("") ? s : s.substring(0, s.length() - 1);
    }

    /**
     * This builds the payload used for both saving and submitting. If any put fails, "" is
     * returned, because frameStr is only set after every field has been added.
     */
    private String getVOAStatusString() {
        JSONObject jsonObject = new JSONObject();
        String frameStr = "";
        try {
            jsonObject.put("District_Code", sp_1dist.getSelectedId().get(0).trim());
            jsonObject.put("Mandal_Code", sp_2mandal.getSelectedId().get(0).trim());
            jsonObject.put("VO_ID", sp_3vo.getSelectedId().get(0).trim());
            jsonObject.put("Vo_Name", sp_3vo.getSelectedItem().get(0).getName().trim());
            jsonObject.put("Vo_ShgCount", (String) sp_3vo.getSelectedItem().get(0).getObject());
            // Both branches put the same set of keys, so the server always receives every field,
            // and the no branch sends "" for all the VOA-only ones.
            if (sp_5voaisthere.getSelectedItemPosition() == 1) {
                jsonObject.put("Is_VOA", "1"); //1-yes, 2-No
                if (sp_5_1voa_shgmemb.getSelectedItemPosition() == 1) {
                    jsonObject.put("Is_VOA_Shg", "1"); //1-yes, 2-No
                    jsonObject.put("Shg_ID", sp_shg6_1.getSelectedId().get(0).trim());
                    jsonObject.put("Member_ID", sp_shgmemb6_2.getSelectedId().get(0).trim());
                } else {
                    jsonObject.put("Is_VOA_Shg", "2"); //1-yes, 2-No
                    jsonObject.put("Shg_ID", "");
                    jsonObject.put("Member_ID", "");
                }
                jsonObject.put("VoaName_Aadhar", et_6voaname.getText().toString());
                // Gender, education, phone type and profit choice are sent as spinner positions,
                // not labels; Educ_Qualification and Is_AndroidMobile go in as numbers and the
                // others as strings.
                jsonObject.put("Gender", sp_gender.getSelectedItemPosition() + "");
                jsonObject.put("Spouse", et_voa_fathername.getText().toString().trim()); // Father/ Spouse
                jsonObject.put("age", et_7age.getText().toString().trim());
                jsonObject.put("Educ_Qualification", sp_8_1Education.getSelectedItemPosition());
                jsonObject.put("VOA_Mobile", et_9phone.getText().toString().trim());
                jsonObject.put("Is_AndroidMobile", sp_phonetype.getSelectedItemPosition());
                jsonObject.put("VOA_Aadhar", et_10aadhar.getText().toString().trim());
                // The month item text and the year text are joined with an underscore; for
                // example, month text M and year Y give "M_Y".
                jsonObject.put("VOA_Experience", sp_15.getSelectedItem().toString().trim() + "_" + sp_15_.getSelectedItem().toString().trim()); // month_year
                jsonObject.put("VOA_JobDetails", getStr(sp_16.getSelectedIds()));
                jsonObject.put("Family_Income", et_17income.getText().toString().trim());
                jsonObject.put("OpeningBal_2017_18", et_openingbal.getText().toString().trim());
                jsonObject.put("ClosingBal_2017_18", et_closingbal.getText().toString().trim());
                jsonObject.put("Is_Profit", sp_profit_loss.getSelectedItemPosition() + "");//1-Profit, 2-Loss
                jsonObject.put("Profit_Loss", et_profit_loss.getText().toString().trim());
            } else {
                jsonObject.put("Is_VOA", "2"); //1-yes, 2-No
                jsonObject.put("Is_VOA_Shg", "");
                jsonObject.put("Shg_ID", "");
                jsonObject.put("Member_ID", "");
                jsonObject.put("VoaName_Aadhar", "");
                jsonObject.put("Gender", "");
                jsonObject.put("Spouse", ""); // Father/ Spouse
                jsonObject.put("age", "");
                jsonObject.put("Educ_Qualification", "");
                jsonObject.put("VOA_Mobile", "");
                jsonObject.put("Is_AndroidMobile", "");
                jsonObject.put("VOA_Aadhar", "");
                jsonObject.put("VOA_Experience", "");
                jsonObject.put("VOA_JobDetails", "");
                jsonObject.put("Family_Income", "");
                jsonObject.put("OpeningBal_2017_18", "");
                jsonObject.put("ClosingBal_2017_18", "");
                jsonObject.put("Is_Profit", "");
                jsonObject.put("Profit_Loss", "");
            }
            // MS_ACC and MobileNo come from Register columns 5 and 6 and are added on both
            // branches.
            jsonObject.put("MS_ACC", dbHelper.getTableData("Register").get(0).get(5).trim());
            jsonObject.put("MobileNo", dbHelper.getTableData("Register").get(0).get(6).trim());
            frameStr = jsonObject.toString().trim();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return frameStr;
    }


    /***** To check whether the device is tab or not *****/

    public boolean isTablet() {
        // Large and xlarge screens both count as tablets.
        boolean xlarge = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        // The size bits are isolated with SCREENLAYOUT_SIZE_MASK before comparing, so the other
        // bits of screenLayout do not affect the result; a normal or small screen matches neither
        // size and returns false.
        boolean large = ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }
}
