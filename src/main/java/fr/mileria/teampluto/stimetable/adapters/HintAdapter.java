/*
 * Adapts a list of strings for a spinner whose position 0 is a hint: it cannot be picked in the
 * drop-down, and both the closed spinner and its list draw it gray and every other item black.
 */
package fr.mileria.teampluto.stimetable.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Spinner adapter whose first item is a hint ("Diplome", "Mention", "Promo"): drawn in the hint
 * colour and not selectable in the drop-down
 */
public class HintAdapter extends ArrayAdapter<String> {

    public HintAdapter(Context context, List<String> objects, int layout) {
        super(context, layout, objects);
    }

    @Override
    public boolean isEnabled(int position) {
        // Disabling position 0 is what keeps the drop-down from selecting the hint; every other
        // position stays selectable.
        return position != 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return hint(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return hint(super.getDropDownView(position, convertView, parent), position);
    }

    /**
     * The colour is set for every position, not only 0, because a view recycled from position 0
     * would otherwise keep its gray. The cast needs the layout's root view to be a TextView.
     */
    private View hint(View view, int position) {
        ((TextView) view).setTextColor(position == 0 ? Color.GRAY : Color.BLACK);
        return view;
    }
}
