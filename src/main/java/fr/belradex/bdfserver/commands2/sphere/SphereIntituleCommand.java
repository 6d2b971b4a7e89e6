/*
 * Writes the sphere's title, which is the intitule named sphere in its metadata, once for each
 * working language of the configuration. checkParameters only resolves the sphere. doCommand gets
 * or creates the intitule through the sphere's metadata editor and sets one label per language
 * read from the request.
 */
package fr.belradex.bdfserver.commands2.sphere;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.commands2.AbstractBdfCommand2;
import fr.belradex.bdfserver.commands2.BdfCommand2Exception;
import fr.belradex.bdfserver.commands2.BdfCommand2Utils;

import net.ixsavex.basedefiches.BasedefichesUtils;
import net.ixsavex.basedefiches.Intitule;
import net.ixsavex.basedefiches.MetadataEditor;
import net.ixsavex.basedefiches.sphere.Sphere;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.request.RequestMap;

/**
 * The title of the sphere ("sphere" intitule) in each working language, from the parameters
 * sphereintitule_&lt;lang&gt;; an empty value removes the language.
 */
public class SphereIntituleCommand extends AbstractBdfCommand2 {

    public final static String COMMANDNAME = "SphereIntitule";
    public final static String PARAM_PREFIX = "sphereintitule_";
    private Sphere sphere;

    public SphereIntituleCommand(BdfContext bdfContext, RequestMap requestMap) {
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
        MetadataEditor metadataEditor = basedefichesEditor.getSphereEditor(sphere.getSubsetKey()).getSphereMetadataEditor();
        // getOrCreateIntitule makes sure the intitule exists before any label is set on it.
        Intitule intitule = BasedefichesUtils.getOrCreateIntitule(metadataEditor, "sphere");
        int[] langArray = bdfServer.getConfigurationManager().getLangConfig().getWorkingLangIntegerArray();
        // Only the configured working languages are read, so a parameter for any other language is
        // ignored.
        for (int lang : langArray) {
            String value = requestMap.getParameter(PARAM_PREFIX + LangInteger.toString(lang));
            // A language whose parameter is absent keeps its current label. A present value is
            // trimmed, so a value of spaces alone becomes empty.
            if (value != null) {
                metadataEditor.setIntituleLibelle(intitule, value.trim(), lang);
            }
        }
        putResultObject("obj.sphere", sphere);
        setDone("sphere_done_sphereintitule", sphere.getSubsetKey().getSubsetName());
    }

    @Override
    protected boolean checkParameters() throws BdfCommand2Exception {
        sphere = BdfCommand2Utils.getMandatorySphere(basedefiches, requestMap);
        return true;
    }

}
