/*
 * Receives a view intent, forwards its data string to MainActivity as the url extra and finishes
 * at once without a layout. A missing intent or data yields an empty url, which MainActivity
 * rejects with its wrong-url toast.
 */
package com.miribex.openloadco;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * setContentView()를 하지 않고
 * 전달받은 인텐트의 url을 MainActivity에 전달한 뒤 현재의 액티비티를 종료시킨다.
 */
public class RedirectActivity extends Activity {

    private Context context = this;

    private void forwardToMain(Intent intent) {
        String url = "";
        if (intent != null && intent.getDataString() != null) {
            url = intent.getDataString();
        }
        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.putExtra("url", url);
        startActivity(mainIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forwardToMain(getIntent());
    }

}
