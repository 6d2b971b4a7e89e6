package fr.belradex.bdfserver.servlets.administration.htmlpages;

import fr.belradex.bdfserver.managers.transformation.TransformationInfo;
import fr.belradex.bdfserver.managers.transformation.TransformationKey;
import fr.belradex.bdfserver.managers.transformation.TransformationManager;
import fr.belradex.bdfserver.managers.transformation.XslTransformerInfo;
import fr.belradex.bdfserver.response.AdministrationResponseParameters;
import fr.belradex.bdfserver.servlets.administration.TransformationCreateCommand;
import fr.belradex.bdfserver.servlets.administration.TransformationUpdateCommand;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;

/**
 * Page code 7: the XSLT transformers of each transformation, then the forms of
 * TransformationCreateCommand and TransformationUpdateCommand.
 */
public class TransformationIndexPage extends AdministrationHtmlPage {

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
        startUl();
        for (int i = 0; i < corpusCount; i++) {
            Corpus corpus = basedefiches.getCorpus(i);
            printTransformation(new TransformationKey(corpus.getSubsetKey()), CorpusMetadataUtils.getCorpusIntituleString(corpus, workingLangInteger));
        }
        for (int i = 0; i < SPECIAL_KEY_ARRAY.length; i++) {
            printTransformation(SPECIAL_KEY_ARRAY[i], SPECIAL_KEY_ARRAY[i].toString());
        }
        endUl();
        appendHr();
        startPostForm(TransformationCreateCommand.getCommandString());
        appendH2("admin_title_transformationcreate");
        startP();
        printLibColon("admin_lib_transformationkey");
        startSelect(TransformationCreateCommand.TRANSFORMATIONKEY_PARAMNAME);
        for (int i = 0; i < corpusCount; i++) {
            String key = new TransformationKey(basedefiches.getCorpus(i).getSubsetKey()).toString();
            startOption(key, false);
            append(key);
            endOption();
        }
        for (int i = 0; i < SPECIAL_KEY_ARRAY.length; i++) {
            startOption(SPECIAL_KEY_ARRAY[i].toString(), false);
            append(SPECIAL_KEY_ARRAY[i].toString());
            endOption();
        }
        endSelect();
        endP();
        startP();
        printLibColon("admin_lib_transformername");
        appendMediumInput(TransformationCreateCommand.TRANSFORMERNAME_PARAMNAME, "");
        endP();
        startP();
        appendRadioInput(TransformationCreateCommand.FORMAT_PARAMNAME, "xsl", true, "admin_lib_format_xsl");
        appendRadioInput(TransformationCreateCommand.FORMAT_PARAMNAME, "odt", false, "admin_lib_format_odt");
        endP();
        startP();
        appendCheckInput(TransformationCreateCommand.WITHIF_PARAMNAME, "1", false, "admin_lib_withif");
        endP();
        endForm("admin_submit_transformationcreate");
        appendHr();
        startPostForm(TransformationUpdateCommand.getCommandString());
        endForm("admin_submit_transformationupdate");
        end();
    }

    /**
     * One item per transformation with the names of its XSLT transformers (the default one has
     * none), then those that failed, each with its error.
     */
    private void printTransformation(TransformationKey transformationKey, String title) {
        TransformationManager transformationManager = bdfServer.getTransformationManager();
        TransformationInfo transformationInfo = transformationManager.getTransformationInfo(transformationKey);
        startLi();
        startP();
        escape(title);
        int count = (transformationInfo != null) ? transformationInfo.getXslTransformerCount() : 0;
        for (int i = 0; i < count; i++) {
            String transformerName = transformationInfo.getXslTransformerKey(i).getTransformerName();
            if (transformerName != null) {
                printTiret();
                escape(transformerName);
            }
        }
        if (transformationInfo != null) {
            for (XslTransformerInfo unvalidInfo : transformationInfo.getUnvalidXslTransformerInfoArray()) {
                printTiret();
                escape(unvalidInfo.getXslTransformerKey().getTransformerName() + " : " + unvalidInfo.getErrorMessage());
            }
        }
        endP();
        endLi();
    }

}
