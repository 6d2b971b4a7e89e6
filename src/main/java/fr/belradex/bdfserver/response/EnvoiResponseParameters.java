/*
 * Parameters for the page that sends fiches by mail: the page codes, the kind of sending, error
 * and parameter keys, and the mail fields. The subject, message and recipient list setters turn
 * empty values into null, so the has-methods test both "absent" and "empty" with a single null
 * check. typeToString and typeToShort convert the sending kind to and from its text form.
 */
package fr.belradex.bdfserver.response;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.users.BdfUser;

import java.util.List;

public class EnvoiResponseParameters extends BdfResponseParameters {

    /**
     * Page codes; ENVOI_ codes below reuse the same numbers with a separate meaning.
     */
    public final static short ENVOIFORM_PAGE = 1;
    public final static short CONFIRMATION_PAGE = 2;
    public final static short ECHEC_PAGE = 3;
    /**
     * Sending kinds 1 to 3, converted to and from text by typeToString and typeToShort.
     */
    public final static short ENVOI_FICHEUNIQUE = 1;
    public final static short ENVOI_SELECTION = 2;
    public final static short ENVOI_COMPILATION = 3;
    /**
     * Message keys for validation errors; the PARAMNAME constants name the values passed along
     * with them.
     */
    public final static String NOADDRESS_ERRORKEY = "envoi_err_noto";
    public final static String NOSUBJECT_ERRORKEY = "envoi_err_nosubject";
    public final static String WRONGADRESSES_ERRORKEY = "envoi_msg_errto";
    public final static String WRONGADRESSES_PARAMNAME = "wrongadresses";
    public final static String MAILEXCEPTION_PARAMNAME = "mailexception";
    public final static String UNIQUEABREGEFICHE_PARAMNAME = "uniqueabregefiche";
    public final static String ABREGEFICHESET_PARAMNAME = "abregeficheset";
    short envoiType;
    /**
     * Blind copy is on unless setBcc(false) is called.
     */
    boolean bcc = true;
    String subject = null;
    String message = null;
    List toList;
    String baseDeFichesUrl;

    public EnvoiResponseParameters(BdfServer bdfServer, BdfUser bdfUser) {
        super(bdfServer, bdfUser);
        // The URL is captured once from the user, so this constructor needs a non-null user.
        this.baseDeFichesUrl = bdfUser.getBaseDeFichesURL();
    }

    public short getEnvoiType() {
        return envoiType;
    }

    public void setEnvoiType(short envoiType) {
        this.envoiType = envoiType;
    }

    /**
     * Inverse of typeToShort; codes other than 1, 2 or 3 give null.
     */
    public static String typeToString(short envoiType) {
        switch (envoiType) {
            case EnvoiResponseParameters.ENVOI_FICHEUNIQUE:
                return "ficheunique";
            case EnvoiResponseParameters.ENVOI_COMPILATION:
                return "compilation";
            case EnvoiResponseParameters.ENVOI_SELECTION:
                return "selection";
            default:
                return null;
        }
    }

    /**
     * Matching is exact and case-sensitive; any other text throws IllegalArgumentException, and
     * null throws NullPointerException.
     */
    public static short typeToShort(String envoiType) {
        if (envoiType.equals("ficheunique")) {
            return ENVOI_FICHEUNIQUE;
        } else if (envoiType.equals("compilation")) {
            return ENVOI_COMPILATION;
        } else if (envoiType.equals("selection")) {
            return ENVOI_SELECTION;
        } else {
            throw new IllegalArgumentException();
        }
    }

    public boolean isBcc() {
        return bcc;
    }

    public void setBcc(boolean bcc) {
        this.bcc = bcc;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
        // An empty subject is stored as null so that hasSubject returns false for it.
        if ((subject != null) && (subject.length() == 0)) {
            this.subject = null;
        }
    }

    public boolean hasSubject() {
        return (subject != null);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
        // Same normalisation as the subject: "" is stored as null, which hasMessage reports as
        // absent.
        if ((message != null) && (message.length() == 0)) {
            this.message = null;
        }
    }

    public boolean hasMessage() {
        return (message != null);
    }

    public List getToList() {
        return toList;
    }

    public void setToList(List to) {
        // An empty list is stored as null, so hasToList is false both for null and for zero
        // recipients.
        if ((to != null) && (to.size() == 0)) {
            this.toList = null;
        } else {
            this.toList = to;
        }
    }

    public boolean hasToList() {
        return (this.toList != null);
    }

    public String getBaseDeFichesUrl() {
        return baseDeFichesUrl;
    }

}
