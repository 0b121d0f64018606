/*
 * Inflates the policy layout and waits for the accept button, which starts the splash screen and
 * finishes this activity so Back does not return to it.
 */
package com.almelor.pokecraft;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Shows the privacy policy; accepting it goes on to SplashActivity. */
public class PrivacyPolicyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        findViewById(R.id.buttonAccept).setOnClickListener(v -> {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        });
    }
}
