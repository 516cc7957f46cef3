/*
 * Confirmation dialog with a message and two buttons. The texts and the request code travel in the
 * fragment arguments, so they survive recreation. open shows it either in an activity's fragment
 * manager or in a fragment's child manager, and that choice decides who hears the click: a parent
 * fragment if there is one, otherwise the activity, in each case only if it implements the
 * matching listener. Either button then dismisses the dialog, and the request code tells the
 * receiver which question was answered.
 */
package ru.velrefen.domoworker.screens.dialog;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ru.velrefen.domoworker.R;

public class YesNoDialog extends DialogFragment {

    public static final String ARG_TEXT = "ARG_TEXT";
    public static final String ARG_OK_TEXT = "ARG_REQUEST_YES_CODE";
    public static final String ARG_CANCEL_TEXT = "ARG_REQUEST_NO_CODE";
    public static final String ARG_REQUEST_CODE = "ARG_REQUEST_CODE";
    public static final String TAG = "MessageDialog";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature has to run before the dialog's content is set, which DialogFragment does
        // after this method returns, so the title bar is removed here.
        Window window = getDialog().getWindow();

        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }

        // All three texts go through Html.fromHtml, so callers may pass simple markup; a missing
        // key yields empty text.
        View v = inflater.inflate(R.layout.dialog_yes_no, container, false);

        ((TextView) v.findViewById(R.id.text)).setText(
                Html.fromHtml(getArguments().getString(ARG_TEXT, ""))
        );
        ((Button) v.findViewById(R.id.ok_button)).setText(
                Html.fromHtml(getArguments().getString(ARG_OK_TEXT, ""))
        );
        ((Button) v.findViewById(R.id.cancel_button)).setText(
                Html.fromHtml(getArguments().getString(ARG_CANCEL_TEXT, ""))
        );

        v.findViewById(R.id.ok_button).setOnClickListener(view -> {
            // A receiver that does not implement the listener interface is skipped without notice,
            // but the dialog still closes.
            if (getParentFragment() != null) {
                final Fragment parentFragment = getParentFragment();
                if (parentFragment instanceof DialogOkListener) {
                    ((DialogOkListener) parentFragment).onOkClicked(getArguments().getInt(ARG_REQUEST_CODE));
                }
            } else {
                final FragmentActivity activity = getActivity();
                if (activity instanceof DialogOkListener) {
                    ((DialogOkListener) activity).onOkClicked(getArguments().getInt(ARG_REQUEST_CODE));
                }
            }
            // An IllegalStateException from dismiss is swallowed, so a click never throws even
            // when the dialog cannot be closed at that moment.
            try {
                dismiss();
            } catch (IllegalStateException ignored) {
            }
        });

        v.findViewById(R.id.cancel_button).setOnClickListener(view -> {
            if (getParentFragment() != null) {
                final Fragment parentFragment = getParentFragment();
                if (parentFragment instanceof DialogCancelListener) {
                    ((DialogCancelListener) parentFragment).onCancelClicked(getArguments().getInt(ARG_REQUEST_CODE));
                }
            } else {
                final FragmentActivity activity = getActivity();
                if (activity instanceof DialogCancelListener) {
                    ((DialogCancelListener) activity).onCancelClicked(getArguments().getInt(ARG_REQUEST_CODE));
                }
            }
            try {
                dismiss();
            } catch (IllegalStateException ignored) {
            }
        });

        return v;
    }

    /**
     * Uses the activity's fragment manager, so the dialog has no parent fragment and its clicks go
     * to the activity.
     */
    public static void open(final AppCompatActivity activity,
                            final String text,
                            final String okText,
                            final String cancelText,
                            final int requestCode) {
        try {
            newInstance(text,
                    okText,
                    cancelText,
                    requestCode
            ).show(activity.getSupportFragmentManager(),
                    TAG
            );
        } catch (IllegalStateException ignored) {
        }
    }

    /**
     * Uses the child fragment manager, so getParentFragment returns this fragment and it receives
     * the clicks.
     */
    public static void open(final Fragment fragment,
                            final String text,
                            final String okText,
                            final String cancelText,
                            final int requestCode) {
        final YesNoDialog yesNoDialog = newInstance(text,
                okText,
                cancelText,
                requestCode
        );

        try {
            yesNoDialog.show(fragment.getChildFragmentManager(),
                    TAG
            );
        } catch (IllegalStateException ignored) {
        }
    }

    /**
     * The request code is stored with the texts so each listener call can tell which question it
     * answers.
     */
    protected static YesNoDialog newInstance(final String text,
                                             final String okText,
                                             final String cancelText,
                                             final int requestCode) {
        final Bundle arguments = new Bundle();
        final YesNoDialog dialog = new YesNoDialog();

        arguments.putString(ARG_TEXT, text);
        arguments.putString(ARG_OK_TEXT, okText);
        arguments.putString(ARG_CANCEL_TEXT, cancelText);
        arguments.putInt(ARG_REQUEST_CODE, requestCode);

        dialog.setArguments(arguments);

        return dialog;
    }

    public interface DialogOkListener {
        void onOkClicked(int requestCode);
    }

    public interface DialogCancelListener {
        void onCancelClicked(int requestCode);
    }
}
