/*
 * Include element for a corpus that gives, by index, an AbregeFiche with its poids and value,
 * along with their count, a row count, a localisation and a liage flag.
 */
package fr.belradex.bdfserver.request.form;

import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.util.localisation.LocalisationInfo;

public interface CorpusIncludeElement extends IncludeElement {

    public boolean isGlobalLiage();

    public LocalisationInfo getLocalisationInfo();

    public int getAbregeFicheCount();

    public int getPoids(int index);

    public AbregeFiche getAbregeFiche(int index);

    public String getValue(int index);

    public int getRows();

    public String getMotcleSelectOptionsString();

}
