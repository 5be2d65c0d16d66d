package nk.bluefrogapps.voa;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;

import nk.bluefrogapps.voa.Utils.Constants;
import stubserver.VoaServer;

/** Test helpers: the stub server with Constants pointed at it, and waiting for the app's threads. */
public class Stub {

    public static VoaServer start() {
        try {
            VoaServer server = new VoaServer(0);
            Constants.url_voa = server.baseUrl() + "/POP_service/VOA_Service.asmx";
            Constants.url_cctrainer = server.baseUrl() + "/POP_Service/CC_vo_service.asmx";
            Constants.url_Vo_download = server.baseUrl() + "/AMBK/trapp/Vo_download.aspx?";
            return server;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    public interface Condition {
        boolean holds();
    }

    /** Runs the main looper until the condition holds, while the app's worker threads do their calls. */
    public static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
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
