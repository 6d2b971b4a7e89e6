/*
 * Turns a text pattern into an XSLT stylesheet with PatternXSLTResolver, then runs that stylesheet
 * on a sample document to show it works.
 */
package net.ixsavex.util.xml;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.Assert;
import org.junit.Test;

public class PatternXSLTResolverTest {

    @Test
    public void patternBecomesARunnableStylesheet() throws Exception {
        // An output settings line, a template on / that wraps all items in <list>, and a template
        // for item that writes its text inside <i>.
        String pattern = "{_Xoutput= xml, indent=no}\n{_XT= /}<list>{_XAT= //item}</list>\n{_XT= item}<i>{_XVO= .}</i>\n";
        StringBuffer buf = new StringBuffer();
        PatternXSLTResolver resolver = new PatternXSLTResolver();
        resolver.setXMLDestination(XMLDestinationFactory.newInstance(buf), 0);
        resolver.parse(new StringReader(pattern), null);
        StringWriter result = new StringWriter();
        TransformerFactory.newInstance().newTransformer(new StreamSource(new StringReader(buf.toString()))).transform(new StreamSource(new StringReader("<doc><item n='1'>a</item><item n='2'>b</item></doc>")), new StreamResult(result));
        // endsWith skips the XML declaration the transformer writes ahead of the result.
        Assert.assertTrue(result.toString().endsWith("<list><i>a</i><i>b</i></list>"));
    }

}
