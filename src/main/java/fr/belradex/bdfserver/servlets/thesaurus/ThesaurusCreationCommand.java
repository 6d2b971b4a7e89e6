/*
 * Creates a new thesaurus from a name and a type sent in the request, for administrators only.
 * Both parameters are required, and the type must parse. The name must pass the technical-name
 * check, otherwise the creation form comes back with an error. On success the new thesaurus is put
 * in the response and shown in its form. A name that already exists returns the creation form with
 * an error instead.
 */
package fr.belradex.bdfserver.servlets.thesaurus;

import fr.belradex.bdfserver.response.ThesaurusResponseParameters;
import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.commands.AbstractBdfCommand;
import fr.belradex.bdfserver.response.BdfResponseParameters;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.users.BdfUser;
import fr.belradex.bdfserver.users.BdfUserUtils;

import net.ixsavex.basedefiches.ExistingSubsetException;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.thesaurus.ThesaurusEditor;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.util.servlets.ResponsePrinterFactory;
import net.ixsavex.util.text.StringUtils;

/**
 * Commande pour création d'un thesaurus.
 */
public class ThesaurusCreationCommand extends AbstractBdfCommand {

    public final static String NEWTHESAURUS_PARAMNAME = "newthesaurus";
    public final static String THESAURUSTYPE_PARAMNAME = "thesaurustype";

    public ThesaurusCreationCommand() {
    }


    public BdfResponseParameters doCommand() throws ParameterException {
        // The user's working language is used as the language of the response.
        int langInteger = bdfUser.getWorkingLangInteger();
        String nameParam = requestMap.getParameter(NEWTHESAURUS_PARAMNAME);
        if (nameParam == null) {
            throw new ParameterException(ParameterException.PARAMETER_UNDEFINED, NEWTHESAURUS_PARAMNAME);
        }
        String typeParam = requestMap.getParameter(THESAURUSTYPE_PARAMNAME);
        if (typeParam == null) {
            throw new ParameterException(ParameterException.PARAMETER_UNDEFINED, THESAURUSTYPE_PARAMNAME);
        }
        // The type is checked before the name, so a bad type throws even when the name is also
        // invalid.
        short thesaurusType = getThesaurusType(typeParam);
        ThesaurusResponseParameters responseParameters = new ThesaurusResponseParameters(bdfServer, bdfUser, langInteger);
        SubsetKey thesaurusKey = null;
        if (!StringUtils.isTechnicalName(nameParam, false)) {
            responseParameters.setHtmlPageCode(ThesaurusResponseParameters.THESAURUSCREATIONFORM_PAGE);
            responseParameters.setErrorMessage("thesaurus_err_wrongthesaurusname", nameParam);
            return responseParameters;
        }
        try {
            // The key is assigned before createThesaurus, so the ExistingSubsetException handler
            // can put it in the error message.
            thesaurusKey = SubsetKey.build(SubsetKey.CATEGORY_THESAURUS, nameParam);
            ThesaurusEditor thesaurusEditor = bdfServer.getBasedefichesEditor().createThesaurus(thesaurusKey, thesaurusType);
            // Every type except 3 gets the server's working languages as its authorized languages
            // at creation.
            if (thesaurusType != 3) {
                thesaurusEditor.getThesaurusMetadataEditor().setAuthorizedLangIntegerArray(bdfServer.getConfigurationManager().getLangConfig().getWorkingLangIntegerArray());
            }
            responseParameters.setHtmlPageCode(ThesaurusResponseParameters.THESAURUSFORM_PAGE);
            responseParameters.setDoneMessage("thesaurus_done_thesauruscreation", thesaurusKey.toString());
            responseParameters.setThesaurus(thesaurusEditor.getThesaurus());
        } catch (ExistingSubsetException ese) {
            responseParameters.setHtmlPageCode(ThesaurusResponseParameters.THESAURUSCREATIONFORM_PAGE);
            responseParameters.setErrorMessage("thesaurus_err_existingthesaurusname", thesaurusKey.toString());
        } //fin catch
        return responseParameters;
    }

    public static String getCommandString() {
        return "ThesaurusCreation";
    }


    private short getThesaurusType(String typeParam) throws ParameterException {
        try {
            short type = ThesaurusUtils.thesaurusTypeToShort(typeParam);
            return type;
        } catch (IllegalArgumentException iae) {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, THESAURUSTYPE_PARAMNAME + " = " + typeParam);
        }
    }


    /**
     * Returns true, so this command asks for synchronised execution when it creates a thesaurus.
     */
    public boolean needSynchronisation() {
        return true;
    }


    @Override
    public short getCommandType() {
        return 3;
    }

    public boolean canExecute(BdfServer bdfServer, BdfUser bdfUser) {
        // A missing user is refused before the admin check is made.
        if (bdfUser == null) {
            return false;
        }
        return BdfUserUtils.isAdmin(bdfUser);
    }

    /**
     * A new factory is returned on each call, so responses are printed through the same thesaurus
     * HTML pages as the other thesaurus commands.
     */
    public ResponsePrinterFactory getResponsePrinterFactory() {
        return new ThesaurusResponsePrinterFactory();
    }

}
