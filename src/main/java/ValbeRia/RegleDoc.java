package ValbeRia;

/**
 * Une page de la documentation : un titre et son résumé.
 */
public class RegleDoc
{
    private String titre;
    private String resume;

    public RegleDoc(String titre, String resume)
    {
        this.titre = titre;
        this.resume = resume;
    }

    public String getTitre()
    {
        return titre;
    }

    public String getResume()
    {
        return resume;
    }
}
