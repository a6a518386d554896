package com.evtedor.kodakaneshadd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher's start: opens the song list with the interstitial on and leaves.
 */
public class Splash extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, Main_list.class);
        intent.putExtra("showSplash", true);
        startActivity(intent);
        finish();
    }
}
