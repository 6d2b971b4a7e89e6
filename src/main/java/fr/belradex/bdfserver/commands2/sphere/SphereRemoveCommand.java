/*
 * Removes a whole sphere after checking the confirmation password. checkParameters resolves the
 * sphere and checks the password. doCommand asks the base editor to remove the sphere and turns a
 * NoRemoveableSubsetException into the not-removeable error.
 */
package fr.belradex.bdfserver.commands2.sphere;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.commands2.AbstractBdfCommand2;
import fr.belradex.bdfserver.commands2.BdfCommand2Exception;
import fr.belradex.bdfserver.commands2.BdfCommand2Utils;
import fr.belradex.bdfserver.request.RequestUtils;

import net.ixsavex.basedefiches.NoRemoveableSubsetException;
import net.ixsavex.basedefiches.sphere.Sphere;
import net.ixsavex.util.request.RequestMap;

public class SphereRemoveCommand extends AbstractBdfCommand2 {

    public final static String COMMANDNAME = "SphereRemove";
    private Sphere sphere;

    public SphereRemoveCommand(BdfContext bdfContext, RequestMap requestMap) {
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
        // The name is read before the removal because both the error and the done message need it.
        String sphereName = sphere.getSubsetKey().getSubsetName();
        try {
            basedefichesEditor.removeSphere(sphere);
        } catch (NoRemoveableSubsetException nrse) {
            setError("sphere_err_notremoveablesphere", sphereName);
            return;
        }
        // Unlike the other commands of this package, no sphere is put in the result here.
        setDone("sphere_done_sphereremove", sphereName);
    }

    @Override
    protected boolean checkParameters() throws BdfCommand2Exception {
        sphere = BdfCommand2Utils.getMandatorySphere(basedefiches, requestMap);
        if (!RequestUtils.checkConfirmPassword(requestMap, bdfServer)) {
            setError("global_err_password", null);
            return false;
        }
        return true;
    }

}
