/*
 * Hosts an ImagePickerFragment created for ImagePickerFragment.DEFAULT_PICTURES_DIR inside
 * fragment_content.
 */
package com.bratelio.sticker.moudle.picker;

import android.os.Bundle;

import com.style.personal.R;

import app.picker.ImagePickerFragment;

import app.navigation.BaseActivity;

public class ImagePickerActivity extends BaseActivity {
    private final String tag = "ImagePickerActivity";

    private void setupFragment(){
        ImagePickerFragment fragment = ImagePickerFragment.newInstance(ImagePickerFragment.DEFAULT_PICTURES_DIR);
        // commitNow runs the replace synchronously, so unlike a plain commit the fragment is
        // attached before onCreate returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, fragment).commitNow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);
        setupFragment();
    }

}
