package fr.belradex.bdfserver.request.form;

/**
 * Person field entered as nom, prenom and, when allowed, original form of the name.
 */
public interface PersonneSubfieldsElement extends CorpusFieldElement {

    public String getNom();

    public String getPrenom();

    public String getOriginal();

    public boolean isNomAvant();

    public boolean isWithOriginal();

    public boolean isWithoutNomAvant();

}
