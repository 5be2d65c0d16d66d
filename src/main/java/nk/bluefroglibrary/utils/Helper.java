/*
 * Static helpers for the app's screens: alert and exit dialogs, short toasts, a connectivity
 * check, reading a raw text resource, marking fields with errors, filling spinners with string
 * adapters, and regex checks on phone and Aadhaar numbers. No helper keeps state. Each works only
 * on the Context or view passed in.
 */
package nk.bluefroglibrary.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Dialogs, toasts, field errors, spinner filling and input rules shared by the screens.
 */
public class Helper {

    /** Callbacks of {@link #alert}: OK gives onSuccess, a cancelled dialog gives onCancel. */
    public interface IL {
        void onSuccess();

        void onCancel();
    }

    public static void AlertMsg(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).show();
    }

    /**
     * OK calls il.onSuccess. When cancelable is true, back or a touch outside the dialog calls
     * il.onCancel. A dismissal through OK is not a cancel, so only one of the two runs.
     */
    public static void alert(Context context, String message, boolean cancelable, final IL il) {
        new AlertDialog.Builder(context).setMessage(message).setCancelable(cancelable)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        il.onSuccess();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        il.onCancel();
                    }
                }).show();
    }

    /** Asks Yes/No; Yes closes every screen of the application. */
    public static void exit(final Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // finishAffinity closes this activity and the ones below it in the task
                        // that share its affinity.
                        activity.finishAffinity();
                    }
                })
                .setNegativeButton("No", null).show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the result is null and counts as unavailable. A network that
        // exists but is not connected also gives false.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /** The whole raw resource, its lines joined by "\n". */
    public static String readTextFile(Context context, int rawId) {
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(
                    context.getResources().openRawResource(rawId), "UTF-8"));
            String line;
            while ((line = br.readLine()) != null) {
                // The separator goes before every line except the first, so nothing trails: lines
                // "a" and "b" give "a\nb".
                if (sb.length() > 0)
                    sb.append("\n");
                sb.append(line);
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public static void setViewFocus(View view) {
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    public static void setETError(EditText et, String message) {
        et.setError(message);
        et.requestFocus();
    }

    /** Marks a Spinner's shown item, or a text-based spinner itself, with the error. */
    public static void setSPError(Context context, View spinner, String message) {
        // For a Spinner, the error goes on the view of the selected item, which is a TextView
        // under simple_spinner_item. Any other view is marked directly.
        View shown = spinner instanceof Spinner ? ((Spinner) spinner).getSelectedView() : spinner;
        // If nothing is shown yet, getSelectedView is null and no error is set. Focus and the
        // toast still happen.
        if (shown instanceof TextView)
            ((TextView) shown).setError(message);
        setViewFocus(spinner);
        showToast(context, message);
    }

    public static void setSpinnerData(Context context, Spinner spinner, String[] items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /** The prompt at position 0, then the list. */
    public static void setSpinnerData(Context context, Spinner spinner, List<String> items, String prompt) {
        List<String> all = new ArrayList<>();
        all.add(prompt);
        all.addAll(items);
        // Example: items [A, B] with prompt "Select" give 0 "Select", 1 "A", 2 "B", so an item's
        // list index is its position minus one.
        setSpinnerData(context, spinner, all.toArray(new String[0]));
    }

    /** Ten digits, the first 6 to 9. */
    public static boolean isValidMobile(EditText et) {
        // The text is trimmed first, so surrounding spaces pass. matches needs the whole string to
        // fit: "6123456789" passes, while "5123456789" (first digit) and "912345678" (nine digits)
        // fail.
        return et.getText().toString().trim().matches("[6-9][0-9]{9}");
    }

    /** Twelve digits, the first not 0 or 1. */
    public static boolean isValidAadhaarNo(EditText et) {
        // "234567890123" passes. "134567890123" fails on its first digit, and an eleven-digit
        // number fails on length.
        return et.getText().toString().trim().matches("[2-9][0-9]{11}");
    }
}
