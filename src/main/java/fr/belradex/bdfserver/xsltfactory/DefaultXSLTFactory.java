/*
 * Static helpers that give the default stylesheet and default stream transformer for a
 * transformation key and output format. getDefaultStyleSheet fetches an XSLT pattern from
 * XSLTPatternBuilder and expands it through PatternUtils, using an error handler that throws on
 * any character error or warning. getDefaultStreamTransformer uses that stylesheet for ODT output.
 * It pairs the stylesheet with the CSS resource picked by getOdCssResourceUrl and hands both to a
 * DefaultOdStreamTransformerBuilder rooted at "odt".
 */
package fr.belradex.bdfserver.xsltfactory;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.managers.transformation.TransformationKey;
import fr.belradex.bdfserver.xsltfactory.xslpattern.PatternUtils;
import fr.belradex.bdfserver.xsltfactory.xslpattern.XSLTPatternBuilder;

import net.ixsavex.util.exceptions.InternalResourceException;
import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.io.StreamTransformer;
import net.ixsavex.util.text.insertpattern.api.InstructionErrorHandler;

public class DefaultXSLTFactory implements XSLTFactoryConstants {

    /**
     * Private constructor: the class is only a holder for static methods.
     */
    private DefaultXSLTFactory() {

    }

    /**
     * Returns null when XSLTPatternBuilder has no pattern for the key and format; otherwise
     * returns the expanded stylesheet text.
     */
    public static String getDefaultStyleSheet(BdfServer bdfServer, TransformationKey transformationKey, short format) {
        String pattern = XSLTPatternBuilder.getXSLTPattern(bdfServer, transformationKey, false, format);
        if (pattern == null) {
            return null;
        }
        return PatternUtils.getStyleSheet(bdfServer, pattern, new XSLTErrorHandler(), null);
    }

    public static StreamTransformer getDefaultStreamTransformer(BdfServer bdfServer, TransformationKey transformationKey, short format) {
        // FORMAT_XML deliberately yields null, so no stream transformer is built for XML. Any
        // format other than ODT or XML throws SwitchException.
        switch (format) {
            case FORMAT_ODT:
                DefaultOdStreamTransformerBuilder builder = new DefaultOdStreamTransformerBuilder(bdfServer, "odt");
                return builder.toStreamTransformer(getOdCssResourceUrl(transformationKey), getDefaultStyleSheet(bdfServer, transformationKey, format));
            case FORMAT_XML:
                return null;
            default:
                throw new SwitchException("format = " + format);
        }
    }

    /**
     * Only corpus keys and the compilation key have an ODT stylesheet: both map to
     * bdf:fiche_odt.css, and every other key throws SwitchException.
     */
    private static String getOdCssResourceUrl(TransformationKey transformationKey) {
        if ((transformationKey.isCorpusTransformationKey()) || (transformationKey.equals(TransformationKey.COMPILATION_TRANSFORMATIONKEY))) {
            return "bdf:fiche_odt.css";
        } else {
            throw new SwitchException("transformationKey = " + transformationKey.toString());
        }
    }


    /**
     * Every callback throws, so pattern expansion stops at the first invalid character or warning,
     * with the id and line,char position in the message.
     */
    private static class XSLTErrorHandler implements InstructionErrorHandler {

        public XSLTErrorHandler() {
        }

        public void characterError(char invalidChar, String id, int lineNumber, int charNumber) {
            throw new InternalResourceException("XSLTErrorHandler characterError = " + invalidChar + " / " + id + " / " + lineNumber + "," + charNumber);
        }

        public void warning(String message, int lineNumber, int charNumber) {
            throw new InternalResourceException("XSLTErrorHandler warning = " + message + " / " + lineNumber + "," + charNumber);
        }

    }

}
