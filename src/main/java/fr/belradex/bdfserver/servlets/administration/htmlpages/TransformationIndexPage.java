/*
 * Renders the transformation page. It has one list item per corpus transformation and then one per
 * special transformation, each with its XSLT transformer names and any failed ones with their
 * errors. Every key listed is collected in keyList, which then fills the key select of two
 * creation forms, one for xsl and one for odt. A field-less form posted to
 * TransformationUpdateCommand follows.
 */
package fr.belradex.bdfserver.servlets.administration.htmlpages;

import fr.belradex.bdfserver.managers.transformation.TransformationInfo;
import fr.belradex.bdfserver.managers.transformation.TransformationKey;
import fr.belradex.bdfserver.managers.transformation.TransformationManager;
import fr.belradex.bdfserver.managers.transformation.XslTransformerInfo;
import fr.belradex.bdfserver.response.AdministrationResponseParameters;
import fr.belradex.bdfserver.servlets.administration.TransformationCreateCommand;
import fr.belradex.bdfserver.servlets.administration.TransformationUpdateCommand;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;

/**
 * Page code 7: the XSLT transformers of each transformation, then the forms of
 * TransformationCreateCommand, one a format, and of TransformationUpdateCommand.
 */
public class TransformationIndexPage extends AdministrationHtmlPage {

    /**
     * The transformations that belong to no corpus. They are listed after the corpora, in this
     * order, and titled with their key strings.
     */
    private final static TransformationKey[] SPECIAL_KEY_ARRAY = {TransformationKey.COMPILATION_TRANSFORMATIONKEY, TransformationKey.STATTHESAURUS_TRANSFORMATIONKEY, TransformationKey.MOTCLE_TRANSFORMATIONKEY, TransformationKey.INVERSETHESAURUS_TRANSFORMATIONKEY};

    public TransformationIndexPage(AdministrationResponseParameters responseParameters) {
        super(responseParameters);
    }

    public void handleResponse(HttpServletResponse response) throws IOException {
        Basedefiches basedefiches = bdfServer.getBasedefiches();
        int corpusCount = basedefiches.getCorpusCount();
        initResponse(response);
        start();
        appendH1("admin_title_transformationindex");
        printMessage();
        // This list collects every key shown, corpora first, so the creation forms offer the same
        // keys in the same order.
        List<TransformationKey> keyList = new ArrayList<TransformationKey>();
        startUl();
        for (int i = 0; i < corpusCount; i++) {
            Corpus corpus = basedefiches.getCorpus(i);
            // The corpora are added first, so index i of keyList holds this corpus's key, and
            // get(i) on the next line returns it.
            keyList.add(new TransformationKey(corpus.getSubsetKey()));
            printTransformation(keyList.get(i), CorpusMetadataUtils.getCorpusIntituleString(corpus, workingLangInteger));
        }
        for (int i = 0; i < SPECIAL_KEY_ARRAY.length; i++) {
            keyList.add(SPECIAL_KEY_ARRAY[i]);
            printTransformation(SPECIAL_KEY_ARRAY[i], SPECIAL_KEY_ARRAY[i].toString());
        }
        endUl();
        appendHr();
        appendH2("admin_title_transformationcreate");
        // The xsl form lists every key. The odt form lists only keys whose info has "odt" among
        // its extensions.
        printCreateForm(keyList, "xsl", "admin_lib_format_xsl");
        printCreateForm(keyList, "odt", "admin_lib_format_odt");
        appendHr();
        // The update form carries no fields. Only the command is sent.
        startPostForm(TransformationUpdateCommand.getCommandString());
        endForm("admin_submit_transformationupdate");
        end();
    }

    /**
     * Builds one creation form for one format. It has a key select filtered for the format, an
     * empty transformer name field, a single preselected format radio, so each form sends a fixed
     * format, and an unchecked withif checkbox whose value is "1".
     */
    private void printCreateForm(List<TransformationKey> keyList, String format, String formatLibKey) {
        startPostForm(TransformationCreateCommand.getCommandString());
        startP();
        printLibColon("admin_lib_transformationkey");
        startSelect(TransformationCreateCommand.TRANSFORMATIONKEY_PARAMNAME);
        for (TransformationKey transformationKey : keyList) {
            // A stream format is offered only for the keys whose outputs have a stream of it (odt:
            // the fiches, the compilation).
            if ((!format.equals("xsl")) && (!Arrays.asList(bdfServer.getTransformationManager().getTransformationInfo(transformationKey).getAllExtensionArray()).contains(format))) {
                // Skipped keys are not offered in this format's select. All other keys are listed
                // with no option preselected.
                continue;
            }
            startOption(transformationKey.toString(), false);
            append(transformationKey.toString());
            endOption();
        }
        endSelect();
        endP();
        startP();
        printLibColon("admin_lib_transformername");
        appendMediumInput(TransformationCreateCommand.TRANSFORMERNAME_PARAMNAME, "");
        endP();
        startP();
        // With only one radio, which is checked, the format sent always equals this form's format.
        appendRadioInput(TransformationCreateCommand.FORMAT_PARAMNAME, format, true, formatLibKey);
        endP();
        startP();
        // When the box is unchecked, no withif value is sent. When checked, it sends "1".
        appendCheckInput(TransformationCreateCommand.WITHIF_PARAMNAME, "1", false, "admin_lib_withif");
        endP();
        endForm("admin_submit_transformationcreate");
    }

    /**
     * One item per transformation with the names of its XSLT transformers (the default one has
     * none), then those that failed, each with its error.
     */
    private void printTransformation(TransformationKey transformationKey, String title) {
        // The title is written in every case, and a null TransformationInfo adds nothing after it.
        TransformationManager transformationManager = bdfServer.getTransformationManager();
        TransformationInfo transformationInfo = transformationManager.getTransformationInfo(transformationKey);
        startLi();
        startP();
        escape(title);
        // With no info the count is 0, so the item holds only the title.
        int count = (transformationInfo != null) ? transformationInfo.getXslTransformerCount() : 0;
        for (int i = 0; i < count; i++) {
            String transformerName = transformationInfo.getXslTransformerKey(i).getTransformerName();
            // Unnamed transformers are skipped, so the default one adds no dash.
            if (transformerName != null) {
                printTiret();
                escape(transformerName);
            }
        }
        if (transformationInfo != null) {
            // Each failed transformer is written after a dash as its name, " : ", then its error
            // message.
            for (XslTransformerInfo unvalidInfo : transformationInfo.getUnvalidXslTransformerInfoArray()) {
                printTiret();
                escape(unvalidInfo.getXslTransformerKey().getTransformerName() + " : " + unvalidInfo.getErrorMessage());
            }
        }
        endP();
        endLi();
    }

}
