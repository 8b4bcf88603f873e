/*
 * Holds one player's name and drink counters, and derives a level from the running total. Every
 * add method funnels into addNbGorgesPartie, which raises both the per-game and overall sip
 * counts, sets the modify flag and rechecks the level; resetNbGorgees clears only the per-game
 * count. The modify flag is left for callers to read and clear with setModify.
 */
package Joueur;

import com.tordaren.chochoi.R;

import java.io.Serializable;

public class JoueurItem implements Serializable {

    private long id;
    private String nom;
    private long date;
    private long nbGorgeesPartie;
    private long nbGorgeesTotal;
    private long nbGorgeesHeros;
    private long nbVerresRoi;
    private boolean statut;
    private boolean modify;
    private int niveau;

    /**
     * Sips per level step: the level rises once the total reaches niveau times this value.
     */
    public static int level_up=100;

    /**
     * Name length bounds, also used by TitreJoueurs to validate typed names and to size the rename
     * dialog's input.
     */
    public static int nombreCaractereMin = 2;
    public static int nombreCaractereMax = 25;

    public JoueurItem(long id, String nom, long date, long nbGorgeesP, long nbGorgeesT, long nbGorgeesH, long nbVerresR, boolean statut, int niveau)
    {
        this.id = id;
        // The name is trimmed here, while setNom stores its argument as given.
        this.nom = nom.trim();
        this.date = date;
        this.nbGorgeesPartie = nbGorgeesP;
        this.nbGorgeesTotal = nbGorgeesT;
        this.nbGorgeesHeros = nbGorgeesH;
        this.nbVerresRoi = nbVerresR;
        this.statut = statut;
        this.modify = false;
        this.niveau = niveau;
    }

    public void setId(long id){this.id = id;}

    public String getNom() {
        return nom;
    }

    public String getShortNom()
    {
        // With the maximum of 25, a 30-character name returns its first 25 characters followed by
        // three dots.
        return nom.length() > nombreCaractereMax ? nom.substring(0, nombreCaractereMax) + "..." : nom;
    }

    public void setNom(String nom){
        this.nom = nom;
    }

    public void addNbGorgesPartie(int valeur) {
        this.nbGorgeesPartie += valeur;
        this.nbGorgeesTotal += valeur;
        modify = true;
        updateNiveau();
    }

    public void addNbGorgeesHeros(int valeur) {
        this.nbGorgeesHeros += valeur;
        addNbGorgesPartie(valeur);
    }

    public void addNbGorgeesVerreRoi()
    {
        nbVerresRoi++;
        // A king's glass counts as 10 sips, added through addNbGorgesPartie so the game count,
        // overall total and level all follow.
        addNbGorgesPartie(10);
    }

    public long getDate() {
        return date;
    }

    public long getNbGorgesPartie() {
        return nbGorgeesPartie;
    }

    public long getNbGorgesTotal() {
        return nbGorgeesTotal;
    }

    public long getNbGorgesHeros() {
        return nbGorgeesHeros;
    }

    public long getNbVerreRoi() {
        return nbVerresRoi;
    }

    public boolean isActivate() {
        return statut;
    }

    public void setStatut() {
        statut = !statut;
    }

    public long getId() {
        return id;
    }

    public int getAdresse()
    {
        return isActivate() ? R.drawable.ic_check_grey600_24dp : R.drawable.ic_close_grey600_24dp;
    }

    @Override
    public String toString()
    {
        return getNom();
    }

    public boolean isModify()
    {
        return modify;
    }
    public void setModify(boolean b)
    {
        modify = b;
    }

    public void resetNbGorgees()
    {
        // Only a non-zero count marks the item as modified, so resetting an already empty game
        // leaves the flag untouched.
        if(nbGorgeesPartie != 0)
        {
            nbGorgeesPartie = 0;
            modify = true;
        }
    }

    public int getNiveau()
    {
        return niveau;
    }

    private void updateNiveau()
    {
        // The level rises by at most one per call: at niveau 1 with level_up 100, reaching a total
        // of 100 gives niveau 2, which then needs 200. At niveau 0 the threshold is 0, so any add
        // reaches level 1.
        if(nbGorgeesTotal >= (niveau*level_up))
        {
            niveau++;
        }
    }
}
