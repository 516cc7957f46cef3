/*
 * Requests the profile whenever a view is taken, and requests the rating only after the profile
 * request succeeds. The two calls therefore run one after the other, and the rating is not asked
 * for when the profile fails. Each result or error reaches the fragment through a callback passed
 * to getView.
 */
package ru.velrefen.domoworker.screens.profile;

import retrofit2.Call;
import retrofit2.Response;

import ru.velrefen.domoworker.dto.profile.AverageRating;
import ru.velrefen.domoworker.dto.profile.Profile;
import ru.velrefen.domoworker.retrofit.RetrofitCallback;
import ru.velrefen.domoworker.retrofit.RetrofitManager;
import ru.velrefen.domoworker.screens.base.AppController;

/**
 * Loads the profile and then the average rating, so a failure shows one error dialog.
 */
class ProfileController<V extends ProfileFragment> extends AppController<V> {

    @Override
    public void onTakeView(V view, boolean isFirstView) {
        super.onTakeView(view, isFirstView);
        // Runs on every taken view, not only the first, so a recreated view is filled again from
        // the server.
        loadProfile();
    }

    private void loadProfile() {
        RetrofitManager.INSTANCE.getAPIService().getProfile().enqueue(new RetrofitCallback<Profile>() {
            @Override
            public void onSuccess(Call<Profile> call, Response<Profile> response) {
                getView(view -> view.showProfile(response.body()));
                // Chained here so the rating request starts only once the profile has arrived.
                loadRate();
            }

            @Override
            public void onError(String error) {
                getView(view -> view.showErrorDialog(error));
            }
        });
    }

    private void loadRate() {
        RetrofitManager.INSTANCE.getAPIService().getRate().enqueue(new RetrofitCallback<AverageRating>() {
            @Override
            public void onSuccess(Call<AverageRating> call, Response<AverageRating> response) {
                getView(view -> view.showRate(response.body()));
            }

            @Override
            public void onError(String error) {
                getView(view -> view.showErrorDialog(error));
            }
        });
    }
}
