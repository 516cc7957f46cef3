/*
 * Builds the concrete binding for ticket_card_view. It maps each view id to an array slot, fills
 * the array in one pass with mapBindings, and hands the typed slots to the parent constructor. The
 * root CardView sits in slot 0 and becomes cardViewTicket, so the array holds 27 views for 27
 * fields with no separate root field. Nothing is bound or observed. A single dirty flag is set by
 * invalidateAll, cleared by executeBindings, and read by hasPendingBindings.
 */
package ru.velrefen.domoworker.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ru.velrefen.domoworker.R;

public class TicketCardViewBindingImpl extends TicketCardViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots run from 1 to 26, and slot 0 is left for the root. Example: R.id.button_call maps
        // to 21, and slot 21 is the first view passed to the parent constructor, where it becomes
        // buttonCall.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.status, 1);
        sViewsWithIds.put(R.id.status_icon, 2);
        sViewsWithIds.put(R.id.status_text, 3);
        sViewsWithIds.put(R.id.ticket_date, 4);
        sViewsWithIds.put(R.id.ticket_status, 5);
        sViewsWithIds.put(R.id.ticket_title, 6);
        sViewsWithIds.put(R.id.ticket_service, 7);
        sViewsWithIds.put(R.id.text_priority_status, 8);
        sViewsWithIds.put(R.id.ticket_description, 9);
        sViewsWithIds.put(R.id.divider, 10);
        sViewsWithIds.put(R.id.imageView, 11);
        sViewsWithIds.put(R.id.ticket_tenant_name, 12);
        sViewsWithIds.put(R.id.ticket_tenant_phone, 13);
        sViewsWithIds.put(R.id.layout_contact, 14);
        sViewsWithIds.put(R.id.text_person_contact_title, 15);
        sViewsWithIds.put(R.id.text_contact_name, 16);
        sViewsWithIds.put(R.id.text_contact_phone, 17);
        sViewsWithIds.put(R.id.button_person_contact_call, 18);
        sViewsWithIds.put(R.id.ticket_address, 19);
        sViewsWithIds.put(R.id.ticket_deadline, 20);
        sViewsWithIds.put(R.id.button_call, 21);
        sViewsWithIds.put(R.id.button_chat, 22);
        sViewsWithIds.put(R.id.chat_icon, 23);
        sViewsWithIds.put(R.id.chat_icon_with_new_messages, 24);
        sViewsWithIds.put(R.id.paymentContainer, 25);
        sViewsWithIds.put(R.id.ticket_payment, 26);
    }

    public TicketCardViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 27 is one more than the highest slot, 26, so slot 0 and every mapped id fit.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private TicketCardViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes zero local fields. The casts are passed in the parent's alphabetical field order,
        // so slot 0, the root, arrives fourth and becomes cardViewTicket.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[21]
            , (android.widget.FrameLayout) bindings[22]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[18]
            , (androidx.cardview.widget.CardView) bindings[0]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[23]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[24]
            , (android.view.View) bindings[10]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.LinearLayout) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (ru.velrefen.domoworker.widget.MediumTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[16]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[17]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[15]
            , (ru.velrefen.domoworker.widget.RegularTextView) bindings[8]
            , (ru.velrefen.domoworker.widget.RegularTextView) bindings[19]
            , (ru.velrefen.domoworker.widget.MediumTextView) bindings[4]
            , (ru.velrefen.domoworker.widget.RegularTextView) bindings[20]
            , (ru.velrefen.domoworker.widget.RegularTextView) bindings[9]
            , (ru.velrefen.domoworker.widget.BoldTextView) bindings[26]
            , (ru.velrefen.domoworker.widget.RegularTextView) bindings[7]
            , (ru.velrefen.domoworker.widget.RegularTextView) bindings[5]
            , (ru.velrefen.domoworker.widget.RegularTextView) bindings[12]
            , (ru.velrefen.domoworker.widget.RegularTextView) bindings[13]
            , (ru.velrefen.domoworker.widget.MediumTextView) bindings[6]
            );
        // cardViewTicket is the root view, so this clears the root's plain tag once mapping is
        // done. setRootTag then attaches this binding to that same view.
        this.cardViewTicket.setTag(null);
        setRootTag(root);
        // mDirtyFlags still holds all ones from its initializer here. invalidateAll sets it to 1
        // and requests the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Written under the same lock that hasPendingBindings and executeBindings take.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is no change to handle.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The layout has no binding expressions, so a rebind only resets the flag. After that,
            // hasPendingBindings is false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
