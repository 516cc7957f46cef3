/*
 * Builds the profile view, keeps its text views for the controller's callbacks, and hands the
 * fragment to a ProfileController. The log-out button opens a yes/no dialog with this fragment as
 * its listener. Confirming clears the token through App.logout and opens StartActivity.
 */
package ru.velrefen.domoworker.screens.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.velrefen.domoworker.App;
import ru.velrefen.domoworker.R;
import ru.velrefen.domoworker.dto.profile.AverageRating;
import ru.velrefen.domoworker.dto.profile.Profile;
import ru.velrefen.domoworker.helpers.RequestCodes;
import ru.velrefen.domoworker.screens.StartActivity;
import ru.velrefen.domoworker.screens.base.AppFragment;
import ru.velrefen.domoworker.screens.dialog.YesNoDialog;

/**
 * The signed-in worker's profile and average rating, with a log-out button.
 */
public class ProfileFragment extends AppFragment implements YesNoDialog.DialogOkListener {

    private TextView nameText;
    private TextView loginText;
    private TextView phoneText;
    private TextView rateText;
    private ProfileController<ProfileFragment> controller;

    @Override
    public String getFragmentName() {
        return getString(R.string.profile_title);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_profile, container, false);

        nameText = view.findViewById(R.id.profile_name);
        loginText = view.findViewById(R.id.profile_login);
        phoneText = view.findViewById(R.id.profile_phone);
        rateText = view.findViewById(R.id.profile_rate);

        view.findViewById(R.id.profile_logout_button).setOnClickListener(v -> YesNoDialog.open(this,
                getString(R.string.profile_logout_question),
                getString(R.string.profile_logout),
                getString(R.string.button_cancel),
                RequestCodes.CODE_LOGOUT_QUESTION));

        // The controller outlives the view, so it is created only when missing and is reused when
        // the view is recreated.
        if (controller == null) {
            controller = new ProfileController<>();
        }
        // isFirstView is true only when there is no saved state; ProfileController loads the
        // profile in either case.
        controller.onTakeView(this, savedInstanceState == null);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the onTakeView call in onCreateView, once for each created view.
        controller.onLossView();
    }

    public void showProfile(Profile profile) {
        nameText.setText(profile.getName());
        loginText.setText(getString(R.string.profile_login, profile.getLogin()));
        phoneText.setText(getString(R.string.profile_phone, profile.getPhone()));
    }

    public void showRate(AverageRating rate) {
        rateText.setText(getString(R.string.profile_rate, rate.getValue()));
    }

    @Override
    public void onOkClicked(int requestCode) {
        // Only the log-out dialog's request code acts; other confirmations reaching this listener
        // are ignored.
        if (requestCode == RequestCodes.CODE_LOGOUT_QUESTION) {
            // The token is removed first, so anything that reads it from the start screen already
            // gets null.
            App.logout();
            StartActivity.open(requireContext());
        }
    }
}
