/*
 * Common base for the Envoi commands: doCommand checks that the current user maps to a redacteur
 * with an email, reads the type parameter, loads the single fiche when that type is 1, then hands
 * off to the subclass through doEnvoiCommand. The fields it fills are read by
 * initResponseParameters, which copies them into new response parameters, so that method reflects
 * the request only when called after doCommand has filled them, as from within doEnvoiCommand.
 */
package fr.belradex.bdfserver.servlets.envoi;

import fr.belradex.bdfserver.commands.AbstractBdfCommand;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.response.BdfResponseParameters;
import fr.belradex.bdfserver.response.EnvoiResponseParameters;
import fr.belradex.bdfserver.users.BdfUserUtils;

import net.ixsavex.basedefiches.beans.CourrielBean;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.sphere.Redacteur;
import net.ixsavex.util.servlets.ResponsePrinterFactory;

/**
 * Classe abstraite pour les commandes Envoi.
 * 
 */
public abstract class AbstractEnvoiCommand extends AbstractBdfCommand {

    /**
     * Sender address, taken from the redacteur's email; doCommand ensures it is non-null before
     * doEnvoiCommand runs.
     */
    protected CourrielBean fromCourrielBean;
    protected short envoiType;
    /**
     * Set only when envoiType is 1; when it is null, initResponseParameters leaves out the
     * uniqueabregefiche parameter.
     */
    protected AbregeFiche uniqueAbregeFiche;

    public AbstractEnvoiCommand() {

    }

    @Override
    public BdfResponseParameters doCommand() throws ParameterException {
        Redacteur redacteur = BdfUserUtils.getRedacteur(bdfServer, bdfUser);
        if (redacteur == null) {
            throw new ParameterException("no redacteur matches");
        }
        fromCourrielBean = redacteur.getCourrielBean();
        if (fromCourrielBean == null) {
            throw new ParameterException("you don't have any email defined yet");
        }
        // A missing type parameter falls back to 1; a value that typeToShort rejects with
        // IllegalArgumentException becomes a PARAMETER_WRONGVALUE ParameterException carrying the
        // raw value.
        String typeParam = requestMap.getParameter("type");
        if (typeParam == null) {
            envoiType = 1;
        } else {
            try {
                envoiType = EnvoiResponseParameters.typeToShort(typeParam);
            } catch (IllegalArgumentException iae) {
                throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, "type = " + typeParam);
            }
        }
        // type 1 : envoi de la fiche courante
        if (envoiType == 1) {
            uniqueAbregeFiche = RequestUtils.getAbregeFiche(requestMap, bdfServer.getBasedefiches());
        }
        return doEnvoiCommand();
    }

    protected abstract EnvoiResponseParameters doEnvoiCommand() throws ParameterException;

    /**
     * Builds response parameters carrying envoiType, plus the fiche under the uniqueabregefiche
     * key, which EmailSender reads back when the type is 1.
     */
    public EnvoiResponseParameters initResponseParameters() {
        EnvoiResponseParameters envoiResponseParameters = new EnvoiResponseParameters(bdfServer, bdfUser);
        envoiResponseParameters.setEnvoiType(envoiType);
        if (uniqueAbregeFiche != null) {
            envoiResponseParameters.putParameter("uniqueabregefiche", uniqueAbregeFiche);
        }
        return envoiResponseParameters;
    }

    @Override
    public boolean needSynchronisation() {
        return false;
    }

    @Override
    public ResponsePrinterFactory getResponsePrinterFactory() {
        // Returns a new factory on each call.
        return new EnvoiResponsePrinterFactory();
    }

}
