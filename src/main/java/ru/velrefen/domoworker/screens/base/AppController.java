/*
 * Holds a view for a controller only weakly, so the view can be collected while the controller
 * lives on. getView calls the listener only while a view is attached and still reachable, and does
 * nothing after onLossView.
 */
package ru.velrefen.domoworker.screens.base;

import java.lang.ref.WeakReference;

public class AppController<V> {
    private WeakReference<V> view;

    public void onTakeView(V view, boolean isLastConfig) {
        this.view = new WeakReference<>(view);
    }

    public void onLossView() {
        this.view = null;
    }

    public void getView(ViewListener<V> listener) {
        if (this.view != null) {
            V view = this.view.get();
            if (view != null) {
                listener.onViewReady(view);
            }
        }
    }

    public interface ViewListener<V> {
        void onViewReady(V view);
    }
}
