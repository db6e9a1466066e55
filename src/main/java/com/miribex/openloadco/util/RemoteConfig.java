/*
 * Lazily created singleton that performs a blocking HTTP GET for the pattern config and parses the
 * body as JSON. The call blocks, so it is made off the main thread, as RegExpTask does.
 */
package com.miribex.openloadco.util;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfig {

    public static RemoteConfig instance;

    public static RemoteConfig getInstance() {
        if (instance == null) {
            instance = new RemoteConfig();
        }
        return instance;
    }

    private OkHttpClient client;
    private String baseUrl;

    private RemoteConfig() {
        // The base URL can be overridden through the config.url system property.
        baseUrl = System.getProperty("config.url", "http://config.example/apps/regexp/");
        client = new OkHttpClient();
    }

    public JSONObject fetchRegExp() throws IOException, JSONException {
        HttpUrl.Builder builder = HttpUrl.parse(baseUrl).newBuilder();
        // The request is the base URL plus the query parameter action=getRegExp.
        builder.addQueryParameter("action", "getRegExp");
        HttpUrl url = builder.build();

        Request request = new Request.Builder().url(url).build();
        Response response = client.newCall(request).execute();
        // A 2xx body is parsed as a JSON object; any other status is closed and reported as null
        // rather than thrown.
        if (response.isSuccessful()) {
            return new JSONObject(response.body().string());
        }
        response.close();
        return null;
    }

}
