/*
 * Produces a zip entry by running a prepared XSL Transformer on a stored source and streaming the
 * result straight into the entry's output.
 */
package net.ixsavex.opendocument.io;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;

import net.ixsavex.util.exceptions.NestedTransformerException;

/**
 * ZipEntrySource basé sur une transformation XSL.
 */
public class TransformZipEntrySource implements ZipEntrySource {

    private Transformer transformer;
    private Source transformerSource;

    public TransformZipEntrySource(Transformer transformer, Source transformerSource) {
        this.transformer = transformer;
        this.transformerSource = transformerSource;
    }

    public void writeEntry(OutputStream outputStream) throws IOException {
        try {
            transformer.transform(transformerSource, new StreamResult(outputStream));
        } catch (TransformerException te) {
            // An IOException wrapped in the TransformerException is rethrown as is, so write
            // failures keep their type. Any other failure leaves wrapped in
            // NestedTransformerException, which must be unchecked because writeEntry declares only
            // IOException.
            Throwable thr = te.getCause();
            if ((thr != null) && (thr instanceof IOException)) {
                throw (IOException) thr;
            }
            throw new NestedTransformerException(te);
        }
    }

}
