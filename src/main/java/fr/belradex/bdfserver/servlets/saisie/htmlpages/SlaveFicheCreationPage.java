/*
 * Page for creating a fiche in a corpus that has a master subset, which may be a corpus or a
 * thesaurus. The user picks the master item the new fiche attaches to. The constructor records
 * which kind of master it is, and that kind is appended to every resource key. It then fills a
 * sorted map with the master items the user may create a fiche for: either the one item named by
 * the request or every item of the master subset. handleResponse shows an error when the map is
 * empty. Otherwise it shows a post form whose idcorpus field is a hidden input for a single item
 * or a select.
 */
package fr.belradex.bdfserver.servlets.saisie.htmlpages;

import fr.belradex.bdfserver.actions.CreateFiche;
import fr.belradex.bdfserver.managers.PermissionManager;
import fr.belradex.bdfserver.servlets.saisie.SaisieResponseParameters;

import java.io.IOException;
import java.util.Iterator;
import java.util.TreeMap;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetItem;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.util.html.HTMLAttributes;
import net.ixsavex.util.localisation.ResourceItem;

public class SlaveFicheCreationPage extends SaisieHtmlPage {

    /**
     * Appended to resource key prefixes, so "saisie_info_slave_" becomes
     * "saisie_info_slave_corpus" or "saisie_info_slave_thesaurus".
     */
    final static String CORPUS_TYPE = "corpus";
    final static String THESAURUS_TYPE = "thesaurus";
    Subset masterSubset;
    /**
     * Keys come from getKey, and the map's sort order sets the order of the select options.
     */
    TreeMap subsetItemMap = new TreeMap();
    String subsetIntitule;
    String corpusIntitule;
    String type;
    int thesaurusLangInteger;
    /**
     * Set when the request named one master item. The form then sends it as a hidden field instead
     * of offering a choice.
     */
    boolean fromMasterIdSubset = false;

    public SlaveFicheCreationPage(SaisieResponseParameters responseParameters) {
        super(responseParameters);
        this.masterSubset = corpus.getMasterSubset();
        if (masterSubset instanceof Corpus) {
            this.type = CORPUS_TYPE;
            this.subsetIntitule = CorpusMetadataUtils.getCorpusIntituleString((Corpus) masterSubset, workingLangInteger);
        } else if (masterSubset instanceof Thesaurus) {
            this.type = THESAURUS_TYPE;
            this.subsetIntitule = ThesaurusUtils.getThesaurusIntitule((Thesaurus) masterSubset, workingLangInteger);
            // The language used for keyword labels on this page, as checked against the languages
            // the thesaurus provides.
            this.thesaurusLangInteger = ThesaurusUtils.checkLangIntegerDisponibility((Thesaurus) masterSubset, workingLangInteger);
        }
        SubsetItem masterSubsetItem = responseParameters.getMasterSubsetItem();
        if (masterSubsetItem != null) {
            this.fromMasterIdSubset = true;
            CreateFiche createFiche = CreateFiche.newInstance(corpus, masterSubsetItem.getIdsubset());
            // The named item is kept only if creating a fiche for it is permitted. Otherwise the
            // map stays empty and the error message is shown.
            if (bdfServer.getPermissionManager().canDo(bdfUser, createFiche)) {
                subsetItemMap.put(new Integer(masterSubsetItem.getIdsubset()), masterSubsetItem);
            }
        } else {
            initSubsetItemMap();
        }
        // Computed after the map is filled, but before getResourceItem reads it in handleResponse.
        corpusIntitule = CorpusMetadataUtils.getCorpusIntituleString(corpus, workingLangInteger);
    }

    public void handleResponse(HttpServletResponse response)
            throws IOException {
        initResponse(response);
        start();
        if (subsetItemMap.size() == 0) {
            ResourceItem resourceItem = getResourceItem("saisie_err_slaveall_");
            startP();
            startSpan("s_GLB_ErrorMessage");
            localize(resourceItem);
            endSpan();
            endP();
        } else {
            startP();
            localize(getResourceItem("saisie_info_slave_"));
            endP();
            startH1();
            escape(CorpusMetadataUtils.getIntituleString(corpus.getCorpusMetadata(), "fiche.new", workingLangInteger, true));
            endH1();
            startPostForm(corpus, null);
            startP();
            printLibColon(getResourceItem("saisie_lib_slave_").getResourceKey());
            space();
            if (fromMasterIdSubset) {
                // In this mode the map holds at most one entry, and the non-empty check above
                // guarantees there is one.
                SubsetItem subsetItem = (SubsetItem) subsetItemMap.values().iterator().next();
                // The master item's id travels in the same idcorpus parameter as the select, so
                // the receiving command sees one field either way.
                appendHiddenInput("idcorpus", String.valueOf(subsetItem.getIdsubset()));
                if (subsetItem instanceof AbregeFiche) {
                    String titre = CorpusMetadataUtils.getFicheIntituleString((AbregeFiche) subsetItem, localisationInfo);
                    escape(titre);
                } else if (subsetItem instanceof Motcle) {
                    printMotcleLibelle((Motcle) subsetItem, thesaurusLangInteger);
                }
            } else {
                HTMLAttributes selectAttributes = new HTMLAttributes();
                selectAttributes.setName("idcorpus");
                startSelect(selectAttributes);
                Iterator it = subsetItemMap.values().iterator();
                while (it.hasNext()) {
                    SubsetItem subsetItem = (SubsetItem) it.next();
                    if (subsetItem instanceof AbregeFiche) {
                        printOption((AbregeFiche) subsetItem);
                    } else if (subsetItem instanceof Motcle) {
                        printOption((Motcle) subsetItem);
                    }
                }
                endSelect();
            }
            endP();
            endForm("global_submit_ok");
        }
        end();
    }

    /**
     * A fiche option's value is its idcorpus and its label is the fiche title for the current
     * localisation.
     */
    private void printOption(AbregeFiche abregeFiche) {
        String titre = CorpusMetadataUtils.getFicheIntituleString(abregeFiche, localisationInfo);
        HTMLAttributes optionAttributes = new HTMLAttributes();
        optionAttributes.setValue(String.valueOf(abregeFiche.getIdcorpus()));
        startOption(optionAttributes);
        escape(titre);
        endOption();
    }

    /**
     * A keyword option's value is its idths and its label is written in the thesaurus language.
     */
    private void printOption(Motcle motcle) {
        HTMLAttributes optionAttributes = new HTMLAttributes();
        optionAttributes.setValue(String.valueOf(motcle.getIdths()));
        startOption(optionAttributes);
        printMotcleLibelle(motcle, thesaurusLangInteger);
        endOption();
    }

    /**
     * Walks every ticket from 0 up to the master subset's ticket length, skipping empty tickets.
     * Each item is kept only if the permission manager allows a CreateFiche for this corpus and
     * that item's id.
     */
    private void initSubsetItemMap() {
        PermissionManager permissionManager = bdfServer.getPermissionManager();
        int ticketLength = masterSubset.getTicketLength();
        for (int i = 0; i < ticketLength; i++) {
            SubsetItem subsetItem = masterSubset.getSubsetItemByTicket(i);
            if (subsetItem != null) {
                CreateFiche createFiche = CreateFiche.newInstance(corpus, subsetItem.getIdsubset());
                if (permissionManager.canDo(bdfUser, createFiche)) {
                    subsetItemMap.put(getKey(subsetItem), subsetItem);
                }
            }
        }
    }

    /**
     * Appends the master kind to the key and passes the corpus title and master subset title as
     * the message arguments.
     */
    private ResourceItem getResourceItem(String key) {
        key = key + type;
        return ResourceItem.newInstance(key, corpusIntitule, subsetIntitule);
    }

    /**
     * A keyword with an idalpha is sorted by that string. Any other item is sorted by its numeric
     * subset id.
     */
    private Object getKey(SubsetItem subsetItem) {
        if (subsetItem instanceof Motcle) {
            String idalpha = ((Motcle) subsetItem).getIdalpha();
            if (idalpha != null) {
                return idalpha;
            }
        }
        return new Integer(subsetItem.getIdsubset());
    }


}
