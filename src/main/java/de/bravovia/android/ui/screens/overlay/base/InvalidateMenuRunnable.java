/*
 * Runs once an overlay has hidden: it rebuilds the host activity's options menu, then tells the
 * optional listener that hiding finished. The overlay must still be attached, since getActivity is
 * dereferenced.
 */
package de.bravovia.android.ui.screens.overlay.base;

class InvalidateMenuRunnable implements Runnable {
    final BlurOverlayFragment overlay;
    final BlurOverlayFragment.OverlayClosedListener listener;

    InvalidateMenuRunnable(BlurOverlayFragment overlay, BlurOverlayFragment.OverlayClosedListener listener) {
        this.overlay = overlay;
        this.listener = listener;
    }

    @Override
    public void run() {
        overlay.getActivity().invalidateOptionsMenu();
        BlurOverlayFragment.OverlayClosedListener listener = this.listener;
        if(listener!=null)
            listener.onOverlayHideFinished(overlay);
    }
}
