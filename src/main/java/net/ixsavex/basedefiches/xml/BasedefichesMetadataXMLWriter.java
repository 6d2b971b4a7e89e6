/*
 * Writes basedefiches metadata as a basedefiches-metadata element holding authority-uuid and
 * basedefiches-name elements followed by the intitule list. These are the child tags that
 * BasedefichesMetadataDOMReader reads.
 */
package net.ixsavex.basedefiches.xml;

import java.io.IOException;

import net.ixsavex.basedefiches.metadata.BasedefichesMetadata;
import net.ixsavex.util.xml.UtilXMLWriter;

public class BasedefichesMetadataXMLWriter extends UtilXMLWriter {

    
    public BasedefichesMetadataXMLWriter() {
    }
    
    public void appendBasedefichesMetadata(BasedefichesMetadata basedefichesMetadata) throws IOException {
        openTag("basedefiches-metadata");
        addSimpleElement("authority-uuid", basedefichesMetadata.getAuthorityUUID());
        addSimpleElement("basedefiches-name", basedefichesMetadata.getBasedefichesName());
        BasedefichesXMLUtils.appendIntituleList(basedefichesMetadata, this);
        closeTag("basedefiches-metadata");
    }
}
