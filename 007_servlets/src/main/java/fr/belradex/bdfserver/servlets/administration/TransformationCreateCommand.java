/*
 * Builds a transformer from a transformation key and request parameters, then saves it through the
 * transformation manager. checkParameters parses the key, checks the transformer name and reads
 * withIf and format into fields. doCommand runs checkParameters first and stops if the response
 * says the command may not be done. It then generates the pattern text and stores it under a key
 * that getKey picks from format. Because the fields carry state between these steps,
 * checkParameters must run before the pattern is built or getKey is called.
 */
package fr.belradex.bdfserver.servlets.administration;

import fr.belradex.bdfserver.managers.transformation.StreamTransformerKey;
import fr.belradex.bdfserver.managers.transformation.TransformationKey;
import fr.belradex.bdfserver.managers.transformation.XslTransformerKey;
import fr.belradex.bdfserver.request.BdfResponseParameters;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.xsltfactory.XSLTFactoryConstants;
import fr.belradex.bdfserver.xsltfactory.XSLTFactoryUtils;
import fr.belradex.bdfserver.xsltfactory.xslpattern.XSLTPatternBuilder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;

import net.ixsavex.util.exceptions.NestedIOException;
import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.servlets.CommandTest;
import net.ixsavex.util.text.StringUtils;

public class TransformationCreateCommand extends AbstractAdministrationCommand implements XSLTFactoryConstants {

    public static final String TRANSFORMATIONKEY_PARAMNAME = "transformationkey";
    public static final String TRANSFORMERNAME_PARAMNAME = "transformername";
    public static final String WITHIF_PARAMNAME = "withif";
    public static final String FORMAT_PARAMNAME = "format";
    /**
     * Holds the value from XSLTFactoryUtils.formatTypeToShort; getKey only handles 1 and 2.
     */
    private short format;
    private boolean withIf = false;
    private String transformerName;
    private TransformationKey transformationKey;

    public BdfResponseParameters doCommand() throws ParameterException {
        BdfResponseParameters responseParameters = (BdfResponseParameters) checkParameters();
        if (!responseParameters.mayBeDone()) {
            return responseParameters;
        }
        // Uses the key, withIf and format fields set by checkParameters.
        String patternString = XSLTPatternBuilder.getXSLTPattern(bdfServer, transformationKey, withIf, format);
        // A null pattern is treated as a parameter error with code 2, and the corpus sub id is
        // passed as the detail.
        if (patternString == null) {
            throw new ParameterException((short) 2, transformationKey.toCorpusKey().getSubId());
        }
        try {
            // The pattern is encoded as UTF-8 bytes. UnsupportedEncodingException is an
            // IOException, so it is wrapped in NestedIOException just like a failed save.
            InputStream inputStream = new ByteArrayInputStream(patternString.getBytes("UTF-8"));
            bdfServer.getTransformationManager().saveTransformer(getKey(), inputStream, true);
        } catch (IOException ioe) {
            throw new NestedIOException(ioe);
        }
        // The message arguments are ordered as transformer name first, then the key's string form.
        String[] data = {transformerName, transformationKey.toString()};
        responseParameters.setHtmlPageType((short) 7);
        responseParameters.setDoneMessage("admin_done_transformationcreate", data);
        return responseParameters;
    }

    protected CommandTest checkParameters() throws ParameterException {
        String transformationKeyString = getMandatoryParameter(TRANSFORMATIONKEY_PARAMNAME);
        // An unparseable key throws ParameterException code 45 instead of returning an error page.
        // This happens before the response parameters exist.
        try {
            transformationKey = TransformationKey.parse(transformationKeyString);
        } catch (ParseException pe) {
            throw new ParameterException((short) 45, TRANSFORMATIONKEY_PARAMNAME + " = " + transformationKeyString);
        }
        AdministrationResponseParameters responseParameters = initResponseParameters();
        transformerName = getMandatoryParameter(TRANSFORMERNAME_PARAMNAME);
        // The name is stored trimmed, so a value of only spaces fails the empty check below.
        transformerName = transformerName.trim();
        if (transformerName.length() == 0) {
            // Page type 7 selects TransformationIndexPage in AdministrationHtmlPage.getInstance.
            responseParameters.setHtmlPageType((short) 7);
            responseParameters.setErrorMessage("admin_err_emptytransformername", transformerName);
            return responseParameters;
        }
        if (!StringUtils.isTechnicalName(transformerName, true)) {
            responseParameters.setHtmlPageType((short) 7);
            responseParameters.setErrorMessage("admin_err_wrongtransformername", transformerName);
            return responseParameters;
        }
        // This is reached only when the name passed both checks. On an earlier return, withIf and
        // format keep their previous values.
        withIf = getBooleanParameter(WITHIF_PARAMNAME);
        String formatString = getMandatoryParameter(FORMAT_PARAMNAME);
        try {
            // An unknown format string becomes ParameterException code 45, with "format = " and
            // the given string as the detail.
            format = XSLTFactoryUtils.formatTypeToShort(formatString);
        } catch (IllegalArgumentException iae) {
            throw new ParameterException((short) 45, FORMAT_PARAMNAME + " = " + formatString);
        }
        return responseParameters;
    }

    public static String getCommandString() {
        return "TransformationCreate";
    }

    public static String getCommandKey() {
        return "EXP-01";
    }

    /**
     * Maps format to a key object. Format 1 gives an XslTransformerKey. Format 2 gives a
     * StreamTransformerKey with the fixed "odt" argument. Any other value throws SwitchException,
     * for example "format = 3".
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
