/*
 * A recipient input field in which each chosen or typed Destinataire becomes a chip that shows the
 * recipient's name. The token library calls three methods here: getViewForObject to draw a chip,
 * defaultObject when the typed text matches no suggestion, and shouldIgnoreToken to decide whether
 * a new token is refused.
 */
package com.beldator.android.efficom.ui.dossiers.messages.add_message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldator.android.efficom.R;
import com.beldator.android.efficom.data.entities.Destinataire;
import com.tokenautocomplete.TokenCompleteTextView;

public class ContactsCompletionView extends TokenCompleteTextView<Destinataire> {

    public ContactsCompletionView(Context context) {
        super(context);
    }

    public ContactsCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactsCompletionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View getViewForObject(Destinataire person) {

        LayoutInflater l = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with the parent for layout params but does not attach, so the library places
        // the chip itself. The root of contact_token must be a TokenTextView, or the cast throws.
        TokenTextView view = (TokenTextView) l.inflate(R.layout.contact_token, (ViewGroup)getParent(), false);
        view.setText(person.getNom());

        return view;
    }

    @Override
    protected Destinataire defaultObject(String completionText) {
        // Free text becomes a recipient with no known id
        return new Destinataire("-1",completionText);
    }

    @Override
    public boolean shouldIgnoreToken(Destinataire token) {
        // Refuses a token already in the field. Equality comes from Destinataire.equals, so two
        // free-text entries, which both carry id "-1", count as duplicates only if that method
        // says so.
        return getObjects().contains(token);
    }

}
