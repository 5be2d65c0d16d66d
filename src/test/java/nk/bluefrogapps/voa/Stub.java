package nk.bluefrogapps.voa;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import nk.bluefrogapps.voa.Utils.Constants;
import nk.bluefrogapps.voa.Utils.DBHelper;
import nk.mobileapps.spinnerlib.SearchableMultiSpinner;
import nk.mobileapps.spinnerlib.SearchableSpinner;
import stubserver.VoaServer;

/** Test helpers: the stub server with Constants pointed at it, and waiting for the app's threads. */
public class Stub {

    public static VoaServer start() {
        try {
            // Port 0 takes any free port; the Constants URLs are static, so they are repointed
            // before the app reads them.
            VoaServer server = new VoaServer(0);
            Constants.url_voa = server.baseUrl() + "/POP_service/VOA_Service.asmx";
            Constants.url_cctrainer = server.baseUrl() + "/POP_Service/CC_vo_service.asmx";
            Constants.url_Vo_download = server.baseUrl() + "/AMBK/trapp/Vo_download.aspx?";
            return server;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    public static void register() {
        new DBHelper(RuntimeEnvironment.getApplication()).insertintoTable("Register", DBHelper.Register.regcols,
                new String[]{"01", "Srikakulam", "0101", "Amadalavalasa", "ACC1", "9876543210"});
    }

    public static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only off is acted on; true leaves the current state as it is.
        if (!on)
            shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Opens the spinner's dialog as a user would and picks the item shown with this name. */
    public static void pick(SearchableSpinner spinner, String name) {
        spinner.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The item list is the second child of the dialog's layout.
        ListView list = (ListView) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(1);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i).toString().equals(name)) {
                // The list may be filtered, so the item is matched by name and clicked at its
                // position.
                list.performItemClick(null, i, i);
                return;
            }
        throw new AssertionError(name + " is not offered");
    }

    /** Chooses a position of a plain Spinner and lets its listener run. */
    public static void choose(Spinner spinner, int position) {
        spinner.setSelection(position);
        // Idling runs the item-selected listener that setSelection posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the multi-choice dialog, ticks these positions in turn and presses OK. */
    public static void tick(SearchableMultiSpinner spinner, int... positions) {
        spinner.performClick();
        ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
        for (int position : positions)
            list.performItemClick(null, position, position);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Opens the main menu, presses "Send to server" and gives the summary it shows. */
    public static String sendFromMainMenu() {
        MainMenuActivity menu = org.robolectric.Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.Fire(menu.findViewById(R.id.rl_sendtoserver));
        settle();
        return alertText();
    }

    /** The message of the latest alert shown, progress dialogs left out; null when none. */
    public static String alertText() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches newest first; ProgressDialog extends AlertDialog, so it is excluded explicitly.
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog))
                return shadowOf((AlertDialog) shown.get(i)).getMessage().toString();
        return null;
    }

    /** Presses a button of the latest alert, as a user would. */
    public static void press(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until no progress dialog shows: the app's call has answered and its reply was handled. */
    public static void settle() {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Also true when no dialog was ever shown, so settle returns at once if no call
            // started.
            return !(d instanceof ProgressDialog && d.isShowing());
        });
    }

    public interface Condition {
        boolean holds();
    }

    /** Runs the main looper until the condition holds, while the app's worker threads do their calls. */
    public static void waitFor(Condition condition) {
        // Fails after 15 seconds rather than hanging the run.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling first runs what the workers posted before the condition is checked; the 20 ms
            // sleep gives the workers time between rounds.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
