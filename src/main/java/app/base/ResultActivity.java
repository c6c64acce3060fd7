/*
 * Base activity that passes every activity result to WaHelper after the normal handling, so each
 * subclass gets this forwarding without overriding onActivityResult itself.
 */
package app.base;

import android.content.Intent;

import app.blocklist.WaHelper;
import app.navigation.BaseActivity;

public abstract class ResultActivity extends BaseActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        WaHelper.onActivityResult(this, requestCode, resultCode, data);
    }
}
