/*
 * Base screen for activities: onCreate sets the subclass layout and makes its toolbar the action
 * bar, and the dialog helpers show AppDialog instances through the support fragment manager. The
 * progress dialog sits in one static field shared by all activities, so hideProgressDialog closes
 * whichever one showProgressDialog stored last.
 */
package ru.velrefen.domoworker.screens.base;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ru.velrefen.domoworker.R;
import ru.velrefen.domoworker.helpers.InputsHelper;
import ru.velrefen.domoworker.screens.dialog.AppDialog;

public abstract class AppActivity extends AppCompatActivity {
    public static AppDialog progressDialog;
    public Toolbar toolbar;

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Below API level 26 the screen is locked to portrait, and this happens before
        // super.onCreate runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        initToolbar();
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The action bar title is hidden; setToolbarTitle writes to the toolbar view instead.
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(showBackButton());
        }
    }

    /**
     * Read once, in initToolbar; a subclass returns false to hide the up arrow.
     */
    protected boolean showBackButton() {
        return true;
    }

    public void setToolbarTitle(String str) {
        if (toolbar != null) toolbar.setTitle(str);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow acts like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showProgressDialog() {
        try {
            // Each call makes a new dialog and replaces the static reference. An
            // IllegalStateException from show is swallowed, and then nothing appears.
            progressDialog = AppDialog.getProgressDialog();
            progressDialog.show(getSupportFragmentManager(), "progressDialog");
        } catch (IllegalStateException ignored) {
        }
    }

    public void hideProgressDialog() {
        try {
            if (progressDialog != null) progressDialog.dismiss();
        } catch (IllegalStateException ignored) {
        }
    }

    public void showErrorDialog(String message) {
        try {
            AppDialog.getErrorDialog(message)
                    .show(getSupportFragmentManager(), "dialog");
        } catch (IllegalStateException ignored) {
        }
    }

    public void hideKeyboard() {
        InputsHelper.hideKeyboard(this);
    }
}
