package com.tordaren.chochoi;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Démarre l'application dans son hôte (Robolectric) comme Android le ferait et affiche les textes
 * de l'écran de jeu, puis, une fois les actualités récupérées, ceux de l'écran des actualités :
 * mvn -q test -Dtest=Start. Ce n'est pas un test : il ne vérifie rien.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void demarrer() throws InterruptedException {
		JeuActivity activite = Robolectric.buildActivity(JeuActivity.class).setup().get();
		System.out.println("== " + activite.getSupportActionBar().getTitle());
		afficher(activite.findViewById(android.R.id.content));
		for (int i = 0; i < 30; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		System.out.println("== Actualités");
		afficher(Robolectric.buildActivity(Actualites.class).setup().get().findViewById(android.R.id.content));
	}

	private static void afficher(View vue) {
		if (vue instanceof TextView && ((TextView) vue).getText().length() > 0) {
			System.out.println(((TextView) vue).getText());
		} else if (vue instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) vue).getChildCount(); i++) {
				afficher(((ViewGroup) vue).getChildAt(i));
			}
		}
	}
}
