/*
 * Adds a redacteur with a new idsphere to a sphere. checkParameters refuses an idsphere that is
 * empty after trimming, one that RedacteurKey.testIdsphere rejects, and one already used in the
 * sphere. doCommand then calls createRedacteur with the same trimmed value and returns the sphere
 * and the new redacteur.
 */
package fr.belradex.bdfserver.commands2.sphere;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.commands2.AbstractBdfCommand2;
import fr.belradex.bdfserver.commands2.BdfCommand2Exception;
import fr.belradex.bdfserver.commands2.BdfCommand2Utils;

import java.text.ParseException;

import net.ixsavex.basedefiches.ExistingIdException;
import net.ixsavex.basedefiches.sphere.Redacteur;
import net.ixsavex.basedefiches.sphere.RedacteurKey;
import net.ixsavex.basedefiches.sphere.Sphere;
import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.request.RequestMap;

/**
 * Creates a redacteur in the sphere; he is active, without name nor password.
 */
public class RedacteurCreationCommand extends AbstractBdfCommand2 {

    public final static String COMMANDNAME = "RedacteurCreation";
    public final static String NEWIDSPHERE_PARAMNAME = "newidsphere";
    private Sphere sphere;
    private String newIdsphere;

    public RedacteurCreationCommand(BdfContext bdfContext, RequestMap requestMap) {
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
        Redacteur redacteur;
        try {
            // Both exceptions cover conditions already tested in checkParameters, so they are
            // turned into ShouldNotOccurException rather than an error result.
            redacteur = basedefichesEditor.getSphereEditor(sphere.getSubsetKey()).createRedacteur(newIdsphere);
        } catch (ExistingIdException | ParseException e) {
            throw new ShouldNotOccurException("test before exception");
        }
        putResultObject("obj.sphere", sphere);
        putResultObject("obj.redacteur", redacteur);
        setDone("sphere_done_redacteurcreation", newIdsphere);
    }

    @Override
    protected boolean checkParameters() throws BdfCommand2Exception {
        sphere = BdfCommand2Utils.getMandatorySphere(basedefiches, requestMap);
        // Trimmed once here, so the same value is tested, created and shown in the message.
        newIdsphere = getMandatoryParameter(NEWIDSPHERE_PARAMNAME).trim();
        // A value that is empty after trimming, such as "  ", is refused with its own message.
        if (newIdsphere.length() == 0) {
            setError("sphere_err_missingidsphere", null);
            return false;
        }
        try {
            RedacteurKey.testIdsphere(newIdsphere);
        } catch (ParseException pe) {
            setError("sphere_err_wrongidsphere", newIdsphere);
            return false;
        }
        // The duplicate check covers only this sphere.
        if (sphere.getRedacteurByIdsphere(newIdsphere) != null) {
            setError("sphere_err_existingidsphere", newIdsphere);
            return false;
        }
        return true;
    }

}
