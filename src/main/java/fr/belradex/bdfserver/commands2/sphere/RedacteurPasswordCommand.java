/*
 * Sets a new password for one redacteur in the server's password manager and saves that manager.
 * checkParameters fills the redacteur and password fields and doCommand only reads them, so it
 * relies on checkParameters having returned true.
 */
package fr.belradex.bdfserver.commands2.sphere;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.commands2.AbstractBdfCommand2;
import fr.belradex.bdfserver.commands2.BdfCommand2Exception;
import fr.belradex.bdfserver.commands2.BdfCommand2Utils;
import fr.belradex.bdfserver.users.BdfUserUtils;

import net.ixsavex.basedefiches.sphere.Redacteur;
import net.ixsavex.util.request.RequestMap;

/**
 * The new password is typed twice (password1, password2).
 */
public class RedacteurPasswordCommand extends AbstractBdfCommand2 {

    public final static String COMMANDNAME = "RedacteurPassword";
    private Redacteur redacteur;
    private String password;

    public RedacteurPasswordCommand(BdfContext bdfContext, RequestMap requestMap) {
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
        bdfServer.getPasswordManager().setPassword(redacteur, password);
        bdfServer.savePasswordManager();
        putResultObject("obj.sphere", redacteur.getSphere());
        putResultObject("obj.redacteur", redacteur);
        // The done message carries the redacteur key as its argument.
        setDone("sphere_done_password", redacteur.getRedacteurKey().toString());
    }

    @Override
    protected boolean checkParameters() throws BdfCommand2Exception {
        redacteur = BdfCommand2Utils.getMandatoryRedacteur(basedefiches, requestMap);
        SphereCommandUtils.testRedacteurPermission(bdfUser, redacteur);
        // When the policy forbids password changes, only an administrator gets past this test. The
        // permission test above has already thrown for a non-admin acting on another redacteur.
        if ((!bdfServer.getPolicyManager().isPasswordModifAllowed()) && (!BdfUserUtils.isAdmin(bdfUser))) {
            setError("sphere_err_passwordmodifnotallowed", null);
            return false;
        }
        password = getMandatoryParameter("password1");
        // Only a zero length is refused. The value is not trimmed, so a password made only of
        // spaces passes.
        if (password.length() == 0) {
            setError("sphere_err_emptypassword", null);
            return false;
        }
        // The confirmation is compared exactly with password1, and only after password1 has been
        // read and found non-empty.
        if (!password.equals(getMandatoryParameter("password2"))) {
            setError("sphere_err_differentpasswords", null);
            return false;
        }
        return true;
    }

}
