/*
 * Writes the indexation form of one fiche: one textarea per thesaurus holding the fiche's motcles
 * as text, posted to Saisie with cmd IndexationUpdate. Call init before printHtml, because it
 * points the fiche pointer of the parameters at the fiche, and printThesaurus reads the motcles
 * through that pointer. Both page and page-err name fiche-indexation, so success and error both
 * return to this page.
 */
package fr.belradex.bdfserver.htmlproducers.saisie;

import fr.belradex.bdfserver.html.BdfHtmlProducer;
import fr.belradex.bdfserver.request.formfactory.FicheFormParameters;
import fr.belradex.bdfserver.request.formfactory.FicheFormUtils;
import fr.belradex.bdfserver.users.BdfUserUtils;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.util.html.HTMLAttributes;

/**
 * The indexation of one fiche: for the given thesaurus, or for every thesaurus when none is given,
 * the motcles of the fiche as text (thesaurus_&lt;name&gt;, with their weights), posted to the
 * command IndexationUpdate, which comes back to this page.
 */
public class FicheIndexationHtmlProducer extends BdfHtmlProducer implements SaisieHtmlConstants {

    private FicheFormParameters ficheFormParameters;
    private AbregeFiche abregeFiche;
    private Thesaurus thesaurus;

    /**
     * Fields stay null until init is called.
     */
    public FicheIndexationHtmlProducer() {
    }

    public void init(FicheFormParameters ficheFormParameters, AbregeFiche abregeFiche, Thesaurus thesaurus) {
        init(ficheFormParameters.getBdfContext(), ficheFormParameters.getBdfUser());
        setCssThemeFile("saisie.css");
        this.ficheFormParameters = ficheFormParameters;
        this.abregeFiche = abregeFiche;
        this.thesaurus = thesaurus;
        // The pointer must be on this fiche before printThesaurus asks it for the thesaurus
        // croisements, or another fiche's motcles would be shown.
        ficheFormParameters.getFichePointeur().setCurrent(abregeFiche);
        // Marks the parameters as editing an existing fiche.
        ficheFormParameters.setNewFiche(false);
    }

    @Override
    public void printHtml() {
        String corpusName = abregeFiche.getCorpus().getSubsetKey().getSubsetName();
        start();
        printMessage();
        startH1();
        escape(BdfUserUtils.getAbregeFicheString(bdfUser, abregeFiche));
        endH1();
        HTMLAttributes formAttributes = new HTMLAttributes();
        formAttributes.setAction("Saisie");
        formAttributes.setMethod("post");
        startForm(formAttributes);
        appendHiddenInput("cmd", "IndexationUpdate");
        appendHiddenInput("corpus", corpusName);
        appendHiddenInput("idcorpus", String.valueOf(abregeFiche.getIdcorpus()));
        appendHiddenInput("page", FICHEINDEXATION_PAGE);
        appendHiddenInput("page-err", FICHEINDEXATION_PAGE);
        // With a thesaurus given, only it is shown and its name is posted as "thesaurus";
        // otherwise every thesaurus of the base gets a textarea, and a base with none leaves only
        // the button.
        if (thesaurus != null) {
            appendHiddenInput("thesaurus", thesaurus.getSubsetKey().getSubsetName());
            printThesaurus(thesaurus);
        } else {
            Basedefiches basedefiches = bdfServer.getBasedefiches();
            int count = basedefiches.getThesaurusCount();
            for (int i = 0; i < count; i++) {
                printThesaurus(basedefiches.getThesaurus(i));
            }
        }
        startP();
        HTMLAttributes submitAttributes = new HTMLAttributes();
        submitAttributes.setType("submit");
        submitAttributes.setValue(getLocalization("global_submit_ok"));
        appendInput(submitAttributes);
        endP();
        endForm();
        end();
    }

    private void printThesaurus(Thesaurus currentThesaurus) {
        // FicheFormUtils turns the fiche's motcle list for this thesaurus into the text placed in
        // the area.
        String value = FicheFormUtils.getStringValue(currentThesaurus, ficheFormParameters.getFichePointeur().getThesaurusCroisementAccess(currentThesaurus).getMotcleList(), false, ficheFormParameters);
        startP();
        HTMLAttributes labelAttributes = new HTMLAttributes();
        startLabel(labelAttributes);
        escape(ThesaurusUtils.getThesaurusIntitule(currentThesaurus, workingLangInteger));
        endLabel();
        breakLine();
        HTMLAttributes areaAttributes = new HTMLAttributes();
        // The area is named by the full subset key string, while the hidden "thesaurus" input
        // above carries only the subset name.
        areaAttributes.setName(currentThesaurus.getSubsetKey().toString());
        areaAttributes.setRows(3);
        areaAttributes.setCols(77);
        startTextArea(areaAttributes);
        escape(value, true);
        endTextArea();
        endP();
    }

}
