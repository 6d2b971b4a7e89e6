/*
 * Updates the name and the e-mail of a redacteur. checkParameters checks the user's permission on
 * that redacteur and the data-modification policy. It then builds a PersonneBean from the current
 * one with the request values and, when addrspec is not empty, a CourrielBean. doCommand writes
 * both beans through the editor of the redacteur's sphere.
 */
package fr.belradex.bdfserver.commands2.sphere;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.commands2.AbstractBdfCommand2;
import fr.belradex.bdfserver.commands2.BdfCommand2Exception;
import fr.belradex.bdfserver.commands2.BdfCommand2Utils;
import fr.belradex.bdfserver.users.BdfUserUtils;

import net.ixsavex.basedefiches.beans.CourrielBean;
import net.ixsavex.basedefiches.beans.PersonneBean;
import net.ixsavex.basedefiches.sphere.Redacteur;
import net.ixsavex.basedefiches.sphere.SphereEditor;
import net.ixsavex.util.request.RequestMap;

/**
 * Name (nom, prenom, original, nomavant) and e-mail (addrspec) of a redacteur; an empty addrspec
 * removes the e-mail.
 */
public class RedacteurChangeCommand extends AbstractBdfCommand2 {

    public final static String COMMANDNAME = "RedacteurChange";
    private Redacteur redacteur;
    private PersonneBean personneBean;
    /**
     * Stays null when addrspec is empty, and doCommand passes that null to setCourrielBean.
     */
    private CourrielBean courrielBean;

    public RedacteurChangeCommand(BdfContext bdfContext, RequestMap requestMap) {
        super(bdfContext, requestMap, COMMANDNAME);
    }

    @Override
    public short getBdfUserNeed() {
        return 3;
    }

    @Override
    public boolean needSynchronisation() {
        return true;
    }

    @Override
    protected void doCommand() throws BdfCommand2Exception {
        SphereEditor sphereEditor = basedefichesEditor.getSphereEditor(redacteur.getSphere().getSubsetKey());
        sphereEditor.setPersonneBean(redacteur, personneBean);
        sphereEditor.setCourrielBean(redacteur, courrielBean);
        putResultObject("obj.sphere", redacteur.getSphere());
        putResultObject("obj.redacteur", redacteur);
        setDone("sphere_done_redacteurchange", redacteur.getRedacteurKey().toString());
    }

    @Override
    protected boolean checkParameters() throws BdfCommand2Exception {
        redacteur = BdfCommand2Utils.getMandatoryRedacteur(basedefiches, requestMap);
        SphereCommandUtils.testRedacteurPermission(bdfUser, redacteur);
        // When the policy forbids data modification, only an admin may go on; any other user gets
        // an error result.
        if ((!bdfServer.getPolicyManager().isDataModifAllowed()) && (!BdfUserUtils.isAdmin(bdfUser))) {
            setError("sphere_err_datamodifnotallowed", null);
            return false;
        }
        // Building from the current bean keeps whatever this command does not set.
        personneBean = new PersonneBean(redacteur.getPersonneBean());
        personneBean.setNom(getMandatoryParameter("nom").trim());
        personneBean.setPrenom(getMandatoryParameter("prenom").trim());
        String original = requestMap.getParameter("original");
        // original is optional. When it is absent, the current value stays; when it is present,
        // even empty, the trimmed text replaces it.
        if (original != null) {
            personneBean.setOriginal(original.trim());
        }
        personneBean.setNomAvant(BdfCommand2Utils.getBooleanParameter(requestMap, "nomavant"));
        String addrSpec = getMandatoryParameter("addrspec").trim();
        if (addrSpec.length() > 0) {
            // A minimal form check: '@' must be present and must not be the first character. "a@b"
            // passes, while "@b" (index 0) and "ab" (index -1) fail.
            if (addrSpec.indexOf('@') < 1) {
                setError("sphere_err_wrongaddrspec", addrSpec);
                return false;
            }
            courrielBean = new CourrielBean();
            courrielBean.setAddrSpec(addrSpec);
            // The full name is computed from the updated personneBean, so it follows the new nom
            // and prenom.
            courrielBean.setNomComplet(personneBean.getNomComplet((short) 1));
        }
        return true;
    }

}
