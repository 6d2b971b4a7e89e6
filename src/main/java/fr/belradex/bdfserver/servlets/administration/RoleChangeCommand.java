/*
 * Updates a role's labels and per-corpus permissions from a form and saves the role.
 * checkParameters runs first: it loads the role and the labels for the working languages, and for
 * each corpus key sent under "permission" it builds a CorpusPermission from that corpus's create,
 * read and write fields into corpusPermissionMap. doCommand then puts the labels and, for every
 * corpus of the base, sets the built permission, or removes the role's permission when the corpus
 * was not sent, before saving the role.
 */
package fr.belradex.bdfserver.servlets.administration;

import fr.belradex.bdfserver.managers.LangConfig;
import fr.belradex.bdfserver.response.AdministrationResponseParameters;
import fr.belradex.bdfserver.response.BdfResponseParameters;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.roles.CorpusPermission;
import fr.belradex.bdfserver.roles.FicheActionPermission;
import fr.belradex.bdfserver.roles.Role;

import java.text.ParseException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.ixsavex.basedefiches.BasedefichesUtils;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.util.servlets.CommandTest;
import net.ixsavex.util.text.Libelle;

public class RoleChangeCommand extends AbstractAdministrationCommand {

    public final static String LIB_PARAMPREFIX = "lib";
    public final static String PERMISSION_PARAMNAME = "permission";
    /**
     * Per-corpus field names are the corpus key's string followed by one of these suffixes.
     */
    public final static String CREATEFICHE_PARAMSUFFIX = "|createfiche";
    public final static String READFICHE_PARAMSUFFIX = "|readfiche";
    public final static String WRITEFICHE_PARAMSUFFIX = "|writefiche";
    public final static String SENDFICHE_PARAMSUFFIX = "|sendfiche";
    private Role role;
    private Libelle[] libelleArray;
    /**
     * Filled only by initCorpusPermission and keyed by corpus SubsetKey.
     */
    private Map corpusPermissionMap = new HashMap();

    public BdfResponseParameters doCommand() throws ParameterException {
        BdfResponseParameters responseParameters = (BdfResponseParameters)checkParameters();
        if (!responseParameters.mayBeDone()) {
            return responseParameters;
        }
        // Null entries are not put, so the role is left unchanged for those languages.
        for (int i = 0; i < libelleArray.length; i++) {
            Libelle libelle = libelleArray[i];
            if (libelle != null) {
                role.putLibelle(libelle);
            }
        }
        // Walks the corpora of the base rather than the map, so a corpus left out of the form
        // loses its permission, and map keys that match no present corpus are ignored.
        List corpusList = Arrays.asList(BasedefichesUtils.getCorpusArray(bdfServer.getBasedefiches()));
        Iterator it = corpusList.iterator();
        while (it.hasNext()) {
            Corpus corpus = (Corpus) it.next();
            SubsetKey corpusKey = corpus.getSubsetKey();
            CorpusPermission corpusPermission = (CorpusPermission) corpusPermissionMap.get(corpusKey);
            if (corpusPermission == null) {
                role.removeCorpusPermission(corpusKey);
                continue;
            } else {
                role.setCorpusPermission(corpusKey, corpusPermission);
            }
        }
        // Saved once, after all labels and permissions are applied.
        bdfServer.getPermissionManager().saveRole(role);
        responseParameters.setHtmlPageCode(AdministrationResponseParameters.ROLEFORM_PAGE);
        responseParameters.setDoneMessage("admin_done_rolechange", null);
        return responseParameters;
    }

    /**
     * Malformed values end the request with a ParameterException rather than an error message on
     * the form. Subset keys that are not corpus keys are skipped, and a corpus key sent twice is
     * rebuilt and replaces its earlier map entry.
     */
    protected CommandTest checkParameters() throws ParameterException {
        LangConfig langConfig = bdfServer.getConfigurationManager().getLangConfig();
        int[] workingArray = langConfig.getWorkingLangIntegerArray();
        role = RequestUtils.getRole(requestMap, bdfServer.getPermissionManager());
        libelleArray = RequestUtils.getLibelleArray(requestMap, "lib/", workingArray);
        AdministrationResponseParameters responseParameters = initResponseParameters();
        responseParameters.setRole(role);
        String[] permissionArray = requestMap.getParameterValues(PERMISSION_PARAMNAME);
        if (permissionArray != null) {
            for (int i = 0; i < permissionArray.length; i++) {
                try {
                    SubsetKey subsetKey = SubsetKey.parse(permissionArray[i]);
                    if (subsetKey.isCorpusSubset()) {
                        initCorpusPermission(subsetKey);
                    }
                } catch (ParseException pe) {
                    throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, "permission = " + permissionArray[i]);
                }
            }
        }
        return responseParameters;
    }

    private void initCorpusPermission(SubsetKey corpusKey) throws ParameterException {
        String corpusString = corpusKey.toString();
        String createFicheParamName = corpusString + CREATEFICHE_PARAMSUFFIX;
        CorpusPermission corpusPermission = new CorpusPermission();
        String createFicheString = requestMap.getParameter(createFicheParamName);
        // The create field must be "0" or "1"; an absent field throws as undefined and any other
        // value throws as wrong.
        if (createFicheString == null) {
            throw new ParameterException(ParameterException.PARAMETER_UNDEFINED, createFicheParamName);
        } else if (createFicheString.equals("0")) {
            corpusPermission.setCreateFichePermission(false);
        } else if (createFicheString.equals("1")) {
            corpusPermission.setCreateFichePermission(true);
        } else {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, createFicheParamName + " = " + createFicheString);
        }
        // Only the read and write types are set here, each through getType.
        String readFicheParamName = corpusString + READFICHE_PARAMSUFFIX;
        short type = getType(readFicheParamName);
        corpusPermission.getReadFichePermission().setType(type);
        String writeFicheParamName = corpusString + WRITEFICHE_PARAMSUFFIX;
        short writeType = getType(writeFicheParamName);
        corpusPermission.getWriteFichePermission().setType(writeType);
        corpusPermissionMap.put(corpusKey, corpusPermission);
    }

    /**
     * A missing field throws as undefined; a value that typeToShort rejects with
     * IllegalArgumentException throws as wrong, naming the field and its value.
     */
    private short getType(String paramName) throws ParameterException {
        String ficheActionString = requestMap.getParameter(paramName);
        if (ficheActionString == null) {
            throw new ParameterException(ParameterException.PARAMETER_UNDEFINED, paramName);
        }
        try {
            short type = FicheActionPermission.typeToShort(ficheActionString);
            return type;
        } catch (IllegalArgumentException iae) {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, paramName + " = " + ficheActionString);
        }
    }

    public static String getCommandString() {
        return "RoleChange";
    }

    public static String getCommandKey() {
        return "ROL-02";
    }

}
