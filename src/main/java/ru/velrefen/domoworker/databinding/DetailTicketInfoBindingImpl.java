/*
 * Builds the concrete binding for detail_ticket_info. It maps view ids to slots in an array, fills
 * that array in one walk of the inflated hierarchy with mapBindings, and passes the slots to the
 * parent constructor as typed views. The layout binds no variables and observes no fields, so its
 * only state is a dirty flag. The constructor sets that flag through invalidateAll, which requests
 * a rebind, and executeBindings clears it. hasPendingBindings reports true exactly while the flag
 * is nonzero.
 */
package ru.velrefen.domoworker.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ru.velrefen.domoworker.R;

public class DetailTicketInfoBindingImpl extends DetailTicketInfoBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to a slot in the array that mapBindings fills. Slot 0 is not in the table
        // and holds the root view, so the numbers run from 1 to 28 and the array needs 29 entries.
        // Example: a view with R.id.address_icon lands in slot 18.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.status, 1);
        sViewsWithIds.put(R.id.status_icon, 2);
        sViewsWithIds.put(R.id.status_text, 3);
        sViewsWithIds.put(R.id.ticket_date, 4);
        sViewsWithIds.put(R.id.ticket_status, 5);
        sViewsWithIds.put(R.id.ticket_title, 6);
        sViewsWithIds.put(R.id.ticket_service, 7);
        sViewsWithIds.put(R.id.text_priority_status, 8);
        sViewsWithIds.put(R.id.tenant_icon, 9);
        sViewsWithIds.put(R.id.ticket_tenant_title, 10);
        sViewsWithIds.put(R.id.ticket_tenant_name, 11);
        sViewsWithIds.put(R.id.ticket_tenant_phone, 12);
        sViewsWithIds.put(R.id.layout_contact, 13);
        sViewsWithIds.put(R.id.text_person_contact_title, 14);
        sViewsWithIds.put(R.id.text_contact_name, 15);
        sViewsWithIds.put(R.id.text_contact_phone, 16);
        sViewsWithIds.put(R.id.button_person_contact_call, 17);
        sViewsWithIds.put(R.id.address_icon, 18);
        sViewsWithIds.put(R.id.ticket_address_title, 19);
        sViewsWithIds.put(R.id.ticket_address, 20);
        sViewsWithIds.put(R.id.ticket_deadline, 21);
        sViewsWithIds.put(R.id.goodsContainer, 22);
        sViewsWithIds.put(R.id.ticket_goods_count, 23);
        sViewsWithIds.put(R.id.paymentContainer, 24);
        sViewsWithIds.put(R.id.ticket_description_container, 25);
        sViewsWithIds.put(R.id.comment_icon, 26);
        sViewsWithIds.put(R.id.ticket_comment_title, 27);
        sViewsWithIds.put(R.id.ticket_description, 28);
    }
    /**
     * The root LinearLayout, taken from slot 0. Unlike the other twenty-eight views, it has no
     * public field in the parent class.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public DetailTicketInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    private DetailTicketInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields because nothing observable is tracked. Each slot is cast to the
        // view type the parent expects and passed in the parent's alphabetical order. So slot 18
        // (address_icon) comes first and slot 6 (ticket_title) comes last.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[18]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[17]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[26]
            , (android.widget.LinearLayout) bindings[22]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (ru.velrefen.domoworker.widget.MediumTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[15]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[16]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[20]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[19]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[27]
            , (ru.velrefen.domoworker.widget.MediumTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[21]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[28]
            , (android.widget.RelativeLayout) bindings[25]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[23]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (ru.velrefen.domoworker.widget.RegularTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (ru.velrefen.domoworker.widget.MediumTextView) bindings[6]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the plain tag on the root once mapping is done. setRootTag then stores this
        // binding on the root so DataBindingUtil can later find it from that view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The field initializer has already set mDirtyFlags to all ones by this point.
        // invalidateAll replaces that with 1 and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // With zero local fields registered, there is never an observed field to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // This layout has no binding expressions, so clearing the flag is all a rebind does.
            // After it, hasPendingBindings returns false until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
