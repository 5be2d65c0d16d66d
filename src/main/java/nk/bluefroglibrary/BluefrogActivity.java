/*
 * Lets a screen show one progress dialog at a time. Showing a new message first dismisses any
 * dialog still showing, then builds a fresh one that the user cannot cancel.
 */
package nk.bluefroglibrary;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;

/**
 * Base screen with one non-cancelable progress dialog.
 */
public class BluefrogActivity extends AppCompatActivity {
    private ProgressDialog progressDialog;

    public void showProgressDialog(String message) {
        // Without this close, a second call would leave the earlier dialog on screen, with nothing
        // left pointing to it to dismiss it.
        closeProgressDialog();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
