package com.miribex.openloadco.task;

import android.os.AsyncTask;

import com.miribex.openloadco.App;
import com.miribex.openloadco.util.Callback;
import com.miribex.openloadco.util.RemoteConfig;

import org.json.JSONObject;

/**
 * Fetches a replacement URL pattern from RemoteConfig in the background and, on a success result,
 * overwrites App.urlPattern before the callback runs on the main thread.
 */
public class RegExpTask extends AsyncTask {

    private Callback callback;

    /**
     * True only when the response's result field equals success; any exception leaves it false and
     * keeps the old pattern.
     */
    private boolean succeeded;

    public RegExpTask(Callback<RegExpTask> callback) {
        this.callback = callback;
        succeeded = false;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        try {
            JSONObject response = RemoteConfig.getInstance().fetchRegExp();
            if (response.optString("result", "").equals("success")) {
                // A response without regExp keeps the current pattern.
                App.urlPattern = response.optString("regExp", App.urlPattern);
                succeeded = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        // Fires whether or not the fetch succeeded, so a caller waiting to retry always gets its
        // turn.
        if (callback != null) {
            callback.onResult(this);
        }
    }

}
