package nk.bluefrogapps.voa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import nk.bluefrogapps.voa.Utils.DBHelper;

/**
 * The launcher: a registered officer goes to the main menu, anyone else to registration.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean registered = new DBHelper(this).getCount(DBHelper.Register.TABLE_NAME) > 0;
        startActivity(new Intent(this, registered ? MainMenuActivity.class : RegisterActivity.class));
        // Finishing keeps the splash off the back stack, so Back from the next screen leaves the
        // app.
        finish();
    }
}
