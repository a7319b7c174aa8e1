/*
 * Shows a single OrganicLightsView, created in onCreate, as the activity's whole content.
 */
package com.cysarex.organiclights;

import android.app.Activity;
import android.os.Bundle;

public class OrganicLightsActivity extends Activity {
    private OrganicLightsView mView;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = new OrganicLightsView(this);
        setContentView(mView);
    }
}
