/*
 * Shows one ticket's details as a RecyclerView list backed by TicketInfoAdapter and acts as the
 * view for TicketInfoController. onCreateView wires the adapter's click listeners to the
 * controller and then hands itself to the controller. As data arrives, the controller calls
 * showTicket, showPhotos, showDynamicFields and showStateAndButtons in that order. Ticket actions
 * end in hideWithSuccess, which closes the host activity with RESULT_OK; attachment taps go either
 * through the controller's download or, for dynamic file fields, to MediaHelper.
 */
package ru.velrefen.domoworker.screens.tickets.detail.info;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.app.Activity.RESULT_OK;
import static ru.velrefen.domoworker.utils.ExtensionsKt.requestPermissionList;
import static ru.velrefen.domoworker.utils.ExtensionsKt.showNoAccess;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.velrefen.domoworker.R;
import ru.velrefen.domoworker.dto.Photo;
import ru.velrefen.domoworker.dto.adapter_dto.Control;
import ru.velrefen.domoworker.dto.adapter_dto.KppRequestDates;
import ru.velrefen.domoworker.dto.adapter_dto.PhotosLine;
import ru.velrefen.domoworker.dto.ticket.ObjectDynamicField;
import ru.velrefen.domoworker.dto.ticket.Ticket;
import ru.velrefen.domoworker.helpers.MediaHelper;
import ru.velrefen.domoworker.helpers.RequestCodes;
import ru.velrefen.domoworker.screens.MainActivity;
import ru.velrefen.domoworker.screens.attachment.AttachmentActivity;
import ru.velrefen.domoworker.screens.base.AppFragment;
import ru.velrefen.domoworker.screens.dialog.AppDialog;
import ru.velrefen.domoworker.screens.tickets.detail.TicketTabsActivity;

public class TicketInfoFragment extends AppFragment {
    /**
     * Argument key for the ticket id; newInstance writes it and onCreateView reads it through
     * requireArguments, so the fragment must be created through newInstance.
     */
    public static final String ARG_TICKET_ID = "ticketDetailViewKey";
    private TicketInfoAdapter adapter;
    private TicketInfoController<TicketInfoFragment> controller;
    private View fab;

    /**
     * Requested only on devices below Android Q.
     */
    private final String[] PERMISSIONS = {WRITE_EXTERNAL_STORAGE};

    public static TicketInfoFragment newInstance(long ticketId) {
        TicketInfoFragment fragment = new TicketInfoFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_TICKET_ID, ticketId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ticket_detail, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.list_view);
        fab = view.findViewById(R.id.fab);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setVisibility(View.VISIBLE);

        adapter = new TicketInfoAdapter(inflater);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new TicketInfoAdapter.DetailViewClickListener() {
            @Override
            public void requestTake() {
                controller.onTakeTicketClicked();
            }

            @Override
            public void requestSolved() {
                controller.onSolveTicketClicked();
            }

            @Override
            public void rejectTicket() {
                controller.onRejectTicketClicked();
            }
        });
        // Photo-line and image-field taps download through the controller, which then opens the
        // file in AttachmentActivity; the two attachment types supply the url and name through
        // different getters.
        adapter.setOnPhotosLineAttachmentClickListener(attachment -> controller.downloadFile(attachment.getUrl(), attachment.getFileName())
        );
        adapter.setOnRequestAttachmentClickListener(attachment -> controller.downloadFile(attachment.getCorrectOriginUrl(), attachment.getName())
        );
        adapter.setOnDynamicAttachmentClickListener(attachment -> {
            // Storage permission is only needed before scoped storage
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
                int doesPermissionExist = ContextCompat.checkSelfPermission(requireContext(), WRITE_EXTERNAL_STORAGE);
                // Without the permission nothing is downloaded on this tap; the permission is
                // requested instead, and if requestPermissionList returns false the no-access
                // message is shown.
                if(doesPermissionExist == PackageManager.PERMISSION_GRANTED) {
                    MediaHelper.downloadFile(attachment.getUrl(), attachment.getFileName(), attachment.getName(), attachment.getFileName());
                } else {
                    if(!requestPermissionList(requireActivity(), PERMISSIONS, RequestCodes.CODE_PERMISSIONS)) {
                        showNoAccess(requireActivity(), PERMISSIONS);
                    }
                }
            } else {
                MediaHelper.downloadFile(attachment.getUrl(), attachment.getFileName(), attachment.getName(), attachment.getFileName());
            }
        });
        adapter.setOnCallClickListener(phone -> {
            // ACTION_DIAL opens the dialer with the number filled in and places no call, so no
            // call permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phone));
            startActivity(intent);
        });

        // The controller is created once per fragment instance and reused when only the view is
        // recreated; onTakeView is still called for each new view.
        if (controller == null) {
            controller = new TicketInfoController<>(requireArguments().getLong(ARG_TICKET_ID));
        }
        controller.onTakeView(this, savedInstanceState == null);
        return view;
    }

    public void showTicket(final Ticket ticket) {
        if (getActivity() instanceof TicketTabsActivity) {
            ((TicketTabsActivity)getActivity()).setUnreadMessageChatIndicator(!ticket.isCommentReadByWorker());
        }

        final String tenantPhone = ticket.getTenantPhone();
        // The call button is hidden when the ticket has no tenant phone.
        fab.setVisibility(TextUtils.isEmpty(tenantPhone) ? View.GONE : View.VISIBLE);
        fab.setOnClickListener((v) -> {
            if (!TextUtils.isEmpty(tenantPhone)) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + tenantPhone));
                startActivity(intent);
            }
        });

        // Clearing also removes the initial loading row, and addItems does not add one back; later
        // addItem calls restore a trailing loader until the Control row. For a reception ticket
        // with two visitors and one transport, the list becomes Ticket, dates, two visitors,
        // transport.
        adapter.getItems().clear();
        List list = new ArrayList();
        list.add(ticket);
        // Reception tickets get their dates row straight after the info row, then their guests.
        if (ticket.getType() == Ticket.Type.RECEPTION) {
            list.add(new KppRequestDates(ticket));
            list.addAll(ticket.getVisitors());
            list.addAll(ticket.getTransports());
        }
        adapter.addItems(0, list);
    }

    public void showPhotos(List<Photo> photoList) {
        // A null or empty photo list adds no row at all.
        if (photoList != null && !photoList.isEmpty()) {
            adapter.addItem(new PhotosLine(photoList));
        }
    }

    public void showDynamicFields(List<ObjectDynamicField> dynamicFieldList) {
        // The list must not be null; each field goes through addItem, which moves the loading row
        // behind it.
        for (ObjectDynamicField field : dynamicFieldList) {
            adapter.addItem(field);
        }
    }

    public void showAttachment(String path) {
        AttachmentActivity.open(getActivity(), path);
    }

    public void showStateAndButtons(Ticket ticket) {
        // The Control row is the last one added and removes the loading row for good.
        adapter.addItem(new Control(ticket.isInProgress(), ticket.isClosed()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the onTakeView call in onCreateView, so the controller is told each time the
        // view goes away.
        controller.onLossView();
    }

    public void showRejectionCauses() {
        final AppDialog appDialog = AppDialog.getRejectDialog(rejectionCause ->
                controller.onRejectionCauseSelected(rejectionCause));
        appDialog.show(getChildFragmentManager(), MainActivity.TAG_REJECT_DIALOG);
    }

    public void hideWithSuccess() {
        // requireActivity throws IllegalStateException once the fragment is detached, for example
        // if a request finishes after the screen has closed; the result is then dropped.
        try {
            requireActivity().setResult(RESULT_OK);
            requireActivity().finish();
        } catch (IllegalStateException ignore) {}
    }
}
