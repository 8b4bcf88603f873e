/*
 * Shows a bar chart of per-player counts. When the screen starts, a background task copies a raw
 * HTML template into a private file and replaces its marker line with a generated Highcharts
 * script, whose categories and series come from the player list read through the DAO. Once the
 * file is written, the WebView loads it with JavaScript on, and the blocking progress dialog shown
 * at creation is dismissed when the page finishes. The DAO is opened in onStart before the task
 * reads it and closed in onStop; a failed write cancels the task, shows a toast and closes the
 * activity.
 */
package com.tordaren.chochoi;

import Joueur.JoueurDAO;
import Joueur.JoueurItem;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class WebviewClassement extends AppCompatActivity {

    /**
     * Assigned only in onPostExecute, after the HTML file has been written.
     */
    private WebView webView;

    private JoueurDAO joueurDAO;
    private MaterialDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Not cancelable, so it blocks the screen from creation until the WebView's onPageFinished
        // callback dismisses it.
        dialog = new MaterialDialog.Builder (this)
                .title(getString(R.string.WebviewClassement_Activity_Load))
                .content(getString(R.string.All_Activity_Wait_Thanks))
                .progress(true, 0)
                .cancelable(false)
                .show ();

        ActionBar actionBar = getSupportActionBar ();
        actionBar.setDisplayHomeAsUpEnabled (true);
        // This layout must contain the WebView that onPostExecute looks up by id.
        setContentView(R.layout.webview);

    }

    @Override
    public void onBackPressed(){
        // Back and the action bar home button both end the activity through Retour.
        Retour ();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new DAO is made on each start because onStop closes it. It must be open before
        // generatePage, since the background task calls getJoueur on it.
        joueurDAO = new JoueurDAO (this);
        joueurDAO.open ();

        generatePage ();
        // The screen stays on from onStart until onStop clears the same flag.
        getWindow().addFlags (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        super.onStop();
        joueurDAO.close ();
        getWindow().clearFlags (WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        switch (item.getItemId ()) {
            case android.R.id.home:
                Retour();
                return true;
            default:
                return super.onOptionsItemSelected (item);
        }
    }

    // Escapes a value placed inside a single-quoted JavaScript string
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\u003C");
    }

    /**
     * Builds four parallel JavaScript array literals with one entry per player, in list order.
     * Entry i of every series therefore lines up with category i.
     */
    private String generateScript() {

        StringBuilder joueur           = new StringBuilder("[");
        StringBuilder gorgeesTotal     = new StringBuilder("[");
        StringBuilder gorgeesPartie    = new StringBuilder("[");
        StringBuilder gorgeesHeros     = new StringBuilder("[");

        JoueurItem j;
        ArrayList<JoueurItem> listJoueur = joueurDAO.getJoueur ();

        //Remplissage
        for( int i=0; i<listJoueur.size(); i++) {
            j = listJoueur.get(i);
            joueur.append('\'').append(escapeJs(j.getShortNom())).append("', ");
            gorgeesTotal.append(j.getNbGorgesTotal()).append(", ");
            gorgeesPartie.append(j.getNbGorgesPartie()).append(", ");
            gorgeesHeros.append(j.getNbGorgesHeros()).append(", ");
        }

        //Suppressions virgules restantes
        if ( joueur.length() > 2 ) {
            // Removes the trailing comma but keeps the space. For example, "[3, " (length 4) loses
            // index 2 and becomes "[3 ", then "[3 ]" once the bracket is added. With no players
            // the builder is just "[" (length 1), the check skips it, and the result is "[]".
            joueur.deleteCharAt(joueur.length() - 2);
        }
        if ( gorgeesTotal.length() > 2 ) {
            gorgeesTotal.deleteCharAt(gorgeesTotal.length() - 2);
        }
        if ( gorgeesPartie.length() > 2 ) {
            gorgeesPartie.deleteCharAt(gorgeesPartie.length() - 2);
        }
        if ( gorgeesHeros.length() > 2 ) {
            gorgeesHeros.deleteCharAt(gorgeesHeros.length() - 2);
        }

        //Ajout du crochet fin
        joueur.append("]");
        gorgeesPartie.append("]");
        gorgeesTotal.append("]");
        gorgeesHeros.append("]");

        // The series are listed in the order partie, héros, total, which is not the order the
        // arrays were built in above.
        return    "<script>"
                + "$(function () {"
                + "$('#container').highcharts({"
                + "chart: {type: 'bar'},"
                + "title: {text: '" + getString(R.string.WebviewClassement_Activity_Titre) + "'},"
                + "xAxis: {categories: " + joueur.toString() + ","
                + "title: {text: null}},"
                + "yAxis: {min: 0,title: {text: '" + getString(R.string.WebviewClassement_Activity_Nombre_Gorgees) + "',align: 'high'},"
                + "labels: {overflow: 'justify'}},"
                + "tooltip: {valueSuffix: '" + getString(R.string.WebviewClassement_Activity_Gorgees) + "'},"
                + "plotOptions: {bar: {dataLabels: {enabled: true}}},"
                + "credits: {enabled: false},"
                + "series: ["
                + "{name: '" + getString(R.string.WebviewClassement_Activity_Partie_Name) + "', data: " + gorgeesPartie.toString() + "}, "
                + "{name: '" + getString(R.string.WebviewClassement_Activity_Heros_Name) + "', data: " + gorgeesHeros.toString() + "}, "
                + "{name: '" + getString(R.string.WebviewClassement_Activity_Total_Name) + "', data: " + gorgeesTotal.toString() + "}"
                + "]"
                + "});"
                + "});"
                + "</script>";
    }

    public void generatePage() {

        new AsyncTask<Void,Void,Void>(){

            @Override protected Void doInBackground(Void... arg0) {
                try{

                    // Runs off the main thread. The output file is opened in private mode, so each
                    // run replaces the file from the last run.
                    BufferedReader reader = new BufferedReader (new InputStreamReader (getResources().openRawResource(R.raw.classement_joueurs_debut)));
                    BufferedWriter writer = new BufferedWriter (new OutputStreamWriter (openFileOutput ("classement_joueurs_total.html", MODE_PRIVATE)));

                    String line;
                    // readLine strips line ends and write adds none, so the output is a single
                    // line. Only a line equal to the whole marker text is replaced by the script.
                    while( ( line = reader.readLine () ) != null ) {
                        if ( line.equals ( "[CodeJavaScript]" ) ) {
                            line = generateScript ();
                        }
                        writer.write ( line );
                    }
                    // The closing tags are written after the entire template has been copied.
                    writer.write ( "</body></html>" );
                    writer.flush ();
                    writer.close ();
                    reader.close ();
                }
                catch( Exception e ) {
                    // Any exception cancels the task, so onCancelled runs instead of onPostExecute
                    // and the page is never loaded.
                    cancel (true);
                }

                return null;
            }

            @Override protected void onPostExecute(Void nothing){
                super.onPostExecute (nothing);
                webView = (WebView) findViewById ( R.id.Documentation_Regles_WebView );
                // JavaScript must be enabled for the generated script to draw the chart.
                webView.getSettings ().setJavaScriptEnabled (true);
                webView.setWebViewClient (new WebViewClient(){
                    @Override
                    public void onPageFinished(WebView view, String url){
                        dialog.dismiss ();
                    }
                });
                // Uses the same file name written in doInBackground, resolved in the app's files
                // directory that openFileOutput uses.
                webView.loadUrl ( "file://" + getFilesDir ().getAbsolutePath () + "/classement_joueurs_total.html"  );
            }

            @Override protected void onCancelled() {
                super.onCancelled();
                Toast.makeText (getApplicationContext (), getString(R.string.WebviewClassement_Activity_Erreur_Load_File) , Toast.LENGTH_LONG).show();
                // After the error toast, the activity is closed rather than left showing an empty
                // view.
                Retour ();
            }
        }.execute();

    }

    public void Retour () {
        // Both back navigation and the home button call this method to end the activity.
        finish ();
    }

}
