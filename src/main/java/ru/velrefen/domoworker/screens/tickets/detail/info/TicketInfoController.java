/*
 * Drives the ticket info screen: loads one ticket by id, then its photos, and pushes the results
 * into the attached TicketInfoFragment in a fixed order. The take, solve and reject actions and
 * attachment downloads show a progress dialog and make the request. They then hide the dialog and
 * either finish the screen or show the error. The loaded ticket is kept in a field and every
 * action reads its id, so actions work only after loadTicket has succeeded.
 */
package ru.velrefen.domoworker.screens.tickets.detail.info;

import android.text.TextUtils;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import ru.velrefen.domoworker.App;
import ru.velrefen.domoworker.R;
import ru.velrefen.domoworker.dto.Photo;
import ru.velrefen.domoworker.dto.RejectionCause;
import ru.velrefen.domoworker.dto.ticket.Ticket;
import ru.velrefen.domoworker.retrofit.ErrorCodes;
import ru.velrefen.domoworker.retrofit.RetrofitCallback;
import ru.velrefen.domoworker.retrofit.RetrofitManager;
import ru.velrefen.domoworker.retrofit.models.FileModel;
import ru.velrefen.domoworker.screens.base.AppController;
import ru.velrefen.domoworker.screens.base.AppFragment;

class TicketInfoController<V extends TicketInfoFragment> extends AppController<V> {
    /**
     * Id from the fragment arguments; used only for the ticket request, while later calls use the
     * loaded ticket's id.
     */
    private final long ticketId;
    private Ticket ticket;
    private ArrayList<Photo> photoList;

    public TicketInfoController(long ticketId) {
        this.ticketId = ticketId;
    }

    @Override
    public void onTakeView(V view, boolean isFirstView) {
        super.onTakeView(view, isFirstView);
        // Runs on every view attach, whatever isFirstView is, so each new view reloads the ticket
        // and rebuilds its rows from scratch.
        loadTicket();
    }

    public ArrayList<Photo> getPhotoList() { return photoList; }

    private void loadTicket() {
        RetrofitManager.INSTANCE.getAPIService().getTicket(ticketId).enqueue(new RetrofitCallback<Ticket>() {
            @Override
            public void onSuccess(Call<Ticket> call, Response<Ticket> response) {
                ticket = response.body();
                // Dynamic fields are prepared before the ticket is shown or its visible fields are
                // read.
                ticket.processDynamicFields();
                getView(view -> view.showTicket(ticket));
                // Photos are requested only after the ticket arrives, because the request uses the
                // loaded ticket's id; a failed ticket load stops the chain and shows only the
                // error dialog.
                loadPhotos();
            }

            @Override
            public void onError(String error) {
                getView(view -> view.showErrorDialog(error));
            }
        });
    }

    private void loadPhotos() {
        RetrofitManager.INSTANCE.getAPIService().getTicketPhoto(ticket.getId()).enqueue(new RetrofitCallback<ArrayList<Photo>>() {
            @Override
            public void onSuccess(Call<ArrayList<Photo>> call, Response<ArrayList<Photo>> response) {
                getView(view -> {
                    photoList = response.body();
                    // Order matters: the adapter keeps a loading row after each added item until
                    // the Control from showStateAndButtons arrives, so the controls must come
                    // last.
                    view.showPhotos(photoList);
                    view.showDynamicFields(ticket.getVisibleNotEmptyObjectDynamicFields());
                    view.showStateAndButtons(ticket);
                });
            }

            @Override
            public void onError(String error) {
                // Without photos the rest of the card is still shown, so the ticket can be acted on.
                getView(view -> {
                    view.showErrorDialog(error);
                    view.showDynamicFields(ticket.getVisibleNotEmptyObjectDynamicFields());
                    view.showStateAndButtons(ticket);
                });
            }
        });
    }

    public void onTakeTicketClicked() {
        // The three ticket actions share one pattern: on success hideWithSuccess finishes the
        // activity with RESULT_OK, and on failure the dialog closes and the error is shown.
        getView(TicketInfoFragment::showProgressDialog);
        RetrofitManager.INSTANCE.getAPIService().takeTicket(ticket.getId()).enqueue(new RetrofitCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                getView(view -> {
                    view.hideProgressDialog();
                    view.hideWithSuccess();
                });
            }

            @Override
            public void onError(String error) {
                getView(view -> {
                    view.hideProgressDialog();
                    view.showErrorDialog(error);
                });
            }
        });
    }

    public void onSolveTicketClicked() {
        getView(TicketInfoFragment::showProgressDialog);
        RetrofitManager.INSTANCE.getAPIService().solvedTicket(ticket.getId()).enqueue(new RetrofitCallback<Ticket>() {
            @Override
            public void onSuccess(Call<Ticket> call, Response<Ticket> response) {
                getView(view -> {
                    view.hideProgressDialog();
                    view.hideWithSuccess();
                });
            }

            @Override
            protected String getError(Response<Ticket> response) {
                // For 403 the raw error body becomes the message, and an empty body, or one that
                // cannot be read, gives the localized forbidden text.
                if (response.code() == ErrorCodes.FORBIDDEN_CODE) {
                    String error = "";
                    try {
                        error = response.errorBody().string();
                        if (TextUtils.isEmpty(error)) {
                            error = App.getContext().getResources().getString(R.string.server_error_forbidden);
                        }
                    } catch (Exception ignored) {
                        error = App.getContext().getResources().getString(R.string.server_error_forbidden);
                    }
                    return error;
                } else {
                    return super.getError(response);
                }
            }

            @Override
            public void onError(String error) {
                getView(view -> {
                    view.hideProgressDialog();
                    view.showErrorDialog(error);
                });
            }
        });
    }

    public void onRejectionCauseSelected(String rejectionCause) {
        getView(TicketInfoFragment::showProgressDialog);
        RetrofitManager.INSTANCE.getAPIService().rejectTicket(ticket.getId(), new RejectionCause(rejectionCause)).enqueue(new RetrofitCallback<Ticket>() {
            @Override
            public void onSuccess(Call<Ticket> call, Response<Ticket> response) {
                getView(view -> {
                    view.hideProgressDialog();
                    view.hideWithSuccess();
                });
            }

            @Override
            public void onError(String error) {
                getView(view -> {
                    view.hideProgressDialog();
                    view.showErrorDialog(error);
                });
            }
        });
    }

    /**
     * Only opens the cause dialog; the chosen cause comes back through onRejectionCauseSelected,
     * which sends the request.
     */
    public void onRejectTicketClicked() {
        getView(TicketInfoFragment::showRejectionCauses);
    }

    public void downloadFile(String url, String fileName) {
        getView(AppFragment::showProgressDialog);
        // The first callback receives the local path of the downloaded file and opens it; the
        // second receives the error text.
        FileModel.downloadFile(url, fileName, path -> getView(view -> {
                    view.hideProgressDialog();
                    view.showAttachment(path);
                }),
                error -> getView(view -> {
                    view.hideProgressDialog();
                    view.showErrorDialog(error);
                }));
    }
}
