/*
 * Holds the picker state across view re-creation: the loaded media list, the set of checked
 * photos, the limit, and the URI of a pending camera shot. onTakeView loads media once through
 * MediaModel.load and later re-pushes the cached list to a reopened view. View updates go through
 * getView callbacks. With a limit above 1, clicks toggle selection up to the limit and refresh the
 * counter. With a limit of 1 or less, one click returns that photo at once. onSend hands the
 * checked set to the fragment.
 */
package ru.velrefen.domoworker.screens.imagePicker;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.velrefen.domoworker.dto.adapter_dto.ImagePickerItems;
import ru.velrefen.domoworker.retrofit.models.MediaModel;
import ru.velrefen.domoworker.screens.base.AppController;

public class ImagePickerController<V extends ImagePickerFragment> extends AppController<V> {

    private Uri newPhotoPath;
    private List<Object> items;
    private Set<ImagePickerItems.PhotoItem> checkedSet;
    private int maxPhotosToAdd;

    public ImagePickerController(int maxPhotosToAdd) {
        this.maxPhotosToAdd = maxPhotosToAdd;
    }

    @Override
    public void onTakeView(V view, boolean reopened) {
        super.onTakeView(view, reopened);
        // A null list means no load has completed yet; otherwise the reopened view gets the cached
        // list without reloading.
        if (items == null) {
            loadItems();
        } else {
            setupItems();
        }
    }

    private void setupItems() {
        getView(v -> {
            v.setupItems(items);
            v.setupCounts(checkedCounts(), maxPhotosToAdd);
        });
    }

    private void loadItems() {
        MediaModel.load(mediaItems -> {
            if (this.items == null) {
                this.items = new ArrayList<>();
            }
            this.items.addAll(mediaItems);
            setupItems();
        });
    }

    /**
     * Matches the clicked item by id against the controller's own list, then flags and stores that
     * list object rather than the passed one.
     */
    public void onImageClick(ImagePickerItems.PhotoItem item, boolean checked, int adapterPosition) {
        if (maxPhotosToAdd > 1) {
            if (checkedSet == null) {
                checkedSet = new HashSet<>();
            }
            if (items != null) {
                for (Object i : items) {
                    if (i instanceof ImagePickerItems.PhotoItem) {
                        if (item.getId() == ((ImagePickerItems.PhotoItem) i).getId()) {
                            // With a limit of 3 and 3 photos already checked, a check request
                            // changes nothing, but the view is still refreshed below so the tile's
                            // checkbox reverts.
                            if (checked && checkedSet.size() < maxPhotosToAdd) {
                                ((ImagePickerItems.PhotoItem) i).setChecked(true);
                                checkedSet.add(((ImagePickerItems.PhotoItem) i));
                            } else if (!checked && checkedSet.contains(i)) {
                                ((ImagePickerItems.PhotoItem) i).setChecked(false);
                                checkedSet.remove(i);
                            }
                            break;
                        }
                    }
                }
            }
            getView(v -> {
                v.setupCounts(checkedCounts(), maxPhotosToAdd);
                v.updateItem(items, adapterPosition);
            });
        } else {
            // In single-pick mode the set is replaced by just this item and sent immediately,
            // whatever the checked value.
            checkedSet = new HashSet<>();
            checkedSet.add(item);
            onSend();
        }
    }

    /**
     * Single-pick mode reports 0, so the send button shows its plain label with no counter.
     */
    private int checkedCounts() {
        if (maxPhotosToAdd > 1 && checkedSet != null) {
            return checkedSet.size();
        }
        return 0;
    }

    public void onSend() {
        getView(v -> v.onReturnPhoto(checkedSet));
    }

    /**
     * The fragment uses this to enable the send button.
     */
    public boolean isPhotoSelected() {
        return checkedSet != null && !checkedSet.isEmpty();
    }

    public void setNewPhotoPath(Uri photoPath) {
        newPhotoPath = photoPath;
    }

    public Uri getNewPhotoUri() {
        return newPhotoPath;
    }
}
