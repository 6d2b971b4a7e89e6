/*
 * Creates a field in a corpus's metadata from the category, type and ficheitemtype request
 * parameters. checkCorpusParameters validates them and stores the new field key and fiche item
 * type in fields that doCorpusCommand then reads, so the check has to run first. A problem the
 * user can correct sets an error message and the field creation form instead of throwing.
 * doCorpusCommand asks the metadata editor to create the field and passes the created field to the
 * UI manager. The static getCommandKey overloads give a code per category or per special field
 * key.
 */
package fr.belradex.bdfserver.servlets.corpus;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.response.CorpusResponseParameters;

import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;
import net.ixsavex.basedefiches.corpus.metadata.ExistingFieldKeyException;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.text.StringUtils;

public class FieldCreationCommand extends AbstractCorpusCommand {

    public final static String CATEGORY_PARAMNAME = "category";
    public final static String TYPE_PARAMNAME = "type";
    public final static String FICHEITEMTYPE_PARAMNAME = "ficheitemtype";
    /**
     * Set by checkCorpusParameters once category and type are valid; doCorpusCommand dereferences
     * it.
     */
    private FieldKey newFieldKey;
    /**
     * Stays 0 for the special and annexe categories, since only categories 1 and 3 read the
     * ficheitemtype parameter.
     */
    private short ficheItemType = 0;


    protected void doCorpusCommand() {
        responseParameters.setHtmlPageCode(CorpusResponseParameters.FIELDCREATIONFORM_PAGE);
        // Special keys are created with CorpusField.NO_FICHEITEM_FIELD and get a done message
        // whose key is "corpus_done_activation_" followed by the field key's string; other keys
        // use the parsed ficheItemType and pass the key as the message argument.
        if (newFieldKey.isSpecialFieldKey()) {
            try {
            bdfServer.getUIManager().corpusFieldCreated(corpus, corpusMetadataEditor.createCorpusField(newFieldKey, CorpusField.NO_FICHEITEM_FIELD));
            responseParameters.setDoneMessage("corpus_done_activation_"+ newFieldKey.toString(), null);
            } catch (ExistingFieldKeyException efke) {
                throw new ShouldNotOccurException("test done before");
            }
        }
        else {
            try {
                bdfServer.getUIManager().corpusFieldCreated(corpus, corpusMetadataEditor.createCorpusField(newFieldKey, ficheItemType));
                responseParameters.setDoneMessage("corpus_done_fieldcreation", newFieldKey.toString());
            } catch (ExistingFieldKeyException efke) {
                throw new ShouldNotOccurException("test done before");
            }
        }
    }
    
    // Categories: 0 special, 1 propriete, 2 annexe, 3 information.
    protected void checkCorpusParameters() throws ParameterException {
        String categoryParameter = requestMap.getParameter(CATEGORY_PARAMNAME);
        if (categoryParameter == null) {
            throw new ParameterException(ParameterException.PARAMETER_UNDEFINED, CATEGORY_PARAMNAME);
        }
        short category = 0;
        // FieldKey.categoryToShort rejects unknown names with IllegalArgumentException, which
        // becomes a PARAMETER_WRONGVALUE error quoting the raw value.
        try {
            category = FieldKey.categoryToShort(categoryParameter);
        } catch (IllegalArgumentException iae) {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, "category = "+categoryParameter);
        }
        String typeParameter = requestMap.getParameter(TYPE_PARAMNAME);
        if (typeParameter == null) {
            throw new ParameterException(ParameterException.PARAMETER_UNDEFINED, TYPE_PARAMNAME);
        }
        // A missing parameter throws, while a blank one (e.g. "  ", trimmed to "") is a form error
        // shown back on the field creation page.
        typeParameter = typeParameter.trim();
        if (typeParameter.length() == 0) {
            responseParameters.setHtmlPageCode(CorpusResponseParameters.FIELDCREATIONFORM_PAGE);
            responseParameters.setErrorMessage("corpus_err_missingfieldtype", null);
            return;
        }
        // Only "soustitre" and "texte" are accepted here, compared exactly after trimming;
        // anything else throws.
        if (category == 0) {
            if (typeParameter.equals("soustitre")) {
                newFieldKey = FieldKey.SOUSTITRE;
            } else if (typeParameter.equals("texte")) {
                newFieldKey = FieldKey.TEXTE;
            } else {
                throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, "type = "+typeParameter);
            } 
            // A special field that is already present is reported as already activated rather than
            // created again.
            if (corpusMetadata.getCorpusFieldByFieldKey(newFieldKey) != null) {
                responseParameters.setHtmlPageCode(CorpusResponseParameters.FIELDCREATIONFORM_PAGE);
                responseParameters.setErrorMessage("corpus_err_stillactivated_"+ newFieldKey.toString(), null);
                return;
            }
        }
        else {
            // Custom types must pass StringUtils.isTechnicalName, with false as its second
            // argument, before a key is built from them.
            if (!StringUtils.isTechnicalName(typeParameter, false)) {
                responseParameters.setHtmlPageCode(CorpusResponseParameters.FIELDCREATIONFORM_PAGE);
                responseParameters.setErrorMessage("corpus_err_badtype", typeParameter);
                return;
            }
            switch (category) {
                case 1:
                    newFieldKey = FieldKey.getProprieteFieldKey(typeParameter);
                    break;
                case 2:
                    newFieldKey = FieldKey.getAnnexeFieldKey(typeParameter);  
                    break; 
                case 3:
                    newFieldKey = FieldKey.getInformationFieldKey(typeParameter);
                    break;
                // Category 0 was handled above, so any category outside 1 to 3 ends here in
                // SwitchException.
                default :
                    throw new SwitchException("category = "+category);
            }
            // A propriete, annexe or information type the corpus already has is reported with
            // corpus_err_existingtype and the key's string form.
            if (corpusMetadata.getCorpusFieldByFieldKey(newFieldKey) != null) {
                responseParameters.setHtmlPageCode(CorpusResponseParameters.FIELDCREATIONFORM_PAGE);
                responseParameters.setErrorMessage("corpus_err_existingtype", newFieldKey.toString());
                return;
            }
            // Propriete and information fields need a fiche item type: an absent parameter throws,
            // an empty one is a form error, and a value that
            // CorpusMetadataUtils.ficheItemTypeToShort rejects throws PARAMETER_WRONGVALUE.
            if ((category == 3) || (category == 1)) {
                String ficheItemTypeParameter = requestMap.getParameter(FICHEITEMTYPE_PARAMNAME);
                if (ficheItemTypeParameter == null) {
                    throw new ParameterException(ParameterException.PARAMETER_UNDEFINED, FICHEITEMTYPE_PARAMNAME);
                }
                else {
                    if (ficheItemTypeParameter.length() == 0) {
                        responseParameters.setErrorMessage("corpus_err_noficheitemtype", typeParameter);
                        responseParameters.setHtmlPageCode(CorpusResponseParameters.FIELDCREATIONFORM_PAGE);
                        return;
                    }
                    else {
                        try {
                            ficheItemType = CorpusMetadataUtils.ficheItemTypeToShort(ficheItemTypeParameter);
                        } catch (IllegalArgumentException iae) {
                            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, "ficheitemtype = "+ficheItemTypeParameter);
                        }
                    }
                }
            }
        }
    }


    public static String getCommandString() {
        return "FieldCreation";
    }    
    
    /**
     * Codes per custom category: 1 gives CRP-04, 2 gives CRP-05 and 3 gives CRP-06; the special
     * category 0 throws here and gets its codes from the FieldKey overload.
     */
    public static String getCommandKey(short category) {
        switch (category) {
            case 1:
                return "CRP-04";
            case 2:
                return "CRP-05";
            case 3:
                return "CRP-06";
            default :
                throw new SwitchException("category = "+category);
        }
    } 
    
    /**
     * Only SOUSTITRE (CRP-02) and TEXTE (CRP-03) have a code; any other key throws
     * SwitchException.
     */
    public static String getCommandKey(FieldKey fieldKey) {
        if (fieldKey.equals(FieldKey.SOUSTITRE)) {
            return "CRP-02";
        } else if (fieldKey.equals(FieldKey.TEXTE)) {
            return "CRP-03";
        } else {
            throw new SwitchException("fieldKey = "+ fieldKey.toString());
        }
    }

}
