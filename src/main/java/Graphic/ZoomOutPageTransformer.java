package Graphic;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Animation du ViewPager : la page qui sort rétrécit et s'estompe pendant le glissement.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer
{
	private static final float MIN_SCALE = 0.85f;
	private static final float MIN_ALPHA = 0.5f;

	// position : -1 page à gauche, 0 page affichée, 1 page à droite
	@Override
	public void transformPage(View view, float position)
	{
		if(position < -1 || position > 1)
		{
			// Page hors de l'écran
			view.setAlpha(0f);
		}
		else
		{
			float echelle = Math.max(MIN_SCALE, 1 - Math.abs(position));
			float margeVerticale = view.getHeight() * (1 - echelle) / 2;
			float margeHorizontale = view.getWidth() * (1 - echelle) / 2;

			// Rapproche la page réduite du centre
			if(position < 0)
			{
				view.setTranslationX(margeHorizontale - margeVerticale / 2);
			}
			else
			{
				view.setTranslationX(-margeHorizontale + margeVerticale / 2);
			}

			view.setScaleX(echelle);
			view.setScaleY(echelle);

			// Transparence proportionnelle à la réduction
			view.setAlpha(MIN_ALPHA + (echelle - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
		}
	}
}
