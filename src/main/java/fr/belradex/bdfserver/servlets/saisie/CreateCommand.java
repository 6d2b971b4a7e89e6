/*
 * Creates a new fiche in the requested corpus and fills it from the posted form.
 * checkSaisieParameters validates the corpus, the create permission and the fiche id, then stores
 * masterSubsetItem, idcorpus and next for doSaisieCommand. The id comes from the master subset
 * item when the corpus has a master subset, or else from an optional free idcorpus parameter.
 * doSaisieCommand calls createFiche and then picks either the form page or a done message, based
 * on next. If a fiche already exists for the master item, checking shows that fiche with an error
 * message and returns early.
 */
package fr.belradex.bdfserver.servlets.saisie;

import fr.belradex.bdfserver.actions.FicheAction;
import fr.belradex.bdfserver.actions.WriteFiche;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.parsers.SaisieEngine;
import fr.belradex.bdfserver.users.BdfUserUtils;

import net.ixsavex.basedefiches.ExistingIdException;
import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetItem;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.CorpusEditor;
import net.ixsavex.basedefiches.corpus.CorpusUtils;
import net.ixsavex.basedefiches.corpus.NoMasterIdsubsetException;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;
import net.ixsavex.util.exceptions.ImplementationException;
import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.logging.CommandMessage;
import net.ixsavex.util.primitives.IntDate;

public class CreateCommand extends AbstractSaisieCommand {

    public static String MASTERIDSUBSET_PARAMNAME = "masteridsubset";
    public static String NEXT_PARAMNAME = "next";
    public static String FORM_NEXT_PARAMVALUE = "form";
    /**
     * Non-null only when the corpus has a master subset and the posted item exists.
     */
    private SubsetItem masterSubsetItem;
    /**
     * Stays -1 unless a valid free idcorpus was posted.
     */
    private int idcorpus = -1;
    /**
     * The value form returns to the form page after creation; any other value, including empty,
     * shows the done message.
     */
    private String next;

    public static String getCommandString() {
        return "Create";
    }

    protected void doSaisieCommand() throws ParameterException {
        AbregeFiche abregeFiche = createFiche();
        responseParameters.setAbregeFiche(abregeFiche);
        // next equal to form gives page code 1 with the new fiche; anything else gives page code 3
        // and a done message naming the fiche.
        if (next.equals(FORM_NEXT_PARAMVALUE)) {
            responseParameters.setHtmlPageCode((short) 1);
        } else {
            responseParameters.setHtmlPageCode((short) 3);
            responseParameters.setDoneMessage("saisie_done_create", BdfUserUtils.getAbregeFicheString(bdfUser, abregeFiche));
        }
    }

    /**
     * Public helper that writes the inherited abregeFiche field as well as returning the new
     * fiche.
     */
    public AbregeFiche createFiche() {
        CorpusEditor corpusEditor = bdfServer.getBasedefichesEditor().getCorpusEditor(corpus.getSubsetKey());
        try {
            // Without a master item, the number posted by the form of a free number, else -1.
            // Otherwise the fiche reuses the master item's id, for example master item 42 gives
            // fiche 42.
            if (masterSubsetItem != null) {
                idcorpus = masterSubsetItem.getIdsubset();
            }
            // An id clash is wrapped as ImplementationException, since checkSaisieParameters has
            // already rejected ids in use. A missing master id is wrapped as
            // ShouldNotOccurException.
            abregeFiche = corpusEditor.createFiche(idcorpus);
            corpusEditor.setDate(abregeFiche, IntDate.current(), false);
            // Uses the same mode 23 as FicheUpdateCommand, so a new fiche and an updated one read
            // the form in the same way.
            SaisieEngine saisieEngine = new SaisieEngine(bdfServer, bdfUser, requestMap, 23);
            saisieEngine.updateFiche(abregeFiche, null);
            return abregeFiche;
        } catch (ExistingIdException eii) {
            throw new ImplementationException(eii);
        } catch (NoMasterIdsubsetException nmie) {
            throw new ShouldNotOccurException(nmie);
        }
    }

    protected void checkSaisieParameters() throws ParameterException {
        // The create permission is checked before any id is parsed.
        initCorpus(true);
        Subset masterSubset = corpus.getMasterSubset();
        if (masterSubset != null) {
            // With a master subset, the master id is mandatory and any idcorpus parameter is
            // ignored.
            String masterIdsubsetString = getMandatoryParameter(MASTERIDSUBSET_PARAMNAME);
            try {
                int masterIdsubset = Integer.parseInt(masterIdsubsetString);
                masterSubsetItem = masterSubset.getSubsetItemById(masterIdsubset);
                // For example, masteridsubset=42 with no master item 42 is rejected as a wrong
                // value.
                if (masterSubsetItem == null) {
                    throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, MASTERIDSUBSET_PARAMNAME + " = " + masterIdsubsetString);
                }
                // If a fiche with the master item's id already exists and is writable, the user is
                // sent to its form with an error message instead of a new fiche being made; next
                // is left unset and checking stops.
                AbregeFiche current = (AbregeFiche) corpus.getSubsetItemById(masterIdsubset);
                if (current != null) {
                    WriteFiche writeFiche = FicheAction.getWriteFiche(current);
                    if (!bdfServer.getPermissionManager().canDo(bdfUser, writeFiche)) {
                        CommandMessage cmdMessage = CommandMessage.error("global_err_writefiche", CorpusMetadataUtils.getFicheIntituleString(current, bdfUser.getLocalisationInfo()));
                        ParameterException parameterException = new ParameterException(ParameterException.NO_WRITEFICHE, CorpusUtils.toKeyString(current));
                        parameterException.setPotentialHumanError(true);
                        parameterException.setCmdMessage(cmdMessage);
                        throw parameterException;
                    }
                    responseParameters.setErrorMessage("saisie_err_slave_existing_form", null);
                    responseParameters.setAbregeFiche(current);
                    responseParameters.setHtmlPageCode((short) 1);
                    return;
                }
            } catch (NumberFormatException nfe) {
                throw new ParameterException(ParameterException.PARAMETER_NOTINTEGER, MASTERIDSUBSET_PARAMNAME + " = " + masterIdsubsetString);
            }
        } else if (requestMap.getParameter("idcorpus") != null) {
            String idcorpusString = requestMap.getParameter("idcorpus");
            try {
                idcorpus = Integer.parseInt(idcorpusString);
            } catch (NumberFormatException nfe) {
                // An unparseable id becomes 0, so the range check below rejects it while reporting
                // the raw string.
                idcorpus = 0;
            }
            // For example, abc becomes 0 and is rejected; 0 or -5 are rejected; 12 is rejected
            // when fiche 12 exists and is otherwise kept as the new id.
            if ((idcorpus < 1) || (corpus.getSubsetItemById(idcorpus) != null)) {
                throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, "idcorpus = " + idcorpusString);
            }
        }
        // next defaults to empty so the equals call in doSaisieCommand works when the parameter is
        // absent.
        next = requestMap.getParameter(NEXT_PARAMNAME);
        if (next == null) {
            next = "";
        }
    }

    public boolean needAdmin() {
        return false;
    }

}
