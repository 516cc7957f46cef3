/*
 * Row that holds a nested horizontal list of photos. The constructor inflates the row and gives
 * its inner RecyclerView a horizontal LinearLayoutManager. It also gives it one
 * ImagesViewPagerAdapter, kept for the life of the holder. Each bind hands that adapter the two
 * listeners and the photos of a PhotosLine, then asks it to redraw.
 */
package ru.velrefen.domoworker.screens.tickets.detail.info.viewHolders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.velrefen.domoworker.R;
import ru.velrefen.domoworker.dto.Photo;
import ru.velrefen.domoworker.dto.adapter_dto.PhotosLine;
import ru.velrefen.domoworker.screens.tickets.detail.info.ImagesViewPagerAdapter;

public class TicketPhotoHolder extends RecyclerView.ViewHolder {
    private RecyclerView imagesScroller;
    private ImagesViewPagerAdapter imagesAdapter;

    public TicketPhotoHolder(final LayoutInflater inflater,
                             final ViewGroup parent) {
        super(createView(inflater, parent));

        imagesScroller = itemView.findViewById(R.id.images_scroller);
        // Passing false for reverse layout puts the first photo in the list at the start of the
        // scroller.
        imagesScroller.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        imagesAdapter = new ImagesViewPagerAdapter(inflater);
        imagesScroller.setAdapter(imagesAdapter);
    }

    public void bind(final PhotosLine photosLine,
                     final RequestPhotoViewHolder.OnAttachmentClickListener onAttachmentClickListener,
                     final RequestPhotoViewHolder.OnPhotoRemoveClickListener onPhotoRemoveClickListener) {
        final List<Photo> photos = photosLine.getPhotos();

        // The listeners go in before the new items and the redraw, so the rows that
        // notifyDataSetChanged rebinds get this row's listeners.
        imagesAdapter.setOnAttachmentClickListener(onAttachmentClickListener);
        imagesAdapter.setPhotoRemoveClickListener(onPhotoRemoveClickListener);
        imagesAdapter.setItems(photos);
        imagesAdapter.notifyDataSetChanged();
    }

    /**
     * It is static so the constructor can call it inside super, before the instance exists.
     */
    public static View createView(final LayoutInflater inflater, final ViewGroup parent) {
        return inflater.inflate(R.layout.detail_ticket_photo, parent, false);
    }
}
