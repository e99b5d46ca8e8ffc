/*
 * Supplies and filters suggestions for the recipient field. getView shows each row's name and id,
 * and keepObject decides which recipients stay visible as the user types.
 */
package com.beldator.android.efficom.ui.dossiers.messages.add_message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldator.android.efficom.R;
import com.beldator.android.efficom.data.entities.Destinataire;
import com.tokenautocomplete.FilteredArrayAdapter;

import java.util.List;

public class PersonAdapter extends FilteredArrayAdapter<Destinataire> {

    /**
     * Kept because getView inflates rows itself. The layout must contain TextViews with the ids
     * name and email.
     */
    private int layoutId;

    PersonAdapter(Context context, int layoutId, List<Destinataire> destinataires) {
        super(context, layoutId, destinataires);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates a row only when there is no recycled view to reuse.
        if (convertView == null) {
            LayoutInflater l = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = l.inflate(layoutId, parent, false);
        }

        // The recipient's id is written into the view whose id is email.
        Destinataire d = getItem(position);
        ((TextView)convertView.findViewById(R.id.name)).setText(d.getNom());
        ((TextView)convertView.findViewById(R.id.email)).setText(d.getId());
        return convertView;

    }

    @Override
    protected boolean keepObject(Destinataire person, String mask) {
        // Case-insensitive prefix match on either the name or the id. With mask "du", the name
        // "Dupont" and the id "DU42" match, but "Leduc" does not. A null name or id throws.
        // Lowercasing uses the default locale.
        mask = mask.toLowerCase();
        return person.getNom().toLowerCase().startsWith(mask) || person.getId().toLowerCase().startsWith(mask);
    }
}
