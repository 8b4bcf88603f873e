/*
 * Holds one card set in memory: its database id, a title, and thirteen card slot values, each a
 * nullable Long. SetDAO builds instances from table rows and writes them back through the getters.
 * setTitre normalizes text as it is stored, and getCarte_N reaches a slot by number. The class is
 * Serializable so an instance can be passed as a whole.
 */
package Set;

import java.io.Serializable;

public class SetItem implements Serializable {
    /**
     * Title length limits in characters, 3 and 25; they are mutable statics, and setTitre itself
     * does not check them.
     */
    public static int nombreCaractereMinTitre = 3;
    public static int nombreCaractereMaxTitre = 25;
    /**
     * SetDAO.ajouter does not write this value, and SetDAO.modifier uses it to pick the row to
     * update.
     */
    private Long id;
    private String titre;
    private Long carte_1;
    private Long carte_2;
    private Long carte_3;
    private Long carte_4;
    private Long carte_5;
    private Long carte_6;
    private Long carte_7;
    private Long carte_8;
    private Long carte_9;
    private Long carte_10;
    private Long carte_11;
    private Long carte_12;
    private Long carte_13;

    /**
     * Arguments follow the same order as the table's columns, which SetDAO relies on when it
     * passes cursor values by position.
     */
    public SetItem(Long id, String titre, Long carte_1, Long carte_2, Long carte_3, Long carte_4, Long carte_5, Long carte_6, Long carte_7, Long carte_8, Long carte_9, Long carte_10, Long carte_11, Long carte_12, Long carte_13) {
        this.id = id;
        this.titre = titre;
        this.carte_1 = carte_1;
        this.carte_2 = carte_2;
        this.carte_3 = carte_3;
        this.carte_4 = carte_4;
        this.carte_5 = carte_5;
        this.carte_6 = carte_6;
        this.carte_7 = carte_7;
        this.carte_8 = carte_8;
        this.carte_9 = carte_9;
        this.carte_10 = carte_10;
        this.carte_11 = carte_11;
        this.carte_12 = carte_12;
        this.carte_13 = carte_13;
    }

    public String getTitre() {
        return titre;
    }

    /**
     * Capitalizes the first character, lowercases the rest, then trims and strips every run of
     * CR/LF characters; for example "hELLO\nWORLD" becomes "Hello\nworld" and then "Helloworld".
     * Capitalizing happens before trimming, so " aBC" becomes "abc" with no capital. An empty
     * string throws StringIndexOutOfBoundsException and null throws NullPointerException.
     */
    public void setTitre(String titre) {
        String Nouveau_Nom = titre.substring(0, 1).toUpperCase() + titre.substring(1).toLowerCase();
        this.titre = Nouveau_Nom.trim().replaceAll("[\r\n]+","");
    }

    public Long getCarte_1() {
        return carte_1;
    }

    public void setCarte_1(Long carte_1) {
        this.carte_1 = carte_1;
    }

    public Long getCarte_2() {
        return carte_2;
    }

    public void setCarte_2(Long carte_2) {
        this.carte_2 = carte_2;
    }

    public Long getCarte_3() {
        return carte_3;
    }

    public void setCarte_3(Long carte_3) {
        this.carte_3 = carte_3;
    }

    public Long getCarte_4() {
        return carte_4;
    }

    public void setCarte_4(Long carte_4) {
        this.carte_4 = carte_4;
    }

    public Long getCarte_5() {
        return carte_5;
    }

    public void setCarte_5(Long carte_5) {
        this.carte_5 = carte_5;
    }

    public Long getCarte_6() {
        return carte_6;
    }

    public void setCarte_6(Long carte_6) {
        this.carte_6 = carte_6;
    }

    public Long getCarte_7() {
        return carte_7;
    }

    public void setCarte_7(Long carte_7) {
        this.carte_7 = carte_7;
    }

    public Long getCarte_8() {
        return carte_8;
    }

    public void setCarte_8(Long carte_8) {
        this.carte_8 = carte_8;
    }

    public Long getCarte_9() {
        return carte_9;
    }

    public void setCarte_9(Long carte_9) {
        this.carte_9 = carte_9;
    }

    public Long getCarte_10() {
        return carte_10;
    }

    public void setCarte_10(Long carte_10) {
        this.carte_10 = carte_10;
    }

    public Long getCarte_11() {
        return carte_11;
    }

    public void setCarte_11(Long carte_11) {
        this.carte_11 = carte_11;
    }

    public Long getCarte_12() {
        return carte_12;
    }

    public void setCarte_12(Long carte_12) {
        this.carte_12 = carte_12;
    }

    public Long getCarte_13() {
        return carte_13;
    }

    public void setCarte_13(Long carte_13) {
        this.carte_13 = carte_13;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Maps a slot number to its field: 1 to 13 give carte_1 to carte_13, 0 also gives carte_1, and
     * any other value, such as 14 or -1, falls to the default and gives carte_13. The result is
     * null when that slot holds null.
     */
    public Long getCarte_N(int id) {
        Long carte_id;

        switch (id) {
            case 0:
            case 1:
                carte_id = carte_1;
                break;

            case 2:
                carte_id = carte_2;
                break;

            case 3:
                carte_id = carte_3;
                break;

            case 4:
                carte_id = carte_4;
                break;

            case 5:
                carte_id = carte_5;
                break;

            case 6:
                carte_id = carte_6;
                break;

            case 7:
                carte_id = carte_7;
                break;

            case 8:
                carte_id = carte_8;
                break;

            case 9:
                carte_id = carte_9;
                break;

            case 10:
                carte_id = carte_10;
                break;

            case 11:
                carte_id = carte_11;
                break;

            case 12:
                carte_id = carte_12;
                break;

            default:
                carte_id = carte_13;
                break;
        }

        return carte_id;
    }
}
