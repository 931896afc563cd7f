/*
 * Binds a list of events to list_row views, one row per event. Each row shows the event's name,
 * its start and end times and its location in white text over a coloured background. The
 * background is the event's own colour when its type is "perso". Otherwise it is the colour
 * ColorDAO holds for the type, falling back to the event colour.
 */
package fr.mileria.teampluto.stimetable.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.mileria.teampluto.stimetable.R;
import fr.mileria.teampluto.stimetable.database.ColorDAO;
import fr.mileria.teampluto.stimetable.objects.FormattedEvent;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class CustomListAdapter extends BaseAdapter {

    private Context context;

    private List<FormattedEvent> items;

    /**
     * One ColorDAO per adapter, queried on every getView call for a row that is not personal.
     */
    private ColorDAO dao;

    public CustomListAdapter(Context context, List<FormattedEvent> items) {
        this.context = context;
        // The list is stored as passed, not copied, so the rows show whatever the caller's list
        // holds.
        this.items = items;
        this.dao = new ColorDAO(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public FormattedEvent getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it carries no event identity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when the list hands one in; a new one is inflated from list_row
        // only when convertView is null.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_row, parent, false);
        }

        FormattedEvent currentItem = getItem(position);

        TextView txtNom = convertView.findViewById(R.id.txtNom);
        TextView txtHoraire = convertView.findViewById(R.id.txtHoraire);
        TextView txtSalle = convertView.findViewById(R.id.txtSalle);
        LinearLayout layout = convertView.findViewById(R.id.linearRow);

        SimpleDateFormat formaterFin = new SimpleDateFormat("HH:mm", Locale.FRANCE);
        // For example, an event from 14 March 09:00 to 10:30 is shown as "14/03 09:00 - 10:30".
        // The end time drops the date even when it falls on another day.
        SimpleDateFormat formaterDebut = new SimpleDateFormat("dd/MM HH:mm", Locale.FRANCE);

        txtNom.setText(currentItem.getName());
        txtHoraire.setText(formaterDebut.format(currentItem.getStartTime().getTime()) + " - " +
                formaterFin.format(currentItem.getEndTime().getTime()));
        txtSalle.setText(currentItem.getLocation());
        // White is the int -1, which ColorDAO.getFromType also returns when no row exists, so a
        // type stored as white falls back to the event colour.
        txtNom.setTextColor(Color.WHITE);
        txtHoraire.setTextColor(Color.WHITE);
        txtSalle.setTextColor(Color.WHITE);
        // Personal events carry their own colour, the others use the colour of their type
        if ("perso".equals(currentItem.getType())) {
            layout.setBackgroundColor(currentItem.getColor());
        } else {
            // One query per bound row; a type with no stored colour keeps the event's own colour
            // (not opaque white under the white text), as in the week views.
            layout.setBackgroundColor(dao.getFromType(currentItem.getType(), currentItem.getColor()));
        }
        return convertView;
    }
}
