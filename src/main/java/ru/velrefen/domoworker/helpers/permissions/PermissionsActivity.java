/*
 * Is started for a result with a list of permissions and a help text. onCreate shows the text and
 * wires the button that opens the app's settings. Each onResume, including the first one and every
 * return from the settings, checks the list again and finishes with RESULT_OK once nothing is
 * denied.
 */
package ru.velrefen.domoworker.helpers.permissions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.StringRes;

import ru.velrefen.domoworker.R;
import ru.velrefen.domoworker.screens.base.AppActivity;
import ru.velrefen.domoworker.utils.ExtensionsKt;

/**
 * Explains why permissions are needed and leads to the app's settings; finishes with RESULT_OK
 * once they are all granted.
 */
public class PermissionsActivity extends AppActivity {

    private static final String EXTRA_PERMISSIONS = "PermissionsActivity.EXTRA_PERMISSIONS";
    private static final String EXTRA_HELP_TEXT = "PermissionsActivity.EXTRA_HELP_TEXT";

    private String[] permissions;

    /**
     * The permissions travel as a string array extra and the help text as a string resource id;
     * the result returns to the given activity under requestCode.
     */
    public static void startActivityForResult(Activity activity, int requestCode, @StringRes int helpTextRes, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        intent.putExtra(EXTRA_HELP_TEXT, helpTextRes);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_permissions;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        TextView helpText = findViewById(R.id.permissions_help_text);
        helpText.setText(getIntent().getIntExtra(EXTRA_HELP_TEXT, 0));
        findViewById(R.id.permissions_settings_button).setOnClickListener(v -> ExtensionsKt.goToSettings(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the settings with everything granted: nothing is left to explain.
        if (!new PermissionsChecker(this).permissionsDenied(permissions)) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
