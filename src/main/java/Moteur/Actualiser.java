package Moteur;

import Actualite.ActualiteItem;
import Actualite.AsyncTaskActualite;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Retaining this fragment keeps its list and callback contract across rotation, so items received
 * while the activity is recreated are not lost.
 */
public class Actualiser extends Fragment {

    // Déclaration de l'inteface
    public interface OnCallBack {
        void updateActualite();
    }
    // Déclaration de la callback
    private OnCallBack mCallback;

    // La liste des actualités
    private ArrayList<ActualiteItem> actualiterItemList = new ArrayList<>();

    // Méthodes de conservation du fragment suivant la rotation de l'écran
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With retention the same instance and list survive the host being recreated.
        setRetainInstance(true);
    }

    // Remise à zero de la liste
    public void refresh(long lastId) {
        refreshActualiter(lastId);
    }

    public ArrayList<ActualiteItem> getActualiterItemList() {
        // This is the live list, so callers see later additions and the clear done by refresh.
        return actualiterItemList;
    }

    // Appelée pour chaque actualité reçue par la classe "AsyncTaskActualite"
    // Nous ajouterons à La liste l'Item reçu et ferons l'appel de callback
    public void onProgressUpdate(ActualiteItem actualiteItem) {
        actualiterItemList.add(actualiteItem);

        // Items are still stored while no host is attached, and the next host reads them through
        // getActualiterItemList.
        if (mCallback != null)
            mCallback.updateActualite();
    }

    // Appelée à la fin du chargement des actualités
    public void onProgressDone() {
        if (mCallback != null)
            mCallback.updateActualite();
    }

    // MEthodes privées

    // Méthode de démarrage d'actualisation des actualités
    private void refreshActualiter(long lastId){
        // Réinitialise la liste
        actualiterItemList.clear();
        // Nous passons l'id MAX de la liste à la classe asynchrone
        new AsyncTaskActualite(this, lastId).execute();
    }

    // Réecriture de la méthode de Fragment
    // Permettant de récupéré l'interface qui se situe dans l'activité (ou le context suivant la version)
    // depuis lequel est appelé le fragment (Si Android vers API 23, context, sinon, activity)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnCallBack, or the cast throws ClassCastException. Both
        // overloads set the callback whichever one the platform calls.
        this.mCallback = (OnCallBack) context;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mCallback = (OnCallBack) activity;
    }

    // Met le mCallback à null une fois le fragment détaché
    @Override
    public void onDetach() {
        super.onDetach();
        // This stops callbacks into a host that is gone.
        mCallback = null;
    }
}
