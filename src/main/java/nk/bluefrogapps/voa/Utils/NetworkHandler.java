/*
 * Sends a string body to a URL over HttpURLConnection and returns the whole response as one
 * string. Failures are not thrown but turned into text that starts with "$100 " and ends with
 * "<!", so callers must check the result for that marker. convertStreamToString reads any stream
 * into one string in the same line-joining way.
 */
package nk.bluefrogapps.voa.Utils;

import android.os.Bundle;
import android.os.Message;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class NetworkHandler {
    public static int METHOD_GET = 1;
    public static int METHOD_POST = 2;
    Message msg;
    Bundle extra;


    /**
     * Any method value other than METHOD_GET sends POST, and Cdata is written as the request body
     * in both cases.
     */
    public String sendCData(String Curl,String Cdata, int method){
        System.out.println("Curl:"+Curl);
        System.out.println("Cdata:"+Cdata);
        String strResponse = "";
        HttpURLConnection c = null;
        try
        {
            URL url = new URL(Curl);
            c = (HttpURLConnection) url.openConnection();
            c.setDoInput(true);
            if (method == METHOD_GET) {
                c.setRequestMethod("GET");
            } else {
                c.setRequestMethod("POST");
            }
            c.setDoOutput(true);
            c.connect();

            OutputStream output = c.getOutputStream();
            // getBytes uses the platform default charset, and no Content-Type header is set.
            output.write(Cdata.getBytes());
            output.close();


            // readLine drops line terminators, so a multi-line reply is joined without separators:
            // "a\nb" becomes "ab".
            BufferedReader br = new BufferedReader(new InputStreamReader(c.getInputStream()), 8192);
            String line;
            while ((line = br.readLine()) != null) {
                strResponse += line;
            }
            br.close();


        } catch (MalformedURLException e) {
            e.printStackTrace();
            strResponse = "$100 Server Not Response<!";
        } catch (FileNotFoundException e) {
            strResponse = "$100 Url Not Working<!";
            e.printStackTrace();
        } catch (ConnectException e) {
            strResponse = "$100 Network is unreachable<!";
            e.printStackTrace();
        } catch (IOException e) {
            strResponse = "$100 No Network Work<!";
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
            strResponse = "$100 "+e.getMessage()+"<!";
        } finally {
            // Runs on both success and failure, so the connection is released either way.
            if (c != null)
                c.disconnect();
        }
        System.out.println("Response:"+strResponse);
        // A blank or whitespace-only body gets the same "$100" marker as a failure, so callers
        // never receive an empty string.
        if (strResponse.trim().equals("")){
            return "$100 Empty Response, Please Try Again!<!";
        }
        else
         return strResponse;
    }

    /**
     * On an IOException it returns whatever text was read before the error.
     */
    public String convertStreamToString(InputStream is)
    {
        StringBuilder sb = new StringBuilder();


        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        String line;
        try {
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            br.close();
            is.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }


}
