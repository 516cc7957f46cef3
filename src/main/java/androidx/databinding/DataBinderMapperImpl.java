/*
 * Maps a layout resource id to the generated binding class for that layout, building a new binding
 * around the given inflated view on each call.
 */
package androidx.databinding;

import android.view.View;

import ru.velrefen.domoworker.R;
import ru.velrefen.domoworker.databinding.DetailTicketButtonBindingImpl;
import ru.velrefen.domoworker.databinding.DetailTicketInfoBindingImpl;
import ru.velrefen.domoworker.databinding.TicketCardViewBindingImpl;

/**
 * The app's layout-to-binding table that DataBindingUtil looks up; other layouts have no binding.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Compares the id against each bound layout in turn, so a newly bound layout needs its own
     * branch here.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.detail_ticket_button) {
            return new DetailTicketButtonBindingImpl(component, view);
        } else if (layoutId == R.layout.detail_ticket_info) {
            return new DetailTicketInfoBindingImpl(component, view);
        } else if (layoutId == R.layout.ticket_card_view) {
            return new TicketCardViewBindingImpl(component, view);
        }
        return null;
    }
}
