/*
 * Base fragment whose dialog helpers forward to the hosting AppActivity. When the fragment is
 * detached or its host is another activity type, they do nothing.
 */
package ru.velrefen.domoworker.screens.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import ru.velrefen.domoworker.helpers.InputsHelper;

public abstract class AppFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void showErrorDialog(String message) {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof AppActivity) {
            ((AppActivity) activity).showErrorDialog(message);
        }
    }

    /**
     * Progress state lives in AppActivity's static field, so show and hide here act on the same
     * dialog as the activity's own calls.
     */
    public void showProgressDialog() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof AppActivity) {
            ((AppActivity) activity).showProgressDialog();
        }
    }

    public void hideProgressDialog() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof AppActivity) {
            ((AppActivity) activity).hideProgressDialog();
        }
    }

    public void hideKeyboard() {
        // getActivity is passed as is, so the helper receives null when the fragment is detached.
        InputsHelper.hideKeyboard(getActivity());
    }

    /**
     * Returns an empty name unless a subclass overrides it.
     */
    public String getFragmentName() {
        return "";
    }
}
