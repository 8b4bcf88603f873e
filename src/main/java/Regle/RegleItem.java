package Regle;

import java.io.Serializable;

/**
 * La classe concerne la règle de jeu.
 * - Identifiant de la règle. (option)
 * - type (-1 = aucun, 0 = basse, 1 = haute, 2 = les deux)
 * - titre de la règle,
 * - description de la règle
 *
 */
public class RegleItem implements Serializable {
    // Nombre de caractères minimums et maximums pour enregistrer une règle.
    public static int nombreCaractereMinTitre = 3;
    /**
     * These limits drive both verificationRegle and the numbers shown in its error messages.
     */
    public static int nombreCaractereMaxTitre = 40;
    public static int nombreCaractereMinResume = 10;
    public static int nombreCaractereMaxResume = 500;

    //l'identifiant en base.
    private long id;
    //type de règle H/L/H-L
    private int type;
    //Titre de la réle.
    private String titre;
    //Résumer de la règle.
    private String resume;
    //Nombre de gorgée pour cette règles.
    private int gorgees;
    //Mode de distribution.
    private String mode;

    public RegleItem(long id, int type, String titre, String resume, int gorgees, String mode) {
        super();
        this.id = id;
        this.type = type;
        // Title and summary are trimmed here, so neither may be null. The setters store values as
        // given.
        this.titre = titre.trim();
        this.resume = resume.trim();
        this.gorgees = gorgees;
        this.mode = mode;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public String getTypeAffiche() {
        // 0 gives "B", 1 gives "H", -1 gives " / ", and 2 or any other value gives "H/B".
        return (getType() == 0) ? "B" : ((getType() == 1) ? "H" : (getType() == -1) ? " / " : "H/B");
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitre() {
        return titre;
    }

    public void setTitre(String titre) {
        this.titre = titre;
    }

    public String getResume() {
        return resume;
    }

    public void setResume(String resume) {
        this.resume = resume;
    }

    public int getGorgees() {
        return gorgees;
    }

    public void setGorgees(int gorges) {
        this.gorgees = gorges;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * Permet d'obtenir le titre raccourci de la règle.
     */
    public String getShortTitre() {
        // Titles longer than 26 characters are cut and get "..". A 40-character title shows as 28
        // characters.
        return titre.length() > 26 ? titre.substring(0, 26) + ".." : titre;
    }

    // Une règle est spéciale lorsque son mode n'est pas un mode de distribution connu.
    public boolean isSpecial() {
        // A null mode counts as not special.
        return mode != null && !mode.equals("Recevoir") && !mode.equals("Distribuer") && !mode.equals("Uknown");
    }

    @Override
    public String toString() {
        return titre;
    }
}
