/*
 * Sends form-encoded POST requests and turns the reply body into a JSONObject. startPost joins
 * every parameter as key=value pairs with &, writes them as UTF-8, and parses the body only on
 * HTTP 200. Every other status and every exception, including a body that is not valid JSON, goes
 * through failure, so callers check status instead of catching exceptions. urlMap is a shared map
 * that other code reads and replaces through the singleton.
 */
package com.example.universalsdk.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts form fields to the platform's server and hands back its JSON reply.
 */
public class SendHttp {

    private static SendHttp instance;

    private HashMap<String, String> urlMap = new HashMap<>();

    public static SendHttp getInstance() {
        if (instance == null) {
            instance = new SendHttp();
        }
        return instance;
    }

    public HashMap<String, String> getUrlMap() {
        return urlMap;
    }

    public void setUrlMap(HashMap<String, String> urlMap) {
        this.urlMap = urlMap;
    }

    /**
     * Never null: any failure comes back as status 0 with a return_msg that says what failed.
     */
    public JSONObject startPost(String url, HashMap<String, String> params) {
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The separator goes before every pair except the first, so {a:1,b:2} becomes
                // a=1&b=2, in the map's iteration order.
                if (body.length() > 0) {
                    body.append('&');
                }
                // Keys and values are percent-encoded, so a space becomes + and & becomes %26; a
                // null value throws here and ends as a failure reply.
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            // A non-200 status such as 500 returns status 0 with "HTTP 500 from" and the url,
            // without reading the body.
            if (code != HttpURLConnection.HTTP_OK) {
                return failure("HTTP " + code + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                reply.write(buffer, 0, read);
            }
            in.close();
            connection.disconnect();
            return new JSONObject(reply.toString("UTF-8"));
        } catch (Exception e) {
            return failure("request to " + url + " failed: " + e);
        }
    }

    private JSONObject failure(String message) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", 0);
            jsonObject.put("return_msg", message);
        } catch (JSONException ignored) {
        }
        return jsonObject;
    }
}
