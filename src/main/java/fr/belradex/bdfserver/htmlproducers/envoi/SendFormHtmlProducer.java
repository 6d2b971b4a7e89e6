/*
 * Writes the mail form posted to Envoi: the type, an optional fiche, the boxes of the user's
 * selection, the recipients, a bcc box, subject and message. The hidden "page" input asks for the
 * confirmation page instead of running a command, so the mail is shown before it is sent. Every
 * field is pre-filled from the EnvoiParameters given to the constructor, which lets the same form
 * reappear with the values already entered.
 */
package fr.belradex.bdfserver.htmlproducers.envoi;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.email.EnvoiParameters;
import fr.belradex.bdfserver.html.BdfHtmlProducer;
import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.response.EnvoiResponseParameters;
import fr.belradex.bdfserver.users.BdfUser;

import java.util.List;
import java.util.Set;

import net.ixsavex.basedefiches.SubsetItemList;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.selection.AbregeFicheSortedList;
import net.ixsavex.util.html.HTMLAttributes;

/**
 * The mail form: recipients (to), hidden copy (bcc), subject and message; it is checked on the
 * confirmation page before the command Send.
 */
public class SendFormHtmlProducer extends BdfHtmlProducer implements EnvoiHtmlConstants {

    /**
     * Source of the pre-filled values; getEnvoiType also decides the title and whether the
     * selection list is shown.
     */
    private EnvoiParameters envoiParameters;

    public SendFormHtmlProducer(BdfContext bdfContext, BdfUser bdfUser, EnvoiParameters envoiParameters) {
        init(bdfContext, bdfUser);
        setCssThemeFile("envoi.css");
        this.envoiParameters = envoiParameters;
    }

    @Override
    public void printHtml() {
        start();
        printMessage();
        appendH1("envoi_titre_" + EnvoiResponseParameters.typeToString(envoiParameters.getEnvoiType()));
        HTMLAttributes formAttributes = new HTMLAttributes();
        formAttributes.setAction("Envoi");
        formAttributes.setMethod("post");
        startForm(formAttributes);
        // With this page name the post shows the confirmation page instead of sending.
        appendHiddenInput("page", SENDCONFIRMATION_PAGE);
        appendHiddenInput("type", EnvoiResponseParameters.typeToString(envoiParameters.getEnvoiType()));
        // A single fiche travels in the parameters that RequestUtils builds for it, the same way
        // the confirmation page carries it on.
        if (envoiParameters.getAbregeFiche() != null) {
            append(RequestUtils.toHiddenParameter(envoiParameters.getAbregeFiche()));
        }
        // The list of boxes appears only for the selection type; the other types post no
        // selection_ parameters.
        if (envoiParameters.getEnvoiType() == EnvoiResponseParameters.ENVOI_SELECTION) {
            printSelection();
        }
        startP();
        printLibColon("envoi_lib_to");
        breakLine();
        startTextArea("to", 60, 3);
        List toList = envoiParameters.getToList();
        // One recipient per line, each followed by "\n"; a null list leaves the area empty.
        if (toList != null) {
            for (Object to : toList) {
                escape(to.toString());
                append("\n");
            }
        }
        endTextArea();
        endP();
        startP();
        // The box posts "1" when ticked and is pre-ticked from isBcc.
        appendCheckInput("bcc", "1", envoiParameters.isBcc(), "envoi_lib_bcc");
        endP();
        startP();
        printLibColon("envoi_lib_subject");
        // A null subject gives an empty input; the message area below likewise stays empty for a
        // null message.
        appendLargeInput("subject", (envoiParameters.getSubject() != null) ? envoiParameters.getSubject() : "");
        endP();
        startP();
        printLibColon("envoi_lib_msg");
        breakLine();
        startTextArea("msg", 60, 10);
        if (envoiParameters.getMessage() != null) {
            escape(envoiParameters.getMessage());
        }
        endTextArea();
        endP();
        startP();
        HTMLAttributes submitAttributes = new HTMLAttributes();
        submitAttributes.setType("submit");
        submitAttributes.setValue(getLocalization("envoi_submit_confirmation"));
        appendInput(submitAttributes);
        endP();
        endForm();
        end();
    }

    /**
     * The fiches of the user's selection, one box selection_&lt;corpus&gt; each, ticked when the
     * request named it.
     */
    private void printSelection() {
        // May be null; then no box is pre-ticked.
        Set abregeFicheSet = envoiParameters.getAbregeFicheSet();
        // The boxes list the whole selection of the current user, grouped by corpus, and not only
        // the fiches in the set.
        AbregeFicheSortedList ficheList = bdfUser.getAbregeFicheSortedList();
        startUl();
        for (int i = 0; i < ficheList.getCorpusCount(); i++) {
            // One parameter name per corpus, shared by its fiches: ticking fiches 3 and 8 of
            // "livres" posts selection_livres=3 and selection_livres=8.
            String name = "selection_" + ficheList.getCorpus(i).getSubsetKey().getSubsetName();
            SubsetItemList corpusList = ficheList.getCorpusAbregeFicheList(i);
            for (int j = 0; j < corpusList.getSubsetItemCount(); j++) {
                // Items of the corpus list are cast to AbregeFiche.
                AbregeFiche abregeFiche = (AbregeFiche) corpusList.getSubsetItem(j);
                startLi();
                // Pre-ticked only when the set is non-null and contains this fiche, so a fiche
                // left out of the request starts unticked.
                appendCheckInput(name, String.valueOf(abregeFiche.getIdcorpus()), (abregeFicheSet != null) && (abregeFicheSet.contains(abregeFiche)), null);
                escape(" " + abregeFiche.getIdcorpus() + " - " + abregeFiche.getTitre());
                endLi();
            }
        }
        endUl();
    }

}
