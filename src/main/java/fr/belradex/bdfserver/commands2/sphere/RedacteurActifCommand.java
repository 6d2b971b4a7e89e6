/*
 * Sets a redacteur active or inactive. checkParameters looks up the redacteur and reads the
 * mandatory "actif" flag. doCommand passes both to the editor of the redacteur's own sphere and
 * returns the sphere and the redacteur as result objects.
 */
package fr.belradex.bdfserver.commands2.sphere;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.commands2.AbstractBdfCommand2;
import fr.belradex.bdfserver.commands2.BdfCommand2Exception;
import fr.belradex.bdfserver.commands2.BdfCommand2Utils;

import net.ixsavex.basedefiches.sphere.Redacteur;
import net.ixsavex.util.request.RequestMap;

/**
 * An inactive redacteur can no more log in.
 */
public class RedacteurActifCommand extends AbstractBdfCommand2 {

    public final static String COMMANDNAME = "RedacteurActif";
    public final static String ACTIF_PARAMNAME = "actif";
    private Redacteur redacteur;
    private boolean actif;

    public RedacteurActifCommand(BdfContext bdfContext, RequestMap requestMap) {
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
        // The sphere editor is chosen from the redacteur's own sphere key, so the request needs no
        // separate sphere parameter.
        basedefichesEditor.getSphereEditor(redacteur.getSphere().getSubsetKey()).setActif(redacteur, actif);
        putResultObject("obj.sphere", redacteur.getSphere());
        putResultObject("obj.redacteur", redacteur);
        setDone("sphere_done_redacteuractif", redacteur.getRedacteurKey().toString());
    }

    @Override
    protected boolean checkParameters() throws BdfCommand2Exception {
        redacteur = BdfCommand2Utils.getMandatoryRedacteur(basedefiches, requestMap);
        // Called only to make the parameter mandatory; its value is dropped and
        // getBooleanParameter reads it again. A missing "actif" therefore fails here rather than
        // falling back to a default.
        getMandatoryParameter(ACTIF_PARAMNAME);
        actif = BdfCommand2Utils.getBooleanParameter(requestMap, ACTIF_PARAMNAME);
        return true;
    }

}
