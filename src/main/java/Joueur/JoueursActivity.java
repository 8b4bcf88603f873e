/*
 * Fragment with no state or logic of its own: each time the page is shown, it builds its content
 * from the page_joueurs layout.
 */
package Joueur;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordaren.chochoi.R;

/**
 * Page des joueurs du ViewPager d'OptionActivity.
 */
public class JoueursActivity extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false: the fragment manager adds the returned view to the container
        // itself.
        return inflater.inflate(R.layout.page_joueurs, container, false);
    }
}
