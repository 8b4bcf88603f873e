/*
 * Holds the status and title text views of one rule row.
 */
package Regle;

import android.widget.TextView;

class ViewHolderRegle
{
    public TextView mStatut;
    public TextView mTitre;
}
