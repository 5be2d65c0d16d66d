/*
 * Collects a district, a mandal, an account value and a mobile number, registers them with the
 * server, and stores the result locally before opening the data entry screen. Districts come from
 * a bundled raw text file. Choosing a district fetches its mandals from the server, and choosing a
 * mandal downloads VO data into shared preferences. Those two fetches run on plain threads that
 * put the reply in strResponse and signal a main-thread Handler, while the registration call goes
 * through SoapService and returns via onSuccess or onError. Registration is attempted only after
 * isValidate passes, and only a reply status of 200 writes the Register row.
 */
package nk.bluefrogapps.voa;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import nk.bluefrogapps.voa.Utils.Constants;
import nk.bluefrogapps.voa.Utils.DBHelper;
import nk.bluefrogapps.voa.Utils.WebserviceCall;
import nk.bluefroglibrary.BluefrogActivity;
import nk.bluefroglibrary.network.ResponseListener;
import nk.bluefroglibrary.network.SoapService;
import nk.bluefroglibrary.utils.Helper;
import nk.bluefroglibrary.utils.PrefManger;
import nk.mobileapps.spinnerlib.SearchableSpinner;
import nk.mobileapps.spinnerlib.SpinnerData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BluefrogActivity implements SearchableSpinner.SpinnerListener, ResponseListener {
    DBHelper dbHelper;
    SearchableSpinner sp_1dist, sp_2mandal;
    EditText et_msacc, et_9phone;
    /**
     * Request code passed to SoapService and checked in onSuccess to pick out the registration
     * reply.
     */
    int REG_CODE = 1234;
    /**
     * Shared between the worker threads and both handlers. Each handler reads whatever reply was
     * last written.
     */
    String strResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setToolBar("Registration", "Form");
        dbHelper = new DBHelper(this);
        findViews();
    }

    private void setToolBar(String titleName, String subtitle) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(titleName);
        toolbar.setSubtitle(subtitle);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.exit(RegisterActivity.this, "Do You Want to Close VOA Application?");
            }
        });
    }

    private void findViews() {
        sp_1dist = (SearchableSpinner) findViewById(R.id.sp_1dist);
        sp_2mandal = (SearchableSpinner) findViewById(R.id.sp_2mandal);
        et_msacc = (EditText) findViewById(R.id.et_msacc);
        et_9phone = (EditText) findViewById(R.id.et_9phone);
        loadDist();
    }

    public void loadDist() {
        // Splits the raw file into lines, each read as an id and a name separated by "^"; for
        // example, the line "5^Name" gives id 5 and name Name.
        String[] distString = Helper.readTextFile(this, R.raw.dist).split("\\\n");
        List<SpinnerData> l_spdist = new ArrayList<>();
        for (int i = 0; i < distString.length; i++) {
            String[] splitD = distString[i].split("\\^");
            SpinnerData spinnerData = new SpinnerData();
            spinnerData.setId(splitD[0]);
            spinnerData.setName(splitD[1]);
            l_spdist.add(spinnerData);
        }
        sp_1dist.setItems(l_spdist, this);
        // The mandal spinner starts empty until a district is chosen and its mandals arrive.
        sp_2mandal.setItems(new ArrayList<SpinnerData>(), this);
    }


    public void onclick_Register(View v) {
        if (isValidate()) {
            String[] keys = {"InputString", "Mandal_Code", "version"};
            // The mandal code is sent both inside the JSON string and as its own parameter.
            // isValidate has already ensured a selection exists, so get(0) has an element.
            String[] values = {getRegString(), sp_2mandal.getSelectedId().get(0).trim(), Constants.Version};
            SoapService callApi = new SoapService(this, this, REG_CODE, Constants.url_voa, Constants.method_Register, keys, values);
            callApi.execute();
        }
    }

    /**
     * Builds the JSON body from the trimmed selections and fields. A JSONException is only
     * printed, so the returned string may lack the keys that failed to be added.
     */
    private String getRegString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("District_Code", sp_1dist.getSelectedId().get(0).trim());
            jsonObject.put("Mandal_Code", sp_2mandal.getSelectedId().get(0).trim());
            jsonObject.put("MS_ACC", et_msacc.getText().toString().trim());
            jsonObject.put("MobileNo", et_9phone.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    private String getText(EditText et) {
        return et.getText().toString().trim();
    }

    /**
     * Checks the fields in form order and stops at the first problem, so only one message shows at
     * a time. The phone format check runs only once the field is non-empty.
     */
    private boolean isValidate() {
        boolean flag = true;
        if (sp_1dist.getSelectedId().size() == 0) {
            flag = false;
            Helper.setViewFocus(sp_1dist);
            Helper.showToast(this, "Select DIST");
        } else if (sp_2mandal.getSelectedId().size() == 0) {
            flag = false;
            Helper.setViewFocus(sp_2mandal);
            Helper.showToast(this, "Select MANDAL");
        } else if (et_msacc.getText().toString().trim().length() == 0) {
            flag = false;
            Helper.setViewFocus(et_msacc);
            Helper.showToast(this, "Please ENTER");
        } else if (getText(et_9phone).length() == 0) {
            flag = false;
            Helper.setETError(et_9phone, "Please Enter");
        } else if (!Helper.isValidMobile(et_9phone)) {
            flag = false;
            Helper.setETError(et_9phone, "Please Enter Valid Phone Number");
        }
        return flag;
    }


    @Override
    public void onItemsSelected(View view, List<SpinnerData> itemList, int position) {
        if (view == sp_1dist) {
            // A position of -1 is ignored, so clearing a selection sends no request.
            if (position != -1) {
                String params = sp_1dist.getSelectedId().get(0).trim();
                String[] keys = {"dist_id"};
                String[] values = {params};
                if (Helper.isNetworkAvailable(this))
                    serverHitForMandalData(keys, values, "Please Wait! Loading Mandals...");
                else {
                    // When offline, the mandal list is emptied so a mandal from an earlier
                    // district can't stay selectable.
                    loadMandal(new JSONArray());
                    Helper.showToast(this, "No Internet! Please Check");
                }
            }
        } else if (view == sp_2mandal) {
            if (position != -1) {
                String params = sp_2mandal.getSelectedId().get(0).trim();
                String[] keys = {"mandal_id"};
                String[] values = {params};
                if (Helper.isNetworkAvailable(this))
                    serverHitForVoData(keys, values, "Please Wait! VO Data Downloading...");
                else {
                    // When offline, the mandal choice is undone because its VO data can't be
                    // fetched.
                    sp_2mandal.clearSelections();
                    Helper.showToast(this, "No Internet! Please Check");
                }
            }
        }
    }

    public void serverHitForVoData(final String[] keys, final String[] data, final String msg) {
        showProgressDialog(msg);
        new Thread() {
            public void run() {
                WebserviceCall call = new WebserviceCall();
                strResponse = call.callCService(Constants.url_voa, Constants.method_getVos, keys, data);
                handlVoData.sendEmptyMessage(0);
            }
        }.start();
    }


    public void serverHitForMandalData(final String[] keys, final String[] values, final String msg) {
        showProgressDialog(msg);
        new Thread() {
            public void run() {
                WebserviceCall call = new WebserviceCall();
                strResponse = call.callCService(Constants.url_voa, "getmandals", keys, values);
                handlMandalData.sendEmptyMessage(0);
            }
        }.start();
    }

    /**
     * Created on the main thread, so handleMessage runs there and can touch views; the worker
     * thread only posts an empty message.
     */
    private Handler handlVoData = new Handler() {
        public void handleMessage(Message msg) {
            closeProgressDialog();
            try {
                JSONObject jsonObject = new JSONObject(strResponse);
                if (jsonObject.getString("status").trim().equals("200")) {
                    // Stores the message array as a JSON string in shared preferences under
                    // Constants.sp_VODATA. Any other status clears the mandal choice, so the form
                    // can't pass validation until a mandal is chosen again.
                    PrefManger.putSharedPreferencesString(RegisterActivity.this, Constants.sp_VODATA,
                            jsonObject.getJSONArray("message").toString());
                } else {
                    sp_2mandal.clearSelections();
                    Helper.AlertMsg(RegisterActivity.this, strResponse);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                sp_2mandal.clearSelections();
                Helper.AlertMsg(RegisterActivity.this, strResponse);
            }
        }
    };


    private Handler handlMandalData = new Handler() {
        public void handleMessage(Message msg) {
            closeProgressDialog();

            try {
                JSONObject jsonObject = new JSONObject(strResponse);
                if (jsonObject.getString("status").trim().equals("200")) {
                    // The status must equal 200 after trimming. Anything else, or unparsable text,
                    // empties the mandal list and shows the raw reply.
                    loadMandal(jsonObject.getJSONArray("message"));
                } else {
                    loadMandal(new JSONArray());
                    Helper.AlertMsg(RegisterActivity.this, strResponse);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                loadMandal(new JSONArray());
                Helper.AlertMsg(RegisterActivity.this, strResponse);
            }
        }
    };

    public void loadMandal(JSONArray mandals) {
        try {
            // Each element must carry mandal_code and mandal_name. One missing key stops the whole
            // load and empties the list, and the error text is shown as a toast.
            if (mandals.length() > 0) {
                List<SpinnerData> l_spmandal = new ArrayList<>();
                for (int i = 0; i < mandals.length(); i++) {
                    SpinnerData spinnerData = new SpinnerData();
                    spinnerData.setId(mandals.getJSONObject(i).getString("mandal_code"));
                    spinnerData.setName(mandals.getJSONObject(i).getString("mandal_name"));
                    l_spmandal.add(spinnerData);
                }
                sp_2mandal.setItems(l_spmandal, this);
            } else
                sp_2mandal.setItems(new ArrayList<SpinnerData>());
        } catch (JSONException e) {
            e.printStackTrace();
            Helper.showToast(this, e.getMessage());
            sp_2mandal.setItems(new ArrayList<SpinnerData>());
        }
    }


    @Override
    public void onSuccess(int responseCode, String response) {
        closeProgressDialog();
        if (responseCode == REG_CODE) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Only status 200 stores the registration. Other statuses show the server's
                // message, and non-JSON replies show the raw text.
                if (jsonObject.getString("status").equals("200")) {
                    regDataintoDB();
                } else
                    Helper.AlertMsg(this, jsonObject.getString("message"));
            } catch (JSONException e) {
                e.printStackTrace();
                Helper.AlertMsg(this, response);
            }
        }
    }

    @Override
    public void onError(int responseCode, String error) {
        closeProgressDialog();
        Helper.AlertMsg(this, error);
    }

    private void regDataintoDB() {
        // Values follow the order of DBHelper.Register.regcols: district id and name, mandal id
        // and name, the account value, and the mobile number.
        dbHelper.insertintoTable("Register", DBHelper.Register.regcols,
                new String[]{sp_1dist.getSelectedId().get(0).trim(), sp_1dist.getSelectedItem().get(0).getName().trim(),
                        sp_2mandal.getSelectedId().get(0).trim(), sp_2mandal.getSelectedItem().get(0).getName().trim(),
                        et_msacc.getText().toString().trim(), et_9phone.getText().toString().trim()});
        Helper.showToast(this, "Registered Successfully!");
        Intent intent = new Intent(this, VOANewActivity.class);
        startActivity(intent);
        // finish removes this screen, so pressing back on the next screen doesn't return to the
        // form.
        finish();
    }

    @Override
    public void onBackPressed() {
        Helper.exit(RegisterActivity.this, "Do You Want to Close VOA Application?");
    }
}
