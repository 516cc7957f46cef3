/*
 * Hosts the picker screen. onCreateView builds a horizontal list with the adapter and wires four
 * paths: photo taps go to the controller, the camera tile launches the camera, the gallery button
 * opens the system gallery, and the send button calls controller.onSend. The controller calls back
 * setupItems, setupCounts, updateItem and onReturnPhoto. The selection, gallery and camera paths
 * each end by setting RESULT_OK with an ArrayList of Uri under PHOTO_PATH_LIST and finishing the
 * activity.
 */
package ru.velrefen.domoworker.screens.imagePicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import ru.velrefen.domoworker.R;
import ru.velrefen.domoworker.dto.adapter_dto.ImagePickerItems;
import ru.velrefen.domoworker.helpers.MediaHelper;
import ru.velrefen.domoworker.helpers.RequestCodes;
import ru.velrefen.domoworker.screens.base.AppFragment;

public class ImagePickerFragment extends AppFragment {

    /**
     * Intent extra key under which the chosen Uri list is returned.
     */
    public static final String PHOTO_PATH_LIST = "photo_path_list";
    private TextView sendButton;

    private ImagePickerController controller;
    private ImagePickerAdapter adapter;

    /**
     * The limit goes into the fragment arguments, which Android restores when it re-creates the
     * fragment.
     */
    public static Fragment getInstance(int maxPhotoCount) {
        Fragment f  = new ImagePickerFragment();
        Bundle args = new Bundle();
        args.putInt(ImagePickerActivity.EXTRA_MAX_PHOTO_TO_ADD, maxPhotoCount);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_picker, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.image_picker_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        adapter = new ImagePickerAdapter(LayoutInflater.from(getContext()));
        // Tiles start unfrozen; setupCounts updates this flag once counts are known.
        adapter.setMaxPhotoCountReached(false);
        adapter.setPhotoListener((item, checked, adapterPosition) -> {
            // Guards against taps before the controller is created further down.
            if (controller != null) {
                controller.onImageClick(item, checked, adapterPosition);
            }
        });
        adapter.setCameraListener(this::showCamera);
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.show_gallery_button).setOnClickListener(v -> {
            showGallery(getMaxPhotosToAdd());
        });
        sendButton = view.findViewById(R.id.send_button);
        sendButton.setOnClickListener(v -> {
            controller.onSend();
        });
        // The controller is created only once per fragment instance, so its state survives a new
        // view; savedInstanceState tells it whether this is a reopen.
        if (controller == null) {
            controller = new ImagePickerController<>(getMaxPhotosToAdd());
        }
        // This must run after the controller exists, because it reads controller.isPhotoSelected.
        updateSendButton();
        controller.onTakeView(this, savedInstanceState != null);
        return view;
    }

    private int getMaxPhotosToAdd() {
        // If the argument is missing, the limit defaults to 1, which puts the controller in
        // single-pick mode.
        return getArguments().getInt(ImagePickerActivity.EXTRA_MAX_PHOTO_TO_ADD, 1);
    }

    public void setupItems(List<Object> items) {
        adapter.setItems(items);
    }

    /**
     * The list order follows the set's iteration order; a null set still finishes with RESULT_OK
     * and an empty list.
     */
    public void onReturnPhoto(Set<ImagePickerItems.PhotoItem> checkedSet) {
        ArrayList<Uri> list = new ArrayList<>();
        if (checkedSet != null) {
            for (ImagePickerItems.PhotoItem item : checkedSet) {
                list.add(item.getUri());
            }
        }
        setResultAndFinish(list);
    }

    public void setResultAndFinish(ArrayList<Uri> list) {
        getActivity().setResult(Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(PHOTO_PATH_LIST, list));
        getActivity().finish();
    }

    public void setResultAndFinish(Intent data) {
        requireActivity().setResult(Activity.RESULT_OK, data);
        requireActivity().finish();
    }

    /**
     * Swaps in the list and redraws only the tapped position.
     */
    public void updateItem(List<Object> items, int adapterPosition) {
        adapter.setItems(items);
        adapter.notifyItemChanged(adapterPosition);
    }

    /**
     * For 2 of 5 checked, the label becomes the send text followed by 2/5. The full rebind applies
     * the limit flag to every tile.
     */
    public void setupCounts(int checkedCounts, int maxPhotosToAdd) {
        if (checkedCounts == 0) {
            sendButton.setText(getString(R.string.button_send));
        } else {
            sendButton.setText(String.format("%s %s/%s", getString(R.string.button_send), checkedCounts, maxPhotosToAdd));
        }
        adapter.setMaxPhotoCountReached(checkedCounts >= maxPhotosToAdd);
        adapter.notifyDataSetChanged();
        updateSendButton();
    }

    public void showGallery(int maxPhotoCount) {
        // multiple choice only when more than one photo may be added
        MediaHelper.openGallery(this, RequestCodes.CODE_GALLERY, maxPhotoCount > 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Non-OK results leave the picker open.
            if (requestCode == RequestCodes.CODE_PHOTO) {
                if (getView() != null) {
                    // Handling is deferred through the view's queue; if the view is gone, nothing
                    // happens and the picker stays open.
                    getView().post(() -> onCameraResult(data));
                }
            } else if (requestCode == RequestCodes.CODE_GALLERY) {
                // The gallery sets no limit of its own, so photos past the limit are left out.
                List<Uri> uris = MediaHelper.getGalleryListPath(data);
                // If the gallery returns 5 Uris and the limit is 3, the first 3 are kept. subList
                // is copied into a new ArrayList to match setResultAndFinish.
                setResultAndFinish(new ArrayList<>(uris.subList(0, Math.min(uris.size(), getMaxPhotosToAdd()))));
            }
        }
    }

    public void updateSendButton() {
        // The send button is enabled only while the controller has at least one checked photo.
        sendButton.setEnabled(controller.isPhotoSelected());
    }

    private void showCamera() {
        // The target URI is kept in the controller so it is still available when the camera result
        // arrives.
        controller.setNewPhotoPath(MediaHelper.showCamera(this, RequestCodes.CODE_PHOTO));
    }

    /**
     * A progress dialog covers the asynchronous path lookup; the returned list holds the URI saved
     * before the camera was launched.
     */
    private void onCameraResult(Intent data) {
        showProgressDialog();
        MediaHelper.getPhotoPathAsync(controller.getNewPhotoUri(), data, path -> {
            hideProgressDialog();
            ArrayList<Uri> list = new ArrayList<>();
            list.add(controller.getNewPhotoUri());
            setResultAndFinish(list);
        });
    }
}
