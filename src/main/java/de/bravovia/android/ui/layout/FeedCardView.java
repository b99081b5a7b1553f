package de.bravovia.android.ui.layout;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.bravovia.android.R;

/**
 * Class that provides padding and style for custom views within a card list.
 */
public class FeedCardView extends LinearLayout {

    /**
     * This starts at 0 and is used only when setPosition runs, so set it before calling
     * setPosition.
     */
    protected int padding;
    private CardView card;
    private int position;

    public FeedCardView(Context context) {
        super(context);
        inflateCard();
    }

    /**
     * Inflate layout to create a card that will hold the child view
     * Will only be called when constructor is called programmatically.
     */
    private void inflateCard() {
        LinearLayout.inflate(getContext(), R.layout.feed_card_layout, this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        //first child is the card view
        card = (CardView) getChildAt(0);
    }

    /**
     * Sets position of view in  the list.
     * These views adjust spacing between each other depending on position.
     * Ensures proper spacing between views.
     * 0 for top view,
     * 1 for middle view,
     * 2 for bottom view
     */
    public void setPosition(int position) {
        this.position = position;

        // Only outer edges get padding, so stacked cards don't double the gap. Other values keep
        // the current padding.
        switch (this.position) {
            case 0:
                setPadding(padding, padding, padding, 0);
                break;
            case 1:
                setPadding(padding, 0, padding, 0);
                break;
            case 2:
                setPadding(padding, 0, padding, padding);
                break;
        }
    }

    /**
     * Returns the card layout to inflate view onto
     *
     * @return ViewGroup of card layout
     */
    @Override
    public ViewGroup getRootView() {
        // This returns the inner card instead of the window's root view, so content is added to
        // the card.
        return card;
    }
}
