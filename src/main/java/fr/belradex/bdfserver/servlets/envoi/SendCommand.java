/*
 * Handles the Send command. It reads the form parameters into an EnvoiResponseParameters and
 * resolves each recipient token, either to an active redacteur of the user's sphere that has an
 * e-mail or to a parsed e-mail address. It then validates and sends through EmailSender with the
 * SMTP settings from the bundle. The fields sphere, listeTo and errorList are reset at the start
 * of doEnvoiCommand before parsing fills them. The outcome picks the page: confirmation, failure
 * with the exception, or the form again.
 */
package fr.belradex.bdfserver.servlets.envoi;

import fr.belradex.bdfserver.email.SmtpManager;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.response.EnvoiResponseParameters;
import fr.belradex.bdfserver.users.BdfUserUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.beans.CourrielBean;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.sphere.Redacteur;
import net.ixsavex.basedefiches.sphere.RedacteurKey;
import net.ixsavex.basedefiches.sphere.Sphere;
import net.ixsavex.util.email.EmailException;
import net.ixsavex.util.request.RequestMap;
import net.ixsavex.util.text.StringUtils;

/**
 * Commande pour l'envoi du message.
 * 
 */
public class SendCommand extends AbstractEnvoiCommand {

    /**
     * Sphere of the current user, set first in doEnvoiCommand; parseToken resolves redacteur keys
     * against it.
     */
    Sphere sphere;
    /**
     * Accepted recipients, a mix of Redacteur and CourrielBean objects in the order they were
     * read, handed to the response as the to list.
     */
    List listeTo;
    /**
     * Rejected recipients: a RedacteurError for a known key that cannot be used, or the raw token
     * string when it is neither a key nor a parsable address.
     */
    List errorList;

    public SendCommand() {
    }

    @Override
    protected EnvoiResponseParameters doEnvoiCommand() throws ParameterException {
        sphere = BdfUserUtils.getSphere(bdfServer.getBasedefiches(), bdfUser);
        listeTo = new ArrayList();
        errorList = new ArrayList();
        EnvoiResponseParameters envoiResponseParameters = initResponseParameters();
        fillResponseParameters(envoiResponseParameters);
        if (testResponseParameters(envoiResponseParameters)) {
            try {
                // The SMTP server is the one that the settings name (see BaseDeFichesInit).
                SmtpManager smtpManager = (SmtpManager) bdfBundle.getObject("smtpManager");
                // A missing manager and a manager without SMTP both go through the same
                // EmailException path as a failed send.
                if ((smtpManager == null) || (!smtpManager.isSmtpAvailable())) {
                    throw new EmailException("no SMTP server in the settings");
                }
                EmailSender emailSender = new EmailSender(smtpManager.getSmtpParameters(), fromCourrielBean, envoiResponseParameters);
                emailSender.sendMail();
                envoiResponseParameters.setHtmlPageCode(EnvoiResponseParameters.CONFIRMATION_PAGE);
            } catch (EmailException mailexception) {
                envoiResponseParameters.setHtmlPageCode(EnvoiResponseParameters.ECHEC_PAGE);
                envoiResponseParameters.putParameter("mailexception", mailexception);
            }
        } else {
            envoiResponseParameters.setHtmlPageCode(EnvoiResponseParameters.ENVOIFORM_PAGE);
        }
        return envoiResponseParameters;
    }

    private void fillResponseParameters(EnvoiResponseParameters envoiResponseParameters) throws ParameterException {
        String bccParam = requestMap.getParameter("bcc");
        // Only the exact value "1" turns BCC on; any other value, or none, turns it off.
        if ((bccParam != null) && (bccParam.equals("1"))) {
            envoiResponseParameters.setBcc(true);
        } else {
            envoiResponseParameters.setBcc(false);
        }
        envoiResponseParameters.setMessage(requestMap.getParameter("msg"));
        String subject = requestMap.getParameter("subject");
        if (subject != null) {
            subject = StringUtils.cleanString(subject);
            envoiResponseParameters.setSubject(subject);
        }
        String value = requestMap.getParameter("to");
        if (value != null) {
            parseTo(value);
        }
        // type 2 : envoi d'une sélection de fiches
        if (envoiType == 2) {
            envoiResponseParameters.putParameter("abregeficheset", getAbregeFicheSet(bdfServer.getBasedefiches(), requestMap));
        }
        String errParam = requestMap.getParameter("err");
        if (errParam != null) {
            // err gives a count n, and tokens are read from err_1 to err_n. With err=2, err_1 set
            // and err_2 missing, only err_1 is parsed; blank values are skipped. A count under 1
            // throws a ParameterException, which passes the NumberFormatException catch below
            // unchanged.
            try {
                int limit = Integer.parseInt(errParam);
                if (limit < 1) {
                    throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, "err = " + errParam);
                }
                for (int i = 1; i <= limit; i++) {
                    String errParamValue = requestMap.getParameter("err_" + String.valueOf(i));
                    if (errParamValue != null) {
                        errParamValue = errParamValue.trim();
                        if (errParamValue.length() > 0) {
                            parseToken(errParamValue);
                        }
                    }
                }
            } catch (NumberFormatException nfe) {
                throw new ParameterException(ParameterException.PARAMETER_NOTINTEGER, "err");
            }
        }
        envoiResponseParameters.setToList(listeTo);
    }


    /**
     * Checks in a fixed order and stops at the first failure, so one message shows at a time:
     * missing subject, then rejected recipients (passed on as wrongadresses), then an empty
     * recipient list.
     */
    private boolean testResponseParameters(EnvoiResponseParameters envoiResponseParameters) {
        if (!envoiResponseParameters.hasSubject()) {
            String exceptionId = "envoi_err_nosubject";
            envoiResponseParameters.setErrorMessage(exceptionId, null);
            return false;
        }
        if (errorList.size() > 0) {
            String exceptionId = "envoi_msg_errto";
            envoiResponseParameters.setErrorMessage(exceptionId, null);
            envoiResponseParameters.putParameter("wrongadresses", errorList);
            return false;
        }
        if (!envoiResponseParameters.hasToList()) {
            String exceptionId = "envoi_err_noto";
            envoiResponseParameters.setErrorMessage(exceptionId, null);
            return false;
        }
        return true;
    }


    private void parseTo(String valeur) {
        // Commas, semicolons and line breaks all separate recipients, so "a, b;\nc" gives three
        // tokens. Empty pieces, such as the one between "\r\n", are skipped after trimming.
        String[] tokens = valeur.split("[,;\n\r]");
        String token;
        for (int i = 0; i < tokens.length; i++) {
            token = tokens[i].trim();
            if (token.length() > 0) {
                parseToken(token);
            }
        }
    }

    private void parseToken(String token) {
        // A token that parses as a redacteur key is looked up by its idsphere in the user's
        // sphere. It is accepted only if the redacteur exists, is active and has an e-mail;
        // otherwise the first check that fails names the error type.
        RedacteurKey redacteurKey = RedacteurKey.parseFromUserString(token, sphere.getSubsetKey());
        if (redacteurKey != null) {
            Redacteur redacteur = sphere.getRedacteurByIdsphere(redacteurKey.getIdsphereString());
            if (redacteur == null) {
                errorList.add(new RedacteurError(redacteurKey, "unknown"));
            } else {
                if (!redacteur.isActif()) {
                    errorList.add(new RedacteurError(redacteurKey, "inactif"));
                } else if (redacteur.getCourrielBean() == null) {
                    errorList.add(new RedacteurError(redacteurKey, "inconnu"));
                } else {
                    listeTo.add(redacteur);
                }
            }
        } else {
            // Otherwise the token must parse as an e-mail address, or it goes to errorList as it
            // stands.
            try {
                CourrielBean courrielBean = CourrielBean.parse(token);
                listeTo.add(courrielBean);
            } catch (ParseException pe) {
                errorList.add(token);
            }
        }
    }


    /**
     * The fiches that the fields selection_&lt;corpus&gt; name (idcorpus values), in their order.
     */
    public static Set getAbregeFicheSet(Basedefiches basedefiches, RequestMap requestMap) {
        // A LinkedHashSet keeps fiches in corpus order, then in value order, and drops a fiche
        // named twice.
        Set abregeFicheSet = new LinkedHashSet();
        int corpusCount = basedefiches.getCorpusCount();
        for (int i = 0; i < corpusCount; i++) {
            Corpus corpus = basedefiches.getCorpus(i);
            String selectionParam = "selection_" + corpus.getSubsetKey().getSubsetName();
            String[] values = requestMap.getParameterValues(selectionParam);
            if ((values != null) && (values.length > 0)) {
                for (int j = 0; j < values.length; j++) {
                    try {
                        // Values that are not integers, and idcorpus values with no fiche in that
                        // corpus, are skipped without error.
                        int idcorpus = Integer.parseInt(values[j]);
                        AbregeFiche abregeFiche = corpus.getAbregeFicheByIdcorpus(idcorpus);
                        if (abregeFiche != null) {
                            abregeFicheSet.add(abregeFiche);
                        }
                    } catch (NumberFormatException nfe) {
                    }
                }
            }
        }
        return abregeFicheSet;
    }

    public static String getCommandString() {
        return "Send";
    }
}
