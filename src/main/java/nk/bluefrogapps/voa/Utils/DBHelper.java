/*
 * Manages the local SQLite database VOA.db through the library base class and defines two tables,
 * Register and SendList. Their table and column names are published as constants in nested classes
 * so other code can refer to the same names. onCreate runs the base creation, then executes the
 * SQL returned by CreateTableStringByID for each table, passing "UID" with the column array.
 * Upgrading from version 1 drops only SendList and runs onCreate again.
 */
package nk.bluefrogapps.voa.Utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import nk.bluefroglibrary.utils.SQLiteHelper;

public class DBHelper extends SQLiteHelper {

    private static final String TAG = "DBHelper";

    // Database Values
    private static final String DB_NAME = "VOA.db";
    /**
     * Raising this above an installed database's version makes the platform call onUpgrade.
     */
    private static final int DB_VERSION = 2;

    // Constructor
    public DBHelper(Context context) {
        super(context, DB_NAME, DB_VERSION);
    }



    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);
        db.execSQL(CreateTableStringByID(Register.TABLE_NAME,"UID",Register.regcols));
        db.execSQL(CreateTableStringByID(SendList.TABLE_NAME,"UID",SendList.sendlist));

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db,oldVersion,newVersion);
        // A version-1 database has SendList dropped so onCreate can recreate it with the current
        // columns, while Register and its rows are kept. Upgrades from any other old version
        // change nothing here.
        if (oldVersion==1) {
            String sql= "DROP TABLE IF EXISTS "+ SendList.TABLE_NAME;
            db.execSQL(sql);
            onCreate(db);
        }
    }


    public static class Register {
        public static final String TABLE_NAME = "Register";

        public static final String msaccData = "msaccData";
        public static final String phoneNumber = "phoneNumber";
        public static final String distID ="distID";
        public static final String distName ="distName";
        public static final String mandID ="mandID";
        public static final String mandName ="mandName";


        /**
         * Table creation receives the columns in this array's order.
         */
        public static final String[] regcols = {distID,distName,mandID,mandName,msaccData,phoneNumber};



    }

    public static class SendList {
        public static final String TABLE_NAME = "SendList";

        public static final String sendString = "sendString";
        public static final String shgOrVoID = "shgOrVoID";
        public static final String shgOrVoName = "shgOrVoName";
        public static final String screenFlag = "screenFlag";
        public static final String mandalID = "mandalID";

        public static final String[] sendlist = {sendString,shgOrVoID,shgOrVoName,screenFlag,mandalID};



    }



}
