/*
 * Fetches news items over HTTP on a background thread and hands them one at a time to an
 * Actualiser. doInBackground sends lastId as the Id parameter, parses the JSON array reply and
 * publishes each item. onProgressUpdate forwards each published item on the UI thread, and
 * onPostExecute signals the end with onProgressDone.
 */
package Actualite;

import Moteur.Actualiser;
import Moteur.InputStreamOperations;

import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class AsyncTaskActualite extends AsyncTask<Void, ActualiteItem, Void> {

    private Actualiser tasksFragment;
    private long lastId;

    public AsyncTaskActualite(Actualiser tasksFragment, long lastId) {
        this.tasksFragment = tasksFragment;
        this.lastId        = lastId;
    }

    @Override
    protected void onProgressUpdate(ActualiteItem... actualiteItems) {
        super.onProgressUpdate(actualiteItems);
        // publishProgress is only ever called with a single item, so only index 0 is read.
        this.tasksFragment.onProgressUpdate(actualiteItems[0]);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        this.tasksFragment.onProgressDone();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // Any exception ends the loop through the catch below, whether it comes from the
            // connection, the JSON parsing or a date that does not match the pattern. Items
            // published before that stay delivered, and onPostExecute still runs.
            URL url = new URL("http://app-server.example/api/actualite.php?Id=" + lastId);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.connect();

            InputStream stream = c.getInputStream();
            String result = InputStreamOperations.InputStreamToString(stream);
            c.disconnect();
            JSONArray json = new JSONArray(result);

            for (int i = 0; i < json.length(); i++) {

                // Each array element is read as a string and parsed again as an object. Its date
                // field is expected as yyyy-MM-dd HH:mm:ss and is converted to epoch milliseconds
                // in the default time zone.
                JSONObject obj = new JSONObject(json.getString(i));

                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = dateFormat.parse(obj.getString("date"));

                ActualiteItem actualiteItem =   new ActualiteItem(
                        obj.getLong("id"),
                        obj.getString("titre"),
                        obj.getString("resume"),
                        date.getTime(),
                        obj.getLong("deleteId"));

                publishProgress(actualiteItem);
            }

        } catch (Exception ex) {
        }
        return null;
    }
}
