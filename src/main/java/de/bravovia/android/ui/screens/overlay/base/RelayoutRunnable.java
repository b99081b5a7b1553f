/*
 * Runs once an overlay has been shown: it marks the overlay's view for a new layout, requests the
 * layout and a redraw, then tells the optional listener that showing finished. The overlay's view
 * must exist at that point.
 */
package de.bravovia.android.ui.screens.overlay.base;

class RelayoutRunnable implements Runnable {
    final BlurOverlayFragment overlay;
    final BlurOverlayFragment.OverlayClosedListener listener;

    RelayoutRunnable(BlurOverlayFragment overlay, BlurOverlayFragment.OverlayClosedListener listener) {
        this.overlay = overlay;
        this.listener = listener;
    }

    @Override
    public void run() {
        overlay.getView().forceLayout();
        overlay.getView().requestLayout();
        overlay.getView().invalidate();
        BlurOverlayFragment.OverlayClosedListener closedListener = listener;
        if(closedListener!=null)
            closedListener.onOverlayShowFinished(overlay);
    }
}
