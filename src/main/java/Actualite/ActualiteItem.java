/*
 * Holds one news item: an id, a title, a summary, a date in epoch milliseconds and a deleteId. The
 * five-argument constructor fills every field from parsed JSON. The three-argument one, used for
 * stored rows, leaves id and deleteId at their default of 0.
 */
package Actualite;

public class ActualiteItem {
    private long id;
    private String titre;
    private String resume;
    private long date;
    private long deleteId;

    public ActualiteItem(long id, String titre, String resume, long date, long deleteId) {
        this.id             = id;
        this.titre          = titre;
        this.resume         = resume;
        this.date           = date;
        this.deleteId       = deleteId;
    }

    public ActualiteItem(String titre, String resume, long date) {
        this.titre          = titre;
        this.resume         = resume;
        this.date           = date;
    }

    public long getId() {
        return id;
    }

    public String getTitre() {
        return titre;
    }
    public String getResume() {
        return resume;
    }
    public long getDate() {
        return date;
    }
    public long getDeleteId() {
        return deleteId;
    }
}
