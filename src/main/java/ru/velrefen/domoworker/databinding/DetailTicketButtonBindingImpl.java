/*
 * Binds the detail_ticket_button layout. The public constructor collects the layout's views into a
 * three-slot array, and the private one hands the two buttons to the base class and tags the root.
 * mDirtyFlags marks a pending rebind: invalidateAll sets it, and executeBindings clears it because
 * nothing is bound.
 */
package ru.velrefen.domoworker.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import ru.velrefen.domoworker.R;

/**
 * Concrete binding for detail_ticket_button. The layout has no variables, so this class only maps
 * the two buttons.
 */
public class DetailTicketButtonBindingImpl extends DetailTicketButtonBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root LinearLayout, which has no id.
        sViewsWithIds = new SparseIntArray();
        // These slot numbers index the array that mapBindings fills, so the casts in the private
        // constructor must use the same numbers.
        sViewsWithIds.put(R.id.negative_button, 1);
        sViewsWithIds.put(R.id.positive_button, 2);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public DetailTicketButtonBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the slot count: the root plus the two buttons with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private DetailTicketButtonBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable local fields, so onFieldChange never has a field to
        // report.
        super(bindingComponent, root, 0
            , (ru.velrefen.domoworker.widget.BoldTextView) bindings[1]
            , (ru.velrefen.domoworker.widget.HeavyButton) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1L is the one flag this binding has; hasPendingBindings reports true until
                // executeBindings clears it.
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
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
