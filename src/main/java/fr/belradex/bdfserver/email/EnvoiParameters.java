package fr.belradex.bdfserver.email;

import java.util.List;
import java.util.Set;

import net.ixsavex.basedefiches.corpus.AbregeFiche;

/**
 * Paramètres d'un envoi par courriel, transmis de la commande au formulaire et à la page de
 * confirmation. Un sujet, un message ou une liste de destinataires vides valent null.
 */
public class EnvoiParameters {

    private short envoiType;
    private boolean bcc = true;
    private String subject = null;
    private String message = null;
    private List toList;
    private AbregeFiche abregeFiche;
    private Set abregeFicheSet;

    public EnvoiParameters(short envoiType) {
        this.envoiType = envoiType;
    }

    public short getEnvoiType() {
        return envoiType;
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
        this.subject = ((subject != null) && (subject.length() == 0)) ? null : subject;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = ((message != null) && (message.length() == 0)) ? null : message;
    }

    public List getToList() {
        return toList;
    }

    public void setToList(List toList) {
        this.toList = ((toList != null) && (toList.size() == 0)) ? null : toList;
    }

    /**
     * The fiche of a ficheunique sending, null when the request names none.
     */
    public AbregeFiche getAbregeFiche() {
        return abregeFiche;
    }

    public void setAbregeFiche(AbregeFiche abregeFiche) {
        this.abregeFiche = abregeFiche;
    }

    /**
     * The fiches of a selection sending (fields selection_&lt;corpus&gt;), null when the request names
     * none.
     */
    public Set getAbregeFicheSet() {
        return abregeFicheSet;
    }

    public void setAbregeFicheSet(Set abregeFicheSet) {
        this.abregeFicheSet = abregeFicheSet;
    }

}
