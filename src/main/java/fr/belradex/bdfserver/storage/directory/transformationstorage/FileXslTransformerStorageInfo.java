/*
 * Gathers the .txt pattern and the .xsl file found for one XSL transformer, then process turns
 * them into a readable stylesheet or an error on its XslTransformerInfo. When a pattern is present
 * it wins: it is compiled into the .xsl of the same base name, and that file replaces any xsl set
 * before. Both add methods must be called before process, and process before getSource.
 */
package fr.belradex.bdfserver.storage.directory.transformationstorage;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.managers.transformation.XslTransformerInfo;
import fr.belradex.bdfserver.managers.transformation.XslTransformerKey;
import fr.belradex.bdfserver.storage.TransformationStorage;
import fr.belradex.bdfserver.xsltfactory.xslpattern.PatternErrorHandler;
import fr.belradex.bdfserver.xsltfactory.xslpattern.PatternUtils;

import java.io.File;
import java.io.IOException;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import net.ixsavex.util.xml.XMLUtils;

public class FileXslTransformerStorageInfo implements TransformationStorage.XslTransformerStorageInfo {

    private XslTransformerKey xslTransformerKey;
    private File txtFile;
    private File xslFile;
    private XslTransformerInfo xslTransformerInfo;

    public FileXslTransformerStorageInfo(XslTransformerKey XslTransformerKey) {
        this.xslTransformerKey = XslTransformerKey;
        xslTransformerInfo = new XslTransformerInfo(xslTransformerKey);
    }

    @Override
    public XslTransformerInfo getXslTransformerInfo() {
        return xslTransformerInfo;
    }

    @Override
    public Source getSource() {
        // Null when no xsl file was added, or after process cleared it because of a failed check.
        if (xslFile == null) {
            return null;
        }
        return new StreamSource(xslFile);
    }

    public void addTxtFile(File txtFile) {
        this.txtFile = txtFile;
    }

    public void addXslFile(File xslFile) {
        this.xslFile = xslFile;
    }

    public void process(BdfServer bdfServer) throws IOException {
        if (txtFile != null) {
            xslTransformerInfo.setFromPattern(true);
            // Strips the four characters of ".txt": "letter.txt" gives "letter.xsl". Callers must
            // only add files that end in ".txt", as the scan does.
            String xslFileName = txtFile.getName().substring(0, txtFile.getName().length() - 4) + ".xsl";
            PatternErrorHandler patternErrorHandler = PatternUtils.processPattern(txtFile, xslFileName, bdfServer);
            xslTransformerInfo.setPatternWarning(patternErrorHandler.getPatternWarning());
            xslTransformerInfo.setPatternURI(txtFile.getPath());
            // Pattern errors are recorded with code 1, and the method returns before xslFile is
            // replaced or checked.
            if (patternErrorHandler.hasError()) {
                xslTransformerInfo.setError((short) 1, patternErrorHandler.getPatternError());
                return;
            }
            xslFile = new File(txtFile.getParentFile(), xslFileName);
        } else {
            xslTransformerInfo.setFromPattern(false);
        }
        xslTransformerInfo.setXslURI(xslFile.getPath());
        Object test = XMLUtils.testXml(xslFile);
        if (test.equals(Boolean.TRUE)) {
            return;
        }
        // testXml returns Boolean.TRUE or an object whose text becomes the message. Code 2 marks a
        // stylesheet that fails the XML check, and clearing xslFile makes getSource return null.
        xslTransformerInfo.setError((short) 2, test.toString());
        xslFile = null;
        return;
    }

}
