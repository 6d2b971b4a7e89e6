/*
 * Builds the form element of a special include from the fiche pointer, choosing by include key.
 * The association include gathers the fiche's documents into a document list. The rattachement
 * include builds a master element when the corpus has a master subset, and otherwise a slave
 * element listing the fiche with the same idcorpus in each slave corpus. Each element is passed to
 * ElementUtils.init before its own data is set. Any other key, and a rattachement with neither
 * master nor usable slaves, returns null.
 */
package fr.belradex.bdfserver.request.formimp.ficheform;

import fr.belradex.bdfserver.request.form.IncludeElement;
import fr.belradex.bdfserver.request.formfactory.FicheFormParameters;
import fr.belradex.bdfserver.request.formimp.DefaultEditableAssociationElement;
import fr.belradex.bdfserver.request.formimp.DefaultRattachementToSlaveElement;
import fr.belradex.bdfserver.request.formimp.DefautRattachementToMasterElement;
import fr.belradex.bdfserver.ui.corpus.IncludeUI;

import java.util.ArrayList;
import java.util.List;

import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetItem;
import net.ixsavex.basedefiches.association.Document;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.croisement.DefaultDocumentCroisementList;
import net.ixsavex.basedefiches.croisement.DefaultFicheCroisementList;
import net.ixsavex.basedefiches.croisement.FicheCroisementList;
import net.ixsavex.basedefiches.include.IncludeKey;
import net.ixsavex.basedefiches.pointeurs.FichePointeur;

/**
 * The special includes other than the liage: the documents associated with the fiche; the master
 * item of a fiche of a slave corpus (the item of the same id) or the fiches of the slave corpora
 * of a master corpus. The dates of creation and modification are no form element (null).
 */
public class SpecialIncludeElementBuilder {

    private SpecialIncludeElementBuilder() {
    }

    public static IncludeElement toIncludeElement(FicheFormParameters ficheFormParameters, IncludeUI includeUI) {
        IncludeKey includeKey = ElementUtils.getIncludeKey(includeUI);
        FichePointeur fichePointeur = ficheFormParameters.getFichePointeur();
        Corpus corpus = fichePointeur.getCorpus();
        AbregeFiche abregeFiche = fichePointeur.getAbregeFiche();
        if (includeKey.equals(IncludeKey.ASSOCIATION)) {
            DefaultDocumentCroisementList documentList = new DefaultDocumentCroisementList(4);
            // Without an abregeFiche the document list stays empty, but the association element is
            // still built and returned.
            if (abregeFiche != null) {
                Document[] documentArray = fichePointeur.getDocumentArray();
                if (documentArray != null) {
                    for (Document document : documentArray) {
                        documentList.add(document);
                    }
                }
            }
            DefaultEditableAssociationElement element = new DefaultEditableAssociationElement(includeKey);
            ElementUtils.init(element, ficheFormParameters, includeUI);
            element.setDocumentCroisementList(documentList);
            return element;
        } else if (includeKey.equals(IncludeKey.RATTACHEMENT)) {
            // A corpus with a master subset always gets the master form, even if it also has
            // slaves; the slave form is reached only when there is no master.
            Subset masterSubset = corpus.getMasterSubset();
            if (masterSubset != null) {
                // A master item supplied with the form parameters wins. Only when none is given
                // and the fiche has an abregeFiche is it looked up by the fiche's own idcorpus. It
                // can still be null here, and it is set as is.
                SubsetItem masterSubsetItem = ficheFormParameters.getMasterSubsetItem();
                if ((masterSubsetItem == null) && (abregeFiche != null)) {
                    masterSubsetItem = masterSubset.getSubsetItemById(abregeFiche.getIdcorpus());
                }
                DefautRattachementToMasterElement element = new DefautRattachementToMasterElement(includeKey);
                ElementUtils.init(element, ficheFormParameters, includeUI);
                element.setMasterSubset(masterSubset);
                element.setMasterSubsetItem(masterSubsetItem);
                return element;
            }
            Subset[] slaveArray = corpus.getSlaveSubsetArray();
            // A corpus with neither master nor slaves, or a missing abregeFiche, yields no
            // element. The abregeFiche is needed because the slave fiches are found by its
            // idcorpus.
            if ((slaveArray == null) || (slaveArray.length == 0) || (abregeFiche == null)) {
                return null;
            }
            List<FicheCroisementList> list = new ArrayList<FicheCroisementList>();
            // Slave subsets that are not corpora are skipped, and so are slave corpora without a
            // fiche of the same idcorpus. The array can therefore be empty while the element is
            // still returned.
            for (Subset slave : slaveArray) {
                if (slave instanceof Corpus) {
                    AbregeFiche slaveFiche = ((Corpus) slave).getAbregeFicheByIdcorpus(abregeFiche.getIdcorpus());
                    if (slaveFiche != null) {
                        list.add(new DefaultFicheCroisementList(slaveFiche, 1));
                    }
                }
            }
            DefaultRattachementToSlaveElement element = new DefaultRattachementToSlaveElement(includeKey);
            ElementUtils.init(element, ficheFormParameters, includeUI);
            element.setSlaveAbregeFicheListArray(list.toArray(new FicheCroisementList[list.size()]));
            return element;
        }
        return null;
    }

}
