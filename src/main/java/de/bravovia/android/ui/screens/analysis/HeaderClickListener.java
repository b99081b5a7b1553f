/*
 * Toggles the header's long description: each click flips the adapter's shared hintVisible flag
 * and rebinds the header row, whose bind applies the visibility.
 */
package de.bravovia.android.ui.screens.analysis;

import android.view.View;

class HeaderClickListener implements View.OnClickListener {
    final SetGraphFragment.GraphAdapter.HeaderViewHolder holder;

    HeaderClickListener(SetGraphFragment.GraphAdapter.HeaderViewHolder headerViewHolder) {
        holder = headerViewHolder;
    }

    @Override
    public void onClick(View view) {
        holder.adapter.hintVisible = !holder.adapter.hintVisible;
        holder.adapter.notifyItemChanged(holder.getAdapterPosition());
    }
}
