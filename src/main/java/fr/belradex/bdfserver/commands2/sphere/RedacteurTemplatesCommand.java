/*
 * Stores in a redacteur's user preferences the XSL template and the stream transformers chosen for
 * each transformation. doCommand lists the transformation keys: compilation, statthesaurus and one
 * per corpus. For each key it reads the XSL parameter and one stream parameter per extension,
 * collecting the accepted choices in lists first. The choices are applied to the user, and the
 * user saved once, only after every stream value has parsed, so a bad value changes nothing.
 */
package fr.belradex.bdfserver.commands2.sphere;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.commands2.AbstractBdfCommand2;
import fr.belradex.bdfserver.commands2.BdfCommand2Exception;
import fr.belradex.bdfserver.commands2.BdfCommand2Utils;
import fr.belradex.bdfserver.managers.transformation.StreamTransformerKey;
import fr.belradex.bdfserver.managers.transformation.TransformationInfo;
import fr.belradex.bdfserver.managers.transformation.TransformationKey;
import fr.belradex.bdfserver.managers.transformation.TransformationManager;
import fr.belradex.bdfserver.users.BdfUser;
import fr.belradex.bdfserver.users.BdfUserUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import net.ixsavex.basedefiches.sphere.Redacteur;
import net.ixsavex.util.request.RequestMap;

/**
 * The transformations a redacteur chooses: for each transformation key, the parameter of that
 * name gives the XSL template ("#null#" for the default) and the parameter of
 * StreamTransformerKey.toStringKey the stream transformer of each extension.
 */
public class RedacteurTemplatesCommand extends AbstractBdfCommand2 {

    public final static String COMMANDNAME = "RedacteurTemplates";
    public final static String NULL_VALUE = "#null#";
    private Redacteur redacteur;

    public RedacteurTemplatesCommand(BdfContext bdfContext, RequestMap requestMap) {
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
        BdfUser redacBdfUser = SphereCommandUtils.getBdfUser(bdfServer, bdfUser, redacteur);
        TransformationManager transformationManager = bdfServer.getTransformationManager();
        // The keys are compilation, statthesaurus, then one per corpus in corpus order. With two
        // corpora the loop below handles four keys.
        List<TransformationKey> keyList = new ArrayList<TransformationKey>();
        keyList.add(TransformationKey.COMPILATION_TRANSFORMATIONKEY);
        keyList.add(TransformationKey.STATTHESAURUS_TRANSFORMATIONKEY);
        int corpusCount = basedefiches.getCorpusCount();
        for (int i = 0; i < corpusCount; i++) {
            keyList.add(new TransformationKey(basedefiches.getCorpus(i).getSubsetKey()));
        }
        // xslKeyList and xslNameList are parallel: index i of one pairs with index i of the other
        // when they are applied below.
        List<TransformationKey> xslKeyList = new ArrayList<TransformationKey>();
        List<String> xslNameList = new ArrayList<String>();
        List<StreamTransformerKey> streamKeyList = new ArrayList<StreamTransformerKey>();
        for (TransformationKey transformationKey : keyList) {
            TransformationInfo info = transformationManager.getTransformationInfo(transformationKey);
            String xslValue = requestMap.getParameter(transformationKey.toString());
            // An absent parameter leaves that key's template as it was. A name the
            // TransformationInfo does not contain is skipped without error, so only NULL_VALUE or
            // a known name is kept.
            if ((xslValue != null) && ((xslValue.equals(NULL_VALUE)) || (info.containsXslTransformer(xslValue)))) {
                xslKeyList.add(transformationKey);
                // NULL_VALUE is stored as a null template name.
                xslNameList.add((xslValue.equals(NULL_VALUE)) ? null : xslValue);
            }
            int count = info.getExtensionListCount();
            for (int j = 0; j < count; j++) {
                // Each extension of the transformation has its own parameter, named by
                // StreamTransformerKey.toStringKey from the key and the extension. Its value is
                // parsed back into a StreamTransformerKey.
                String streamValue = requestMap.getParameter(StreamTransformerKey.toStringKey(transformationKey, info.getExtension(j)));
                if (streamValue != null) {
                    try {
                        streamKeyList.add(StreamTransformerKey.parse(streamValue));
                    } catch (ParseException pe) {
                        // Returning here comes before any setter below has run, so no choice of
                        // this request reaches the user.
                        setError("user_err_wrongtemplate", streamValue);
                        return;
                    }
                }
            }
        }
        // Applying starts only once all values have been read and parsed without error.
        for (int i = 0; i < xslKeyList.size(); i++) {
            redacBdfUser.setXSLTemplateName(xslKeyList.get(i), xslNameList.get(i));
        }
        for (StreamTransformerKey streamTransformerKey : streamKeyList) {
            redacBdfUser.putStreamTransformerKey(streamTransformerKey);
        }
        BdfUserUtils.saveBdfUser(redacBdfUser);
        putResultObject("obj.sphere", redacteur.getSphere());
        putResultObject("obj.redacteur", redacteur);
        setDone("user_done_templates", null);
    }

    @Override
    protected boolean checkParameters() throws BdfCommand2Exception {
        redacteur = BdfCommand2Utils.getMandatoryRedacteur(basedefiches, requestMap);
        SphereCommandUtils.testRedacteurPermission(bdfUser, redacteur);
        return true;
    }

}
