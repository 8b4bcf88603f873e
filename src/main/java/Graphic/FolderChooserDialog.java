package Graphic;

import android.app.Activity;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Choix d'un dossier : le titre affiche le dossier courant, la liste ".." puis ses sous-dossiers,
 * et le bouton de choix renvoie le dossier affiché à l'activité (FolderCallback).
 */
public class FolderChooserDialog
{
	public interface FolderCallback
	{
		void onFolderSelection(File folder);
	}

	protected final Builder builder;
	protected MaterialDialog dialog;
	protected File dossier;
	// Entrées listées après ".." (dossiers d'abord, puis par nom)
	protected File[] contenu;

	protected FolderChooserDialog(Builder builder)
	{
		this.builder = builder;
		this.dossier = new File(builder.initialPath).getAbsoluteFile();
	}

	// Création et affichage de la boîte de dialogue
	protected void afficher()
	{
		MaterialDialog.Builder md = new MaterialDialog.Builder(builder.activity)
			.title(dossier.getAbsolutePath())
			.items(getItems())
			.itemsCallback(new MaterialDialog.ListCallback() {
				@Override
				public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
					onItem(position);
				}
			})
			.negativeText(builder.cancelButton)
			.onNegative(new MaterialDialog.SingleButtonCallback() {
				@Override
				public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
					dialog.dismiss();
				}
			})
			.autoDismiss(false);
		ajouterBoutonChoix(md);
		dialog = md.show();
	}

	// Bouton de choix : renvoie le dossier affiché
	protected void ajouterBoutonChoix(MaterialDialog.Builder md)
	{
		md.positiveText(builder.chooseButton)
		.onPositive(new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
				dialog.dismiss();
				((FolderCallback) builder.activity).onFolderSelection(dossier);
			}
		});
	}

	// Entrées affichées : seulement les dossiers
	protected boolean accepte(File fichier)
	{
		return fichier.isDirectory();
	}

	// Un dossier touché : on entre dedans
	protected void ouvrir(File fichier)
	{
		naviguer(fichier);
	}

	private void onItem(int position)
	{
		int index = dossier.getParentFile() != null ? position - 1 : position;
		if(index < 0)
		{
			naviguer(dossier.getParentFile());
		}
		else
		{
			ouvrir(contenu[index]);
		}
	}

	// Affiche un autre dossier dans la même boîte de dialogue
	private void naviguer(File nouveau)
	{
		dossier = nouveau;
		dialog.setTitle(dossier.getAbsolutePath());
		dialog.setItems(getItems());
	}

	// Relit le contenu du dossier courant et renvoie les libellés de la liste
	private CharSequence[] getItems()
	{
		contenu = dossier.listFiles(new FileFilter() {
			@Override
			public boolean accept(File fichier) {
				return accepte(fichier);
			}
		});
		// Dossier illisible : liste vide
		if(contenu == null)
		{
			contenu = new File[0];
		}
		Arrays.sort(contenu, new Comparator<File>() {
			@Override
			public int compare(File f1, File f2) {
				if(f1.isDirectory() != f2.isDirectory())
				{
					return f1.isDirectory() ? -1 : 1;
				}
				return f1.getName().compareToIgnoreCase(f2.getName());
			}
		});

		ArrayList<CharSequence> items = new ArrayList<>();
		if(dossier.getParentFile() != null)
		{
			items.add("..");
		}
		for(File fichier : contenu)
		{
			items.add(fichier.getName());
		}
		return items.toArray(new CharSequence[items.size()]);
	}

	/**
	 * L'activité passée doit implémenter le callback de la boîte de dialogue.
	 */
	public static class Builder
	{
		protected final Activity activity;
		protected int chooseButton = android.R.string.ok;
		protected int cancelButton = android.R.string.cancel;
		protected String initialPath = Environment.getExternalStorageDirectory().getPath();

		public Builder(Activity activity)
		{
			this.activity = activity;
		}

		public Builder chooseButton(int chooseButton)
		{
			this.chooseButton = chooseButton;
			return this;
		}

		public Builder cancelButton(int cancelButton)
		{
			this.cancelButton = cancelButton;
			return this;
		}

		public Builder initialPath(String initialPath)
		{
			this.initialPath = initialPath;
			return this;
		}

		// Redéfinie par FileChooserDialog.Builder
		protected FolderChooserDialog creer()
		{
			return new FolderChooserDialog(this);
		}

		public FolderChooserDialog show()
		{
			FolderChooserDialog chooser = creer();
			chooser.afficher();
			return chooser;
		}
	}
}
