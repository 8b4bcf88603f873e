package Graphic;

import android.app.Activity;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;

/**
 * Choix d'un fichier : même parcours que FolderChooserDialog, avec les fichiers listés. Toucher un
 * fichier le renvoie à l'activité (FileCallback) et ferme la boîte de dialogue.
 */
public class FileChooserDialog extends FolderChooserDialog
{
	public interface FileCallback
	{
		void onFileSelection(File file);
	}

	protected FileChooserDialog(Builder builder)
	{
		super(builder);
	}

	// Pas de bouton de choix : le fichier se choisit en le touchant
	@Override
	protected void ajouterBoutonChoix(MaterialDialog.Builder md)
	{
	}

	// Les fichiers sont listés avec les dossiers
	@Override
	protected boolean accepte(File fichier)
	{
		return true;
	}

	@Override
	protected void ouvrir(File fichier)
	{
		if(fichier.isDirectory())
		{
			super.ouvrir(fichier);
		}
		else
		{
			dialog.dismiss();
			((FileCallback) builder.activity).onFileSelection(fichier);
		}
	}

	public static class Builder extends FolderChooserDialog.Builder
	{
		public Builder(Activity activity)
		{
			super(activity);
		}

		@Override
		protected FolderChooserDialog creer()
		{
			return new FileChooserDialog(this);
		}
	}
}
