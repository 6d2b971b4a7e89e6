package fr.belradex.bdfserver.servlets;

import javax.servlet.ServletContext;

import net.ixsavex.util.io.MimeTypeResolver;

/**
 * Les types MIME connus du conteneur de servlets.
 */
public class ServletMimeTypeResolver implements MimeTypeResolver {

    private final ServletContext servletContext;

    public ServletMimeTypeResolver(ServletContext servletContext) {
        this.servletContext = servletContext;
    }

    /**
     * From the file name; "application/octet-stream" when the container knows none.
     */
    @Override
    public String getMimeTypeFromFileName(String fileName) {
        String mimeType = servletContext.getMimeType(fileName);
        if (mimeType == null) {
            return "application/octet-stream";
        }
        return mimeType;
    }

}
