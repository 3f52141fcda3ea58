/*
 * Posts form-encoded bodies to the payment server and parses each answer as one JSON object. The
 * three public senders differ only in the body and headers they hand to post, which does all
 * network work. The server address comes from a system property on every call, picked by the
 * session's IS_SANDBOX flag. The shared singleton holds the host activity set through setActivity,
 * and every later request carries that activity's package name.
 */
package com.elnerio.android.lib.card;

import android.app.Activity;

import com.elnerio.android.lib.AppSession;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts requests to the payment server as form-encoded parameters and returns its JSON answer.
 * The server's address is a setting: the system property SANDBOX_SERVER or PRODUCTION_SERVER, as
 * the session's IS_SANDBOX flag says.
 */
public final class NetworkClient {

    public static final String SANDBOX_SERVER = "checkout.server.sandbox";
    public static final String PRODUCTION_SERVER = "checkout.server.production";

    /**
     * Created lazily by getInstance, which is synchronized so two threads cannot each create an
     * instance.
     */
    private static NetworkClient instance;
    /**
     * Stays null until setActivity runs; while it is null, post leaves out the packageName header.
     */
    private Activity activity;

    private NetworkClient() {
    }

    public static synchronized NetworkClient getInstance() {
        if (instance == null) {
            instance = new NetworkClient();
        }
        return instance;
    }

    /** The host activity; its package name goes with every request. */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /** Parameters in the clear, with the app key in the appKey header. */
    public JSONObject send(List params) throws ApiException {
        return post(encode(params), "appKey", AppSession.getInstance().getString("APP_KEY"), null);
    }

    /**
     * All parameters encrypted with the key derived from the app key and the symmetric key, sent
     * as the one parameter data; the udid header tells the server whose key to use.
     */
    public JSONObject sendSecure(List params, String sharedKey, String udid) throws ApiException {
        // The whole encoded body, such as a=1&b=2, is encrypted and then URL-encoded again, so any
        // reserved characters in the ciphertext survive form decoding.
        return post("data=" + urlEncode(Crypto.encrypt(encode(params), sharedKey)), null, null, udid);
    }

    /**
     * Parameters in the clear (the caller has encrypted the sensitive ones with the symmetric key),
     * the app key encrypted the same way in the encryptedAppKey header.
     */
    public JSONObject sendEncrypted(List params, String encryptedAppKey, String udid) throws ApiException {
        return post(encode(params), "encryptedAppKey", encryptedAppKey, udid);
    }

    /**
     * A null key or udid leaves that header out. Network failures and unreadable answers both
     * surface as ApiException carrying only the original message.
     */
    private JSONObject post(String body, String keyHeader, String key, String udid) throws ApiException {
        boolean sandbox = AppSession.getInstance().getBoolean("IS_SANDBOX");
        // Read on every request, so a change to the property or to the sandbox flag applies from
        // the next call.
        String address = System.getProperty(sandbox ? SANDBOX_SERVER : PRODUCTION_SERVER);
        // A missing or empty address fails before any connection is opened.
        if (StringUtils.isEmpty(address)) {
            throw new ApiException("No payment server address set (" + (sandbox ? SANDBOX_SERVER : PRODUCTION_SERVER) + ")");
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            // Each limit is 30 seconds, and a timeout raises an IOException that becomes an
            // ApiException.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            if (key != null) {
                connection.setRequestProperty(keyHeader, key);
            }
            if (udid != null) {
                connection.setRequestProperty("udid", udid);
            }
            if (activity != null) {
                connection.setRequestProperty("packageName", activity.getPackageName());
            }
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
            // getInputStream throws IOException for HTTP error statuses of 400 and above, so an
            // error body never reaches the JSON parser.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4 KB chunks until end of stream and decodes only after all bytes have
            // arrived, so a UTF-8 character split across two chunks stays intact.
            for (int n; (n = in.read(buffer)) != -1;) {
                answer.write(buffer, 0, n);
            }
            in.close();
            return new JSONObject(answer.toString("UTF-8"));
        } catch (IOException e) {
            throw new ApiException(e.getMessage());
        } catch (JSONException e) {
            throw new ApiException(e.getMessage());
        }
    }

    /**
     * Joins name=value pairs with &, URL-encoding both sides. Every element must be a
     * NameValuePair, or the cast throws ClassCastException. An empty list gives an empty body.
     */
    private static String encode(List params) {
        StringBuilder body = new StringBuilder();
        for (Object param : params) {
            NameValuePair pair = (NameValuePair) param;
            body.append(body.length() == 0 ? "" : "&").append(urlEncode(pair.getName())).append('=').append(urlEncode(pair.getValue()));
        }
        return body.toString();
    }

    /**
     * Spaces become + as form encoding expects. UTF-8 is always supported, so the checked
     * exception is rethrown unchecked.
     */
    private static String urlEncode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
