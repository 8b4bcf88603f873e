/*
 * Holds a list row's name text and status image views.
 */
package Joueur;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolderJoueur{
    public TextView mNom;
    public ImageView mStatut;
}
