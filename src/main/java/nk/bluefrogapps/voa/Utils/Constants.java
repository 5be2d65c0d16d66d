/*
 * Holds the web service endpoint addresses, service method names, version strings and a key name
 * shared across the app. All are public static and not final, so any code can reassign them at
 * runtime.
 */
package nk.bluefrogapps.voa.Utils;

public class Constants {

    public static String url_cctrainer="https://203.0.113.10/POP_Service/CC_vo_service.asmx";

    public static String url_voa="https://203.0.113.10/POP_service/VOA_Service.asmx";

   /**
    * The trailing '?' lets callers append query parameters directly.
    */
   public static String url_Vo_download="https://203.0.113.10/AMBK/trapp/Vo_download.aspx?";

    public static String method_getVosList="getVosListNew";

    public static String method_VOA_DataInsertion="VOA_DataInsertionVer3";

    public static String method_Register="MSACC_Registration";

    public static String method_getVos="getVos";

    public static String Version="2.0";

    public static String updatedDate="06-03-2020";

    public static String sp_VODATA="VODATA";



}
