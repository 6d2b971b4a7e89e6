/*
 * Lists, under the corpus title, the master items for which a slave fiche can still be created. It
 * walks every ticket of the master subset and keeps the items with no fiche of the same id in the
 * corpus. It then asks the permission manager about a CreateFiche for each kept item. Each item
 * that passes is linked to the fiche modification page of the Saisie action, with the corpus and
 * the item id as parameters.
 */
package fr.belradex.bdfserver.htmlproducers.saisie;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.actions.CreateFiche;
import fr.belradex.bdfserver.html.BdfHtmlProducer;
import fr.belradex.bdfserver.managers.PermissionManager;
import fr.belradex.bdfserver.users.BdfUser;

import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetItem;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;

/**
 * A fiche of a slave corpus has the id of an item of its master: the items of the master that
 * have no fiche yet and for which the user may create one, each linked to the fiche form.
 */
public class SlaveFicheCreationHtmlProducer extends BdfHtmlProducer implements SaisieHtmlConstants {

    private Corpus corpus;

    public SlaveFicheCreationHtmlProducer(BdfContext bdfContext, BdfUser bdfUser, Corpus corpus) {
        init(bdfContext, bdfUser);
        setCssThemeFile("saisie.css");
        this.corpus = corpus;
    }

    @Override
    public void printHtml() {
        Subset masterSubset = corpus.getMasterSubset();
        PermissionManager permissionManager = bdfServer.getPermissionManager();
        String corpusName = corpus.getSubsetKey().getSubsetName();
        start();
        printMessage();
        startH1();
        escape(CorpusMetadataUtils.getCorpusIntituleString(corpus, workingLangInteger));
        endH1();
        startUl();
        int length = masterSubset.getTicketLength();
        // Tickets run from 0 to getTicketLength() - 1; a ticket without an item gives null and is
        // skipped.
        for (int i = 0; i < length; i++) {
            SubsetItem masterItem = masterSubset.getSubsetItemByTicket(i);
            if ((masterItem != null) && (corpus.getAbregeFicheByIdcorpus(masterItem.getIdsubset()) == null)) {
                // Permission is checked per item, so a user may see only part of the missing
                // fiches, or an empty list.
                if (permissionManager.canDo(bdfUser, CreateFiche.newInstance(corpus, masterItem.getIdsubset()))) {
                    startLi();
                    // For corpus "livres" and master item 12 the link is Saisie?page= followed by
                    // FICHEMODIF_PAGE, then &corpus=livres&idcorpus=12.
                    startA("Saisie?page=" + FICHEMODIF_PAGE + "&corpus=" + corpusName + "&idcorpus=" + masterItem.getIdsubset());
                    // The label pairs the master subset name and the item id, as "masterName –
                    // 12".
                    escape(masterSubset.getSubsetKey().getSubsetName() + " – " + masterItem.getIdsubset());
                    endA();
                    endLi();
                }
            }
        }
        endUl();
        end();
    }

}
