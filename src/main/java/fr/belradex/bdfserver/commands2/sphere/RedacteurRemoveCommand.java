/*
 * Removes a redacteur from his sphere and then drops his stored password. checkParameters refuses
 * to let the caller remove himself and asks for the confirmation password. doCommand asks the
 * sphere editor to remove the redacteur and touches the password manager only if that succeeds.
 */
package fr.belradex.bdfserver.commands2.sphere;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.commands2.AbstractBdfCommand2;
import fr.belradex.bdfserver.commands2.BdfCommand2Exception;
import fr.belradex.bdfserver.commands2.BdfCommand2Utils;
import fr.belradex.bdfserver.request.RequestUtils;

import net.ixsavex.basedefiches.sphere.Redacteur;
import net.ixsavex.basedefiches.sphere.RedacteurKey;
import net.ixsavex.basedefiches.sphere.Sphere;
import net.ixsavex.util.request.RequestMap;

/**
 * Removes a redacteur who is no more cited, with his password.
 */
public class RedacteurRemoveCommand extends AbstractBdfCommand2 {

    public final static String COMMANDNAME = "RedacteurRemove";
    private Redacteur redacteur;

    public RedacteurRemoveCommand(BdfContext bdfContext, RequestMap requestMap) {
        super(bdfContext, requestMap, COMMANDNAME);
    }

    @Override
    public short getBdfUserNeed() {
        return 4;
    }

    @Override
    public boolean needSynchronisation() {
        return true;
    }

    @Override
    protected void doCommand() throws BdfCommand2Exception {
        Sphere sphere = redacteur.getSphere();
        // The sphere and the key are read before the removal because the messages and the result
        // below still need them.
        RedacteurKey redacteurKey = redacteur.getRedacteurKey();
        // A false return means the sphere editor kept the redacteur. The command stops with an
        // error and the password is left as it was.
        if (!basedefichesEditor.getSphereEditor(sphere.getSubsetKey()).removeRedacteur(redacteur)) {
            setError("sphere_err_notremoveableredacteur", redacteurKey.toString());
            return;
        }
        // The password manager is saved only when removePassword returns true, so a redacteur
        // without a stored password causes no save.
        if (bdfServer.getPasswordManager().removePassword(redacteurKey)) {
            bdfServer.savePasswordManager();
        }
        putResultObject("obj.sphere", sphere);
        setDone("sphere_done_redacteurremove", redacteurKey.toString());
    }

    @Override
    protected boolean checkParameters() throws BdfCommand2Exception {
        redacteur = BdfCommand2Utils.getMandatoryRedacteur(basedefiches, requestMap);
        // Comparing keys stops the caller from removing the redacteur he is logged in as.
        if (redacteur.getRedacteurKey().equals(bdfUser.getRedacteurKey())) {
            setError("sphere_err_selfremove", null);
            return false;
        }
        if (!RequestUtils.checkConfirmPassword(requestMap, bdfServer)) {
            setError("global_err_password", null);
            return false;
        }
        return true;
    }

}
