/*
 * Removes one non-mandatory field from a corpus's metadata. checkCorpusParameters parses the
 * fieldkey parameter, resolves it to the corpus field and requires the confirmation password,
 * storing the field for doCorpusCommand. doCorpusCommand removes the field through the metadata
 * editor and then passes the removed key to the UI manager.
 */
package fr.belradex.bdfserver.servlets.corpus;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.response.CorpusResponseParameters;

import java.text.ParseException;

import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.corpus.metadata.MandatoryFieldException;
import net.ixsavex.util.exceptions.ShouldNotOccurException;

public class FieldRemoveCommand extends AbstractCorpusCommand {

    public final static String FIELDKEY_PARAMNAME = "fieldkey";
    /**
     * Set by checkCorpusParameters; when the key is absent from the corpus, it is null and the
     * check throws.
     */
    CorpusField corpusField;

    protected void doCorpusCommand() {
        try {
            // The key string for the done message is read first, then the field is removed from
            // metadata before the UI manager is told which key went away.
            String key = corpusField.getFieldKey().toString();
            responseParameters.setHtmlPageCode(CorpusResponseParameters.FIELDREMOVEFORM_PAGE);
            corpusMetadataEditor.removeCorpusField(corpusField);
            bdfServer.getUIManager().corpusFieldRemoved(corpus, corpusField.getFieldKey());
            responseParameters.setDoneMessage("corpus_done_fieldremove", key);
        } catch (MandatoryFieldException mfe) {
            throw new ShouldNotOccurException("test done before");
        }
    }

 
    protected void checkCorpusParameters() throws ParameterException {
        String fieldKeyValue = requestMap.getParameter(FIELDKEY_PARAMNAME);
        if (fieldKeyValue == null) {
            throw new ParameterException(ParameterException.PARAMETER_UNDEFINED, FIELDKEY_PARAMNAME);
        }
        fieldKeyValue = fieldKeyValue.trim();
        if (fieldKeyValue.length() == 0) {
            responseParameters.setHtmlPageCode(CorpusResponseParameters.FIELDREMOVEFORM_PAGE);
            responseParameters.setErrorMessage("corpus_err_missingfieldtype", null);
            return;
        }
        FieldKey fieldKey = null;
        try {
            // An unparsable key throws PARAMETER_WRONGVALUE, and so does a well-formed key that
            // the corpus lacks or that FieldKey marks as mandatory.
            fieldKey = FieldKey.parse(fieldKeyValue);
        } catch (ParseException pe) {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, "fieldkey = "+fieldKeyValue);
        }
        corpusField = corpusMetadata.getCorpusFieldByFieldKey(fieldKey);
        if ((corpusField == null) || (fieldKey.isMandatoryFieldKey())) {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, "fieldkey = "+fieldKeyValue);
        }
        // A failed RequestUtils.checkConfirmPassword is a form error on the removal page, not an
        // exception.
        if (!RequestUtils.checkConfirmPassword(requestMap, bdfServer)) {
            responseParameters.setHtmlPageCode(CorpusResponseParameters.FIELDREMOVEFORM_PAGE);
            responseParameters.setErrorMessage("global_err_password", null);
            return;
        }
    }




    public static String getCommandString() {
        return "FieldRemove";
    }
    
    public static String getCommandKey() {
        return "CRP-08";
    }

}
