package net.ixsavex.util.sxio;

import java.io.OutputStream;

/**
 * The content.xml of a StarOffice XML document.
 */
public interface SXContentSource {

    /**
     * The extension of the document (sxw, sxc...).
     */
    public String getFormatName();

    public String getEncoding();

    /**
     * True when SXIO writes the XML declaration before the content.
     */
    public boolean needDeclaration();

    /**
     * True when the content is only the inside of office:document-content (its office:body
     * included, as ThesaurusOOWriter writes it), and SXIO writes that root element around it.
     */
    public boolean needRootElement();

    public void writeContent(OutputStream outputStream) throws SXIOException;

}
