/*
 * Performs one GET request on a background thread and delivers the outcome on the UI thread.
 * doInBackground returns the body string, or returns null and leaves a reason in message.
 * onPostExecute then calls callback.onSuccess with the body or callback.onError with message, so
 * message is the only state carried between the two phases. URLs starting with "https" get a fresh
 * TLS socket factory from enableTls before connecting.
 */
package app.box.net;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class HttpRequestTask extends AsyncTask {
    public String url = "";
    public HttpCallback callback;
    public String message  = "";

    @Override
    public Object doInBackground(Object[] params)  {
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        String resultData = null;
        boolean httpsFlag=false;
        try {
            URL mURL = new URL(url);
            if(url.startsWith("https"))
            {
                httpsFlag = true;

            }
            urlConnection = (HttpURLConnection) mURL.openConnection();
            if(httpsFlag)
            {


                // The cast holds only because the URL scheme was checked above, so the connection
                // opened is an HttpsURLConnection.
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) urlConnection;
                enableTls(httpsURLConnection);
                urlConnection = httpsURLConnection;

            }

            urlConnection.setRequestMethod("GET");
            // Each limit is 10 seconds. A timeout throws into the catch below, which sets message
            // to " exception " plus the exception text.
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);
            urlConnection.setRequestProperty("origin", "AppBox-HTTP");
            urlConnection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            urlConnection.setRequestProperty("User-agent", "AppBox-HTTP");
            urlConnection.connect();
            Log.d("AppBox", " Request HTTP-data - "+urlConnection.getURL());

            int responseCode = urlConnection.getResponseCode();
            // Only 200 counts as success. Any other code, including other 2xx codes, sets message
            // to "response error" and leaves the result null.
            if ((responseCode == HttpURLConnection.HTTP_OK))
            {
                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();

                if (inputStream == null) {
                    Log.e("AppBox", "input stream =nulll  = " + responseCode);
                    message = "input stream =null ";
                    return resultData;
                }
                // Decodes with the platform default charset rather than the declared content type.
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line = "";
                // readLine strips line endings, so the lines are joined with nothing between them:
                // "a\nb" becomes "ab".
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                // An empty 200 body is treated as an error, not as an empty success.
                if (buffer.length() == 0) {
                    Log.e("AppBox", "response  length = 0   , response code ="+responseCode);
                    message = "buffer .length  =0 ";
                    return resultData;
                }


                resultData = buffer.toString();

            } else {
                Log.e("AppBox",    "connect response code = "+responseCode);
                message = "response error";
            }
        } catch (Exception e)
        {
            Log.e("AppBox","http error"+ e.getMessage());
            message = " exception "+e.getMessage();
            e.printStackTrace();
        } finally {
            // The finally block runs on every path, including the early returns inside try, so the
            // connection and reader are always released.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }

            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e("placeholderGramge",e.getMessage());
                }

            }
        }


        // Non-null only when a non-empty 200 body was read.
        return resultData;
    }

    @Override
    public void onPostExecute(Object o) {
        // doInBackground returns only a String or null, so this cast cannot fail.
        String result=(String )o;
        super.onPostExecute(o);
        Log.i("AppBox","onPostExecute ,result="+result);
        // A null result selects the error path, where message holds the last reason that was set.
        if (result!=null){
            callback.onSuccess(result);
        } else {

            callback.onError(message);
        }
    }

    /**
     * Each task runs a single request; AsyncTask allows execute to be called only once per
     * instance.
     */
    public HttpRequestTask(String url, HttpCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    public static final TrustManager[] TRUST_ALL_MANAGERS = new TrustManager[] { new X509TrustManager() {

        public void checkClientTrusted(X509Certificate[] chain, String authType)

        {

        }
        public void checkServerTrusted(X509Certificate[] chain,String authType)

        {

        }

        public X509Certificate[] getAcceptedIssuers()
        {
            return new X509Certificate[0];
        }
    }};
    public static final HostnameVerifier ALLOW_ALL_HOSTNAME_VERIFIER = new HostnameVerifier(){

        public boolean verify(String hostname, SSLSession session)
        {
            return true;
        }

    };

    /**
     * Creates a TLS SSLContext with null key and trust managers, which means the platform
     * defaults, plus a new SecureRandom. It installs that context's socket factory on the
     * connection and returns the previous factory so a caller can restore it. If creation fails,
     * the exception is printed and the connection keeps its old factory.
     */
    public static SSLSocketFactory enableTls(HttpsURLConnection connection) {
        SSLSocketFactory oldFactory = connection.getSSLSocketFactory();
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // 使用系统默认的证书校验
            sslContext.init(null, null,new SecureRandom() );
            connection.setSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return oldFactory;
    }

}
