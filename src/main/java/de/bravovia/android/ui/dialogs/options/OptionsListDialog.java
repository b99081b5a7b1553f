/*
 * Base class for bottom sheets that list enum options in a RecyclerView, each row with an icon and
 * a text. Subclasses supply the entries and an extra value. The listener is resolved on attach,
 * from the parent fragment if there is one and otherwise from the host context. Each row holder
 * remembers the enum bound to it, and a tap reports that value with the extra to the listener and
 * dismisses the sheet.
 */
package de.bravovia.android.ui.dialogs.options;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.bravovia.android.R;

import java.util.List;

/**
 * Abstract Dialog to show options as list
 *
 * @param <T> Enum option type
 */
public abstract class OptionsListDialog<T extends Enum, TT> extends BottomSheetDialogFragment {

    /**
     * Non-null only between onAttach and onDetach; click handling checks it for null.
     */
    Listener<T, TT> listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A nested sheet reports to its parent fragment and a top-level one to its activity; a
        // host that does not implement Listener causes a ClassCastException here.
        @SuppressWarnings("RestrictedApi") Fragment parent = getParentFragment();
        if (parent != null)
            listener = (Listener) parent;
        else
            listener = (Listener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root of this layout must be a RecyclerView, because onViewCreated casts the view to
        // one.
        return inflater.inflate(R.layout.fragment_options_list_dialog, container, false);
    }

    @Override
    public void onDetach() {
        // Clearing the reference makes any later row tap do nothing.
        listener = null;
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) view;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The entries are fetched once each time the view is created and are not refreshed
        // afterwards.
        recyclerView.setAdapter(new OptionsAdapter(getOptionEntries()));
    }

    protected abstract List<OptionEntryResources> getOptionEntries();

    /**
     * The extra is read at tap time and passed unchanged with every selection.
     */
    protected abstract TT getExtra();

    private class OptionsAdapter extends RecyclerView.Adapter<ViewHolder> {

        private final List<OptionEntryResources> options;

        OptionsAdapter(final List<OptionEntryResources> options) {
            this.options = options;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            final OptionEntryResources item = options.get(position);
            holder.titleView.setText(item.getTextRes());
            holder.iconView.setImageResource(item.getIconRes());
            // The value is set on every bind, so a recycled holder reports the option it now
            // shows, not the one it was created for.
            holder.value = item.getValue();
        }

        @Override
        public int getItemCount() {
            return options.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()), parent);
        }

    }

    class ViewHolder extends RecyclerView.ViewHolder {

        T value;
        final TextView titleView;
        final ImageView iconView;

        ViewHolder(LayoutInflater inflater, ViewGroup parent) {
            // Each holder gets its own click listener once, at creation, and that listener reads
            // value when the row is tapped.
            super(inflater.inflate(R.layout.fragment_options_list_dialog_item, parent, false));
            titleView = (TextView) itemView.findViewById(R.id.text);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
            itemView.setOnClickListener(new OptionHolderClickListener(this, OptionsListDialog.this));

        }

    }

    /**
     * As a non-static inner class, each instance needs an enclosing dialog, for example one
     * created in a subclass's getOptionEntries.
     */
    public class OptionEntryResources {
        private T value;
        /**
         * Drawable and string resource ids for the row's icon and title.
         */
        private int iconRes;
        private int textRes;

        public OptionEntryResources(T value, int iconRes, int textRes) {
            this.value = value;
            this.iconRes = iconRes;
            this.textRes = textRes;
        }

        int getIconRes() {
            return this.iconRes;
        }

        int getTextRes() {
            return this.textRes;
        }

        T getValue() {
            return this.value;
        }
    }

    public interface Listener<T extends Enum, TT> {
        void onOptionSelected(T entry, TT extra);
    }

}
