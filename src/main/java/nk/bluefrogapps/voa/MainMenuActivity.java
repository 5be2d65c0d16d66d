/*
 * Shows the main menu with a count of rows waiting in the local SendList table, and uploads those
 * rows one at a time. Tapping send resets the counters and calls sendSavedString, which posts the
 * current row's payload on a background thread. The handler then reads the shared strResponse on
 * the main thread, updates the counters and calls sendSavedString again. This repeats until
 * sendingIndex passes the end of the list, and then a summary alert is shown. Rows are read from
 * the ll_sendlist snapshot, not the table, so deleting a sent row doesn't shift later indexes.
 */
package nk.bluefrogapps.voa;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nk.bluefrogapps.voa.Utils.Constants;
import nk.bluefrogapps.voa.Utils.DBHelper;
import nk.bluefrogapps.voa.Utils.WebserviceCall;
import nk.bluefroglibrary.utils.Helper;

public class MainMenuActivity extends AppCompatActivity {
    ProgressDialog pd;
    DBHelper dbHelper;
    /**
     * Rows of SendList as returned by DBHelper. The code uses column 0 as the UID for deletion,
     * column 1 as the payload sent, and columns 2 and 3 as an ID and a name shown in the report.
     */
    List<List<String>> ll_sendlist = new ArrayList<>();
    TextView tv_sendtoservercout;
    /**
     * Upload progress state, reset by Fire before each run. sendingIndex is the row being sent,
     * failureFlag counts rows left in the table for a retry, and failureVoStatusIndex counts rows
     * listed in the report.
     */
    int sendingIndex = 0, failureFlag = 0, failureVoStatusIndex = 0;
    String failureVoStatusAlert = "";
    /**
     * Written by the worker thread and read by handlSubmitions once the message arrives. Requests
     * are chained one after another, so only one reply is in flight at a time.
     */
    String strResponse = null;

    @Override
    public void onBackPressed() {
        Helper.exit(MainMenuActivity.this, "Do You Want to Close VOA Application?");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        setToolBar("Main Menu", "");
        dbHelper = new DBHelper(this);
        startActivity();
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
                Helper.exit(MainMenuActivity.this, "Do You Want to Close VOA Application?");
            }
        });
    }

    /**
     * Called from onCreate so the counter view is bound before onResume uses it. The count is
     * written only when rows exist; otherwise the layout's own text stays.
     */
    private void startActivity() {
        ll_sendlist = dbHelper.getTableData("SendList");
        tv_sendtoservercout = (TextView) findViewById(R.id.tv_sendtoservercout);
        if (ll_sendlist.size() > 0)
            tv_sendtoservercout.setText("" + ll_sendlist.size());
    }

    @Override
    protected void onResume() {
        super.onResume();
        ll_sendlist = dbHelper.getTableData("SendList");
        if (ll_sendlist.size() > 0)
            tv_sendtoservercout.setText("" + ll_sendlist.size());

    }

    public void Fire(View v) {
        if (v.getId() == R.id.rl_vostatus) {
            // New entries are blocked once five or more rows are waiting; for example, with 5
            // saved rows the user gets the alert instead of the form.
            int cnt = dbHelper.getCount("SendList");
            if (cnt >= 5)
                Helper.AlertMsg(this, "Please Send Saved Data");
            else
                startActivity(new Intent(this, VOANewActivity.class));
        } else if (v.getId() == R.id.rl_sendtoserver) {
            if (Helper.isNetworkAvailable(this)) {
                ll_sendlist = dbHelper.getTableData("SendList");
                if (ll_sendlist.size() > 0) {
                    // Counters must be reset here because a previous run leaves them at their end
                    // values, which would skip rows and inflate the summary.
                    sendingIndex = 0;
                    failureFlag = 0;
                    failureVoStatusAlert = "";
                    failureVoStatusIndex = 0;
                    sendSavedString();
                } else
                    Helper.AlertMsg(this, "No Saved Data");
            } else {
                Helper.showToast(this, "No Internet! Please Check");
            }
        }
    }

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

    public void serverHitForSubmitions(final String method, final String[] keys, final String[] values, final String msg) {
        showMyDialog(msg);
        new Thread() {
            public void run() {
                WebserviceCall call = new WebserviceCall();
                strResponse = call.callCService(Constants.url_voa, method, keys, values);
                handlSubmitions.sendEmptyMessage(0);
            }
        }.start();
    }

    private Handler handlSubmitions = new Handler() {
        public void handleMessage(Message msg) {
            closeMyDialog();
            // On success the row is deleted by its UID and the next one is sent. The row stays in
            // ll_sendlist, so later indexes still line up.
            if (strResponse.contains("$200")) {
                dbHelper.deleteByValues("SendList",
                        new String[]{"UID"},
                        new String[]{ll_sendlist.get(sendingIndex).get(0).trim()});
                sendingIndex++;
                sendSavedString();
            } else if (strResponse.contains("$102")) {
                // $102 removes the saved entry but still records it in the status report
                dbHelper.deleteByValues("SendList",
                        new String[]{"UID"},
                        new String[]{ll_sendlist.get(sendingIndex).get(0).trim()});
                String shgOrVoID = ll_sendlist.get(sendingIndex).get(2).trim();
                String shgOrVoName = ll_sendlist.get(sendingIndex).get(3).trim();
                failureVoStatusIndex++;
                // substring(4) drops the first four characters, the "$102" marker, leaving the
                // server's text for the report.
                failureVoStatusAlert = failureVoStatusAlert + "\n " + shgOrVoName + "(" + shgOrVoID + ")=" + strResponse.substring(4);
                sendingIndex++;
                sendSavedString();
            } else {
                String shgOrVoID = ll_sendlist.get(sendingIndex).get(2).trim();
                String shgOrVoName = ll_sendlist.get(sendingIndex).get(3).trim();
                failureVoStatusIndex++;
                // Any other reply leaves the row in the table for a later retry. It is counted in
                // failureFlag as well as in the report.
                failureVoStatusAlert = failureVoStatusAlert + "\n " + shgOrVoName + "(" + shgOrVoID + ")" + strResponse.substring(4);
                sendingIndex++;
                failureFlag++;
                sendSavedString();
            }
        }
    };

    private void sendSavedString() {
        System.out.print("Size:" + ll_sendlist.size());
        // Each call sends at most one row; the next call comes from the handler, so requests never
        // overlap.
        if (sendingIndex < ll_sendlist.size()) {
            final String sendString = ll_sendlist.get(sendingIndex).get(1).trim();
            String totSize = "" + ll_sendlist.size();
            String cntsize = "" + (sendingIndex + 1);
            String[] keys = {"InputString"};
            String[] values = {sendString};

            serverHitForSubmitions(Constants.method_VOA_DataInsertion, keys, values,
                    "Please Wait! Sending" + cntsize + "/" + totSize + " VOA Data to Server...");
        } else {
            // Example: with 3 rows where only the second gets neither marker, the run ends with
            // failureFlag 1. The counter then shows 1, and the alert reads "Total failure
            // Strings:1/3." followed by the report and the retry prompt.
            if (failureFlag == 0) {
                tv_sendtoservercout.setText("0");
                String alertString = "All Saved Data Submitted Successfully";
                if (failureVoStatusIndex > 0) {
                    alertString = alertString + "\n Vo Status Report : " + failureVoStatusIndex;
                    alertString = alertString + "\n" + failureVoStatusAlert + "\n";
                }
                Helper.AlertMsg(MainMenuActivity.this, alertString);
            } else {

                tv_sendtoservercout.setText("" + failureFlag);
                String alertString = "Total failure Strings:" + failureFlag + "/" + ll_sendlist.size() + ".";
                if (failureVoStatusIndex > 0) {
                    alertString = alertString + "\n Vo Status Report : " + failureVoStatusIndex;
                    alertString = alertString + "\n" + failureVoStatusAlert + "\n";
                }
                alertString = alertString + "\n Please Submit Data Again.";
                Helper.AlertMsg(MainMenuActivity.this, alertString);
            }
        }
    }
}
