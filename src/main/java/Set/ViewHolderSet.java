/*
 * Keeps a reference to the TextView that shows one set's title.
 */
package Set;

import android.widget.TextView;

class ViewHolderSet {
    public TextView mTitre;
}
