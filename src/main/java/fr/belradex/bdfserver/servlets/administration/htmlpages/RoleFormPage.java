/*
 * Renders the edit form for one role, posted to RoleChangeCommand. It shows a label field per
 * working language, then for each corpus a permission checkbox, a yes/no select for creating
 * fiches, and read and write permission-type selects. The role comes from the response parameters
 * set by DefaultCommand for this page. All field names are built from RoleChangeCommand constants,
 * so they must stay in step with that command.
 */
package fr.belradex.bdfserver.servlets.administration.htmlpages;

import fr.belradex.bdfserver.html.BdfHtmlUtils;
import fr.belradex.bdfserver.response.AdministrationResponseParameters;
import fr.belradex.bdfserver.roles.CorpusPermission;
import fr.belradex.bdfserver.roles.FicheActionPermission;
import fr.belradex.bdfserver.roles.Role;
import fr.belradex.bdfserver.servlets.administration.RoleChangeCommand;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;

/**
 * Page code 11: the form of RoleChangeCommand, with the labels of the role in the working
 * languages and, for each corpus, whether the role has a permission and which one.
 */
public class RoleFormPage extends AdministrationHtmlPage {

    /**
     * The options of each permission-type select, shown in this order: ALL, SPHERE, OWN, NONE.
     */
    private final static short[] TYPE_ARRAY = {FicheActionPermission.ALL, FicheActionPermission.SPHERE, FicheActionPermission.OWN, FicheActionPermission.NONE};
    /**
     * Read once in the constructor. DefaultCommand put it in the parameters when it handled page
     * 11.
     */
    private Role role;

    public RoleFormPage(AdministrationResponseParameters responseParameters) {
        super(responseParameters);
        role = responseParameters.getRole();
    }

    public void handleResponse(HttpServletResponse response) throws IOException {
        // One label row is written per working language, in the order of this array.
        int[] workingArray = bdfServer.getConfigurationManager().getLangConfig().getWorkingLangIntegerArray();
        initResponse(response);
        start();
        printRoleTitre(role);
        startPostForm(RoleChangeCommand.getCommandString());
        // The hidden field tells RoleChangeCommand which role the form edits.
        appendHiddenInput("role", role.getName());
        appendH2("admin_title_rolelibelles");
        startTable();
        for (int i = 0; i < workingArray.length; i++) {
            // A missing label in a language comes back as null and is shown as an empty field.
            String libelle = role.getRoleLibelleHolder().getLibelleString(workingArray[i], false);
            // The field name starts with LIB_PARAMPREFIX followed by a slash, and the language is
            // passed along so that each row gets its own field.
            BdfHtmlUtils.printLangFieldRow(this, RoleChangeCommand.LIB_PARAMPREFIX + "/", workingArray[i], (libelle == null) ? "" : libelle);
        }
        endTable();
        appendH2("admin_title_rolepermissions");
        Basedefiches basedefiches = bdfServer.getBasedefiches();
        int corpusCount = basedefiches.getCorpusCount();
        // One permission block is written per corpus, in corpus order.
        for (int i = 0; i < corpusCount; i++) {
            printCorpusPermission(basedefiches.getCorpus(i));
        }
        endForm("admin_submit_rolechange");
        end();
    }

    /**
     * A corpus without permission is shown with the default permission values, unchecked.
     */
    private void printCorpusPermission(Corpus corpus) {
        // The corpus key string is both the value of the permission checkbox and the start of the
        // three select names. For example, the create select is named this string followed by
        // CREATEFICHE_PARAMSUFFIX.
        String corpusString = corpus.getSubsetKey().toString();
        CorpusPermission corpusPermission = role.getCorpusPermission(corpus.getSubsetKey());
        boolean withPermission = (corpusPermission != null);
        if (!withPermission) {
            corpusPermission = CorpusPermission.newDefaultInstance();
        }
        startP();
        appendCheckInput(RoleChangeCommand.PERMISSION_PARAMNAME, corpusString, withPermission, null);
        append(" ");
        escape(CorpusMetadataUtils.getCorpusIntituleString(corpus, workingLangInteger));
        endP();
        startP();
        printLibColon("admin_lib_createfiche");
        startSelect(corpusString + RoleChangeCommand.CREATEFICHE_PARAMSUFFIX);
        // Exactly one of the two options is selected: "1" when the role can create fiches, "0"
        // otherwise.
        startOption("1", corpusPermission.canCreateFiche());
        localize("global_lib_yes");
        endOption();
        startOption("0", !corpusPermission.canCreateFiche());
        localize("global_lib_no");
        endOption();
        endSelect();
        appendBr();
        // The read and write selects preselect the type the permission currently holds.
        printTypeSelect("admin_lib_readfiche", corpusString + RoleChangeCommand.READFICHE_PARAMSUFFIX, corpusPermission.getReadFichePermission().getType());
        appendBr();
        printTypeSelect("admin_lib_writefiche", corpusString + RoleChangeCommand.WRITEFICHE_PARAMSUFFIX, corpusPermission.getWriteFichePermission().getType());
        endP();
    }

    private void printTypeSelect(String libKey, String name, short currentType) {
        printLibColon(libKey);
        startSelect(name);
        for (int i = 0; i < TYPE_ARRAY.length; i++) {
            String typeString = FicheActionPermission.typeToString(TYPE_ARRAY[i]);
            // Only the option equal to currentType is selected. A type that is not in TYPE_ARRAY
            // leaves no option selected.
            startOption(typeString, (TYPE_ARRAY[i] == currentType));
            // The label key is "admin_lib_permission_" followed by the same string used as the
            // option value.
            localize("admin_lib_permission_" + typeString);
            endOption();
        }
        endSelect();
    }

}
