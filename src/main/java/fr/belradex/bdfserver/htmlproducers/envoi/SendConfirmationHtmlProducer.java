/*
 * Shows the mail that will be sent (title, recipients, subject, message) and one form with the
 * button that posts it to Envoi with cmd Send. Every value the user entered comes back as a hidden
 * input, so the Send request carries the whole mail without a new form. The recipients string is
 * built once at the start and used both for the visible line and for the hidden "to" input.
 */
package fr.belradex.bdfserver.htmlproducers.envoi;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.email.EnvoiParameters;
import fr.belradex.bdfserver.html.BdfHtmlProducer;
import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.response.EnvoiResponseParameters;
import fr.belradex.bdfserver.users.BdfUser;

import java.util.List;

import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.util.html.HTMLAttributes;

/**
 * The mail as it will be sent, with the form that sends it (command Send) and the link back to
 * the mail form.
 */
public class SendConfirmationHtmlProducer extends BdfHtmlProducer implements EnvoiHtmlConstants {

    /**
     * Supplies the type, the recipients, bcc, subject, message and the fiche or fiches to send;
     * read only in printHtml.
     */
    private EnvoiParameters envoiParameters;

    public SendConfirmationHtmlProducer(BdfContext bdfContext, BdfUser bdfUser, EnvoiParameters envoiParameters) {
        init(bdfContext, bdfUser);
        setCssThemeFile("envoi.css");
        this.envoiParameters = envoiParameters;
    }

    @Override
    public void printHtml() {
        // The same type string gives the title key (envoi_titre_<type>) and the hidden "type"
        // input, so the Send request keeps the kind of mail shown here.
        String type = EnvoiResponseParameters.typeToString(envoiParameters.getEnvoiType());
        List toList = envoiParameters.getToList();
        StringBuilder toBuf = new StringBuilder();
        if (toList != null) {
            for (Object to : toList) {
                if (toBuf.length() > 0) {
                    toBuf.append(", ");
                }
                toBuf.append(to.toString());
            }
        }
        start();
        printMessage();
        appendH1("envoi_titre_" + type);
        startP();
        printLibColon("envoi_lib_to");
        escape(toBuf.toString());
        endP();
        startP();
        printLibColon("envoi_lib_subject");
        // A null subject is shown and posted as the empty string.
        escape((envoiParameters.getSubject() != null) ? envoiParameters.getSubject() : "");
        endP();
        // The message block is written only when there is a message, while the hidden "msg" input
        // below is always posted, empty when there is none.
        if (envoiParameters.getMessage() != null) {
            startPre();
            escape(envoiParameters.getMessage());
            endPre();
        }
        HTMLAttributes formAttributes = new HTMLAttributes();
        formAttributes.setAction("Envoi");
        formAttributes.setMethod("post");
        startForm(formAttributes);
        appendHiddenInput("cmd", "Send");
        appendHiddenInput("type", type);
        // A single fiche is carried with the request parameters that RequestUtils builds for it.
        if (envoiParameters.getAbregeFiche() != null) {
            append(RequestUtils.toHiddenParameter(envoiParameters.getAbregeFiche()));
        }
        if (envoiParameters.getAbregeFicheSet() != null) {
            for (Object obj : envoiParameters.getAbregeFicheSet()) {
                // Each element of the set is cast to AbregeFiche; another element type would throw
                // ClassCastException.
                AbregeFiche abregeFiche = (AbregeFiche) obj;
                // One input per fiche, named after its corpus: fiche 12 of corpus "livres" gives
                // selection_livres=12, so fiches of one corpus share a name and arrive as several
                // values.
                appendHiddenInput("selection_" + abregeFiche.getCorpus().getSubsetKey().getSubsetName(), String.valueOf(abregeFiche.getIdcorpus()));
            }
        }
        appendHiddenInput("to", toBuf.toString());
        // bcc is posted as "1" or "0", whereas the form page posts "1" only when its box is
        // ticked.
        appendHiddenInput("bcc", (envoiParameters.isBcc()) ? "1" : "0");
        appendHiddenInput("subject", (envoiParameters.getSubject() != null) ? envoiParameters.getSubject() : "");
        appendHiddenInput("msg", (envoiParameters.getMessage() != null) ? envoiParameters.getMessage() : "");
        HTMLAttributes submitAttributes = new HTMLAttributes();
        submitAttributes.setType("submit");
        submitAttributes.setValue(getLocalization("envoi_submit_send"));
        appendInput(submitAttributes);
        endForm();
        end();
    }

}
