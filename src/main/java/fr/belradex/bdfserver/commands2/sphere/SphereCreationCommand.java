/*
 * Creates a new sphere from a name given in the request. checkParameters trims the name, parses it
 * into a sphere SubsetKey and refuses it when a subset with that key already exists. doCommand
 * creates the sphere through the base editor and puts it in the result.
 */
package fr.belradex.bdfserver.commands2.sphere;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.commands2.AbstractBdfCommand2;
import fr.belradex.bdfserver.commands2.BdfCommand2Exception;

import java.text.ParseException;

import net.ixsavex.basedefiches.ExistingSubsetException;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.sphere.Sphere;
import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.request.RequestMap;

public class SphereCreationCommand extends AbstractBdfCommand2 {

    public final static String COMMANDNAME = "SphereCreation";
    public final static String NEWSPHERE_PARAMNAME = "newsphere";
    private SubsetKey newSphereKey;

    public SphereCreationCommand(BdfContext bdfContext, RequestMap requestMap) {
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
        try {
            Sphere sphere = basedefichesEditor.createSphere(newSphereKey).getSphere();
            putResultObject("obj.sphere", sphere);
            setDone("sphere_done_spherecreation", newSphereKey.getSubsetName());
        } catch (ExistingSubsetException ese) {
            // checkParameters has already refused an existing key, so this exception is treated as
            // impossible and rethrown unchecked instead of being turned into a user error.
            throw new ShouldNotOccurException("test before ExistingSubsetException");
        }
    }

    @Override
    protected boolean checkParameters() throws BdfCommand2Exception {
        String sphereName = getMandatoryParameter(NEWSPHERE_PARAMNAME).trim();
        // The name has been trimmed, so spaces alone count as a missing name.
        if (sphereName.length() == 0) {
            setError("sphere_err_missingspherename", null);
            return false;
        }
        try {
            // A name that SubsetKey.parse rejects for the sphere category gives the wrong-name
            // error, with the trimmed name as its argument.
            newSphereKey = SubsetKey.parse(SubsetKey.CATEGORY_SPHERE, sphereName);
        } catch (ParseException pe) {
            setError("sphere_err_wrongspherename", sphereName);
            return false;
        }
        // The existence test uses the parsed key, so it applies to the name as SubsetKey reads it.
        if (basedefiches.getSubset(newSphereKey) != null) {
            setError("sphere_err_existingspherename", sphereName);
            return false;
        }
        return true;
    }

}
