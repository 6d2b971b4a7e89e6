/*
 * Locates, reads and writes the XML file that holds a single fiche of a corpus, building its path
 * from the corpus name and the fiche id. The static getFicheStorageFile methods turn either an
 * AbregeFiche or a corpus key and id into a FicheStorageFile. saveFiche writes a Fiche through
 * FicheStorageXMLWriter, and getFiche parses one back with FicheDOMReader.
 */
package fr.belradex.bdfserver.storage.directory.bdf;

import fr.belradex.bdfserver.storage.directory.StorageFile;
import fr.belradex.bdfserver.storage.BdfStorageException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.fiche.Fiche;
import net.ixsavex.basedefiches.xml.FicheDOMReader;
import net.ixsavex.basedefiches.xml.extraction.FicheStorageXMLWriter;

import org.w3c.dom.Document;

/**
 * StorageFile for one fiche, at basedefiches/corpus/<subsetName>/f.<group>/fiche-<id>.xml.
 */
public class FicheStorageFile extends StorageFile {


    public FicheStorageFile(BdfDirectories bdfDirectories, String path) {
        super(bdfDirectories, path);

    }

    /**
     * Takes the corpus key and id straight from the AbregeFiche and goes directly to path
     * building, without the argument checks of the overload below.
     */
    public static FicheStorageFile getFicheStorageFile(BdfDirectories bdfDirectories, AbregeFiche ficheMeta) {
        return getInternalStorageFile(bdfDirectories, ficheMeta.getCorpus().getSubsetKey(), ficheMeta.getIdcorpus());
    }

    public static FicheStorageFile getFicheStorageFile(BdfDirectories bdfDirectories, SubsetKey corpusKey, int id) {
        // Only corpus keys are accepted, since the path is built under basedefiches/corpus; id 0
        // passes the check and maps to f.000/fiche-000000.xml.
        if (!corpusKey.isCorpusSubset()) {
            throw new IllegalArgumentException("!corpusKey.isCorpusSubset()");
        }
        if (id < 0) {
            throw new IllegalArgumentException("idcorpus < 0");
        }
        return getInternalStorageFile(bdfDirectories, corpusKey, id);
    }

    private static FicheStorageFile getInternalStorageFile(BdfDirectories bdfDirectories, SubsetKey corpusKey, int id) {
        String path = getPath(corpusKey, id);
        return new FicheStorageFile(bdfDirectories, path);
    }

    Fiche getFiche(Corpus corpus, boolean complete) {
        Document document = readDocument();
        // A null document from readDocument is reported as a BdfStorageException wrapping a
        // FileNotFoundException that carries the absolute path.
        if (document == null) {
            throw new BdfStorageException(new FileNotFoundException(getFile().getAbsolutePath()));
        }
        FicheDOMReader ficheDOMReader = new FicheDOMReader();
        Fiche fiche = ficheDOMReader.readFiche(document.getDocumentElement());
        return fiche;
    }

    public static void saveFiche(BdfDirectories bdfDirectories, AbregeFiche ficheMeta, Fiche fiche) {
        FicheStorageFile ficheStorageFile = getFicheStorageFile(bdfDirectories, ficheMeta.getCorpus().getSubsetKey(), ficheMeta.getIdcorpus());
        // try-with-resources closes the writer even if appending fails; an IOException from
        // writing or closing becomes a BdfStorageException.
        try (BufferedWriter bufferedWriter = ficheStorageFile.getXMLWriter()) {
            FicheStorageXMLWriter ficheStorageXMLWriter = new FicheStorageXMLWriter();
            ficheStorageXMLWriter.setAppendable(bufferedWriter);
            ficheStorageXMLWriter.appendFiche(fiche);
        } catch (IOException ioe) {
            throw new BdfStorageException(ioe);
        }
    }


    /**
     * Same thousand grouping as DocumentDirectory.getPath(): id 42 gives "f.000/fiche-000042.xml"
     * and id 23456 gives "f.023/fiche-023456.xml", the names DirectoryBasedefiches reads back.
     */
    private static String getPath(SubsetKey corpusKey, int id) {
        StringBuilder buf = new StringBuilder();
        buf.append("basedefiches");
        buf.append(File.separatorChar);
        buf.append("corpus");
        buf.append(File.separatorChar);
        buf.append(corpusKey.getSubsetName());
        buf.append(File.separatorChar);
        buf.append("f.");
        if (id < 1000) {
            buf.append("000");
        } else {
            if (id < 10000) {
                buf.append("00");
            } else if (id < 100000) {
                buf.append("0");
            }
            buf.append(id / 1000);
        }
        buf.append(File.separatorChar);
        buf.append("fiche-");
        // Zero-pads the id to six digits; an id of one million or more is written with all its
        // digits and no padding.
        buf.append(String.format("%06d", id));
        buf.append(".xml");
        return buf.toString();
    }

}
