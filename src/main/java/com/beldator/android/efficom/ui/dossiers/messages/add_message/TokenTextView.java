/*
 * The text view used for recipient chips. It shows the ic_remove icon on its right side only while
 * selected.
 */
package com.beldator.android.efficom.ui.dossiers.messages.add_message;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.beldator.android.efficom.R;

public class TokenTextView extends AppCompatTextView {

    public TokenTextView(Context context) {
        super(context);
    }

    public TokenTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // A resource id of 0 clears that slot, so deselecting removes the icon.
        setCompoundDrawablesWithIntrinsicBounds(0,0,selected?R.drawable.ic_remove:0,0);
    }
}
