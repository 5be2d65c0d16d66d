/*
 * Runs a survey form about a VO's assistant and either stores the answers locally or sends them to
 * a web service. The district list comes from a raw text resource. Mandals for the chosen district
 * and VOs for the chosen mandal are fetched over the network. Each request runs on a worker thread
 * that writes the shared field strResponse and then messages a Handler, which closes the progress
 * dialog and parses the reply on the UI thread. A single onItemSelected cascades the choices:
 * district resets mandals and VOs, mandal reloads VOs, and some answers show or hide a dependent
 * spinner. Save and Submit both validate first and then encode the form with getVOAStatusString.
 */
package nk.bluefrogapps.voa;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;

import nk.bluefrogapps.voa.Utils.Constants;
import nk.bluefrogapps.voa.Utils.DBHelper;
import nk.bluefrogapps.voa.Utils.NetworkHandler;
import nk.bluefrogapps.voa.Utils.WebserviceCall;
import nk.bluefroglibrary.utils.Helper;

/**
 * Implements OnItemSelectedListener so that one onItemSelected serves every spinner that registers
 * this activity; it tells them apart by comparing parent with each spinner field.
 */
public class VOADetailsActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    Spinner sp_1dist, sp_2mandal, sp_3vo, sp_5voaisthere, sp_8_1Education, sp_8_2Education, sp_11, sp_13_1, sp_13_2, sp_14_1, sp_14_2;
    EditText et_4void, et_6voaname, et_7age, et_9phone, et_10, et_12;
    /**
     * strResponse is written by whichever worker thread finished last and read by the Handler it
     * messages, so only one request's reply is held at a time; dist keeps the raw text of the
     * district resource.
     */
    String strResponse = null, dist;
    ProgressDialog pd;
    DBHelper dbHelper;
    /**
     * The ID and name lists are parallel: entry i of each belongs to spinner position i + 1,
     * because position 0 is the prompt that the validators treat as unselected. Every lookup
     * therefore uses getSelectedItemPosition() - 1.
     */
    ArrayList<String> al_distID = new ArrayList<>();
    ArrayList<String> al_distName = new ArrayList<>();
    ArrayList<String> al_mandalID = new ArrayList<>();
    ArrayList<String> al_mandalName = new ArrayList<>();
    ArrayList<String> al_voID = new ArrayList<>();
    ArrayList<String> al_voName = new ArrayList<>();
    /**
     * In each option array, index 0 is the prompt the validators reject. The submitted string
     * records the chosen index, not the text.
     */
    String[] sp_5voaisthereV = {"ఎంచుకోండి", "ఉన్నారు", "లేరు"};
    String[] sp_8_1EducationV = {"ఎంచుకోండి", "ప్రాథమిక", "సెకండరీ", "ఇంటర్మీడియట్", "డిగ్రీ"};
    /**
     * V1 or V2 is loaded into the grade spinner depending on whether education position 1 or 2 is
     * chosen.
     */
    String[] sp_8_2EducationV1 = {"ఎంచుకోండి", "1st", "2nd", "3rd", "4th", "5th",};
    String[] sp_8_2EducationV2 = {"ఎంచుకోండి", "6th", "7th", "8th", "9th", "10th",};
    String[] sp_11V = {"ఎంచుకోండి", "దినసరి కులీ", "వ్యవసాయ కులీ", "వ్యవసాయం", "పాడి పరిశ్రమ", "కిరాణా దుకాణం"};
    String[] sp_13_1V = {"ఎంచుకోండి", "అవును", "కాదు"};
    String[] sp_13_2V = {"ఎంచుకోండి", "టైలరింగ్", "కిరాణా", "పాడి పరిశ్రమ", "హ్యాండి క్రాఫ్ట్"};
    String[] sp_14_1V = {"ఎంచుకోండి", "ఉన్నది", "లేదు"};
    String[] sp_14_2V1 = {"ఎంచుకోండి", "ట్యాబ్ ఫోన్ ", "యాండ్రాయిడ్ ఫోన్ "};
    String[] sp_14_2V2 = {"ఎంచుకోండి", "పనిచేయడం లేదు", "కొనుగోలు చేయలేదు"};
    /**
     * The Handler() constructor binds each handler to the thread that creates it, which is the UI
     * thread, so these callbacks may touch views. A mandal reply counts as success only if it
     * begins with "$200-"; anything else is shown to the user unchanged.
     */
    private Handler handlMandalData = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closeMyDialog();
            if (strResponse.startsWith("$200-")) {
                loadMandal(strResponse);
            } else {
                Helper.AlertMsg(VOADetailsActivity.this, strResponse);
            }
        }
    };
    /**
     * The VO handler checks for the "$200" prefix without the dash and passes the whole reply to
     * loadVos.
     */
    private Handler handlVoData = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closeMyDialog();
            if (strResponse.startsWith("$200")) {
                loadVos(strResponse);
            } else {
                Helper.AlertMsg(VOADetailsActivity.this, strResponse);
            }
        }
    };
    /**
     * For the submit reply, the first four characters are cut before display in every branch, so a
     * reply such as "$200Saved" shows "Saved".
     */
    private Handler handlSubmit = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closeMyDialog();
            if (strResponse.contains("$200")) {
                strResponse = strResponse.substring(4);
                Helper.alert(VOADetailsActivity.this, strResponse, false, new Helper.IL() {
                    @Override
                    public void onSuccess() {
                        // After success, either alert button restarts this activity and finishes
                        // the current one, which leaves the user on a blank form.
                        Intent in = new Intent(VOADetailsActivity.this, VOADetailsActivity.class);
                        startActivity(in);
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        Intent in = new Intent(VOADetailsActivity.this, VOADetailsActivity.class);
                        startActivity(in);
                        finish();
                    }
                });
            } else if (strResponse.contains("$100")) {
                strResponse = strResponse.substring(4);
                Helper.AlertMsg(VOADetailsActivity.this, strResponse);
            } else {
                strResponse = strResponse.substring(4);
                Helper.AlertMsg(VOADetailsActivity.this, strResponse);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voadetails);

        // dbHelper must exist before any VO is picked, because the sp_3vo branch of onItemSelected
        // queries SendList.
        dbHelper = new DBHelper(VOADetailsActivity.this);
        setToolBar("VOA Details", "Form");
        initViews();
    }

    /**
     * Binds the views, fills the spinners that have fixed options, and registers the listener only
     * on spinners that drive other views. sp_8_2Education, sp_13_2 and sp_14_2 are filled later,
     * when their parent answer calls for them. loadDist runs last because it needs the district,
     * mandal and VO spinners to be bound.
     */
    private void initViews() {
        sp_1dist = (Spinner) findViewById(R.id.sp_1dist);
        sp_1dist.setOnItemSelectedListener(this);
        sp_2mandal = (Spinner) findViewById(R.id.sp_2mandal);
        sp_2mandal.setOnItemSelectedListener(this);
        sp_3vo = (Spinner) findViewById(R.id.sp_3vo);
        sp_3vo.setOnItemSelectedListener(this);
        et_4void = (EditText) findViewById(R.id.et_4void);

        sp_5voaisthere = (Spinner) findViewById(R.id.sp_5voaisthere);
        Helper.setSpinnerData(VOADetailsActivity.this, sp_5voaisthere, sp_5voaisthereV);
        sp_5voaisthere.setOnItemSelectedListener(this);
        et_6voaname = (EditText) findViewById(R.id.et_6voaname);
        et_7age = (EditText) findViewById(R.id.et_7age);

        sp_8_1Education = (Spinner) findViewById(R.id.sp_8_1Education);
        Helper.setSpinnerData(VOADetailsActivity.this, sp_8_1Education, sp_8_1EducationV);
        sp_8_1Education.setOnItemSelectedListener(this);
        sp_8_2Education = (Spinner) findViewById(R.id.sp_8_2Education);
        et_9phone = (EditText) findViewById(R.id.et_9phone);
        et_10 = (EditText) findViewById(R.id.et_10);

        sp_11 = (Spinner) findViewById(R.id.sp_11);
        Helper.setSpinnerData(VOADetailsActivity.this, sp_11, sp_11V);
        et_12 = (EditText) findViewById(R.id.et_12);

        sp_13_1 = (Spinner) findViewById(R.id.sp_13_1);
        Helper.setSpinnerData(VOADetailsActivity.this, sp_13_1, sp_13_1V);
        sp_13_1.setOnItemSelectedListener(this);
        sp_13_2 = (Spinner) findViewById(R.id.sp_13_2);

        sp_14_1 = (Spinner) findViewById(R.id.sp_14_1);
        Helper.setSpinnerData(VOADetailsActivity.this, sp_14_1, sp_14_1V);
        sp_14_1.setOnItemSelectedListener(this);
        sp_14_2 = (Spinner) findViewById(R.id.sp_14_2);

        loadDist();
    }

    /**
     * Each line of the resource must look like "id^name"; for example, "5^Name" adds "5" to
     * al_distID and "Name" to al_distName. A line without "^" makes splitD[1] throw. The mandal
     * and VO spinners are filled from their lists, which are empty here, so they show only their
     * prompts.
     */
    public void loadDist() {
        dist = Helper.readTextFile(VOADetailsActivity.this, R.raw.dist);
        al_distID.clear();
        al_distName.clear();
        String distString[] = dist.split("\\\n");
        for (int i = 0; i < distString.length; i++) {
            String splitD[] = distString[i].split("\\^");
            al_distID.add(splitD[0]);
            al_distName.add(splitD[1]);
        }
        Helper.setSpinnerData(VOADetailsActivity.this, sp_1dist, al_distName, "SELECT DISTRICT");
        Helper.setSpinnerData(VOADetailsActivity.this, sp_2mandal, al_mandalName, "SELECT MANDAL");
        Helper.setSpinnerData(VOADetailsActivity.this, sp_3vo, al_voName, "SELECT VO");
    }

    /**
     * The toolbar's navigation icon closes the activity, the same as the back key.
     */
    private void setToolBar(String titleName, String subtitle) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(titleName);
        toolbar.setSubtitle(subtitle);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * When sp_5voaisthere is at position 1, the full validator runs; otherwise the short one runs.
     * A passing form is stored in SendList as the encoded string, VO id, VO name, "1" and mandal
     * id. The VO check in onItemSelected later blocks choosing that VO again.
     */
    public void onclick_Save(View v) {
        if (sp_5voaisthere.getSelectedItemPosition() == 1 ? (isValidateYes()) : (isValidateNo())) {
            dbHelper.insertintoTable("SendList", DBHelper.SendList.sendlist, new String[]{getVOAStatusString(),
                    al_voID.get(sp_3vo.getSelectedItemPosition() - 1).trim(),
                    al_voName.get(sp_3vo.getSelectedItemPosition() - 1), "1",
                    al_mandalID.get(sp_2mandal.getSelectedItemPosition() - 1)});
            Helper.alert(VOADetailsActivity.this, "Data Saved Successfully", false, new Helper.IL() {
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

    /**
     * The dialog is opened before the connectivity check, so the offline branch must close it. The
     * whole form is sent as a single "InputString" value.
     */
    public void onclick_Submit(View v) {
        if (sp_5voaisthere.getSelectedItemPosition() == 1 ? (isValidateYes()) : (isValidateNo())) {
            showMyDialog("Please Wait! Data is submitting...");
            String keys[] = {"InputString"};
            String values[] = {getVOAStatusString()};
            if (Helper.isNetworkAvailable(VOADetailsActivity.this)) {
                serverHitForSubmit(keys, values);
            } else {
                closeMyDialog();
                Helper.AlertMsg(VOADetailsActivity.this, "No Network! Please Check...");
            }
        }
    }

    /**
     * Builds the pipe-delimited record: mandal id, then VO id, then the answers, then "M", the app
     * version and "AT" or "AM". Spinner answers are stored as positions. When the assistant is
     * present (position 1), her details follow. Otherwise "2" is followed by blank fields in their
     * place, so the trailing fields stay in the same positions.
     */
    private String getVOAStatusString() {
        String frameStr = "";
        frameStr += al_mandalID.get(sp_2mandal.getSelectedItemPosition() - 1).trim() + "|";
        frameStr += al_voID.get(sp_3vo.getSelectedItemPosition() - 1).trim() + "|";
        if (sp_5voaisthere.getSelectedItemPosition() == 1) {
            frameStr += sp_5voaisthere.getSelectedItemPosition() + "|";
            frameStr += getText(et_6voaname) + "|";
            frameStr += getText(et_7age) + "|";
            frameStr += sp_8_1Education.getSelectedItemPosition() + "|";
            frameStr += sp_8_2Education.getSelectedItemPosition() + "|";
            frameStr += getText(et_9phone) + "|";
            frameStr += getText(et_10) + "|";
            frameStr += sp_11.getSelectedItemPosition() + "|";
            frameStr += getText(et_12) + "|";
            frameStr += sp_13_1.getSelectedItemPosition() + "|";
            frameStr += sp_13_2.getSelectedItemPosition() + "|";
            // The two device answers are written in a slot order that depends on sp_14_1. Position
            // 1 writes "1|x|0|", and any other position writes "2|0|x|", so sp_14_2's choice lands
            // in the second or third slot.
            if (sp_14_1.getSelectedItemPosition() == 1) {
                frameStr += sp_14_1.getSelectedItemPosition() + "|";
                frameStr += sp_14_2.getSelectedItemPosition() + "|0|";
            } else {
                frameStr += sp_14_1.getSelectedItemPosition() + "|0|";
                frameStr += sp_14_2.getSelectedItemPosition() + "|";
            }
        } else {
            frameStr += "2| | | | | | | | | | | | | |";
        }

        // Example tail on a phone-sized screen: "...|M|<Constants.Version>|AM".
        frameStr += "M|";
        frameStr += Constants.Version + "|";
        if (isTablet()) {
            frameStr += "AT";
        } else {
            frameStr += "AM";
        }
        System.out.println("frameStr:" + frameStr);

        return frameStr;
    }

    /**
     * Treats a device as a tablet when the size bits of screenLayout are LARGE or XLARGE; NORMAL
     * and SMALL count as phones.
     */
    public boolean isTablet() {
        boolean xlarge = ((getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    /**
     * Unlike the other two request methods, this one does not open the dialog itself, because
     * onclick_Submit has already opened it.
     */
    public void serverHitForSubmit(final String keys[], final String data[]) {
        new Thread() {
            public void run() {
                WebserviceCall call = new WebserviceCall();
                strResponse = call.callCService(Constants.url_voa, Constants.method_VOA_DataInsertion, keys, data);
                handlSubmit.sendEmptyMessage(0);
            }
        }.start();
    }

    /**
     * Selecting position 0 always resets whatever depends on that spinner, so reverting a choice
     * clears the answers below it.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        if (parent == sp_1dist) {
            if (pos > 0) {
                // The request body is a form string such as "dist=5". When offline, neither a
                // request nor a message is produced.
                String params = "dist=" + al_distID.get(sp_1dist.getSelectedItemPosition() - 1).trim();
                if (Helper.isNetworkAvailable(VOADetailsActivity.this)) {
                    serverHitForMandalData(Constants.url_Vo_download, params, NetworkHandler.METHOD_POST, "Please Wait! Loading Mandals...");
                }
            } else {
                // Returning the district to its prompt empties both lower levels, because mandals
                // and VOs belong to the previous district.
                al_voID.clear();
                al_voName.clear();
                al_mandalID.clear();
                al_mandalName.clear();
                Helper.setSpinnerData(VOADetailsActivity.this, sp_2mandal, al_mandalName, "SELECT MANDAL");
                Helper.setSpinnerData(VOADetailsActivity.this, sp_3vo, al_voName, "SELECT VO");
            }
        } else if (parent == sp_2mandal) {
            if (pos != 0) {
                // The VO lookup sends the mandal id with an empty clusterID and the designation
                // "APM".
                String params = al_mandalID.get(sp_2mandal.getSelectedItemPosition() - 1).trim();
                String keys[] = {"clusterID", "mandalID", "designation"};
                String values[] = {"", params, "APM"};
                if (Helper.isNetworkAvailable(VOADetailsActivity.this)) {
                    serverHitForVoData(keys, values, "Please Wait! VO Data Downloading...");
                }
            } else {
                // An empty string does not contain "200", so loadVos only clears the VO lists and
                // resets the VO spinner to its prompt.
                loadVos("");
            }
        } else if (parent == sp_3vo) {
            if (pos > 0) {
                // Blocks a VO that already has a row in SendList under shgOrVoID, so the same VO
                // is not saved twice. Resetting to position 0 fires this listener again and clears
                // the VO id field.
                if (dbHelper.getCountByValue("SendList", "shgOrVoID", al_voID.get(sp_3vo.getSelectedItemPosition() - 1).trim()) > 0) {
                    Helper.AlertMsg(VOADetailsActivity.this, "This Vo(" + al_voName.get(sp_3vo.getSelectedItemPosition() - 1) + ") Data is Already Done And Saved. Please Submit Saved Data.");
                    sp_3vo.setSelection(0);
                } else {
                    // The VO id is copied into a disabled field so the user cannot edit it; pos -
                    // 1 indexes the same entry as the selected position.
                    et_4void.setText(al_voID.get(pos - 1));
                    et_4void.setEnabled(false);
                }
            } else {
                et_4void.setText("");
                et_4void.setEnabled(false);
            }
        } else if (parent == sp_5voaisthere) {
            // The detail section is shown only for position 1, matching getVOAStatusString, which
            // reads the detail fields only in that case.
            if (pos == 1) {
                findViewById(R.id.ll_visible_gone).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.ll_visible_gone).setVisibility(View.GONE);
            }
        } else if (parent == sp_8_1Education) {
            // Positions 1 and 2 each load their own grade list. Any other choice resets the grade
            // spinner to 0 before hiding it, so a stale grade is neither validated nor sent.
            if (pos == 1) {
                sp_8_2Education.setVisibility(View.VISIBLE);
                Helper.setSpinnerData(VOADetailsActivity.this, sp_8_2Education, sp_8_2EducationV1);
            } else if (pos == 2) {
                sp_8_2Education.setVisibility(View.VISIBLE);
                Helper.setSpinnerData(VOADetailsActivity.this, sp_8_2Education, sp_8_2EducationV2);
            } else {
                sp_8_2Education.setSelection(0);
                sp_8_2Education.setVisibility(View.GONE);
            }
        } else if (parent == sp_13_1) {
            // The sub-question spinner appears only for position 1; otherwise it is reset to 0 and
            // hidden.
            if (pos == 1) {
                sp_13_2.setVisibility(View.VISIBLE);
                Helper.setSpinnerData(VOADetailsActivity.this, sp_13_2, sp_13_2V);
            } else {
                sp_13_2.setSelection(0);
                sp_13_2.setVisibility(View.GONE);
            }
        } else if (parent == sp_14_1) {
            // Like the education pair, each of positions 1 and 2 loads its own option list. Any
            // other choice resets the sub-spinner to 0 and hides it.
            if (pos == 1) {
                sp_14_2.setVisibility(View.VISIBLE);
                Helper.setSpinnerData(VOADetailsActivity.this, sp_14_2, sp_14_2V1);
            } else if (pos == 2) {
                sp_14_2.setVisibility(View.VISIBLE);
                Helper.setSpinnerData(VOADetailsActivity.this, sp_14_2, sp_14_2V2);
            } else {
                sp_14_2.setSelection(0);
                sp_14_2.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Opens the dialog itself, then calls the VO list service on a worker thread and hands the
     * reply to handlVoData.
     */
    public void serverHitForVoData(final String keys[], final String data[], String msg) {
        showMyDialog(msg);
        new Thread() {
            public void run() {
                WebserviceCall call = new WebserviceCall();
                strResponse = call.callCService(Constants.url_cctrainer, Constants.method_getVosList, keys, data);
                handlVoData.sendEmptyMessage(0);
            }
        }.start();
    }

    /**
     * Posts the form string to the given URL on a worker thread, then hands the reply to
     * handlMandalData, which dismisses the dialog opened here.
     */
    public void serverHitForMandalData(final String url, final String data, final int method, String msg) {
        showMyDialog(msg);
        new Thread() {
            public void run() {
                NetworkHandler cnh = new NetworkHandler();
                strResponse = cnh.sendCData(url, data, method);
                handlMandalData.sendEmptyMessage(0);
            }
        }.start();
    }

    /**
     * Expects "$200-" followed by "$"-separated "name^id" entries and then text starting with
     * "<!"; note the name comes first here, unlike the district file. For example,
     * "$200-A^11$B^12<!..." gives names [A, B] and ids [11, 12]. If "<!" is missing, indexOf
     * returns -1 and substring throws. The VO lists are cleared too, since any previous VOs belong
     * to the old mandal.
     */
    public void loadMandal(String responseString) {
        al_mandalID.clear();
        al_mandalName.clear();
        al_voID.clear();
        al_voName.clear();
        if (responseString.startsWith("$200")) {
            String response = responseString.substring(5, (responseString.indexOf("<!"))).trim();
            System.out.println("response:" + response);
            String[] mandalString = response.split("\\$");
            int sizeM = mandalString.length;
            System.out.println("sizeM:" + sizeM);
            for (int i = 0; i < sizeM; i++) {
                String splitM[] = mandalString[i].split("\\^");
                al_mandalID.add(splitM[1]);
                al_mandalName.add(splitM[0]);
            }
        }
        Helper.setSpinnerData(VOADetailsActivity.this, sp_2mandal, al_mandalName, "SELECT MANDAL");
        Helper.setSpinnerData(VOADetailsActivity.this, sp_3vo, al_voName, "SELECT VO");
    }

    /**
     * Skips five characters and splits "$"-separated "id^name" entries; for example,
     * "$200-7^X$8^Y" gives ids [7, 8] and names [X, Y]. If the reply lacks "200", only the
     * clearing and the prompt-only spinner remain.
     */
    public void loadVos(String responseString) {
        al_voID.clear();
        al_voName.clear();
        if (responseString.contains("200")) {
            String[] splitVos = responseString.substring(5).trim().split("\\$");
            for (int i = 0; i < splitVos.length; i++) {
                String splitV[] = splitVos[i].split("\\^");
                al_voID.add(splitV[0]);
                al_voName.add(splitV[1]);
            }
        }
        Helper.setSpinnerData(VOADetailsActivity.this, sp_3vo, al_voName, "SELECT VO");
    }

    /**
     * Each call creates a new non-cancelable dialog, so the user cannot change the form while a
     * request runs. pd keeps only the newest one, so closeMyDialog dismisses that one.
     */
    public void showMyDialog(String msg) {
        pd = new ProgressDialog(VOADetailsActivity.this);
        pd.setMessage(msg);
        pd.setCancelable(false);
        pd.show();
    }

    public void closeMyDialog() {
        if (pd != null) {
            pd.dismiss();
        }
    }

    /**
     * Trimming makes whitespace-only input count as empty in the length checks.
     */
    private String getText(EditText et) {
        return et.getText().toString().trim();

    }

    /**
     * Used whenever sp_5voaisthere is not at position 1, including the prompt, so its last check
     * catches an unanswered question. Checks run in form order and stop at the first failure,
     * marking only that field.
     */
    private boolean isValidateNo() {
        boolean flag = true;
        if (sp_1dist.getSelectedItemPosition() == 0) {
            flag = false;
            Helper.setSPError(VOADetailsActivity.this, sp_1dist, "SELECT DIST");
        } else if (sp_2mandal.getSelectedItemPosition() == 0) {
            flag = false;
            Helper.setSPError(VOADetailsActivity.this, sp_2mandal, "SELECT MANDAL");
        } else if (sp_3vo.getSelectedItemPosition() == 0) {
            flag = false;
            Helper.setSPError(VOADetailsActivity.this, sp_3vo, "SELECT VO");
        } else if (getText(et_4void).length() == 0) {
            flag = false;
            Helper.setETError(et_4void, "Please Enter");
        } else if (sp_5voaisthere.getSelectedItemPosition() == 0) {
            flag = false;
            Helper.setSPError(VOADetailsActivity.this, sp_5voaisthere, "SELECT");
        }
        return flag;
    }

    /**
     * Same ordered, first-failure checks, extended to every detail field. Age must be from 18 to
     * 80 inclusive, so 17 fails and 18 and 80 pass. Integer.parseInt throws on text that is not a
     * whole number.
     */
    private boolean isValidateYes() {
        boolean flag = true;
        if (sp_1dist.getSelectedItemPosition() == 0) {
            flag = false;
            Helper.setSPError(VOADetailsActivity.this, sp_1dist, "SELECT DIST");
        } else if (sp_2mandal.getSelectedItemPosition() == 0) {
            flag = false;
            Helper.setSPError(VOADetailsActivity.this, sp_2mandal, "SELECT MANDAL");
        } else if (sp_3vo.getSelectedItemPosition() == 0) {
            flag = false;
            Helper.setSPError(VOADetailsActivity.this, sp_3vo, "SELECT VO");
        } else if (getText(et_4void).length() == 0) {
            flag = false;
            Helper.setETError(et_4void, "Please Enter");
        } else if (sp_5voaisthere.getSelectedItemPosition() == 0) {
            flag = false;
            Helper.setSPError(VOADetailsActivity.this, sp_5voaisthere, "SELECT");
        } else if (getText(et_6voaname).length() == 0) {
            flag = false;
            Helper.setETError(et_6voaname, "Please Enter");
        } else if (getText(et_7age).length() == 0) {
            flag = false;
            Helper.setETError(et_7age, "Please Enter");
        } else if (Integer.parseInt(getText(et_7age)) < 18 || Integer.parseInt(getText(et_7age)) > 80) {
            flag = false;
            Helper.setETError(et_7age, "Please Enter Correct Age");
        } else if (sp_8_1Education.getSelectedItemPosition() == 0) {
            flag = false;
            Helper.setSPError(VOADetailsActivity.this, sp_8_1Education, "SELECT");
        } else if (sp_8_1Education.getSelectedItemPosition() == 1 && sp_8_2Education.getSelectedItemPosition() == 0) {
            flag = false;
            Helper.setSPError(VOADetailsActivity.this, sp_8_2Education, "SELECT");
        } else if (sp_8_1Education.getSelectedItemPosition() == 2 && sp_8_2Education.getSelectedItemPosition() == 0) {
            flag = false;
            Helper.setSPError(VOADetailsActivity.this, sp_8_2Education, "SELECT");
        } else if (getText(et_9phone).length() == 0) {
            flag = false;
            Helper.setETError(et_9phone, "Please Enter");
        } else if (!Helper.isValidMobile(et_9phone)) {
            flag = false;
            Helper.setETError(et_9phone, "Please Enter Valid Phone Number");
        } else if (getText(et_10).length() == 0) {
            flag = false;
            Helper.setETError(et_10, "Please Enter");
        } else if (sp_11.getSelectedItemPosition() == 0) {
            flag = false;
            Helper.setSPError(VOADetailsActivity.this, sp_11, "SELECT");
        } else if (getText(et_12).length() == 0) {
            flag = false;
            Helper.setETError(et_12, "Please Enter");
        } else if (sp_13_1.getSelectedItemPosition() == 0) {
            flag = false;
            Helper.setSPError(VOADetailsActivity.this, sp_13_1, "SELECT");
        } else if (sp_13_1.getSelectedItemPosition() == 1 && sp_13_2.getSelectedItemPosition() == 0) {
            flag = false;
            Helper.setSPError(VOADetailsActivity.this, sp_13_2, "SELECT");
        } else if (sp_14_1.getSelectedItemPosition() == 0) {
            flag = false;
            Helper.setSPError(VOADetailsActivity.this, sp_14_1, "SELECT");
        } else if (sp_14_1.getSelectedItemPosition() == 1 && sp_14_2.getSelectedItemPosition() == 0) {
            flag = false;
            Helper.setSPError(VOADetailsActivity.this, sp_14_2, "SELECT");
        } else if (sp_14_1.getSelectedItemPosition() == 2 && sp_14_2.getSelectedItemPosition() == 0) {
            flag = false;
            Helper.setSPError(VOADetailsActivity.this, sp_14_2, "SELECT");
        }
        return flag;
    }

    /**
     * Back closes the form without saving; unsaved answers are lost.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
