/*
 * Collects a survey form about one VO's VOA, with a fixed district from the local Register table
 * leading to mandals and VOs fetched over HTTP and to banks and branches fetched by SOAP calls.
 * Spinner callbacks drive that chain: a district choice requests mandals, a good mandal reply also
 * requests banks, a mandal choice requests VOs, and a bank choice requests branches. The answers
 * are validated and turned into one JSON string by getVOAStatusString, which is either stored in
 * the SendList table or posted to the server. Background threads write their reply into the shared
 * strResponse field and then message a Handler, which runs on the main thread and dismisses the
 * progress dialog pd.
 */
package nk.bluefrogapps.voa;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import nk.bluefrogapps.voa.Utils.Constants;
import nk.bluefrogapps.voa.Utils.DBHelper;
import nk.bluefrogapps.voa.Utils.NetworkHandler;
import nk.bluefrogapps.voa.Utils.WebserviceCall;
import nk.bluefroglibrary.network.ResponseListener;
import nk.bluefroglibrary.network.SoapService;
import nk.bluefroglibrary.utils.Helper;
import nk.mobileapps.spinnerlib.SearchableMultiSpinner;
import nk.mobileapps.spinnerlib.SearchableSpinner;
import nk.mobileapps.spinnerlib.SpinnerData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to four sources: single-select searchable spinners and multi-select ones through two
 * overloads of onItemsSelected, plain Spinner selections through onItemSelected, and SoapService
 * replies through onSuccess and onError, which are told apart by request code.
 */
public class VOANewActivityC extends AppCompatActivity  implements SearchableSpinner.SpinnerListener,
        AdapterView.OnItemSelectedListener,SearchableMultiSpinner.SpinnerListener,
        ResponseListener{

    /**
     * Cascading lists: loadMandal empties sp_3vo, sp_12bank and sp_13branch every time it runs, so
     * a mandal reload never leaves a VO, bank or branch from the earlier mandal selected.
     */
    SearchableSpinner sp_1dist,sp_2mandal,sp_3vo,
    sp_12bank,sp_13branch;
    /**
     * Local database; the first Register row supplies the district, and SendList holds saved
     * forms, one row per VO, which the duplicate check in onItemsSelected counts.
     */
    DBHelper dbHelper;
    /**
     * Only the most recent dialog is kept here, because showMyDialog overwrites this field on each
     * call and closeMyDialog dismisses whatever it points to.
     */
    ProgressDialog pd;
    EditText et_4void,et_6voaname,et_7age,et_9phone,et_10aadhar,et_11accountno,
            et_14ifsccode,et_17income,et_20imeino,et_22,et_10aadhar_reenter;

    /**
     * For each of these, position 0 is the placeholder entry that the validators reject, and the
     * selected position itself is what goes into the payload as the answer code.
     */
    Spinner sp_5voaisthere,sp_15,sp_18_1,sp_18_2,sp_19_1,sp_19_2,
    sp_8_1Education,sp_gender;

    /**
     * Selected ids of these multi-select lists are joined with commas by getStr before they go
     * into the payload.
     */
    SearchableMultiSpinner sp_16,sp_21;
    /**
     * Holds the reply of whichever background thread wrote last; the worker thread writes it and
     * the matching Handler then reads it on the main thread, so it stays null until the first
     * reply.
     */
    String strResponse=null;


    /**
     * dbHelper must exist before findViews runs, because findViews calls loadDist and loadDist
     * reads the Register table.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voanew);
        dbHelper=new DBHelper(VOANewActivityC.this);
        setToolBar("VOA Details","Form");
        findViews();

    }

    /**
     * The back arrow finishes the activity outright instead of navigating up through a parent.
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
     * Binds every widget, fills the two fixed multi-select lists, then primes the cascade: the
     * district comes from the database, and passing empty replies to the four loaders leaves every
     * list below it empty.
     */
    private void findViews()
    {
        sp_1dist=(SearchableSpinner)findViewById(R.id.sp_1dist);
        sp_2mandal=(SearchableSpinner)findViewById(R.id.sp_2mandal);
        sp_3vo=(SearchableSpinner)findViewById(R.id.sp_3vo);
        et_4void=(EditText) findViewById(R.id.et_4void);
        sp_5voaisthere=(Spinner)findViewById(R.id.sp_5voaisthere);
        // Only sp_5voaisthere, sp_18_1 and sp_19_1 report to onItemSelected; the other plain
        // spinners are read only when validating and when building the payload.
        sp_5voaisthere.setOnItemSelectedListener(this);
        et_6voaname=(EditText)findViewById(R.id.et_6voaname);
        sp_gender=(Spinner)findViewById(R.id.sp_gender);
        et_7age=(EditText)findViewById(R.id.et_7age);
        sp_8_1Education=(Spinner)findViewById(R.id.sp_8_1Education);
        et_9phone=(EditText)findViewById(R.id.et_9phone);
        et_10aadhar=(EditText)findViewById(R.id.et_10aadhar);
        et_11accountno=(EditText)findViewById(R.id.et_11accountno);

        sp_12bank=(SearchableSpinner)findViewById(R.id.sp_12bank);

        sp_13branch=(SearchableSpinner)findViewById(R.id.sp_13branch);

        et_14ifsccode=(EditText)findViewById(R.id.et_14ifsccode);
        sp_15=(Spinner)findViewById(R.id.sp_15);

        sp_16=(SearchableMultiSpinner)findViewById(R.id.sp_16);
        loadSpinner16();

        et_17income=(EditText)findViewById(R.id.et_17income);

        sp_18_1=(Spinner)findViewById(R.id.sp_18_1);
        sp_18_1.setOnItemSelectedListener(this);
        sp_18_2=(Spinner)findViewById(R.id.sp_18_2);

        sp_19_1=(Spinner)findViewById(R.id.sp_19_1);
        sp_19_1.setOnItemSelectedListener(this);
        sp_19_2=(Spinner)findViewById(R.id.sp_19_2);
        et_20imeino=(EditText)findViewById(R.id.et_20imeino);
        sp_21=(SearchableMultiSpinner) findViewById(R.id.sp_21);
        loadSpinner21();
        et_22=(EditText)findViewById(R.id.et_22);

        // loadDist must run first so the district list has its single entry; the empty strings
        // that follow send every loader down its empty-list branch.
        loadDist();
        loadMandal("");
        loadVos("");
        // loadBanks and loadBranchs call setListener on their spinner at the end of every path,
        // because their setItems calls pass no listener, so these empty calls register this
        // activity before any bank data arrives.
        loadBanks("");
        loadBranchs("");
    }

    /**
     * Ids are 1-based positions in the label array, so the first label gets id "1" and the seventh
     * gets "7"; getStr later joins these ids into VOA_JobDetails.
     */
    private void loadSpinner16()
    {
        String sp[]={"దినసరి కూలీ","వ్యవసాయ కూలీ","వ్యవసాయం","పాడి పరిశ్రమ","కిరాణా దుకాణం","వ్యాపారం ","పశు పెంపకం"};

        List<SpinnerData> l_sp=new ArrayList<>();
        for (int i=0;i<sp.length;i++)
        {
            SpinnerData spinnerData=new SpinnerData();
            spinnerData.setId(String.valueOf(i+1));
            spinnerData.setName(sp[i]);
            l_sp.add(spinnerData);
        }
        sp_16.setItems(l_sp,this);
    }

    /**
     * Uses the same 1-based numbering, so the sixth and last label gets id "6", the id that
     * isValidateYes and the multi-select callback treat as excluding the other options.
     */
    private void loadSpinner21()
    {
        String sp[]={"ఉన్నతి","బ్యాంక్ లింకేజి","కార్పొరేషన్ లోన్స్","RF",
                "స్త్రీ నిధి","ఏ లబ్దిపొందలేదు"};

        List<SpinnerData> l_sp=new ArrayList<>();
        for (int i=0;i<sp.length;i++)
        {
            SpinnerData spinnerData=new SpinnerData();
            spinnerData.setId(String.valueOf(i+1));
            spinnerData.setName(sp[i]);
            l_sp.add(spinnerData);
        }
        sp_21.setItems(l_sp,this);
        // The library's fixed-check setting is given id "6", the last entry here.
        sp_21.setFixedCheckPostion("6");
    }

    /**
     * Builds a one-entry list from columns 1 (id) and 2 (name) of the first Register row, selects
     * it and disables the spinner, so the user cannot pick another district.
     */
    public void loadDist()
    {
        List<SpinnerData> l_spdist=new ArrayList<>();
        SpinnerData spinnerData=new SpinnerData();
        spinnerData.setId(dbHelper.getTableData("Register").get(0).get(1).trim());
        spinnerData.setName(dbHelper.getTableData("Register").get(0).get(2).trim());
        l_spdist.add(spinnerData);
        sp_1dist.setItems(l_spdist,this);
        sp_1dist.setItemID(dbHelper.getTableData("Register").get(0).get(1).trim());
        sp_1dist.setEnabled(false);
    }

    /**
     * Parses the plain-text mandal reply: the payload starts five characters after "$200", which
     * skips the marker and one more character, and it ends just before the first "<!". For example
     * "$200-A^11$B^12<!x" gives "A^11$B^12", which splits into two entries, each with its name
     * before its id. Only a reply that parses starts the bank request. In every case the VO, bank
     * and branch lists are emptied afterwards.
     */
    public void loadMandal(String responseString)
    {
        if (responseString.startsWith("$200"))
        {
            // entries are "name^id", separated by '$'
            String res=responseString.substring(responseString.indexOf("$200")+5,
                    responseString.indexOf("<!")).trim();
            System.out.println("response:"+res);
            String[] mandalString=res.split("\\$");
            int sizeM=mandalString.length;
            List<SpinnerData> l_spmandal=new ArrayList<>();
            for (int i=0;i<sizeM;i++)
            {
                String[] splitM=mandalString[i].split("\\^");
                SpinnerData spinnerData=new SpinnerData();
                spinnerData.setId(splitM[1]);
                spinnerData.setName(splitM[0]);
                l_spmandal.add(spinnerData);
            }
            sp_2mandal.setItems(l_spmandal,this);
            serverHitForBanks();
        }
        else
        {
            sp_2mandal.setItems(new ArrayList<SpinnerData>());
        }
        sp_3vo.setItems(new ArrayList<SpinnerData>());
        sp_12bank.setItems(new ArrayList<SpinnerData>());
        sp_13branch.setItems(new ArrayList<SpinnerData>());

    }

    /**
     * Parses the VO reply, which is accepted when "200" appears anywhere in it. The first five
     * characters are cut, for example "$200-" from "$200-7^X$8^Y", and each entry has its id
     * before its name, the reverse of the mandal order. An empty string fails the test, which is
     * how callers empty the list.
     */
    public void loadVos(String responseString)
    {
        if (responseString.contains("200"))
        {
            // entries are "id^name", separated by '$'
            String res=responseString.substring(5).trim();
            String[] splitVos=res.split("\\$");
            List<SpinnerData> l_spvo=new ArrayList<>();
            for (int i=0;i<splitVos.length;i++)
            {
                String[] splitV=splitVos[i].split("\\^");
                SpinnerData spinnerData =new SpinnerData();
                spinnerData.setId(splitV[0]);
                spinnerData.setName(splitV[1]);
                l_spvo.add(spinnerData);
            }

            sp_3vo.setItems(l_spvo,this);
        }
        else
        {
            sp_3vo.setItems(new ArrayList<SpinnerData>());
        }

    }

    /**
     * Single-select callback for the searchable spinners; i is -1 when a selection is cleared, and
     * every branch ignores that case. Which request is sent depends on which spinner reported.
     */
    @Override
    public void onItemsSelected(View view, List<SpinnerData> list, int i) {

        if (view == sp_1dist)
        {
            if (i != -1)
            {
                // The district id goes into a text body, so a district id of 5 gives "dist=5".
                String data="dist="+sp_1dist.getSelectedId().get(0).trim();
                if(Helper.isNetworkAvailable(this))
                    serverHitForMandalData(Constants.url_Vo_download,data,NetworkHandler.METHOD_POST,"Please Wait! Loading Mandals...");
                else {
                    // With no network, all four lists below the district are emptied so none of
                    // them keeps stale choices.
                    loadMandal("");
                    loadVos("");
                    loadBanks("");
                    loadBranchs("");
                    Helper.showToast(this, "No Internet! Please Check");
                }
            }

        }

        else if (view == sp_2mandal)
        {
            if (i != -1)
            {
                String data=sp_2mandal.getSelectedId().get(0).trim();

                // Keys and values are paired by position: the cluster id is sent empty, the mandal
                // id comes second, and the designation is the fixed "APM".
                String keys[]={"clusterID","mandalID","designation"};
                String values[]={"",data, "APM"};

                if(Helper.isNetworkAvailable(VOANewActivityC.this))
                    serverHitForVoData(keys,values,"Please Wait! VO Data Downloading...");
                else
                {
                    loadVos("");
                    Helper.showToast(VOANewActivityC.this,"No Internet! Please Check");
                }
            }
        }

        else if (view == sp_3vo)
        {
            if (i != -1)
            {
                // Counts SendList rows whose shgOrVoID equals the chosen VO id. Any match means
                // this VO's form was already saved, so the choice is cleared and the user is told
                // to submit the saved data instead. With no match, the VO id is copied into
                // et_4void and that field is locked.
                int count=dbHelper.getCountByValue("SendList",
                        "shgOrVoID",sp_3vo.getSelectedId().get(0).trim())    ;
                if (count > 0)
                {
                    Helper.AlertMsg(this,"This Vo("+sp_3vo.getSelectedItem().get(0).getName().trim()+") " +
                            "Data is Already Done And Saved. Please Submit Saved Data.");
                    sp_3vo.clearSelections();
                }
                else
                {
                    et_4void.setText(sp_3vo.getSelectedId().get(0).trim());
                    et_4void.setEnabled(false);
                }
            }
        }
        else if (view==sp_12bank)
        {
            if (i != -1)
            {
                if (isNetworkAvailable())
                {
                    // The district code is sent as "01" followed by the district id, the same form
                    // serverHitForBanks uses, together with the chosen bank code.
                    String[] keys={"dist_code","bank_code"};
                    String[] values={"01"+sp_1dist.getSelectedId().get(0).trim(),
                                     sp_12bank.getSelectedId().get(0).trim()};
                    // The reply comes back to onSuccess or onError tagged with
                    // REQ_CODE_BRANCH_DATA, which sends it on to loadBranchs.
                    SoapService callApi=new SoapService(VOANewActivityC.this,VOANewActivityC.this,
                            REQ_CODE_BRANCH_DATA, Constants.url_voa,"getBranches",keys,values);
                    callApi.execute();
                }
                else
                {
                    loadBranchs("");
                    Helper.showToast(this,"No Internet! Please Check");
                }
            }
        }

    }


    /**
     * These codes only tell bank replies from branch replies in onSuccess and onError, so the two
     * values just have to differ.
     */
    private int REQ_CODE_BANK_DATA=83;private int REQ_CODE_BRANCH_DATA=1234;


    /**
     * Called only from a loadMandal that parsed, and it shows no progress dialog. Replies arrive
     * tagged with REQ_CODE_BANK_DATA; with no network it shows a toast and changes nothing else.
     */
    private void serverHitForBanks()
    {
        if (isNetworkAvailable())
        {
            String[] keys={"dist_code"};
            // Same "01"-prefixed district code as the branch request.
            String[] values={"01"+sp_1dist.getSelectedId().get(0).trim()};
            SoapService callApi=new SoapService(VOANewActivityC.this,VOANewActivityC.this,
                    REQ_CODE_BANK_DATA, Constants.url_voa,"getBanks",keys,values);
            callApi.execute();
        }
        else
        {
            Helper.showToast(this,"No Internet! Please Check");
        }

    }

    /**
     * Parses JSON shaped like {"Status":"200","Banks":[{"bank_code":..,"bank_name":..}]}, and each
     * entry keeps its whole bank object on its SpinnerData. Empty text, a status other than "200",
     * an empty array or bad JSON all leave the list empty. A bad status also shows a "No Data!"
     * toast, and a JSONException shows an alert with the parser's message.
     */
    private void loadBanks(String response)
    {
        if (response.trim().equals(""))
        {
            sp_12bank.setItems(new ArrayList<SpinnerData>());
        }
        else
        {
            try {

                JSONObject jsonObject=new JSONObject(response);
                if (jsonObject.getString("Status").equals("200"))
                {
                    JSONArray jsonArray=jsonObject.getJSONArray("Banks");
                    if (jsonArray.length()>0)
                    {
                        List<SpinnerData> l_spbank=new ArrayList<>();
                        for(int i=0;i<jsonArray.length();i++)
                        {
                            JSONObject bankObj=jsonArray.getJSONObject(i);
                            SpinnerData spinnerData=new SpinnerData();
                            spinnerData.setId(bankObj.getString("bank_code"));
                            spinnerData.setName(bankObj.getString("bank_name"));
                            spinnerData.setObject(bankObj);
                            l_spbank.add(spinnerData);
                        }
                        sp_12bank.setItems(l_spbank);
                    }
                    else
                    {
                        List<SpinnerData> l_spbank=new ArrayList<>();
                        sp_12bank.setItems(l_spbank);
                    }
                }
                else
                {
                    Helper.showToast(VOANewActivityC.this,"No Data!");
                    List<SpinnerData> l_spbank=new ArrayList<>();
                    sp_12bank.setItems(l_spbank);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Helper.AlertMsg(VOANewActivityC.this,e.getMessage());
                List<SpinnerData> l_spbank=new ArrayList<>();
                sp_12bank.setItems(l_spbank);
            }
        }

        // Runs on every path above, because none of the setItems calls in this method passes a
        // listener.
        sp_12bank.setListener(VOANewActivityC.this);
    }


    /**
     * Mirrors loadBanks for the Branches array, using branch_code and branch_name; it leaves the
     * bank list untouched.
     */
    private void loadBranchs(String response)
    {
        if (response.trim().equals(""))
        {
            sp_13branch.setItems(new ArrayList<SpinnerData>());
        }
        else
        {
            try {

                JSONObject jsonObject=new JSONObject(response);
                if (jsonObject.getString("Status").equals("200"))
                {
                    JSONArray jsonArray=jsonObject.getJSONArray("Branches");
                    if (jsonArray.length()>0)
                    {
                        List<SpinnerData> l_spbranch=new ArrayList<>();
                        for(int i=0;i<jsonArray.length();i++)
                        {
                            JSONObject branchObj=jsonArray.getJSONObject(i);
                            SpinnerData spinnerData=new SpinnerData();
                            spinnerData.setId(branchObj.getString("branch_code"));
                            spinnerData.setName(branchObj.getString("branch_name"));
                            spinnerData.setObject(branchObj);
                            l_spbranch.add(spinnerData);
                        }
                        sp_13branch.setItems(l_spbranch);
                    }
                    else
                    {
                        List<SpinnerData> l_spbranch=new ArrayList<>();
                        sp_13branch.setItems(l_spbranch);
                    }
                }
                else
                {
                    Helper.showToast(VOANewActivityC.this,"No Data!");
                    List<SpinnerData> l_spbranch=new ArrayList<>();
                    sp_13branch.setItems(l_spbranch);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Helper.AlertMsg(VOANewActivityC.this,e.getMessage());
                List<SpinnerData> l_spbranch=new ArrayList<>();
                sp_13branch.setItems(l_spbranch);
            }
        }

        sp_13branch.setListener(VOANewActivityC.this);
    }

    /**
     * Shows the dialog, then makes the blocking web service call on a new thread so the UI thread
     * stays free, and signals handlVoData when the call finishes.
     */
    public void serverHitForVoData(final String[] keys, final String[] data,
                                     String msg)
    {
        showMyDialog(msg);

        new Thread()
        {
            @Override
            public void run() {
                WebserviceCall cs=new WebserviceCall();
                // The reply is written to strResponse before the message is sent, so the handler
                // reads the finished value.
                strResponse=cs.callCService(Constants.url_cctrainer, Constants.method_getVosList, keys, data);
                handlVoData.sendEmptyMessage(0);
            }
        }.start();
    }

    /**
     * Created during construction on the main thread, so handleMessage also runs there and can
     * update views. Only a reply that starts with "$200" reaches loadVos; any other reply text is
     * shown in an alert as it stands.
     */
    private Handler handlVoData =new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            closeMyDialog();
            if (strResponse.startsWith("$200"))
            {
                loadVos(strResponse);
            }
            else
            {
                Helper.AlertMsg(VOANewActivityC.this,strResponse);
            }

        }
    };

    /**
     * Same thread-and-handler pattern as serverHitForVoData, but it sends through NetworkHandler
     * with a URL, a text body and a method code, and it signals handlMandalData.
     */
    public void serverHitForMandalData(final String url, final String data,
                                            final int method, String msg)
    {
        showMyDialog(msg);

        new Thread()
        {
            @Override
            public void run() {
                NetworkHandler networkHandler=new NetworkHandler();
                strResponse=networkHandler.sendCData(url, data, method);
                handlMandalData.sendEmptyMessage(0);
            }
        }.start();
    }

    /**
     * Accepts only a reply that starts with "$200-", a stricter test than loadMandal's own "$200".
     * On success the mandal list is rebuilt, which also requests banks, and the VO list is
     * emptied. Any other reply empties the mandal, VO, bank and branch lists and shows the reply
     * in an alert.
     */
    private Handler handlMandalData=new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            closeMyDialog();

            if (strResponse.startsWith("$200-"))
            {
                loadMandal(strResponse);
                loadVos("");
            }
            else
            {
                loadMandal("");
                loadVos("");
                loadBanks("");
                Helper.AlertMsg(VOANewActivityC.this,strResponse);
            }

        }
    };

    /**
     * Makes a new non-cancelable dialog on every call, so the user cannot dismiss it while a
     * request runs; only closeMyDialog removes it.
     */
    public void showMyDialog(String msg)
    {
        pd=new ProgressDialog(VOANewActivityC.this);
        pd.setMessage(msg);
        pd.setCancelable(false);
        pd.show();
    }

    public void closeMyDialog()
    {
        // The null check covers a close that comes before any dialog was ever shown.
        if (pd != null)
            pd.dismiss();
    }

    /**
     * True only when there is an active network that reports itself connected; this does not show
     * whether the server can be reached.
     */
    public boolean isNetworkAvailable()
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected())
        {
            return true;
        }
        return false;
    }

    /**
     * Plain-spinner callback, where position 0 is always the placeholder. For sp_5voaisthere,
     * position 1 shows the block of VOA detail fields and any other position hides it; the same
     * position later decides which validator and which payload branch are used.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if (adapterView == sp_5voaisthere)
        {
            if (i==1)
                findViewById(R.id.ll_visible_gone).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.ll_visible_gone).setVisibility(View.GONE);
        }
        //////////////////18///////////
        else if (adapterView == sp_18_1)
        {
            // Position 1 shows sp_18_2 and fills it from sp_18_2V; any other position resets
            // sp_18_2 to its placeholder and hides it, so no earlier choice stays selected out of
            // sight.
            if (i == 1)
            {
                sp_18_2.setVisibility(View.VISIBLE);
                Helper.setSpinnerData(VOANewActivityC.this,sp_18_2,sp_18_2V);
            }
            else
            {
                sp_18_2.setSelection(0);
                sp_18_2.setVisibility(View.GONE);
            }
        }
        //////////////////19/////////////////
        else if (adapterView == sp_19_1)
        {
            // The one sp_19_2 spinner is filled with two different arrays: at position 1 its
            // position means a device type and IMEI entry is allowed, and at position 2 it means a
            // reason and IMEI is cleared and locked. getVOAStatusString reads sp_19_2 in the same
            // two ways. At position 0 everything is reset and hidden.
            if (i ==1)
            {
                et_20imeino.setEnabled(true);
                sp_19_2.setVisibility(View.VISIBLE);
                Helper.setSpinnerData(VOANewActivityC.this,sp_19_2,sp_19_2V1);
            }
            else if (i == 2)
            {
                et_20imeino.setText("");
                et_20imeino.setEnabled(false);
                sp_19_2.setVisibility(View.VISIBLE);
                Helper.setSpinnerData(VOANewActivityC.this,sp_19_2,sp_19_2V2);
            }
            else {
                sp_19_2.setSelection(0);
                sp_19_2.setVisibility(View.GONE);
                et_20imeino.setText("");
                et_20imeino.setEnabled(false);

            }
        }

    }
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    String[] sp_18_1V={"ఎంచుకోండి","అవును","కాదు"};
    /**
     * Element 0 of each array is the placeholder, which the validators reject as position 0.
     */
    String[] sp_18_2V={"ఎంచుకోండి","టైలరింగ్","కిరాణా","పాడి పరిశ్రమ","హ్యాండి క్రాఫ్ట్"};

    String[] sp_19_1V={"ఎంచుకోండి","ఉన్నది","లేదు"};

    /**
     * sp_19_2V1 is loaded when sp_19_1 is at position 1, and sp_19_2V2 when it is at position 2.
     */
    String[] sp_19_2V1={"ఎంచుకోండి","ట్యాబ్ ఫోన్ ","యాండ్రాయిడ్ ఫోన్ "};
    String[] sp_19_2V2={"ఎంచుకోండి","పనిచేయడం లేదు","కొనుగోలు చేయలేదు"};



    /**
     * Multi-select callback, handling only sp_21. When the first element of the third argument has
     * id "6", the last option, the amount field et_22 is cleared and hidden; any other first id
     * clears it and shows it. An empty third argument changes nothing.
     */
    @Override
    public void onItemsSelected(View view, List<SpinnerData> list, List<SpinnerData> list1) {
        if (view == sp_21)
        {
            if (list1.size() > 0)
            {
                if (list1.get(0).getId().equals("6"))
                {
                    et_22.setText("");
                    findViewById(R.id.ll_22).setVisibility(View.GONE);
                }
                else
                {
                    et_22.setText("");
                    findViewById(R.id.ll_22).setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * Sends each SoapService reply to its loader by request code; any other code is ignored.
     */
    @Override
    public void onSuccess(int resCode, String response) {
        if (resCode == REQ_CODE_BANK_DATA)
        {
            loadBanks(response);
        }
        else if (resCode == REQ_CODE_BRANCH_DATA)
        {
            loadBranchs(response);
        }
    }

    @Override
    public void onError(int resCode, String error) {
        // Shows the error text, then empties the list the failed request would have filled, so no
        // old entries stay behind.
        Helper.showToast(this,error);
        if (resCode == REQ_CODE_BANK_DATA)
        {
            loadBanks("");
        }
        else if (resCode == REQ_CODE_BRANCH_DATA)
        {
            loadBranchs("");
        }
    }

    ////////////////SAVINGS CLICK////////////////////
    public void onclick_Save(View v)
    {
        // sp_5voaisthere at position 1 gets the full check; any other position gets only the
        // location and VO checks, which also reject position 0. Either check ensures sp_2mandal
        // and sp_3vo have a selection, which the get(0) calls below rely on.
        boolean isvalid=false;
        if (sp_5voaisthere.getSelectedItemPosition() == 1) {
            isvalid=isValidateYes();
        }
        else
        {
            isvalid=isValidateNo();
        }
        if (isvalid) {


            // Stores one SendList row: the JSON payload, VO id, VO name, the literal "1" and the
            // mandal id, in the column order that DBHelper.SendList.sendlist defines. Its VO id is
            // what the duplicate check in onItemsSelected later finds.
            dbHelper.insertintoTable("SendList", DBHelper.SendList.sendlist, new String[]{
                     getVOAStatusString(), sp_3vo.getSelectedId().get(0).trim(),
                     sp_3vo.getSelectedItem().get(0).getName().trim(), "1",sp_2mandal.getSelectedId().get(0).trim()});

            // The activity closes whichever way the alert is dismissed.
            Helper.alert(VOANewActivityC.this, "Data Saved Successfully", false, new Helper.IL() {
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

    ///////////////////////////////////////LOGIC///////////
    private String getText(EditText et)
    {
        // Trimming makes input of only spaces count as empty in the length checks.
        return et.getText().toString().trim();
    }

    /**
     * Checks the fields top to bottom in form order and stops at the first one that fails, marking
     * only that field with a toast, an error or focus, so each tap reports one problem. flag stays
     * true only if no branch matched.
     */
    private boolean isValidateYes()
    {
        boolean flag=true;
        if (sp_1dist.getSelectedId().size()==0)
        {
            flag=false;Helper.setViewFocus(sp_1dist);Helper.showToast(VOANewActivityC.this,"SELECT DIST");
        }
        else if (sp_2mandal.getSelectedId().size()==0)
        {
            flag=false;Helper.setViewFocus(sp_2mandal);Helper.showToast(VOANewActivityC.this,"SELECT MANDAL");
        }
        else if (sp_3vo.getSelectedId().size()==0)
        {
            flag=false;Helper.setViewFocus(sp_3vo);Helper.showToast(VOANewActivityC.this,"SELECT VO");
        }
        else if (getText(et_4void).length()==0)
        {
            flag=false;Helper.setETError(et_4void,"Please Enter");
        }
        else if (sp_5voaisthere.getSelectedItemPosition()==0)
        {
            flag=false;Helper.setSPError(VOANewActivityC.this,sp_5voaisthere,"SELECT");
        }
        else  if (getText(et_6voaname).length()==0)
        {
            flag=false;Helper.setETError(et_6voaname,"Please Enter");
        }
        else if (sp_gender.getSelectedItemPosition()==0)
        {
            flag=false;Helper.setSPError(VOANewActivityC.this,sp_gender,"SELECT");
        }
        else if (getText(et_7age).length()==0)
        {
            flag=false;Helper.setETError(et_7age,"Please Enter");
        }
        else if (Integer.parseInt(getText(et_7age))<18 || Integer.parseInt(getText(et_7age))>80)
        {
            flag=false;Helper.setETError(et_7age,"Please Enter Correct Age");
        }

        else if (sp_8_1Education.getSelectedItemPosition()==0)
        {
            flag=false;Helper.setSPError(VOANewActivityC.this,sp_8_1Education,"SELECT");
        }
        else if (getText(et_9phone).length()==0)
        {
            flag=false;Helper.setETError(et_9phone,"Please Enter");
        }
        else if (!Helper.isValidMobile(et_9phone))
        {
            flag=false;Helper.setETError(et_9phone,"Please Enter Valid Phone Number");
        }
        else if (getText(et_10aadhar).length()==0)
        {
            flag=false;Helper.setETError(et_10aadhar,"Please Enter");
        }
        else if (!Helper.isValidAadhaarNo(et_10aadhar))
        {
            flag=false;Helper.setETError(et_10aadhar,"Please Enter Valid Number");
        }
        else if (getText(et_11accountno).length()==0)
        {
            flag=false;Helper.setETError(et_11accountno,"Please Enter");
        }
        else if (sp_12bank.getSelectedId().size()==0)
        {
            flag=false;Helper.setViewFocus(sp_12bank);Helper.showToast(VOANewActivityC.this,"SELECT BANK");
        }
        else if (sp_13branch.getSelectedId().size()==0)
        {
            flag=false;Helper.setViewFocus(sp_13branch);Helper.showToast(VOANewActivityC.this,"SELECT BRANCH");
        }
        else if (getText(et_14ifsccode).length()==0)
        {
            flag=false;Helper.setETError(et_14ifsccode,"Please Enter");
        }
        else if (sp_15.getSelectedItemPosition()==0)
        {
            flag=false;Helper.setSPError(VOANewActivityC.this,sp_15,"SELECT");
        }
        else if (sp_16.getSelectedIds().size()==0)
        {
            flag=false;Helper.setViewFocus(sp_16);Helper.showToast(VOANewActivityC.this,"SELECT");
        }
        else if (getText(et_17income).length()==0)
        {
            flag=false;Helper.setETError(et_17income,"Please Enter");
        }
        else if (sp_18_1.getSelectedItemPosition()==0)
        {
            flag=false;Helper.setSPError(VOANewActivityC.this,sp_18_1,"SELECT");
        }
        else if ((sp_18_1.getSelectedItemPosition()==1) && (sp_18_2.getSelectedItemPosition()==0))
        {
            flag=false;Helper.setSPError(VOANewActivityC.this,sp_18_2,"SELECT");
        }

        else if (sp_19_1.getSelectedItemPosition()==0)
        {
            flag=false;Helper.setSPError(VOANewActivityC.this,sp_19_1,"SELECT");
        }
        else if ((sp_19_1.getSelectedItemPosition()==1) && (sp_19_2.getSelectedItemPosition()==0))
        {
            flag=false;Helper.setSPError(VOANewActivityC.this,sp_19_2,"SELECT");
        }
        else if ((sp_19_1.getSelectedItemPosition()==2) && (sp_19_2.getSelectedItemPosition()==0))
        {
            flag=false;Helper.setSPError(VOANewActivityC.this,sp_19_2,"SELECT");
        }
        else if ((sp_19_1.getSelectedItemPosition()==1)&& getText(et_20imeino).length()==0)
        {
            flag=false;Helper.setETError(et_20imeino,"Please Enter");
        }
        else if ((sp_19_1.getSelectedItemPosition()==1)&& getText(et_20imeino).length()!=15)
        {
            flag=false;Helper.setETError(et_20imeino,"Please Enter 15 digit IMEI Number");
        }

        else if (sp_21.getSelectedIds().size()==0)
        {
            flag=false;Helper.setViewFocus(sp_21);Helper.showToast(VOANewActivityC.this,"SELECT");
        }
        else if (sp_21.getSelectedIds().size()==0)
        {
            flag=false;Helper.setViewFocus(sp_21);Helper.showToast(VOANewActivityC.this,"SELECT");
        }
        else if (sp_21.getSelectedIds().size()>=2 && checkLastSpinner21())
        {
            flag=false;Helper.setViewFocus(sp_21);Helper.AlertMsg(VOANewActivityC.this,"if you selected last option\n" +
                    "Please unchecked the remaining item for spinner 21");
        }

        else if (!sp_21.getSelectedIds().get(0).equals("6") && getText(et_22).length()==0)
        {
            flag=false;Helper.setETError(et_22,"Please Enter");
        }

        return flag;

    }

    /**
     * Returns true at the first selected id equal to "6", and false for an empty selection.
     */
    private boolean checkLastSpinner21()
    {
        boolean flag=false;

        List<String> data=sp_21.getSelectedIds();
        for (int i=0;i<data.size();i++)
        {
            if (data.get(i).equals("6"))
            {
                flag=true;
                break;
            }
        }
        return flag;
    }
    /**
     * The same first five checks as isValidateYes, up to and including that sp_5voaisthere is off
     * its placeholder; none of the VOA detail fields are checked.
     */
    private boolean isValidateNo()
    {
        boolean flag=true;
        if (sp_1dist.getSelectedId().size()==0)
        {
            flag=false;Helper.setViewFocus(sp_1dist);Helper.showToast(VOANewActivityC.this,"SELECT DIST");
        }
        else if (sp_2mandal.getSelectedId().size()==0)
        {
            flag=false;Helper.setViewFocus(sp_2mandal);Helper.showToast(VOANewActivityC.this,"SELECT MANDAL");
        }
        else if (sp_3vo.getSelectedId().size()==0)
        {
            flag=false;Helper.setViewFocus(sp_3vo);Helper.showToast(VOANewActivityC.this,"SELECT VO");
        }
        else if (getText(et_4void).length()==0)
        {
            flag=false;Helper.setETError(et_4void,"Please Enter");
        }
        else if (sp_5voaisthere.getSelectedItemPosition()==0)
        {
            flag=false;Helper.setSPError(VOANewActivityC.this,sp_5voaisthere,"SELECT");
        }

        return flag;

    }
    ///////////////submit//////////////////


    public void onclick_Submit(View v)
    {
        // Uses the same choice of validator as onclick_Save, but posts the payload under the
        // single key "InputString" instead of storing it.
        boolean isvalid=false;
        if (sp_5voaisthere.getSelectedItemPosition() == 1) {
            isvalid=isValidateYes();
        }
        else
        {
            isvalid=isValidateNo();
        }
        if (isvalid)
        {
            String[] keys={"InputString"};
            String[] data = {getVOAStatusString()};
            if (Helper.isNetworkAvailable(this)) {
                // The dialog is shown here, before serverHitForSubmit starts its thread, because
                // that method does not show one itself; handlSubmit closes it.
                showMyDialog("Please Wait! Data is submitting...");
                serverHitForSubmit(keys,data);
            }
            else
            {
                Helper.AlertMsg(this,"No Network! Please Check...");
            }
        }
    }

    public void serverHitForSubmit(final String[] keys, final String[] data)
    {
        new Thread()
        {
            @Override
            public void run() {
                WebserviceCall cs=new WebserviceCall();
                // Sends the payload to the VOA data-insertion method and signals handlSubmit once
                // strResponse holds the reply.
                strResponse=cs.callCService(Constants.url_voa, Constants.method_VOA_DataInsertion, keys, data);
                handlSubmit.sendEmptyMessage(0);
            }
        }.start();
    }

    /**
     * Sorts the reply by whether it contains "$200" or "$100" and drops its first four characters
     * before showing it, so "$200Saved" is shown as "Saved". On success either button starts this
     * activity again with a blank form and finishes the current one; any other reply is shown in
     * an alert and the filled form stays open for another try.
     */
    private Handler handlSubmit=new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            closeMyDialog();
            if (strResponse.contains("$200"))
            {
                strResponse=strResponse.substring(4);

                Helper.alert(VOANewActivityC.this, strResponse, false, new Helper.IL() {
                    @Override
                    public void onSuccess() {
                        Intent i=new Intent(VOANewActivityC.this,VOANewActivityC.class);
                        startActivity(i);
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        Intent i=new Intent(VOANewActivityC.this,VOANewActivityC.class);
                        startActivity(i);
                        finish();
                    }
                });

            }
            else if (strResponse.contains("$100"))
            {
                strResponse=strResponse.substring(4);
                Helper.AlertMsg(VOANewActivityC.this,strResponse);
            }
            else
            {
                strResponse=strResponse.substring(4);
                Helper.AlertMsg(VOANewActivityC.this,strResponse);
            }
        }
    };


    /**
     * Joins the trimmed ids with commas and drops the trailing comma: ["1","3"] gives "1,3", and
     * an empty list gives "".
     */
    private String getStr( List<String> data)
    {
        String str="";

        for (int i=0;i<data.size();i++)
        {
            str=str+data.get(i).trim()+",";
        }

        if (str.equals(""))
            return str;
        else
            return str.substring(0,str.length()-1);
    }
    /**
     * Builds the JSON payload used by both saving and submitting. Mandal and VO ids are always
     * set. When sp_5voaisthere is at position 1 the VOA keys are filled from the form; otherwise
     * Is_Voa_Exists is "2" and every VOA key is still sent, with an empty string, so both cases
     * carry the same keys. If a JSONException occurs, the stack trace is printed and "" is
     * returned.
     */
    private String getVOAStatusString()
    {
        String frameStr="";
        JSONObject jsonObject=new JSONObject();

        try {
            jsonObject.put("Mandal_Code",sp_2mandal.getSelectedId().get(0).trim());
            jsonObject.put("VO_ID",sp_3vo.getSelectedId().get(0).trim());

            if (sp_5voaisthere.getSelectedItemPosition()==1)
            {
                jsonObject.put("Is_Voa_Exists","1");
                jsonObject.put("VOA_Name",et_6voaname.getText().toString());
                // Spinner answers are sent as positions: most are turned into strings by appending
                // "", but Eduction_Status and VOA_Experience go in as JSON numbers.
                jsonObject.put("VOA_Gender", sp_gender.getSelectedItemPosition()+"");
                jsonObject.put("VOA_Age",et_7age.getText().toString().trim());
                jsonObject.put("Eduction_Status",sp_8_1Education.getSelectedItemPosition());
                jsonObject.put("MobileNumber",et_9phone.getText().toString().trim());
                jsonObject.put("VOA_AadharID",et_10aadhar.getText().toString().trim());
                jsonObject.put("VOA_AccntNo",et_11accountno.getText().toString().trim());
                jsonObject.put("Bank_Code", sp_12bank.getSelectedId().get(0).trim());
                jsonObject.put("Branch_Code", sp_13branch.getSelectedId().get(0).trim());
                jsonObject.put("IFSC_Code",et_14ifsccode.getText().toString().trim());
                jsonObject.put("VOA_Experience",sp_15.getSelectedItemPosition());
                jsonObject.put("VOA_JobDetails",getStr(sp_16.getSelectedIds()));
                jsonObject.put("Family_Income",et_17income.getText().toString().trim());
                jsonObject.put("Is_Planing_Improve_Income",sp_18_1.getSelectedItemPosition()+"");


                // Holds sp_18_2's position as a number when sp_18_1 is at 1, and an empty string
                // otherwise.
                jsonObject.put("Income_Improvement_Activities",sp_18_1.getSelectedItemPosition()==1 ? sp_18_2.getSelectedItemPosition():"");


                // Only position 1 counts as having a device; any other position sends "2", and
                // sp_19_2's position goes into the reason key instead of the device key.
                if (sp_19_1.getSelectedItemPosition()==1)
                {
                    jsonObject.put("Is_vo_Has_Tab_AndroidMobile","1");
                    jsonObject.put("Is_Tab_AndroidMobile",sp_19_2.getSelectedItemPosition()+"");

                    jsonObject.put("Reason_Nothaving_Tab_Mobile","");
                }
                else
                {
                    jsonObject.put("Is_vo_Has_Tab_AndroidMobile","2");
                    jsonObject.put("Is_Tab_AndroidMobile","");
                    jsonObject.put("Reason_Nothaving_Tab_Mobile",sp_19_2.getSelectedItemPosition()+"");
                }

                // When sp_19_1 is at position 2 this is empty, because onItemSelected cleared and
                // locked the field.
                jsonObject.put("IMEI_Number",et_20imeino.getText().toString());
                jsonObject.put("Is_Benifited_From_Govt_VO",getStr(sp_21.getSelectedIds()));
                jsonObject.put("Benifited_Amount",et_22.getText().toString().trim());
            }

            else
            {
                jsonObject.put("Is_Voa_Exists","2");
                jsonObject.put("VOA_Name","");
                jsonObject.put("VOA_Gender","");
                jsonObject.put("VOA_Age","");
                jsonObject.put("Eduction_Status","");
                jsonObject.put("MobileNumber","");
                jsonObject.put("VOA_AadharID","");
                jsonObject.put("VOA_AccntNo","");
                jsonObject.put("Bank_Code","");
                jsonObject.put("Branch_Code","");
                jsonObject.put("IFSC_Code","");
                jsonObject.put("VOA_Experience","");
                jsonObject.put("VOA_JobDetails","");
                jsonObject.put("Family_Income","");
                jsonObject.put("Is_Planing_Improve_Income","");
                jsonObject.put("Income_Improvement_Activities","");
                jsonObject.put("Is_vo_Has_Tab_AndroidMobile","");
                jsonObject.put("Is_Tab_AndroidMobile","");
                jsonObject.put("Reason_Nothaving_Tab_Mobile","");
                jsonObject.put("IMEI_Number","");
                jsonObject.put("Is_Benifited_From_Govt_VO","");
                jsonObject.put("Benifited_Amount","");
            }


            // Tags the payload as coming from the mobile app, with the app version and the device
            // type.
            jsonObject.put("Is_FromWeb","M");
            jsonObject.put("M_Version", Constants.Version);

               // M_Type is "AT" on large or extra-large screens and "AM" on every other size.
               if (isTablet())
                    jsonObject.put("M_Type","AT");
                else
                    jsonObject.put("M_Type","AM");

            frameStr=jsonObject.toString().trim();



        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("frameStr:"+frameStr);
        return frameStr;
    }

    /**
     * Masks screenLayout down to its size bits and compares the result with the two size
     * constants.
     */
    public boolean isTablet() {
        // Both large and extra-large screens count as tablets.
        boolean xlarge = ((getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }


    public void testD(View v)
    {

    }

    /**
     * Shows a multi-choice dialog of six fixed labels where index 5, the last, excludes the rest.
     * itemsSelected tracks checked indexes as the user taps. Done only shows a toast when nothing
     * is selected, and Cancel does nothing.
     */
    private void multicheckDialog()
    {
        final String[] items = {"ఉన్నతి","బ్యాంక్ లింకేజి","కార్పొరేషన్ లోన్స్","RF","స్త్రీ నిధి","వఏ లబ్ది పొందలేదు"};
        final ArrayList<Integer> itemsSelected = new ArrayList<Integer>();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ఎంచుకోండి : ");

        builder.setMultiChoiceItems(items, null
                ,new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedItemId,
                                        boolean isSelected) {
                        if (isSelected) {
                            // the last option excludes all the others
                            if (selectedItemId == 5)
                            {
                                // Checking index 5 empties the tracked list and unchecks every
                                // row, then re-adds and re-checks only index 5.
                                itemsSelected.clear();
                                for (int i=0;i<items.length;i++)
                                {
                                    ((AlertDialog)dialog).getListView().setItemChecked(i,false);
                                }
                                itemsSelected.add(selectedItemId);
                                ((AlertDialog)dialog).getListView().setItemChecked(selectedItemId,true);
                            }

                            else
                            {
                                // Checking any other item adds it and removes the check mark from
                                // index 5.
                                itemsSelected.add(selectedItemId);
                                ((AlertDialog)dialog).getListView().setItemChecked(5,false);
                            }

                        } else if (itemsSelected.contains(selectedItemId)) {
                            // Integer.valueOf makes remove drop the matching value instead of the
                            // element at that index, so index 3 removes the value 3 wherever it
                            // sits.
                            itemsSelected.remove(Integer.valueOf(selectedItemId));
                        }
                    }
                }
        )
                .setPositiveButton("Done!", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Done only warns when nothing is selected; the dialog closes either way,
                        // as a standard button press does.
                        if (itemsSelected.size()==0)
                        {
                            Helper.showToast(VOANewActivityC.this, "Please Select Atleast One");

                        }


                    }
                })

                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        Dialog d = builder.create();
        d.show();



    }
}
