/*
 * Passes the photo limit from MediaHelper.imagePicker's intent to a new ImagePickerFragment placed
 * in the container.
 */
package ru.velrefen.domoworker.screens.imagePicker;

import android.os.Bundle;

import ru.velrefen.domoworker.R;
import ru.velrefen.domoworker.screens.base.AppActivity;

/**
 * Hosts ImagePickerFragment, which sets the result and finishes this activity itself.
 */
public class ImagePickerActivity extends AppActivity {

    public static final String EXTRA_MAX_PHOTO_TO_ADD = "ImagePickerActivity.EXTRA_MAX_PHOTO_TO_ADD";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a second picker.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.image_picker_container, ImagePickerFragment.getInstance(getIntent().getIntExtra(EXTRA_MAX_PHOTO_TO_ADD, 1)))
                    .commit();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_picker;
    }
}
