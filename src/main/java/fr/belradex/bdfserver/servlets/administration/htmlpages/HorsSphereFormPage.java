/*
 * Builds an administration page listing each FicheItem returned by
 * RedacteurReplaceCommand.getHorsSphereList, with a form to replace it and links to the fiches
 * that mention it. For each item, handleResponse creates a HorsSphereBundle whose constructor
 * scans every corpus of the Basedefiches right away, sorting matching fiches into one CorpusBundle
 * per corpus. A flag mask (poids) decides for each fiche whether the item is among its redacteurs
 * or only appears in person fields. Only items with at least one redacteur fiche are printed, and
 * the item's position in the list is posted back as the ticket.
 */
package fr.belradex.bdfserver.servlets.administration.htmlpages;

import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.request.tostring.FicheItemToString;
import fr.belradex.bdfserver.response.AdministrationResponseParameters;
import fr.belradex.bdfserver.servlets.administration.RedacteurReplaceCommand;
import fr.belradex.bdfserver.users.BdfUserUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.fiche.Fiche;
import net.ixsavex.basedefiches.corpus.fiche.FicheItem;
import net.ixsavex.basedefiches.corpus.fiche.FicheItemList;
import net.ixsavex.basedefiches.corpus.fiche.Information;
import net.ixsavex.basedefiches.corpus.fiche.Propriete;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadata;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.util.html.HTMLUtils;
import net.ixsavex.util.primitives.BitmaskUtils;

/**
 * Page code 3, titled admin_title_redacsanssphere.
 */
public class HorsSphereFormPage extends AdministrationHtmlPage {

    Basedefiches basedefiches;
    /**
     * analyseCorpus sets this bit in poids when the item is among a fiche's redacteurs, and the
     * test against it at the end of the scan is what sends a fiche to ficheList.
     */
    int bitmaskRedacteurs = BitmaskUtils.getBitValue(0);

    public HorsSphereFormPage(AdministrationResponseParameters responseParameters) {
        super(responseParameters);
        basedefiches = bdfServer.getBasedefiches();
    }

    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        appendH1("admin_title_redacsanssphere");
        printMessage();
        startUl();
        // The list is fetched once per response, and its index i becomes the bundle's ticket, the
        // value the replace form posts for that item.
        List horsSphereList = RedacteurReplaceCommand.getHorsSphereList(basedefiches);
        for (int i = 0; i < horsSphereList.size(); i++) {
            HorsSphereBundle horsSphereBundle = new HorsSphereBundle(i, (FicheItem) horsSphereList.get(i));
            // An item that is not a redacteur of any fiche in any corpus is skipped entirely, so
            // no replace form is printed for it either.
            if (horsSphereBundle.isNotEmpty()) {
                horsSphereBundle.print();
            }
        }
        endUl();
        end();
    }


    /**
     * Splits one corpus's fiches between ficheList, filled by addRedacteurFiche, and
     * ficheHorsRedacteur, filled by addNoRedacteurFiche.
     */
    class CorpusBundle {

        Corpus corpus;
        List ficheList = new ArrayList();
        List ficheHorsRedacteur = new ArrayList();

        /**
         * The bundle starts with both lists empty and is filled only by analyseCorpus.
         */
        CorpusBundle(Corpus corpus) {
            this.corpus = corpus;
        }

        /**
         * Only ficheList counts here, so a bundle holding only ficheHorsRedacteur entries is
         * treated as empty.
         */
        boolean isNotEmpty() {
            return (!ficheList.isEmpty());
        }

        void addRedacteurFiche(AbregeFiche abregeFiche) {
            ficheList.add(abregeFiche);
        }

        void addNoRedacteurFiche(AbregeFiche abregeFiche) {
            ficheHorsRedacteur.add(abregeFiche);
        }

        void print() {
            startLi();
            startP();
            escape(CorpusMetadataUtils.getCorpusIntituleString(corpus, workingLangInteger));
            endP();
            int listSize = ficheList.size();
            // The ficheHorsRedacteur sublist is nested in this branch, so it prints only when
            // ficheList also has entries.
            if (listSize > 0) {
                startUl();
                startLi();
                appendP(null, "admin_horssphere_ficheredac");
                startUl();
                for (AbregeFiche abregeFiche : (List<AbregeFiche>) ficheList) {
                    startLi();
                    String url = "Saisie?" + RequestUtils.toParameterString(abregeFiche);
                    startA(url);
                    escape(BdfUserUtils.getAbregeFicheString(bdfUser, abregeFiche));
                    endA();
                    endLi();
                }
                endUl();
                endLi();
                if (ficheHorsRedacteur.size() > 0) {
                    startLi();
                    appendP(null, "admin_horssphere_noficheredac");
                    startUl();
                    for (AbregeFiche abregeFiche : (List<AbregeFiche>) ficheHorsRedacteur) {
                        startLi();
                        String url = "Saisie?" + RequestUtils.toParameterString(abregeFiche);
                        startA(url);
                        escape(BdfUserUtils.getAbregeFicheString(bdfUser, abregeFiche));
                        endA();
                        endLi();
                    }
                    endUl();
                    endLi();
                }
                endUl();
            }
            endLi();
        }
    }


    /**
     * Ties a ticket and its FicheItem to the per-corpus bundles found for it.
     */
    class HorsSphereBundle {

        int ticket;
        FicheItem ficheItem;
        List corpusBundleList = new ArrayList();

        /**
         * Construction runs analyse over every corpus, so basedefiches must already be set. The
         * outer constructor assigns it.
         */
        HorsSphereBundle(int ticket, FicheItem ficheItem) {
            this.ticket = ticket;
            this.ficheItem = ficheItem;
            analyse();
        }

        void analyse() {
            // Corpora are scanned in index order, which is also the order their bundles print in.
            int corpusCount = basedefiches.getCorpusCount();
            for (int i = 0; i < corpusCount; i++) {
                Corpus corpus = basedefiches.getCorpus(i);
                analyseCorpus(corpus);
            }
        }

        /**
         * A fiche goes to ficheList when the item stands among its redacteurs (bitmaskRedacteurs),
         * to ficheHorsRedacteur when it stands only in a field of persons.
         */
        void analyseCorpus(Corpus corpus) {
            CorpusBundle corpusBundle = new CorpusBundle(corpus);
            CorpusMetadata corpusMetadata = corpus.getCorpusMetadata();
            // Tickets run from 0 to getTicketLength() - 1, and a ticket with no item returns null,
            // which is skipped.
            for (int j = 0; j < corpus.getTicketLength(); j++) {
                AbregeFiche abregeFiche = (AbregeFiche) corpus.getSubsetItemByTicket(j);
                if (abregeFiche == null) {
                    continue;
                }
                Fiche fiche = corpus.getFiche(abregeFiche);
                // poids collects flags: it starts with the redacteur bit or 0, and the two loops
                // below may OR in bits 1 and 2.
                int poids = (contains(fiche.getRedacteurs())) ? bitmaskRedacteurs : 0;
                for (int k = 0; k < fiche.getProprieteCount(); k++) {
                    Propriete propriete = fiche.getPropriete(k);
                    // A Propriete carries a single FicheItem, compared directly with equals, and
                    // its field must be a PERSONNE_FIELD of this corpus.
                    if ((isPersonneField(corpusMetadata, propriete.getFieldKey())) && (ficheItem.equals(propriete.getFicheItem()))) {
                        poids |= BitmaskUtils.getBitValue(1);
                    }
                }
                for (int k = 0; k < fiche.getInformationCount(); k++) {
                    Information information = fiche.getInformation(k);
                    // An Information carries a list of items, so contains scans it for this
                    // bundle's item.
                    if ((isPersonneField(corpusMetadata, information.getFieldKey())) && (contains(information))) {
                        poids |= BitmaskUtils.getBitValue(2);
                    }
                }
                // A set redacteur bit wins whatever other bits are set. A fiche matched only
                // through person fields goes to the second list, and one with poids 0 is not
                // listed at all.
                if ((poids & bitmaskRedacteurs) != 0) {
                    corpusBundle.addRedacteurFiche(abregeFiche);
                } else if (poids != 0) {
                    corpusBundle.addNoRedacteurFiche(abregeFiche);
                }
            }
            // A corpus where the item appears only in person fields is dropped here, so those
            // ficheHorsRedacteur entries are never printed.
            if (corpusBundle.isNotEmpty()) {
                corpusBundleList.add(corpusBundle);
            }
        }

        boolean contains(FicheItemList ficheItemList) {
            // A null list counts as not containing the item. The null test sits in the loop
            // condition, so the loop body never runs for null.
            for (int k = 0; (ficheItemList != null) && (k < ficheItemList.getFicheItemCount()); k++) {
                if (ficheItem.equals(ficheItemList.getFicheItem(k))) {
                    return true;
                }
            }
            return false;
        }

        boolean isPersonneField(CorpusMetadata corpusMetadata, FieldKey fieldKey) {
            CorpusField corpusField = corpusMetadata.getCorpusFieldByFieldKey(fieldKey);
            // A field key with no CorpusField in this corpus's metadata returns null, which counts
            // as not a person field.
            return ((corpusField != null) && (corpusField.getFicheItemType() == CorpusField.PERSONNE_FIELD));
        }

        boolean isNotEmpty() {
            return (!corpusBundleList.isEmpty());
        }

        void print() {
            startLi();
            startP();
            escape(FicheItemToString.toString(ficheItem, null));
            endP();
            startUl();
            startLi();
            // Each item gets its own form, which posts RedacteurReplaceCommand with the item's
            // ticket and an nvredac text field.
            HTMLUtils.printFormStart(pw, "Administration", "post", RedacteurReplaceCommand.getCommandString());
            addParameter("ticket", String.valueOf(ticket));
            localize("admin_lib_remplacerredac");
            // The nvredac input is written to pw as raw markup with an empty value, so the new
            // redacteur name is typed by the user.
            pw.print(" <input type=\"text\" size=\"15\" name=\"nvredac\" value=\"\">");
            // Closes the form opened by printFormStart with an OK button. The (short) 0 is passed
            // as it stands.
            HTMLUtils.printFormEnd(pw, "OK", (short) 0);
            endLi();
            // The corpus bundles print in the same list, after the replace form.
            for (CorpusBundle corpusBundle : (List<CorpusBundle>) corpusBundleList) {
                corpusBundle.print();
            }
            endUl();
            endLi();
        }
    }

}
