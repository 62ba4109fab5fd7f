/*
 * Fetches a tab-separated version list over HTTP and returns the entry whose first field equals
 * the application id, or null. The first attempt connects directly. Only an IOException from that
 * attempt, including one raised while reading, triggers a second attempt through an HTTP proxy,
 * and basic proxy credentials are added only if requested. parseUpdateInfo skips comment lines and
 * hands the first matching line to UpdateInfo.parseInfo. Errors are printed rather than thrown, so
 * callers see only a null result.
 */
package jp.or.telvelio.sakurai.util.newversionchecker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;

import jp.or.telvelio.sakurai.util.newversionchecker.entity.UpdateInfo;

import org.systemsbiology.jrap.stax.Base64;

public class LogicVersionChecker {

    /**
     * 与えられたURLより新バージョンの情報を取得する
     * @param urlStr
     * @param applicationId
     * @return
     */
    public  static UpdateInfo getUpdateInfo(String urlStr, String applicationId) {
        // The proxy is disabled, so any connection failure here ends with null instead of a retry.
        return getUpdateInfo(urlStr, applicationId, false, "", 0, false, "", "");
    }
    
    
    /**
     * プロキシーのアクセスがあるときに使用.
     * @param urlStr
     * @param applicationId
     * @return
     */
    public  static UpdateInfo getUpdateInfo(
            String urlStr, String applicationId, 
            boolean networkProxyEnabled, String networkProxyServerName, int networkProxyPort,
            boolean isProtected, String auth_id, String auth_pass
            ) {

        // Stays null unless a 200 response contains a line for this id.
        UpdateInfo ret = null;
        // Declared outside the try so the finally block can close whichever reader was opened
        // last.
        BufferedReader in = null;

        URL url = null;
        try {
            url = new URL(urlStr);
            HttpURLConnection connection = null;                
            connection = (HttpURLConnection)url.openConnection();
            
            //接続確認
            int status = connection.getResponseCode();
            // Any other status, such as 404 or a redirect code, returns null without the proxy
            // retry, because the retry runs only on IOException.
            if (status == HttpURLConnection.HTTP_OK) {
	            in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
	            ret = parseUpdateInfo(in, applicationId);
            }
            
        } catch(MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            //接続エラーのあるときのみ、プロキシ設定をして再接続を行う
            if (networkProxyEnabled) {
                HttpURLConnection connection = null;                
                Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(networkProxyServerName, networkProxyPort));
                // Closes a reader left open if reading failed partway through the direct attempt.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e3) {
                        e3.printStackTrace();
                    }
                }
                in = null;
                // The reader was reset to null above, so the finally block does not close the old
                // reader twice if this attempt fails before opening a new one.
                try {
                    url = new URL(urlStr);
                    connection = (HttpURLConnection) url.openConnection(proxy);
                    // Credentials are sent only when isProtected is true; otherwise the proxy
                    // request goes out without them.
                    if (isProtected) {
                        String pass = auth_id + ":" + auth_pass;
                        // Sends "id:pass" Base64-encoded in the Proxy-Authorization header; the bytes
                        // use the platform default charset.
                        connection.setRequestProperty ("Proxy-Authorization", "basic " + Base64.encodeBytes(pass.getBytes()));
                    }
                    //ネット接続が実際に行われている
                    int status = connection.getResponseCode();
                    if (status == HttpURLConnection.HTTP_OK) {
                    in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    ret = parseUpdateInfo(in, applicationId);
                    }
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        } finally {
            // Runs on every path, including after the proxy retry, and prints any close failure
            // instead of throwing it.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        return ret;
    }


    /**
     * readerより得た情報を解析してUpdateInfoインスタンスを作成する
     * @param in
     * @param applicationId
     * @return
     * @throws IOException
     */
    private  static UpdateInfo parseUpdateInfo(BufferedReader in, String applicationId) throws IOException {
        UpdateInfo info = null;
        // Stops at the first matching line, so later lines with the same id are ignored. For
        // example, "app1\tName\t1.3.0\turl" matches the id "app1".
        for (String s; (s = in.readLine()) != null; ) {
            //commentを無視する
            if (s.startsWith("#") || s.startsWith("//")) {
                continue;
            }
            // Splitting on tab makes the id the text before the first tab. The comparison below is
            // exact and case-sensitive.
            String[] line= s.split("\t");
            //IDが一致しているものを取り出す
            if (line[0].equals(applicationId)) {
                info = new UpdateInfo();
                info.parseInfo(s);
                break;
            }
        }
        // Null when the stream ends with no matching id.
        return info;
    }

}
