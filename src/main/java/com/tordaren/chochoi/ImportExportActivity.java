/*
 * Exports players, or rules together with packs, to files written with Java object serialization,
 * and imports such a file by replacing the matching database tables. The user picks a folder or a
 * file in a chooser dialog, whose callback shows a modal wait dialog and starts an AsyncTask. Any
 * exception in the background work cancels the task, so onCancelled reports an error in place of
 * the success message from onPostExecute. The three DAOs follow onStart and onStop, except that
 * while a task runs they stay open; at its end finTache closes them if the activity was stopped
 * meanwhile.
 */
package com.tordaren.chochoi;

import Graphic.FileChooserDialog;
import Graphic.FolderChooserDialog;

import Joueur.JoueurDAO;
import Joueur.JoueurItem;

import Regle.RegleDAO;
import Regle.RegleItem;

import Set.SetDAO;
import Set.SetItem;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ImportExportActivity extends AppCompatActivity
implements FolderChooserDialog.FolderCallback, FileChooserDialog.FileCallback{

	private JoueurDAO dataBaseJoueurs;
	private RegleDAO dataBaseRegles;
	private SetDAO dataBaseSet;
	
	private MaterialDialog dialogWait;

	private CheckBox joueurs_checkbox;
	private CheckBox regles_packs_checkbox;

	private Button exporter;

	// Un import ou un export en cours garde les DAO ouverts jusqu'a sa fin, meme apres onStop
	private boolean tacheEnCours = false;
	/**
	 * True from onStop until the next onStart; finTache reads it to know whether closing the DAOs
	 * was left to it.
	 */
	private boolean arrete = false;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		setContentView(R.layout.import_export);

		Button importer = (Button)findViewById(R.id.Importer);
		exporter = (Button)findViewById(R.id.Exporter);
		joueurs_checkbox = (CheckBox) findViewById(R.id.Joueurs_Checkbox_Export);
		regles_packs_checkbox = (CheckBox) findViewById(R.id.ReglesPacks_Checkbox_Export);
		
		exporter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFolderChoice();
			}
		});
		
		importer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFileChoice();
			}
		});
		
		joueurs_checkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exporter.setEnabled(canExport());
			}
		});
		
		regles_packs_checkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exporter.setEnabled(canExport());
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		arrete = false;

		// Opened here and closed in onStop. The import and export tasks use these DAOs from a
		// background thread, so a task still running keeps them open and closes them at its end.
		if(!tacheEnCours)
		{
			dataBaseJoueurs = new JoueurDAO(getApplicationContext());
			dataBaseJoueurs.open();

			dataBaseRegles = new RegleDAO(getApplicationContext());
			dataBaseRegles.open();

			dataBaseSet = new SetDAO(getApplicationContext());
			dataBaseSet.open();
		}

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onStop() {
		super.onStop();
		arrete = true;

		if(!tacheEnCours)
		{
			dataBaseJoueurs.close();
			dataBaseRegles.close();
			dataBaseSet.close();
		}

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	@Override
	public void onBackPressed() {
		Retour();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean returnBoolean = false;
		
		switch (item.getItemId()) {
		case android.R.id.home:
			Retour();
			returnBoolean = true;
			break;

			default:
				returnBoolean = super.onOptionsItemSelected(item);
				break;
		}
		
		return returnBoolean;
	}

	public void Retour()
	{
		finish();
	}
	
	public void getFolderChoice()
	{
		new FolderChooserDialog.Builder(this)
		.chooseButton(R.string.All_Activity_Exporter)
		.cancelButton(R.string.All_Activity_Annuler)
		.initialPath(Environment.getExternalStorageDirectory().getPath())
		.show();
	}
	
	public void getFileChoice()
	{
		new FileChooserDialog.Builder(this)
		.chooseButton(R.string.All_Activity_Importer)
		.cancelButton(R.string.All_Activity_Annuler)
		.initialPath(Environment.getExternalStorageDirectory().getPath())
		.show();
	}
	
	@Override
	public void onFolderSelection(File folder) {
		// progress(true, 0) shows an indeterminate spinner and cancelable(false) stops the user
		// from dismissing it, so only the task's onPostExecute or onCancelled closes it.
		dialogWait = new MaterialDialog.Builder(this)
		.title(getString(R.string.ImportExport_Activity_Wait_Exportation))
		.content(R.string.All_Activity_Wait_Thanks)
		.cancelable(false)
		.progress(true, 0)
		.show();
		
		// The checkbox states are read now and passed by value, so later clicks do not change the
		// running export.
		exporter(joueurs_checkbox.isChecked(),regles_packs_checkbox.isChecked(),folder);

	}
	
	@Override
	public void onFileSelection(File file) {
		dialogWait = new MaterialDialog.Builder(this)
		.title(getString(R.string.ImportExport_Activity_Wait_Importation))
		.content(R.string.All_Activity_Wait_Thanks)
		.cancelable(false)
		.progress(true, 0)
		.show();
		
		importer(file);
	}
	
	// Fin d'un import ou d'un export : les DAO laisses ouverts par onStop sont fermes
	private void finTache()
	{
		tacheEnCours = false;
		if(arrete)
		{
			dataBaseJoueurs.close();
			dataBaseRegles.close();
			dataBaseSet.close();
		}
	}

	/**
	 * The export button is enabled only while at least one category is ticked.
	 */
	private boolean canExport()
	{
		return (joueurs_checkbox.isChecked() || regles_packs_checkbox.isChecked());
	}

	/**
	 * Accepts a serialized class name only if its package is exactly java.lang, java.util, or the
	 * package of JoueurItem, RegleItem or SetItem; subpackages such as java.util.concurrent do not
	 * match. Array names lose their leading "[" characters. A primitive array such as "[I" is
	 * accepted at once, and an object array such as "[Ljava.util.ArrayList;" becomes
	 * "java.util.ArrayList" once the "L" and the trailing ";" are dropped.
	 */
	private static boolean isImportableClass(String name)
	{
		String type = name;
		boolean array = false;
		while(type.startsWith("["))
		{
			type = type.substring(1);
			array = true;
		}
		if(array)
		{
			if(!type.startsWith("L"))
			{
				return true;
			}
			type = type.substring(1, type.length() - 1);
		}
		String pkg = packageName(type);
		return pkg.equals("java.lang") || pkg.equals("java.util")
				|| pkg.equals(packageName(JoueurItem.class.getName()))
				|| pkg.equals(packageName(RegleItem.class.getName()))
				|| pkg.equals(packageName(SetItem.class.getName()));
	}

	/**
	 * Returns the text before the last dot, or the empty string for a name without a dot, which
	 * matches none of the accepted packages.
	 */
	private static String packageName(String className)
	{
		int index = className.lastIndexOf('.');
		return index < 0 ? "" : className.substring(0, index);
	}
	
	/**
	 * Expects the layout that exporter writes: a UTF tag, then for "JOUEURS" a count and that many
	 * JoueurItem objects, or for "REGLESPACKS" a count of RegleItem objects followed by a count of
	 * SetItem objects. tacheEnCours is set before the task starts, so an onStop during the work
	 * leaves the DAOs open.
	 */
	public void importer(final File file)
	{
		tacheEnCours = true;
		new AsyncTask<Void, Void , Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try
				{
					FileInputStream fis = new FileInputStream(file);
					ObjectInputStream ois = new ObjectInputStream(fis) {
						@Override
						protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
							// Each class in the stream is checked before it is loaded. A rejected
							// name throws InvalidClassException, and the catch below turns that
							// into a cancelled task.
							if(!isImportableClass(desc.getName()))
							{
								throw new InvalidClassException(desc.getName());
							}
							return super.resolveClass(desc);
						}

						@Override
						protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
							// Dynamic proxy classes are always refused.
							throw new InvalidClassException("Proxy");
						}
					};
					
					String item = ois.readUTF();
					
					if(item.equals("JOUEURS"))
					{
						// All objects are read into memory before supprimerAll runs, so a stream
						// that fails to parse throws before the table is cleared.
						ArrayList<JoueurItem> joueurItems = new ArrayList<>();
						
						int size = ois.readInt();
						for(int i = 0; i < size; i++)
						{
							// An object of another type fails this cast with a ClassCastException,
							// which is also caught below.
							joueurItems.add((JoueurItem) ois.readObject());
						}
						
						dataBaseJoueurs.supprimerAll();
						for(JoueurItem j : joueurItems)
						{
							dataBaseJoueurs.ajouter(j);
						}
					}
					
					if(item.equals("REGLESPACKS"))
					{
						ArrayList<RegleItem> regleItems = new ArrayList<>();
						ArrayList<SetItem> setItems = new ArrayList<>();
						
						int size = ois.readInt();
						for(int i = 0; i < size; i++)
						{
							regleItems.add((RegleItem) ois.readObject());
						}
						
						size = ois.readInt();
						for(int i = 0; i < size; i++)
						{
							setItems.add((SetItem) ois.readObject());
						}
						
						// Rules are replaced before sets; each table is emptied and then refilled
						// in file order.
						dataBaseRegles.supprimerAll();
						for(RegleItem r : regleItems)
						{
							dataBaseRegles.ajouter(r);
						}
						
						dataBaseSet.supprimerAll();
						for(SetItem s : setItems)
						{
							dataBaseSet.ajouter(s);
						}
					}
					
					ois.close();
					fis.close();
				}
				catch(Exception e)
				{
					// Cancelling makes AsyncTask call onCancelled on the UI thread in place of
					// onPostExecute, which is how a failure reaches the error toast.
					cancel(true);
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void nothing) {
				super.onPostExecute(nothing);
				// finTache runs in both outcomes, so the DAOs are released whether the task
				// succeeds or fails.
				finTache();
				dialogWait.dismiss();
				Toast.makeText(getApplicationContext(),getString(R.string.ImportExport_Activity_Succes_Importation), Toast.LENGTH_LONG).show();
			}
			
			@Override
			protected void onCancelled() {
				super.onCancelled();
				finTache();
				dialogWait.dismiss();
				Toast.makeText(getApplicationContext(),getString(R.string.ImportExport_Activity_Erreur_Importation), Toast.LENGTH_LONG).show();
			}
		}.execute();
		
	}
	
	/**
	 * Writes one file into the folder for each ticked category, so ticking both gives two files.
	 * Each name is a fixed prefix, a day-month-year_hour-minute-second timestamp and the .chochoi
	 * extension. The write order here is the read order that importer expects.
	 */
	public void exporter(final boolean joueur,final boolean regles_packs,final File folder)
	{
		tacheEnCours = true;
		new AsyncTask<Void, Void , Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try
				{
					SimpleDateFormat date;
					
					if(joueur)
					{
						date = new SimpleDateFormat("dd-MM-yyyy_HH-mm-ss");
						
						String nameFichier = "Export_Joueurs_"+date.format(new Date());
						
						FileOutputStream fos = new FileOutputStream(folder.getAbsolutePath()+File.separator+nameFichier+".chochoi");	
						ObjectOutputStream oos = new ObjectOutputStream(fos);
						
						ArrayList<JoueurItem> joueurItems = dataBaseJoueurs.getJoueur();
						
						oos.writeUTF("JOUEURS");
						oos.flush();
						
						oos.writeInt(joueurItems.size());
						oos.flush();
						
						for(JoueurItem j : joueurItems)
						{
							oos.writeObject(j);
							oos.flush();
						}
						
						oos.close();
						fos.close();
					}
					if(regles_packs)
					{
						date = new SimpleDateFormat("dd-MM-yyyy_HH-mm-ss");
						
						String nameFichier = "Export_Regles_Packs_"+date.format(new Date());
						
						FileOutputStream fos = new FileOutputStream(folder.getAbsolutePath()+File.separator+nameFichier+".chochoi");
						ObjectOutputStream oos = new ObjectOutputStream(fos);
						
						ArrayList<RegleItem> regleItems = dataBaseRegles.getRegles();
						
						oos.writeUTF("REGLESPACKS");
						oos.flush();
						
						oos.writeInt(regleItems.size());
						oos.flush();
						
						for(RegleItem r : regleItems)
						{
							oos.writeObject(r);
							oos.flush();
						}
						
						// Sets go into the same file after the rules, and each list is preceded by
						// its size.
						ArrayList<SetItem> setItems = dataBaseSet.getSet();
						
						oos.writeInt(setItems.size());
						oos.flush();
						
						for(SetItem s : setItems)
						{
							oos.writeObject(s);
							oos.flush();
						}
						
						oos.close();
						fos.close();
					}
				}
				catch(Exception e)
				{
					cancel(true);
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void nothing) {
				super.onPostExecute(nothing);
				finTache();
				dialogWait.dismiss();
				
				// Unticking both boxes makes canExport false, which matches the disabled button.
				joueurs_checkbox.setChecked(false);
				regles_packs_checkbox.setChecked(false);
				exporter.setEnabled(false);
				
				Toast.makeText(getApplicationContext(),getString(R.string.ImportExport_Activity_Succes_Exportation,folder.getAbsolutePath()), Toast.LENGTH_LONG).show();
			}
			
			@Override
			protected void onCancelled() {
				super.onCancelled();
				finTache();
				dialogWait.dismiss();
				Toast.makeText(getApplicationContext(),getString(R.string.ImportExport_Activity_Erreur_Exportation), Toast.LENGTH_LONG).show();
			}
		}.execute();
	}
}
