/*
 * Builds the ticket detail list as a RecyclerView adapter over a mixed List<Object>, where each
 * element's class picks its row type. getItemViewType maps each item to a FieldTypes ordinal,
 * onCreateViewHolder turns that ordinal back into a holder, and onBindViewHolder casts the item to
 * the matching class and binds it with the listeners stored through the setters. A null element is
 * a loading row. The list starts with one, and addItem keeps a single trailing loader until a
 * Control item closes the list.
 */
package ru.velrefen.domoworker.screens.tickets.detail.info;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.velrefen.domoworker.R;
import ru.velrefen.domoworker.dto.adapter_dto.Control;
import ru.velrefen.domoworker.dto.adapter_dto.KppRequestDates;
import ru.velrefen.domoworker.dto.adapter_dto.PhotosLine;
import ru.velrefen.domoworker.dto.ticket.DynamicField;
import ru.velrefen.domoworker.dto.ticket.ObjectDynamicField;
import ru.velrefen.domoworker.dto.ticket.Ticket;
import ru.velrefen.domoworker.dto.ticket.Transport;
import ru.velrefen.domoworker.dto.ticket.Visitor;
import ru.velrefen.domoworker.screens.tickets.detail.info.viewHolders.AttachmentViewHolder;
import ru.velrefen.domoworker.screens.tickets.detail.info.viewHolders.ObjectDynamicImageFieldShowViewHolder;
import ru.velrefen.domoworker.screens.tickets.detail.info.viewHolders.ObjectDynamicTextFieldShowViewHolder;
import ru.velrefen.domoworker.screens.tickets.detail.info.viewHolders.RecyclerViewWaitHolder;
import ru.velrefen.domoworker.screens.tickets.detail.info.viewHolders.RequestKppDateFieldViewHolder;
import ru.velrefen.domoworker.screens.tickets.detail.info.viewHolders.RequestKppTransportViewHolder;
import ru.velrefen.domoworker.screens.tickets.detail.info.viewHolders.RequestKppVisitorViewHolder;
import ru.velrefen.domoworker.screens.tickets.detail.info.viewHolders.RequestPhotoViewHolder;
import ru.velrefen.domoworker.screens.tickets.detail.info.viewHolders.TicketControlHolder;
import ru.velrefen.domoworker.screens.tickets.detail.info.viewHolders.TicketInfoHolder;
import ru.velrefen.domoworker.screens.tickets.detail.info.viewHolders.TicketPhotoHolder;
import ru.velrefen.domoworker.screens.tickets.list.TicketViewHolder;

public class TicketInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Live backing list, shared with callers through getItems; null elements are loading rows, and
     * any unrecognised non-null element is treated as a Control.
     */
    private List<Object> itemList;
    /**
     * Used for most holders; the INFO and CONTROLS holders instead get an inflater from the
     * parent's context.
     */
    private LayoutInflater inflater;
    /**
     * Receives the take, solve and reject taps from the controls row.
     */
    private DetailViewClickListener listener;
    private ObjectDynamicImageFieldShowViewHolder.OnAttachmentClickListener onRequestAttachmentClickListener;
    private RequestPhotoViewHolder.OnPhotoRemoveClickListener onPhotoRemoveClickListener;
    private RequestPhotoViewHolder.OnAttachmentClickListener mOnPhotosLineAttachmentClickListener;
    private AttachmentViewHolder.OnAttachmentClickListener onDynamicAttachmentClickListener;
    private TicketViewHolder.OnCallClickListener onCallClickListener;

    TicketInfoAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
        itemList = new ArrayList<>();
        // Starts with only a loading row, so the list shows a spinner before any data arrives.
        itemList.add(null);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // viewType is always an ordinal produced by getItemViewType, so indexing values() inverts
        // it; both ends use the same enum, so the order of FieldTypes does not matter here.
        FieldTypes fieldType = FieldTypes.values()[viewType];
        switch (fieldType) {
            case INFO:
                holder = TicketInfoHolder.getInstance(LayoutInflater.from(parent.getContext()), parent);
                break;
            case CONTROLS:
                holder = TicketControlHolder.getInstance(LayoutInflater.from(parent.getContext()), parent);
                break;
            case WAIT:
                holder = new RecyclerViewWaitHolder(inflater, parent);
                break;
            case PHOTOS_LINE:
                holder = new TicketPhotoHolder(inflater, parent);
                break;
            case KPP_DATES:
                holder = new RequestKppDateFieldViewHolder(inflater, parent);
                break;
            case VISITOR:
                holder = new RequestKppVisitorViewHolder(inflater, parent);
                break;
            case TRANSPORT:
                holder = new RequestKppTransportViewHolder(inflater, parent);
                break;
            case DYNAMIC_FIELD:
                holder = new ObjectDynamicTextFieldShowViewHolder(inflater.inflate(R.layout.item_dynamic_field_show, parent, false),
                        R.id.dynamic_field_icon, R.id.dynamic_field_label, R.id.dynamic_field_value);
                break;
            case DYNAMIC_FIELD_IMAGE:
                holder = new ObjectDynamicImageFieldShowViewHolder(inflater, parent);
                break;
            case DYNAMIC_FIELD_FILE:
                holder = new AttachmentViewHolder(inflater.inflate(R.layout.item_dynamic_attachment_show, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Listener fields are read at bind time, so a listener set later is passed only to rows
        // bound after that.
        Object item = itemList.get(position);
        FieldTypes fieldType = FieldTypes.values()[getItemViewType(position)];
        // WAIT has no case below, so a loading row is left exactly as created and nothing is bound
        // to it.
        switch (fieldType) {
            case INFO:
                ((TicketInfoHolder) holder).bind((Ticket)item, onCallClickListener);
                break;
            case CONTROLS:
                ((TicketControlHolder) holder).bind((Control)item, listener);
                break;
            case PHOTOS_LINE:
                ((TicketPhotoHolder) holder).bind((PhotosLine)item, mOnPhotosLineAttachmentClickListener, onPhotoRemoveClickListener);
                break;
            case KPP_DATES:
                ((RequestKppDateFieldViewHolder) holder).bind(((KppRequestDates)item).getRequest());
                break;
            case VISITOR:
                ((RequestKppVisitorViewHolder) holder).bind((Visitor) item);
                break;
            case TRANSPORT:
                ((RequestKppTransportViewHolder) holder).bind((Transport) item);
                break;
            case DYNAMIC_FIELD:
                ((ObjectDynamicTextFieldShowViewHolder) holder).bind((ObjectDynamicField) item);
                break;
            case DYNAMIC_FIELD_IMAGE:
                ((ObjectDynamicImageFieldShowViewHolder) holder).bind((ObjectDynamicField) item, onRequestAttachmentClickListener);
                break;
            // getItemViewType picks DYNAMIC_FIELD_FILE only when getFile() is non-null, so this
            // chained call has a file to read.
            case DYNAMIC_FIELD_FILE:
                ((AttachmentViewHolder) holder).bind(((ObjectDynamicField)item).getFile().getAttachment(), onDynamicAttachmentClickListener);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        FieldTypes fieldType;

        Object item = itemList.get(position);
        // The checks run in this order; anything that matches none of the classes below, including
        // a Control, falls through to CONTROLS, so any other object would fail the Control cast
        // when bound.
        if (item == null) {
            fieldType = FieldTypes.WAIT;
        } else if (item instanceof Ticket) {
            fieldType = FieldTypes.INFO;
        } else if (item instanceof PhotosLine) {
            fieldType = FieldTypes.PHOTOS_LINE;
        } else if (item instanceof KppRequestDates) {
            fieldType = FieldTypes.KPP_DATES;
        } else if (item instanceof Transport) {
            fieldType = FieldTypes.TRANSPORT;
        } else if (item instanceof Visitor) {
            fieldType = FieldTypes.VISITOR;
        } else if (item instanceof ObjectDynamicField) {
            ObjectDynamicField objectDynamicField = ((ObjectDynamicField) item);
            DynamicField dynamicField = objectDynamicField.getDynamicField();
            // A field with no definition is shown as plain text.
            if (dynamicField == null) {
                fieldType = FieldTypes.DYNAMIC_FIELD;
            } else {
                String type = dynamicField.getType();
                // For file-type fields, a file that reports isImage, or no file but a photo, shows
                // as an image; a non-image file shows as an attachment row; neither shows as text.
                // For example, a file field holding a non-image file yields DYNAMIC_FIELD_FILE.
                if (type != null && type.equals(DynamicField.TYPE_FILE)) {
                    if (objectDynamicField.getFile() != null) {
                        if (objectDynamicField.getFile().isImage()) {
                            fieldType = FieldTypes.DYNAMIC_FIELD_IMAGE;
                        } else {
                            fieldType = FieldTypes.DYNAMIC_FIELD_FILE;
                        }
                    } else {
                        if (objectDynamicField.getPhoto() != null) {
                            fieldType = FieldTypes.DYNAMIC_FIELD_IMAGE;
                        } else {
                            fieldType = FieldTypes.DYNAMIC_FIELD;
                        }
                    }
                } else {
                    // Any other type, or a null type, is shown as text.
                    fieldType = FieldTypes.DYNAMIC_FIELD;
                }
            }
        } else {
            fieldType = FieldTypes.CONTROLS;
        }
        return fieldType.ordinal();
    }

    /**
     * Returns the live list, not a copy; callers that change it must notify the adapter themselves
     * or follow with addItems, as showTicket does.
     */
    public List<Object> getItems() {
        return this.itemList;
    }

    /**
     * Inserts at index and redraws everything. Unlike addItem, it neither removes nor re-adds the
     * loading row.
     */
    public void addItems(int index, List list) {
        this.itemList.addAll(index, list);
        notifyDataSetChanged();
    }

    /**
     * Appends one item and keeps the loading row last: an existing trailing null is removed first,
     * the item is added, and a fresh null goes after it unless the item is a Control. Example:
     * [Ticket, null] plus a PhotosLine gives [Ticket, PhotosLine, null], and a Control then gives
     * [Ticket, PhotosLine, Control] with no loader.
     */
    public void addItem(final Object item) {
        if (null == this.itemList)
            this.itemList = new ArrayList<>();

        // remove loader if it exists before adding the item
        if (!this.itemList.isEmpty()) {
            // Only a trailing null counts as the loader; a null anywhere else stays in place.
            if (this.itemList.get(itemList.size() - 1) == null) {
                this.itemList.remove(this.itemList.size() - 1);
                // After the removal the size equals the removed index, so this reports the right
                // position.
                notifyItemRemoved(this.itemList.size());
            }
        }

        this.itemList.add(item);
        notifyItemInserted(this.itemList.size() - 1);

        // A Control is the final row, so no loader follows it.
        if (!(item instanceof Control)) {
            this.itemList.add(null);
            notifyItemInserted(this.itemList.size() - 1);
        }
    }

    public void setListener(DetailViewClickListener listener) {
        this.listener = listener;
    }

    public void setOnPhotosLineAttachmentClickListener(RequestPhotoViewHolder.OnAttachmentClickListener onAttachmentClickListener) {
        mOnPhotosLineAttachmentClickListener = onAttachmentClickListener;
    }

    public void setOnRequestAttachmentClickListener(ObjectDynamicImageFieldShowViewHolder.OnAttachmentClickListener onAttachmentClickListener) {
        onRequestAttachmentClickListener = onAttachmentClickListener;
    }

    public void setOnDynamicAttachmentClickListener(AttachmentViewHolder.OnAttachmentClickListener onAttachmentClickListener) {
        this.onDynamicAttachmentClickListener = onAttachmentClickListener;
    }

    public void setOnCallClickListener(TicketViewHolder.OnCallClickListener listener) {
        onCallClickListener = listener;
    }

    /**
     * The ordinals serve as view type ids. A new row kind must be mapped in getItemViewType and
     * created in onCreateViewHolder, and also bound in onBindViewHolder if its holder takes data.
     */
    enum FieldTypes {
        INFO, PHOTOS_LINE, CONTROLS, WAIT, KPP_DATES, VISITOR, TRANSPORT, DYNAMIC_FIELD, DYNAMIC_FIELD_IMAGE, DYNAMIC_FIELD_FILE
    }

    /**
     * Implemented by the fragment, which forwards each action to its controller.
     */
    public interface DetailViewClickListener {
        void requestTake();
        void requestSolved();
        void rejectTicket();
    }
}
