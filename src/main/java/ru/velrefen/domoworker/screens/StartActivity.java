/*
 * Sign-in screen. A saved auth token skips it and goes straight to MainActivity. Otherwise it
 * shows server address, login and password fields, and enables the entry button only when all
 * three are filled and the address matches Patterns.WEB_URL. On press, the address is validated
 * and stored as the endpoint and the API service is rebuilt. Then the credentials are sent, and
 * the returned token is stored before MainActivity replaces this task.
 */
package ru.velrefen.domoworker.screens;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import retrofit2.Call;
import retrofit2.Response;

import ru.velrefen.domoworker.App;
import ru.velrefen.domoworker.R;
import ru.velrefen.domoworker.dto.EntryData;
import ru.velrefen.domoworker.helpers.InputsHelper;
import ru.velrefen.domoworker.helpers.SharedPreferencesHelper;
import ru.velrefen.domoworker.helpers.SimpleTextWatcher;
import ru.velrefen.domoworker.retrofit.RetrofitCallback;
import ru.velrefen.domoworker.retrofit.RetrofitManager;
import ru.velrefen.domoworker.screens.dialog.AppDialog;

public class StartActivity extends AppCompatActivity {

    private EditText loginInput;
    private EditText passwordInput;
    private EditText domainInput;
    private Button entryButton;
    private AppDialog progressDialog;

    /**
     * NEW_TASK lets a non-activity context start it, and with CLEAR_TASK it replaces every
     * activity in the task.
     */
    public static void open(final Context context) {
        Intent intent = new Intent(context, StartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returns before setContentView, so no form is built; the CLEAR_TASK start removes this
        // activity.
        if (!TextUtils.isEmpty(SharedPreferencesHelper.getAuthToken())) {
            startMainActivity();
            return;
        }

        setContentView(R.layout.activity_start);

        entryButton = findViewById(R.id.registration_button);
        loginInput = findViewById(R.id.login_editText);
        passwordInput = findViewById(R.id.password_editText);
        domainInput = findViewById(R.id.domain);

        String endpoint = SharedPreferencesHelper.getEndpoint();

        if (!TextUtils.isEmpty(endpoint)) domainInput.setText(endpoint);
        else {
            // With no saved endpoint, the field is prefilled with the scheme string followed by
            // the default domain string.
            domainInput.setText(getString(R.string.instance_url_https) + getString(R.string.instance_url_domain));

            // Place the cursor right after the scheme prefix
            domainInput.post(() -> {
                domainInput.setSelection(getString(R.string.instance_url_https).length());
                InputsHelper.showKeyboard(domainInput);
            });
        }

        entryButton.setOnClickListener(v -> {
            // An address that fails validation only shows a toast, and nothing is sent.
            if (!setEndpoint(domainInput.getText().toString().trim())) return;

            // Kept in a field so the request callbacks can dismiss it.
            progressDialog = AppDialog.getProgressDialog();
            progressDialog.show(getSupportFragmentManager(), "ProgressDialog");

            serverRequest();
        });

        // Starts disabled even with a prefilled address, because the watcher is attached after
        // setText and only reacts to later edits.
        entryButton.setEnabled(false);

        // One watcher serves all three fields. Any edit re-runs the full form check.
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                entryButton.setEnabled(isFormValid());
            }
        };

        domainInput.addTextChangedListener(watcher);
        loginInput.addTextChangedListener(watcher);
        passwordInput.addTextChangedListener(watcher);

        initTextInputFocusChangedListeners();
    }

    private void initTextInputFocusChangedListeners() {
        // Each field shows its label as a hint only while it is unfocused and empty; focusing or
        // typing clears the hint.
        domainInput.setOnFocusChangeListener((v, hasFocus) -> {
            TextInputLayout textInputLayout = findViewById(R.id.til_domain);
            TextInputEditText editText = findViewById(R.id.domain);

            if (!hasFocus && (editText.getText() == null || editText.getText().length() == 0)) {
                textInputLayout.setHint(getString(R.string.domain_placeholder));
            } else {
                textInputLayout.setHint(null);
            }


        });

        loginInput.setOnFocusChangeListener((v, hasFocus) -> {
            TextInputLayout textInputLayout = findViewById(R.id.til_login);
            TextInputEditText editText = findViewById(R.id.login_editText);

            if (!hasFocus && (editText.getText() == null || editText.getText().length() == 0)) {
                textInputLayout.setHint(getString(R.string.login));
            } else {
                textInputLayout.setHint(null);
            }


        });

        passwordInput.setOnFocusChangeListener((v, hasFocus) -> {
            TextInputLayout textInputLayout = findViewById(R.id.til_password);
            TextInputEditText editText = findViewById(R.id.password_editText);

            if (!hasFocus && (editText.getText() == null || editText.getText().length() == 0)) {
                textInputLayout.setHint(getString(R.string.password));
            } else {
                textInputLayout.setHint(null);
            }
        });
    }

    private boolean isFormValid() {
        // The whole address text must match WEB_URL, so a trailing space or stray character keeps
        // the button disabled.
        return !TextUtils.isEmpty(loginInput.getText()) &&
                !TextUtils.isEmpty(passwordInput.getText()) &&
                !TextUtils.isEmpty(domainInput.getText()) &&
                Patterns.WEB_URL.matcher(domainInput.getText()).matches();
    }

    private void serverRequest() {
        // Login and password are sent as typed, without trimming.
        RetrofitManager.INSTANCE.getAPIService().authorization(new EntryData(loginInput.getText().toString(), passwordInput.getText().toString()))
                .enqueue(new RetrofitCallback<String>(this) {

                    @Override
                    public void onSuccess(final Call<String> call, final Response<String> response) {
                        if (progressDialog != null) progressDialog.dismiss();

                        // The raw String body becomes the token that MainActivity later reads back
                        // in initToken.
                        SharedPreferencesHelper.setAuthToken(response.body());

                        startMainActivity();
                    }

                    @Override
                    public void onError(final String errorMsg) {
                        if (progressDialog != null) progressDialog.dismiss();

                        // The error text comes from RetrofitCallback, and the dialog is shown
                        // under the tag "dialog".
                        AppDialog.getErrorDialog(errorMsg).show(getSupportFragmentManager(), "dialog");
                    }

                });
    }

    private void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TASK takes effect only together with NEW_TASK; it drops this screen from the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // CLEAR_TASK works only together with NEW_TASK; together they leave MainActivity as the
        // task's only activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Returns false after showing a toast when validation fails, and the caller sends nothing. On
     * success the endpoint is stored before the API service is removed and requested again, so a
     * service built by that request can use the new address.
     */
    private boolean setEndpoint(final String endpoint) {
        if (RetrofitManager.INSTANCE.validateEndpoint(endpoint)) {
            SharedPreferencesHelper.setEndpoint(endpoint);
            RetrofitManager.INSTANCE.removeApiService();
            RetrofitManager.INSTANCE.getAPIService();
            return true;
        } else Toast.makeText(App.getContext(), getString(R.string.wrong_url_symbols), Toast.LENGTH_LONG).show();
        return false;
    }

}
