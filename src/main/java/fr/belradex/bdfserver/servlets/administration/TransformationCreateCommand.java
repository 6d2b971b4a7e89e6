/*
 * Handles an administration request that creates a new transformer. checkAdministrationParameters
 * reads the transformation key, transformer name, withif flag and format into fields and validates
 * them. doAdministrationCommand then builds an XSLT pattern from those fields, saves it as UTF-8
 * bytes through the transformation manager under a key chosen by format, and sets the
 * transformation index page with a done message. The fields are the only state the two steps
 * share, so the check has to run before the command. Name errors are recorded in
 * responseParameters and end the check early, while a bad key, a bad format or a missing corpus
 * throws ParameterException.
 */
package fr.belradex.bdfserver.servlets.administration;

import fr.belradex.bdfserver.managers.transformation.StreamTransformerKey;
import fr.belradex.bdfserver.managers.transformation.TransformationKey;
import fr.belradex.bdfserver.managers.transformation.XslTransformerKey;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.response.AdministrationResponseParameters;
import fr.belradex.bdfserver.xsltfactory.XSLTFactoryConstants;
import fr.belradex.bdfserver.xsltfactory.XSLTFactoryUtils;
import fr.belradex.bdfserver.xsltfactory.xslpattern.XSLTPatternBuilder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.ParseException;

import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.util.exceptions.NestedIOException;
import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.text.StringUtils;

public class TransformationCreateCommand extends AbstractAdministrationCommand implements XSLTFactoryConstants {

    public final static String TRANSFORMATIONKEY_PARAMNAME = "transformationkey";
    public final static String TRANSFORMERNAME_PARAMNAME = "transformername";
    public final static String WITHIF_PARAMNAME = "withif";
    public final static String FORMAT_PARAMNAME = "format";
    /**
     * Set by XSLTFactoryUtils.formatTypeToShort; getKey accepts only 1 or 2.
     */
    private short format;
    /**
     * Stays false until the check reaches the withif parameter through getBooleanParameter.
     */
    private boolean withIf = false;
    private String transformerName;
    private TransformationKey transformationKey;

    public TransformationCreateCommand() {
    }

    @Override
    protected void doAdministrationCommand() {
        String xsltPattern = XSLTPatternBuilder.getXSLTPattern(bdfServer, transformationKey, withIf, format);
        try {
            // The explicit UTF-8 charset keeps the saved bytes independent of the platform
            // default; the checked IOException is rewrapped as the unchecked NestedIOException.
            ByteArrayInputStream bais = new ByteArrayInputStream(xsltPattern.getBytes("UTF-8"));
            // getKey is evaluated before saveTransformer is called, so a format other than 1 or 2
            // throws SwitchException before anything is saved.
            bdfServer.getTransformationManager().saveTransformer(getKey(), bais, true);
        } catch (IOException ioe) {
            throw new NestedIOException(ioe);
        }
        // The done message gets two arguments: the trimmed transformer name and the string form of
        // the transformation key.
        String[] params = new String[]{transformerName, transformationKey.toString()};
        responseParameters.setHtmlPageCode(AdministrationResponseParameters.TRANSFORMATIONINDEX_PAGE);
        responseParameters.setDoneMessage("admin_done_transformationcreate", params);
    }

    @Override
    protected void checkAdministrationParameters() throws ParameterException {
        String parameterValue = getMandatoryParameter(TRANSFORMATIONKEY_PARAMNAME);
        try {
            // An unparsable value becomes a PARAMETER_WRONGVALUE error that quotes the raw input,
            // for example "transformationkey = abc".
            transformationKey = TransformationKey.parse(parameterValue);
        } catch (ParseException pe) {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, TRANSFORMATIONKEY_PARAMNAME + " = " + parameterValue);
        }
        transformerName = getMandatoryParameter(TRANSFORMERNAME_PARAMNAME);
        // The name is trimmed before the length test, so a name made only of spaces counts as
        // empty.
        transformerName = transformerName.trim();
        if (transformerName.length() == 0) {
            responseParameters.setHtmlPageCode(AdministrationResponseParameters.TRANSFORMATIONINDEX_PAGE);
            responseParameters.setErrorMessage("admin_err_emptytransformername", transformerName);
            // Returning here leaves withIf and format unread, with the error page and message
            // already set in responseParameters.
            return;
        }
        // Beyond being non-empty, the trimmed name must pass StringUtils.isTechnicalName with its
        // flag set to true.
        if (!StringUtils.isTechnicalName(transformerName, true)) {
            responseParameters.setHtmlPageCode(AdministrationResponseParameters.TRANSFORMATIONINDEX_PAGE);
            responseParameters.setErrorMessage("admin_err_wrongtransformername", transformerName);
            return;
        }
        withIf = getBooleanParameter(WITHIF_PARAMNAME);
        parameterValue = getMandatoryParameter(FORMAT_PARAMNAME);
        try {
            // An unknown format type is reported as IllegalArgumentException and turned into a
            // parameter error that names the format parameter and its value.
            format = XSLTFactoryUtils.formatTypeToShort(parameterValue);
        } catch (IllegalArgumentException iae) {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, FORMAT_PARAMNAME + " = " + parameterValue);
        }
        // For a corpus transformation key, the corpus must exist in the base at check time;
        // otherwise the error carries its subset name.
        if (transformationKey.isCorpusTransformationKey()) {
            Corpus corpus = (Corpus) bdfServer.getBasedefiches().getSubset(transformationKey.toCorpusKey());
            if (corpus == null) {
                throw new ParameterException(ParameterException.CORPUS_NOTEXIST, transformationKey.toCorpusKey().getSubsetName());
            }
        }
    }

    public static String getCommandString() {
        return "TransformationCreate";
    }

    public static String getCommandKey() {
        return "EXP-01";
    }

    /**
     * Chooses the key type from format. Format 1 gives an XslTransformerKey for the name, and
     * format 2 gives a StreamTransformerKey with the fixed string "odt".
     */
    private Object getKey() {
        switch (format) {
            case 1:
                return new XslTransformerKey(transformationKey, transformerName);
            case 2:
                return new StreamTransformerKey(transformationKey, "odt", transformerName);
            default:
                throw new SwitchException("format = " + format);
        }
    }

}
