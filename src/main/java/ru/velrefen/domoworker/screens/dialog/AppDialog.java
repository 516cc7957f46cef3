/*
 * One DialogFragment covers three dialogs, chosen by the factory used: a progress spinner, a
 * rejection-cause picker that reports the choice to a listener, and an error message with a close
 * button. The factories set the mode fields before show. onCreateDialog reads those fields to fill
 * the shared dialog_app layout, or dialog_progress for the spinner. Only the error dialog keeps
 * its text in arguments, and onCreate uses the absence of arguments on recreation to drop the
 * other two.
 */
package ru.velrefen.domoworker.screens.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import ru.velrefen.domoworker.R;
import ru.velrefen.domoworker.helpers.InputsHelper;
import ru.velrefen.domoworker.screens.MainActivity;
import ru.velrefen.domoworker.widget.RadioButtonLato;

public class AppDialog extends DialogFragment {
    /**
     * Bundle key for the error text, written by getErrorDialog and read back in onCreate.
     */
    private static final String ARG_ERROR_TEXT = "AppDialog.ARG_STRING";
    /**
     * These are plain fields; only the error text is kept in the fragment arguments as well, so
     * an instance rebuilt by the framework gets it back in onCreate.
     */
    private String errorText;
    private String[] list;
    /**
     * Free-text field shown only while the last cause is checked; on OK its text replaces that
     * cause.
     */
    private EditText otherCause;
    private boolean isProgress;
    private boolean isList;
    /**
     * Set only by getRejectDialog; the OK button calls it only when a cause is checked.
     */
    private OnRejectionCauseSelectedListener onRejectionCauseSelectedListener;

    public static AppDialog getProgressDialog() {
        AppDialog appDialog = new AppDialog();
        appDialog.isProgress = true;
        return appDialog;
    }

    public static AppDialog getRejectDialog(OnRejectionCauseSelectedListener listener) {
        AppDialog appDialog = new AppDialog();
        appDialog.isList = true;
        appDialog.onRejectionCauseSelectedListener = listener;
        return appDialog;
    }

    public static AppDialog getErrorDialog(String error) {
        AppDialog appDialog = new AppDialog();
        appDialog.errorText = error;
        Bundle args = new Bundle();
        args.putString(ARG_ERROR_TEXT, error);
        appDialog.setArguments(args);
        return appDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only getErrorDialog sets arguments, so any instance with arguments is an error dialog,
        // whether new or restored.
        if (getArguments() != null) {
            errorText = getArguments().getString(ARG_ERROR_TEXT);
        } else if (savedInstanceState != null) {
            // A rebuilt progress or rejection dialog is closed: the request or the listener it
            // stood for went with the screen before.
            setShowsDialog(false);
            dismiss();
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_app, null);
        if (isList) {
            TextView title = view.findViewById(R.id.dialog_title);
            title.setText(getResources().getString(R.string.reject_choose_cause));
            title.setVisibility(View.VISIBLE);
            otherCause = view.findViewById(R.id.other_cause);
            // The cause labels are built from string resources on the first call. The last entry
            // is the "other" cause, which the loop below treats specially.
            if (list == null) {
                list = new String[]{
                        getResources().getString(R.string.reject_serious_cause),
                        getResources().getString(R.string.reject_no_competence),
                        getResources().getString(R.string.reject_technological_problem),
                        getResources().getString(R.string.reject_failure),
                        getResources().getString(R.string.reject_other)
                };
            }
            RadioGroup group = view.findViewById(R.id.dialog_content_list);
            group.setVisibility(View.VISIBLE);
            if (group.getChildCount() > 0) {
                group.removeAllViews();
            }
            for (int i = 0; i < list.length; i++) {
                RadioButtonLato b = new RadioButtonLato(getActivity());
                b.setText(list[i]);
                // getDimension already returns pixels, so the unit is PX to avoid scaling the size
                // a second time.
                b.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_16));

                // Only the last button, the "other" cause, gets a listener. Checking it shows the
                // text field and opens the keyboard; unchecking it hides the field and the
                // keyboard.
                if (i == list.length - 1) {
                    b.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            otherCause.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                            if (isChecked) {
                                // Focus and keyboard are posted to the field's queue, so they run
                                // after the visibility change has been processed.
                                otherCause.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        otherCause.requestFocus();
                                        InputsHelper.showKeyboard(otherCause);
                                    }
                                });
                            } else {
                                InputsHelper.hideKeyboard(getActivity());
                            }
                        }
                    });
                }
                group.addView(b);
            }

            TextView okButton = view.findViewById(R.id.dialog_ok_button);
            okButton.setText(getResources().getString(R.string.button_ok));
            okButton.setVisibility(View.VISIBLE);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getCheckedRadioButtonId is -1 when nothing is checked; OK then just closes
                    // without calling the listener.
                    if (group.getCheckedRadioButtonId() > -1) {
                        String checked = ((RadioButton) group.findViewById(group.getCheckedRadioButtonId())).getText().toString();
                        // The label is compared with the resource text. If it is the "other"
                        // cause, the typed text is sent instead. For example, choosing the last
                        // entry and typing nothing passes "".
                        checked = checked.equals(getString(R.string.reject_other)) ? otherCause.getText().toString() : checked;
                        onRejectionCauseSelectedListener.rejectionCauseSelected(checked);
                    }
                    getDialog().dismiss();
                }
            });

            TextView cancelButton = view.findViewById(R.id.dialog_cancel_button);
            cancelButton.setText(getResources().getString(R.string.button_cancel));
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDialog().dismiss();
                }
            });
        } else if (isProgress) {
            // The spinner layout replaces the generic view entirely, so none of its title or
            // button views are used.
            view = getActivity().getLayoutInflater().inflate(R.layout.dialog_progress, null);
            builder.setCancelable(false);
        } else {
            TextView content = view.findViewById(R.id.dialog_content_string);
            content.setText(errorText);
            content.setVisibility(View.VISIBLE);

            TextView closeButton = view.findViewById(R.id.dialog_ok_button);
            closeButton.setText(getResources().getString(R.string.close));
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing an error whose text equals the unauthorized string, inside
                    // MainActivity, first calls unauthorized(). Other errors and other hosts only
                    // close.
                    if (errorText != null
                            && errorText.equals(getResources().getString(R.string.unauthorized))
                            && getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).unauthorized();
                    }
                    getDialog().dismiss();
                }
            });
        }
        builder.setView(view);
        return builder.create();
    }

    public interface OnRejectionCauseSelectedListener {
        void rejectionCauseSelected(String cause);
    }
}
