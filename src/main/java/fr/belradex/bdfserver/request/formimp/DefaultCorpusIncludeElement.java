/*
 * Holds what a form needs to render a corpus include: abridged fiches with optional weights, a row
 * count, a localisation and a preformatted options string. The constructor marks the LIAGE key as
 * a global liage, which raises the default rows from 1 to 4 and makes getValue prefix each id with
 * its corpus name. Setters fill the element after construction. getAbregeFicheCount, getPoids and
 * getValue read the fiche and weight arrays by the same index.
 */
package fr.belradex.bdfserver.request.formimp;

import fr.belradex.bdfserver.request.form.CorpusIncludeElement;

import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.include.IncludeKey;
import net.ixsavex.util.localisation.LocalisationInfo;

public class DefaultCorpusIncludeElement extends AbstractIncludeElement implements CorpusIncludeElement {

    private LocalisationInfo localisationInfo;
    private AbregeFiche[] abregeFicheArray;
    private int[] poidsArray;
    /**
     * Defaults to 1 row; the constructor raises it to 4 for LIAGE, and setRows can override either
     * value afterwards.
     */
    private int rows = 1;
    private boolean globalLiage = false;
    private String motcleSelectOptionsString;

    public DefaultCorpusIncludeElement(IncludeKey includeKey) {
        super(includeKey);
        if (includeKey.equals(IncludeKey.LIAGE)) {
            globalLiage = true;
            rows = 4;
        }
    }

    @Override
    public boolean isGlobalLiage() {
        return globalLiage;
    }

    @Override
    public LocalisationInfo getLocalisationInfo() {
        return localisationInfo;
    }

    public void setLocalisationInfo(LocalisationInfo localisationInfo) {
        this.localisationInfo = localisationInfo;
    }

    @Override
    public int getAbregeFicheCount() {
        // With no fiche array set the count is 0, so loops bounded by it never reach
        // getAbregeFiche or getValue.
        if (abregeFicheArray == null) {
            return 0;
        }
        return abregeFicheArray.length;
    }

    @Override
    public int getPoids(int i) {
        // A null weight array yields -1, which getValue treats as no weight because it is not
        // above 1.
        if (poidsArray == null) {
            return -1;
        }
        return poidsArray[i];
    }

    @Override
    public AbregeFiche getAbregeFiche(int i) {
        return abregeFicheArray[i];
    }

    @Override
    public String getValue(int i) {
        AbregeFiche abregeFiche = abregeFicheArray[i];
        String idValue = null;
        // a global liage mixes corpora, so the id is prefixed with the corpus name
        if (globalLiage) {
            // Example: fiche 12 from a corpus named "books" with weight 3 gives "books/12<3>";
            // without global liage and with weight 1 it gives "12".
            idValue = abregeFiche.getCorpus().getSubsetKey().getSubsetName() + "/" + String.valueOf(abregeFiche.getIdcorpus());
        } else {
            idValue = String.valueOf(abregeFiche.getIdcorpus());
        }
        // weights above 1 are appended as <poids>
        int poids = getPoids(i);
        if (poids > 1) {
            idValue += ("<" + poids + ">");
        }
        return idValue;
    }

    /**
     * Both arrays are kept as given and indexed in parallel, so a non-null poidsArray needs at
     * least as many entries as abregeFicheArray or getPoids throws an
     * ArrayIndexOutOfBoundsException.
     */
    public void setAbregeFicheList(AbregeFiche[] abregeFicheArray, int[] poidsArray) {
        this.abregeFicheArray = abregeFicheArray;
        this.poidsArray = poidsArray;
    }

    @Override
    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    @Override
    public String getMotcleSelectOptionsString() {
        return motcleSelectOptionsString;
    }

    public void setMotcleSelectOptionsString(String motcleSelectOptionsString) {
        this.motcleSelectOptionsString = motcleSelectOptionsString;
    }

}
