/*
 * Writes the extraction document of one object to the files of one output. With transformation it
 * applies the output's stylesheet; without it, a UTF-8 copy of the document is written. The
 * constructor resolves the language option and the working languages, and builds the transformer.
 * An invalid stylesheet setup marks the runner invalid, so the unit runner drops it. write then
 * produces one file, or one file per language, and logs each success with its duration or each
 * failure with the exception text.
 */
package fr.belradex.bdfserver.balayages.engine.runners;

import fr.belradex.bdfserver.balayages.Balayage;
import fr.belradex.bdfserver.balayages.Output;
import fr.belradex.bdfserver.balayages.engine.BalayageParameters;
import fr.belradex.bdfserver.balayages.engine.EngineUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;

import net.ixsavex.util.exceptions.NestedTransformerException;
import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.localisation.LocalisationLists;
import net.ixsavex.util.text.ValueResolver;

/**
 * Écrit une sortie d'unité de fiches, de corpus, de thésaurus, de mots-clés ou unique : le
 * document d'extraction transformé par la feuille de la sortie, ou tel quel (XML) quand le
 * balayage est sans transformation. La transformation reçoit BDF_FILENAME, BDF_PATH et BDF_LANG,
 * sauf quand la sortie donne elle-même un paramètre de ce nom.
 */
public class TransformationOutputRunner extends AbstractOutputRunner {

    private final short type;
    private final boolean withTransformation;
    /**
     * Zero in the output means the balayage's default option applies.
     */
    private short langOption;
    /**
     * Language codes come from the output's own localisation lists, or from the balayage's lists
     * when the output has none.
     */
    private String[] langArray;
    private Transformer transformer;
    /**
     * Names the output sets itself; setParameter never overwrites them with the BDF_* values.
     */
    private final Set<String> paramNameSet = new HashSet<String>();

    public TransformationOutputRunner(BalayageParameters balayageParameters, int outputIndex, Output output, int balayageUnitIndex, short type) {
        super(balayageParameters, outputIndex, output, balayageUnitIndex);
        this.type = type;
        Balayage balayage = balayageParameters.getBalayage();
        this.withTransformation = balayage.isWithTransformation();
        this.langOption = output.getLangOption();
        if (langOption == 0) {
            langOption = balayage.getDefaultLangOption();
        }
        LocalisationLists localisationLists = output.getLocalisationLists();
        if (localisationLists == null) {
            localisationLists = balayageParameters.getLocalisationLists();
        }
        int langCount = localisationLists.getWorkingLangCount();
        langArray = new String[langCount];
        for (int i = 0; i < langCount; i++) {
            langArray[i] = LangInteger.toString(localisationLists.getWorkingLangInteger(i));
        }
        if (withTransformation) {
            initTransformer(balayage);
        } else {
            try {
                // A factory transformer with no stylesheet copies its input unchanged; only the
                // encoding is set.
                transformer = TransformerFactory.newInstance().newTransformer();
                transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            } catch (TransformerConfigurationException tce) {
                throw new ShouldNotOccurException(tce);
            }
        }
    }

    /**
     * Each of the three failures logs its case, sets isValid to false and returns, leaving
     * transformer null.
     */
    private void initTransformer(Balayage balayage) {
        String xsltPath = output.getXsltPath();
        if (xsltPath == null) {
            balayageLog.addOutputException(balayageUnitIndex, outputIndex, (short) 9, null, null);
            isValid = false;
            return;
        }
        Source source = balayageParameters.getBdfServer().getBalayageManager().getTransformerSource(balayage, xsltPath);
        if (source == null) {
            balayageLog.addBalayageUnitWarning(balayageUnitIndex, (short) 7, xsltPath, null);
            isValid = false;
            return;
        }
        try {
            transformer = balayageParameters.getBdfServer().newTransformer(source, null);
        } catch (NestedTransformerException nte) {
            balayageLog.addOutputException(balayageUnitIndex, outputIndex, (short) 8, xsltPath, nte.getMessage());
            isValid = false;
            return;
        }
        // Output parameters are set once here and stay on the transformer for every later write.
        int paramCount = output.getOutputParamCount();
        for (int i = 0; i < paramCount; i++) {
            Output.OutputParam param = output.getOutputParam(i);
            paramNameSet.add(param.getName());
            transformer.setParameter(param.getName(), param.getValue());
        }
    }

    /**
     * Option de langue 1 : un seul fichier ; 2 : un fichier par langue dans un sous-répertoire de
     * la langue ; 3 : un fichier par langue dans le même répertoire.
     */
    public void write(ValueResolver valueResolver, SourceProvider sourceProvider, long startTime) {
        String fileName = EngineUtils.getFileName(output, valueResolver, type, withTransformation);
        String path = EngineUtils.getPath(output, valueResolver);
        if (langOption == 1) {
            write(fileName, path, null, sourceProvider, startTime);
        } else {
            // Each language's duration counts from the end of the previous successful file, or
            // from startTime for the first one.
            long time = startTime;
            for (String lang : langArray) {
                String langFileName = (langOption == 3) ? getLangFileName(fileName, lang) : fileName;
                time = write(langFileName, path, lang, sourceProvider, time);
            }
        }
    }

    /**
     * Returns the end time on success, or startTime unchanged on failure, so the next language's
     * duration includes the failed attempt.
     */
    private long write(String fileName, String path, String lang, SourceProvider sourceProvider, long startTime) {
        File directory = rootDirectory;
        // With option 2 the files go under root/lang/path, e.g. root/fr/notices/x.html.
        if (langOption == 2) {
            directory = new File(directory, lang);
        }
        if (path != null) {
            directory = new File(directory, path);
        }
        prepareDirectory(directory);
        File file = new File(directory, fileName);
        // Parameters must be set before transform; BDF_LANG is left unset when there is no
        // language.
        setParameter("BDF_FILENAME", fileName);
        setParameter("BDF_PATH", (path == null) ? "" : path);
        if (lang != null) {
            setParameter("BDF_LANG", lang);
        }
        try (OutputStream os = new FileOutputStream(file)) {
            transformer.transform(sourceProvider.getSource(), new StreamResult(os));
        } catch (Exception e) {
            String message = e.getMessage();
            String errorString = e.getClass().getName();
            if (message != null) {
                errorString = errorString + " : " + message;
            }
            balayageLog.addOutputException(balayageUnitIndex, outputIndex, (short) 11, file.getName(), errorString);
            return startTime;
        }
        long currentTime = System.currentTimeMillis();
        balayageLog.addFileGeneration(balayageUnitIndex, outputIndex, file, currentTime - startTime);
        return currentTime;
    }

    /**
     * Inserts "_lang" before the last dot: "notice.html" with "fr" gives "notice_fr.html",
     * "a.b.xml" gives "a.b_fr.xml", and "notice" gives "notice_fr".
     */
    private static String getLangFileName(String fileName, String lang) {
        int idx = fileName.lastIndexOf('.');
        if (idx == -1) {
            return fileName + "_" + lang;
        }
        return fileName.substring(0, idx) + "_" + lang + fileName.substring(idx);
    }

    private void setParameter(String name, String value) {
        // Does nothing without transformation, so the plain XML copy never receives parameters.
        if ((withTransformation) && (!paramNameSet.contains(name))) {
            transformer.setParameter(name, value);
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        transformer = null;
        langArray = null;
    }


    /**
     * Donne une source neuve du document d'extraction à chaque écriture.
     */
    public static interface SourceProvider {

        public Source getSource();

    }

}
