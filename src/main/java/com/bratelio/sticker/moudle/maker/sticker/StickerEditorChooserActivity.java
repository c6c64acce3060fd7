/*
 * Entry screen for the sticker maker: it hosts StickerEditorChooserFragment and forwards its
 * launch arguments to it. start packs portal, type and a ToolsMakerProcess into the intent, and
 * onCreate reads them back. onCreate adds the fragment only on a fresh start, logs a Choose/Open
 * event under MEME for type 0 or Mask otherwise, and asks for the storage write permission.
 */
package com.bratelio.sticker.moudle.maker.sticker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.style.personal.R;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;

import app.navigation.BaseActivity;
import app.sticker.ui.StickerEditorChooserFragment;
import analytics.Analytics;
import analytics.EventParams;
import core.AppContext;

public class StickerEditorChooserActivity extends BaseActivity {

    private int type;
    private String portal;
    private ToolsMakerProcess process;

    /**
     * Registered as a field initializer so that registration happens before the activity starts,
     * as the activity result API requires. onPermissionResult does nothing with the result.
     */
    private final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), StickerEditorChooserActivity::onPermissionResult);

    private void showChooserFragment() {
        Fragment fragment = new StickerEditorChooserFragment();
        Bundle params = new Bundle();
        params.putString("portal", portal);
        params.putInt("type", type);
        params.putParcelable("process", process);
        fragment.setArguments(params);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.maker_layout, fragment);
        ft.commit();

        if (type == 0) {
            Analytics.logEventWithParams(AppContext.getContext(), "MEME", new EventParams().withPortal(portal), "Choose", "Open");
        } else {
            Analytics.logEventWithParams(AppContext.getContext(), "Mask", new EventParams().withPortal(portal), "Choose", "Open");
        }
    }

    private static void onPermissionResult(Boolean result) {

    }

    /**
     * Builds the launch intent. Per the annotations, portal may be null and process must not be.
     */
    @Deprecated
    public static void start(Context context, @Nullable String portal, int type, @NonNull ToolsMakerProcess process) {
        Intent intent = new Intent(context, StickerEditorChooserActivity.class);
        intent.putExtra("portal", portal);
        intent.putExtra("type", type);
        intent.putExtra("process", process);
        ContextCompat.startActivity(context, intent, null);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_maker);
        portal = getIntent().getStringExtra("portal");
        type = getIntent().getIntExtra("type", 0);
        process = getIntent().getParcelableExtra("process");
        setStatusBarLight(false);
        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on first creation.
        if (savedInstanceState == null) {
            showChooserFragment();
        }
        // Requested on every creation, including recreation, and the answer is not acted on.
        permissionLauncher.launch(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
