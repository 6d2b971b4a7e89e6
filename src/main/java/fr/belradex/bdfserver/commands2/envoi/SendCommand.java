package fr.belradex.bdfserver.commands2.envoi;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.commands2.BdfCommand2Exception;
import fr.belradex.bdfserver.commands2.ParameterBdfCommand2Exception;
import fr.belradex.bdfserver.email.EnvoiParameters;
import fr.belradex.bdfserver.email.SmtpManager;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.response.EnvoiResponseParameters;
import fr.belradex.bdfserver.users.BdfUser;

import java.util.ArrayList;
import java.util.List;

import net.ixsavex.util.request.RequestMap;

/**
 * What the pages of the Envoi action need before the mail is sent: the SMTP check and the
 * parameters of the mail read from the request (type, to, bcc, subject, msg, corpus/idcorpus
 * for one fiche, selection_<corpus> for a selection). The sending itself
 * is the command Send of the Envoi action (servlets.envoi.SendCommand).
 */
public class SendCommand {

    private SendCommand() {
    }

    public static void testSmtpManager(BdfContext bdfContext) throws BdfCommand2Exception {
        SmtpManager smtpManager = (SmtpManager) bdfContext.getContextObject("smtpManager");
        if ((smtpManager == null) || (!smtpManager.isSmtpAvailable())) {
            throw new BdfCommand2Exception("NOSMTP");
        }
    }

    /**
     * With lenient, an unknown type is read as the sending of one fiche instead of being refused.
     */
    public static EnvoiParameters buildFromRequest(BdfServer bdfServer, BdfUser bdfUser, RequestMap requestMap, boolean lenient) throws BdfCommand2Exception {
        short envoiType = EnvoiResponseParameters.ENVOI_FICHEUNIQUE;
        String typeParam = requestMap.getParameter("type");
        if (typeParam != null) {
            try {
                envoiType = EnvoiResponseParameters.typeToShort(typeParam);
            } catch (IllegalArgumentException iae) {
                if (!lenient) {
                    throw new ParameterBdfCommand2Exception("UNKNOWNVALUE", "type", typeParam);
                }
            }
        }
        EnvoiParameters envoiParameters = new EnvoiParameters(envoiType);
        if ((envoiType == EnvoiResponseParameters.ENVOI_FICHEUNIQUE) && (requestMap.getParameter("corpus") != null)) {
            try {
                envoiParameters.setAbregeFiche(RequestUtils.getAbregeFiche(requestMap, bdfServer.getBasedefiches()));
            } catch (ParameterException pe) {
                throw new BdfCommand2Exception(pe.getText());
            }
        }
        if (envoiType == EnvoiResponseParameters.ENVOI_SELECTION) {
            envoiParameters.setAbregeFicheSet(fr.belradex.bdfserver.servlets.envoi.SendCommand.getAbregeFicheSet(bdfServer.getBasedefiches(), requestMap));
        }
        String bcc = requestMap.getParameter("bcc");
        // The form always posts its field "to" and posts its box "bcc" only when it is ticked.
        if ((bcc != null) || (requestMap.getParameter("to") != null)) {
            envoiParameters.setBcc("1".equals(bcc));
        }
        envoiParameters.setSubject(requestMap.getParameter("subject"));
        envoiParameters.setMessage(requestMap.getParameter("msg"));
        String to = requestMap.getParameter("to");
        if (to != null) {
            List<String> toList = new ArrayList<String>();
            for (String token : to.split("[,;\n\r]")) {
                token = token.trim();
                if (token.length() > 0) {
                    toList.add(token);
                }
            }
            envoiParameters.setToList(toList);
        }
        return envoiParameters;
    }

}
