/*
 * Checks the seeded database: 20 rules and 3 packs, with pack 1 titled "Defaut". Each of a pack's
 * 13 cards must point to an existing rule whose type fits the card: cards 2 to 7 take type 0 or 2,
 * the others type 1 or 2.
 */
package com.tordaren.chochoi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import Regle.RegleDAO;
import Regle.RegleItem;
import Set.SetDAO;
import Set.SetItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ChochoiBDDTest {
	@Test
	public void baseInitiale() {
		RegleDAO regles = new RegleDAO(RuntimeEnvironment.getApplication());
		regles.open();
		SetDAO sets = new SetDAO(RuntimeEnvironment.getApplication());
		sets.open();
		assertEquals(20, regles.getRegles().size());
		assertEquals("Defaut", sets.getSet(1).getTitre());
		ArrayList<SetItem> packs = sets.getSet();
		assertEquals(3, packs.size());
		for (SetItem s : packs) {
			for (int i = 1; i <= 13; i++) {
				RegleItem r = regles.getRegle(s.getCarte_N(i));
				assertNotNull(s.getTitre() + " " + i, r);
				boolean basse = i >= 2 && i <= 7;
				// For example card 4 has basse true and accepts types 0 or 2, while card 8 accepts
				// types 1 or 2.
				assertTrue(s.getTitre() + " " + i, r.getType() == 2 || r.getType() == (basse ? 0 : 1));
			}
		}
		regles.close();
		sets.close();
	}
}
