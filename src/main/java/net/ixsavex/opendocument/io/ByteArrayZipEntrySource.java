/*
 * Supplies a zip entry's bytes from an in-memory array, streaming the whole array into the given
 * output on each writeEntry call, so one instance can fill several archives.
 */
package net.ixsavex.opendocument.io;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.ixsavex.util.io.IOUtils;

/**
 * ZipEntrySource basé sur un tableau d'octets.
 */
public class ByteArrayZipEntrySource implements ZipEntrySource {

    private byte[] byteArray;

    public ByteArrayZipEntrySource(byte[] byteArray) {
        this.byteArray = byteArray;
    }

    public void writeEntry(OutputStream outputStream) throws IOException {
        InputStream inputStream = new ByteArrayInputStream(byteArray);
        IOUtils.copy(inputStream, outputStream);
        inputStream.close();
    }

}
