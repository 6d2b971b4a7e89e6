/*
 * Converts the server's managers to and from JavaBean form in both directions. fillManager and
 * toBean each test the manager's type in the same fixed order and hand off to one helper per kind.
 * fillManager copies bean content into an existing manager, and toBean builds a new bean from one.
 * getBeanFileName (for a manager or for a bean) and getBeanClass give matching names and bean
 * classes for each kind. The only shared state is the set of static Class fields that getBeanClass
 * fills lazily. Entries that cannot be parsed or resolved are mostly dropped one by one, so one
 * bad entry does not stop the rest of a load.
 */
package fr.belradex.bdfserver.managers;

import fr.belradex.bdfserver.beans.ConfigurationManagerBean;
import fr.belradex.bdfserver.beans.CorpusUiBean;
import fr.belradex.bdfserver.beans.GroupTemplateBean;
import fr.belradex.bdfserver.beans.LangConfigBean;
import fr.belradex.bdfserver.beans.ManagerBean;
import fr.belradex.bdfserver.beans.OutputDirectoryBean;
import fr.belradex.bdfserver.beans.PasswordManagerBean;
import fr.belradex.bdfserver.beans.PasswordRedacteurBean;
import fr.belradex.bdfserver.beans.PermissionManagerBean;
import fr.belradex.bdfserver.beans.PolicyManagerBean;
import fr.belradex.bdfserver.beans.RchfExportManagerBean;
import fr.belradex.bdfserver.beans.RoleRedacteurBean;
import fr.belradex.bdfserver.beans.SqlExportManagerBean;
import fr.belradex.bdfserver.beans.ThesaurusPolicyBean;
import fr.belradex.bdfserver.beans.UiManagerBean;
import fr.belradex.bdfserver.managers.configuration.ConfigurationPath;
import fr.belradex.bdfserver.managers.configuration.ConfigurationPathException;
import fr.belradex.bdfserver.managers.policies.ThesaurusPolicy;
import fr.belradex.bdfserver.ui.UIBeanStorage;

import java.io.File;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.scrutariexport.ScrutariExport;
import net.ixsavex.basedefiches.scrutariexport.beans.RchfExportBean;
import net.ixsavex.basedefiches.scrutariexport.beans.ScrutariExportBeanStorage;
import net.ixsavex.basedefiches.sphere.Redacteur;
import net.ixsavex.basedefiches.sphere.RedacteurKey;
import net.ixsavex.basedefiches.sphere.SphereUtils;
import net.ixsavex.basedefiches.sqlexport.beans.SqlExportBean;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.util.langinteger.LangIntegerUtils;

/**
 * Classe utilitaire pour permettre le passage d'un manager à un JavaBean et la 
 * fonction inverse.
 */
public class ManagerBeanStorage {


    /**
     * Private so the class is never instantiated; every member is static.
     */
    private ManagerBeanStorage() {
    }

    /**
     * Converti le JavaBean en un manager
     */
    public static void fillManager(BeanableManager manager, ManagerBean managerBean) {
        // The instanceof tests run in a fixed order, and the first match wins. The bean is cast to
        // the type paired with that manager while the argument is evaluated, so a mismatched bean
        // throws ClassCastException before the fill method runs.
        if (manager instanceof PasswordManager) {
            fillPasswordManager((PasswordManager) manager, (PasswordManagerBean) managerBean);
        } else if (manager instanceof PermissionManager) {
            fillPermissionManager((PermissionManager) manager, (PermissionManagerBean) managerBean);
        } else if (manager instanceof UIManager) {
            fillUIManager((UIManager) manager, (UiManagerBean) managerBean);
        } else if (manager instanceof ConfigurationManager) {
            fillConfigurationManager((ConfigurationManager) manager, (ConfigurationManagerBean) managerBean);
        } else if (manager instanceof PolicyManager) {
            fillPolicyManager((PolicyManager) manager, (PolicyManagerBean) managerBean);
        } else if (manager instanceof ScrutariExportManager) {
            fillRchfExportManager((ScrutariExportManager) manager, (RchfExportManagerBean) managerBean);
        } else if (manager instanceof SqlExportManager) {
            fillSqlExportManager((SqlExportManager) manager, (SqlExportManagerBean) managerBean);
        } else {
            // Reached by any other manager type. A null manager fails every instanceof test and
            // then throws NullPointerException from getClass here.
            throw new IllegalArgumentException("Unknown manager class : " + manager.getClass().getName());
        }
    }

    /**
     * Fills the UI manager in three stages: corpus UI beans, then group templates into the
     * subset-key template holder, then the corpus, thesaurus and sphere key trees from token
     * lists. The Basedefiches is fetched once and passed to each UIBeanStorage call so they can
     * resolve subset keys. A null bean array skips its stage.
     */
    public static void fillUIManager(UIManager uiManager, UiManagerBean uiManagerBean) {
        CorpusUiBean[] array = uiManagerBean.getCorpusUiBeanArray();
        Basedefiches basedefiches = uiManager.getBdfServer().getBasedefiches();
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                UIBeanStorage.addCorpusUIBean(uiManager, array[i], basedefiches);
            }
        }
        GroupTemplateBean[] groupTemplateBeanArray = uiManagerBean.getGroupTemplateBeanArray();
        if (groupTemplateBeanArray != null) {
            for (int i = 0; i < groupTemplateBeanArray.length; i++) {
                UIBeanStorage.addGroupTemplateBean(uiManager.getSubsetKeyGroupTemplates(), groupTemplateBeanArray[i]);
            }
        }
        // The three trees are filled in the same way, each from its own token list in the bean,
        // and always after the corpus beans and templates have been added.
        UIBeanStorage.fillSubsetKeyTree(uiManager.getCorpusSubsetKeyTree(), uiManagerBean.getCorpusSubsetKeyTreeTokens(), basedefiches);
        UIBeanStorage.fillSubsetKeyTree(uiManager.getThesaurusSubsetKeyTree(), uiManagerBean.getThesaurusSubsetKeyTreeTokens(), basedefiches);
        UIBeanStorage.fillSubsetKeyTree(uiManager.getSphereSubsetKeyTree(), uiManagerBean.getSphereSubsetKeyTreeTokens(), basedefiches);
    }

    /**
     * Only the role name "admin" has an effect: for each entry whose key parses and whose
     * redacteur the permission manager knows, that redacteur is marked admin. Other role names,
     * unparseable keys and unknown redacteurs are skipped without error.
     */
    public static void fillPermissionManager(PermissionManager permissionManager, PermissionManagerBean permissionManagerBean) {
        RoleRedacteurBean[] array = permissionManagerBean.getRoleRedacteurBeanArray();
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                RoleRedacteurBean bean = array[i];
                try {
                    // A ParseException jumps to the empty catch below, which drops only this
                    // entry; the loop goes on with the next one.
                    RedacteurKey redacteurKey = RedacteurKey.parse(bean.getRedacteurKey());
                    String roleName = bean.getRoleName();
                    if (roleName.equals("admin")) {
                        // The redacteur is resolved through the permission manager itself, whereas
                        // fillPasswordManager resolves it through SphereUtils against the
                        // Basedefiches.
                        Redacteur redacteur = permissionManager.getRedacteur(redacteurKey);
                        if (redacteur != null) {
                            permissionManager.setAdmin(redacteur, true);
                        }
                    }
                } catch (ParseException pe) {
                }
            }
        }
    }

    /**
     * Sets the confirm-password value first and then stores one password per redacteur entry. Each
     * key is parsed and resolved against the server's Basedefiches. Entries whose key fails to
     * parse or whose redacteur is not found are silently left out.
     */
    public static void fillPasswordManager(PasswordManager passwordManager, PasswordManagerBean passwordManagerBean) {
        passwordManager.setConfirmPassword(passwordManagerBean.getConfirmPassword());
        PasswordRedacteurBean[] array = passwordManagerBean.getPasswordRedacteurBeanArray();
        for (int i = 0; i < array.length; i++) {
            PasswordRedacteurBean bean = array[i];
            try {
                RedacteurKey redacteurKey = RedacteurKey.parse(bean.getRedacteurKey());
                Redacteur redacteur = SphereUtils.getRedacteur(passwordManager.getBdfServer().getBasedefiches(), redacteurKey);
                if (redacteur != null) {
                    passwordManager.setPassword(redacteur, bean.getPassword());
                }
            } catch (ParseException pe) {
            }
        }
    }

    /**
     * Builds the language config from the bean and applies the original-name flag, which is kept
     * outside the LangConfigBean. It then installs the config, sets the context and insert URLs
     * and the www root, and finally sets the named output directories. Each setter has its own
     * try, so a rejected path leaves the others unaffected.
     */
    public static void fillConfigurationManager(ConfigurationManager configurationManager, ConfigurationManagerBean configurationManagerBean) {
        LangConfig langConfig = fromBean(configurationManagerBean.getLangConfigBean());
        langConfig.setWithOriginalName(configurationManagerBean.isOriginalAllowed());
        configurationManager.setLangConfig(langConfig);
        try {
            // The URL paths pass a null directory, so only their URL part is given.
            configurationManager.setConfigurationPath("url_context", configurationManagerBean.getContextUrl(), null);
        } catch (ConfigurationPathException cpe) {
        }
        try {
            configurationManager.setConfigurationPath("url_insert", configurationManagerBean.getInsertUrl(), null);
        } catch (ConfigurationPathException cpe) {
        }
        try {
            // The www root is stored as a system directory under its own setter, not as a
            // configuration path with a URL.
            configurationManager.setSystemDirectory("root_www", configurationManagerBean.getWwwRootPath());
        } catch (ConfigurationPathException cpe) {
        }

        // Each output directory carries a name, an external URL and a directory path. These are
        // the same three fields that toBean(ConfigurationManager) writes for the public, private
        // and logs directories.
        OutputDirectoryBean[] outputDirectoryBeanArray = configurationManagerBean.getOutputDirectoryBeanArray();
        if (outputDirectoryBeanArray != null) {
            for (int i = 0; i < outputDirectoryBeanArray.length; i++) {
                OutputDirectoryBean bean = outputDirectoryBeanArray[i];
                try {
                    configurationManager.setConfigurationPath(bean.getName(), bean.getExternalUrl(), bean.getDirectoryPath());
                } catch (ConfigurationPathException cpe) {
                }
            }
        }
    }

    /**
     * Only updates policies that the manager already returns for a thesaurus key; no policy is
     * created here. A bean whose thesaurus has no policy is ignored. The key comes from
     * toThesaurusKey, which yields null for a sub id that does not parse.
     */
    public static void fillPolicyManager(PolicyManager policyManager, PolicyManagerBean policyManagerBean) {
        ThesaurusPolicyBean[] array = policyManagerBean.getThesaurusPolicyBeanArray();
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                ThesaurusPolicyBean bean = array[i];
                ThesaurusPolicy thesaurusPolicy = policyManager.getThesaurusPolicy(toThesaurusKey(bean.getThesaurusSubId()));
                if (thesaurusPolicy != null) {
                    fillThesaurusPolicy(policyManager.getBdfServer().getBasedefiches(), thesaurusPolicy, bean);
                }
            }
        }
    }

    /**
     * Export beans are matched to exports by name. When no export of that name exists, a new
     * ScrutariExport is built on the server's Basedefiches and registered first. If that
     * constructor throws ParseException, continue skips the entry, so it is neither registered nor
     * filled.
     */
    public static void fillRchfExportManager(ScrutariExportManager scrutariExportManager, RchfExportManagerBean rchfExportManagerBean) {
        RchfExportBean[] rchfExportBeanArray = rchfExportManagerBean.getRchfExportBeanArray();
        if (rchfExportBeanArray != null) {
            for (int i = 0; i < rchfExportBeanArray.length; i++) {
                RchfExportBean rchfExportBean = rchfExportBeanArray[i];
                String name = rchfExportBean.getName();
                ScrutariExport scrutariExport = scrutariExportManager.getScrutariExport(name);
                if (scrutariExport == null) {
                    try {
                        scrutariExport = new ScrutariExport(scrutariExportManager.getBdfServer().getBasedefiches(), name);
                        // The export is registered before it is filled, so it is already in the
                        // manager when ScrutariExportBeanStorage.fill runs.
                        scrutariExportManager.putScrutariExport(scrutariExport);
                    } catch (ParseException pe) {
                        continue;
                    }
                }
                // Reached with either the existing export or the one just created.
                ScrutariExportBeanStorage.fill(scrutariExport, rchfExportBean);
            }
        }
    }

    /**
     * Beans are handed to the manager as they are, with no conversion; null array entries are
     * skipped.
     */
    public static void fillSqlExportManager(SqlExportManager sqlExportManager, SqlExportManagerBean sqlExportManagerBean) {
        SqlExportBean[] sqlExportBeanArray = sqlExportManagerBean.getSqlExportBeanArray();
        if (sqlExportBeanArray != null) {
            for (int i = 0; i < sqlExportBeanArray.length; i++) {
                SqlExportBean sqlExportBean = sqlExportBeanArray[i];
                if (sqlExportBean != null) {
                    sqlExportManager.putSqlExportBean(sqlExportBean);
                }
            }
        }
    }

    /**
     * Normalises the bean's addition policy before setting it. For policy 2, if the transfer
     * thesaurus sub id is missing, unknown or not babelian, the policy falls back to 0 with no
     * parameter; otherwise the parameter is that thesaurus key. For policy 3 the parameter is the
     * list of usable verification thesaurus keys, and the policy falls back to 1 when the list is
     * empty. Any other value is passed on with a null parameter.
     */
    private static void fillThesaurusPolicy(Basedefiches basedefiches, ThesaurusPolicy thesaurusPolicy, ThesaurusPolicyBean bean) {
        try {
            short ajoutPolicy = bean.getAjoutPolicy();
            Object policyParameter = null;
            // 2 : politique de transfert vers un thésaurus babélien
            if (ajoutPolicy == 2) {
                String trsSubId = bean.getTransferThesaurusSubId();
                if (trsSubId == null) {
                    ajoutPolicy = 0;
                } else {
                    // The subset found for a thesaurus-category key is cast to Thesaurus; its
                    // absence is handled on the next line.
                    Thesaurus thesaurus = (Thesaurus) basedefiches.getSubset(toThesaurusKey(trsSubId));
                    // Any unknown or non-babelian transfer target downgrades the policy to 0. Only
                    // a babelian thesaurus supplies a key parameter.
                    if ((thesaurus == null) || (!(thesaurus != null && ThesaurusUtils.isBabelienType(thesaurus)))) {
                        ajoutPolicy = 0;
                    } else {
                        policyParameter = thesaurus.getSubsetKey();
                    }
                }
            // 3 : politique de vérification dans d'autres thésaurus
            } else if (ajoutPolicy == 3) {
                String[] array = bean.getVerifThesaurusSubIdArray();
                // With a null or empty array the policy becomes 1 here. The loop condition also
                // guards against null, so the list stays empty and the later check sets 1 again.
                if ((array == null) || (array.length == 0)) {
                    ajoutPolicy = 1;
                }
                List list = new ArrayList();
                for (int i = 0; array != null && i < array.length; i++) {
                    String subId = array[i];
                    if (subId != null) {
                        // A sub id that does not name an existing thesaurus is skipped by the
                        // continue below.
                        Thesaurus thesaurus = (Thesaurus) basedefiches.getSubset(toThesaurusKey(subId));
                        if (thesaurus == null) {
                            continue;
                        }
                        // The policy's own thesaurus is never kept as a verification target.
                        // Example: ids ["a","b"] where "a" is the policy's own thesaurus and "b"
                        // is of idalpha type give an empty list, so the policy becomes 1 with a
                        // null parameter.
                        if (thesaurus.getSubsetKey().equals(thesaurusPolicy.getThesaurusKey())) {
                            continue;
                        }
                        // Thesauri of idalpha type are excluded from verification as well.
                        if (ThesaurusUtils.isIdalphaType(thesaurus)) {
                            continue;
                        }
                        list.add(thesaurus.getSubsetKey());
                    }
                }
                // Only a non-empty list becomes the parameter; a list of keys, not sub ids, is
                // passed.
                if (list.size() > 0) {
                    policyParameter = list;
                } else {
                    ajoutPolicy = 1;
                }
            }
            // Called once with the final policy and parameter after all fallbacks.
            thesaurusPolicy.setAjoutPolicy(ajoutPolicy, policyParameter);
        } catch (IllegalArgumentException iae) {
            // Both exception kinds are printed and not rethrown, so fillPolicyManager goes on with
            // the remaining thesauri.
            iae.printStackTrace();
        } catch (IllegalStateException iae) {
            iae.printStackTrace();
        }

    }

    /**
     * Retourne le JavaBean correspondant au manager passé en paramètre.
     */
    public static ManagerBean toBean(BeanableManager manager) {
        // Uses the same type order as fillManager, so a manager goes to the same branch in both
        // directions, and the bean kind matches the one fillManager expects for it.
        if (manager instanceof PasswordManager) {
            return toBean((PasswordManager) manager);
        } else if (manager instanceof PermissionManager) {
            return toBean((PermissionManager) manager);
        } else if (manager instanceof UIManager) {
            return toBean((UIManager) manager);
        } else if (manager instanceof ConfigurationManager) {
            return toBean((ConfigurationManager) manager);
        } else if (manager instanceof PolicyManager) {
            return toBean((PolicyManager) manager);
        } else if (manager instanceof ScrutariExportManager) {
            return toBean((ScrutariExportManager) manager);
        } else if (manager instanceof SqlExportManager) {
            return toBean((SqlExportManager) manager);
        } else {
            throw new IllegalArgumentException("Unknown manager class : " + manager.getClass().getName());
        }
    }

    public static UiManagerBean toBean(UIManager managerUI) {
        UiManagerBean uiManagerBean = new UiManagerBean();
        return uiManagerBean;
    }

    /**
     * Writes one bean per admin key, with role "admin", which is the only role
     * fillPermissionManager reads back. The array is set only when there is at least one admin;
     * with none, the new bean is returned without setting it.
     */
    public static PermissionManagerBean toBean(PermissionManager permissionManager) {
        PermissionManagerBean permissionManagerBean = new PermissionManagerBean();
        List list = permissionManager.getAdminList();
        RoleRedacteurBean[] array = new RoleRedacteurBean[list.size()];
        for (int i = 0; i < array.length; i++) {
            // The keys are stored as strings and parsed back with RedacteurKey.parse when loading.
            array[i] = new RoleRedacteurBean(((RedacteurKey) list.get(i)).toString(), "admin");
        }
        if (array.length > 0) {
            permissionManagerBean.setRoleRedacteurBeanArray(array);
        }
        return permissionManagerBean;
    }

    /**
     * Copies every entry of the manager's password map into a bean holding the key as a string and
     * the password. p counts filled slots; for example, two entries give an array of length 2 with
     * p ending at 2. The array is set even when it is empty.
     */
    public static PasswordManagerBean toBean(PasswordManager passwordManager) {
        PasswordManagerBean passwordManagerBean = new PasswordManagerBean();
        Set set = passwordManager.getEntrySet();
        PasswordRedacteurBean[] array = new PasswordRedacteurBean[set.size()];
        int p = 0;
        Iterator it = set.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            RedacteurKey rbk = (RedacteurKey) entry.getKey();
            PasswordRedacteurBean bean = new PasswordRedacteurBean(rbk.toString(), (String) entry.getValue());
            array[p] = bean;
            p++;
        }
        // The confirm-password value that fillPasswordManager sets is not written to the bean
        // here.
        passwordManagerBean.setPasswordRedacteurBeanArray(array);
        return passwordManagerBean;
    }

    /**
     * Writes the context URL, insert URL and www root only when they are non-null. It then writes
     * the three known output directories and finally the language config, mirroring what
     * fillConfigurationManager reads.
     */
    public static ConfigurationManagerBean toBean(ConfigurationManager configurationManager) {
        ConfigurationManagerBean configurationManagerBean = new ConfigurationManagerBean();
        URL contextURL = configurationManager.getContextURL();
        if (contextURL != null) {
            configurationManagerBean.setContextUrl(contextURL.toString());
        }
        URL insertURL = configurationManager.getInsertURL();
        if (insertURL != null) {
            configurationManagerBean.setInsertUrl(insertURL.toString());
        }
        File wwwRoot = configurationManager.getSystemDirectory(ConfigurationManager.WWW_ROOT);
        if (wwwRoot != null) {
            configurationManagerBean.setWwwRootPath(wwwRoot.getAbsolutePath());
        }
        // The output directories that are set, each with its URL and directory, as
        // fillConfigurationManager reads them back.
        String[] outputNames = {ConfigurationManager.PUBLIC_OUTPUTDIRECTORY, ConfigurationManager.PRIVATE_OUTPUTDIRECTORY, ConfigurationManager.LOGS_OUTPUTDIRECTORY};
        List list = new ArrayList();
        for (int i = 0; i < outputNames.length; i++) {
            ConfigurationPath configurationPath = configurationManager.getConfigurationPath(outputNames[i]);
            // Names with no configured path are left out; when none are configured, the bean's
            // output directory array is not set.
            if (configurationPath != null) {
                OutputDirectoryBean bean = new OutputDirectoryBean();
                bean.setName(configurationPath.getName());
                bean.setExternalUrl(configurationPath.getPublicURLString());
                bean.setDirectoryPath(configurationPath.getSystemDirectoryString());
                list.add(bean);
            }
        }
        if (list.size() > 0) {
            // toArray is given a typed array of the right size, so the result really is an
            // OutputDirectoryBean[] and the cast holds.
            configurationManagerBean.setOutputDirectoryBeanArray((OutputDirectoryBean[]) list.toArray(new OutputDirectoryBean[list.size()]));
        }
        // The original-name flag is written on its own because toBean(LangConfig) leaves it out.
        // fillConfigurationManager reads it back and puts it on the new LangConfig.
        configurationManagerBean.setOriginalAllowed(configurationManager.getLangConfig().isWithOriginalName());
        configurationManagerBean.setLangConfigBean(toBean(configurationManager.getLangConfig()));
        return configurationManagerBean;
    }


    /**
     * Builds one policy bean per thesaurus, in the Basedefiches index order from 0 to
     * getThesaurusCount() - 1. The array length therefore equals the thesaurus count, whatever the
     * bean held when loaded.
     */
    public static PolicyManagerBean toBean(PolicyManager policyManager) {
        PolicyManagerBean policyManagerBean = new PolicyManagerBean();
        Basedefiches basedefiches = policyManager.getBdfServer().getBasedefiches();
        int size = basedefiches.getThesaurusCount();
        ThesaurusPolicyBean[] array = new ThesaurusPolicyBean[size];
        for (int i = 0; i < size; i++) {
            Thesaurus thesaurus = basedefiches.getThesaurus(i);
            ThesaurusPolicy thesaurusPolicy = policyManager.getThesaurusPolicy(thesaurus.getSubsetKey());
            array[i] = toBean(thesaurusPolicy);
        }
        policyManagerBean.setThesaurusPolicyBeanArray(array);
        return policyManagerBean;
    }

    /**
     * Sizes the array to the set of export names and fills it in iteration order, converting each
     * named export through ScrutariExportBeanStorage. fillRchfExportManager later looks exports up
     * by each bean's name.
     */
    public static RchfExportManagerBean toBean(ScrutariExportManager scrutariExportManager) {
        RchfExportManagerBean rchfExportManagerBean = new RchfExportManagerBean();
        Set set = scrutariExportManager.getScrutariExportNameSet();
        RchfExportBean[] rchfExportBeanArray = new RchfExportBean[set.size()];
        int p = 0;
        Iterator it = set.iterator();
        while (it.hasNext()) {
            String name = (String) it.next();
            ScrutariExport scrutariExport = scrutariExportManager.getScrutariExport(name);
            rchfExportBeanArray[p] = ScrutariExportBeanStorage.toBean(scrutariExport);
            p++;
        }
        rchfExportManagerBean.setRchfExportBeanArray(rchfExportBeanArray);
        return rchfExportManagerBean;
    }

    /**
     * Places the manager's stored SqlExportBean objects straight into the array in name-set order;
     * no conversion is done, mirroring fillSqlExportManager.
     */
    public static SqlExportManagerBean toBean(SqlExportManager sqlExportManager) {
        SqlExportManagerBean sqlExportManagerBean = new SqlExportManagerBean();
        Set set = sqlExportManager.getSqlExportNameSet();
        SqlExportBean[] sqlExportBeanArray = new SqlExportBean[set.size()];
        int p = 0;
        Iterator it = set.iterator();
        while (it.hasNext()) {
            String name = (String) it.next();
            sqlExportBeanArray[p] = sqlExportManager.getSqlExportBean(name);
            p++;
        }
        sqlExportManagerBean.setSqlExportBeanArray(sqlExportBeanArray);
        return sqlExportManagerBean;
    }

    /**
     * Stores the policy's own thesaurus sub name and its policy number, plus the transfer
     * thesaurus name for 2 or the verification names for 3. These sub names are what
     * fillThesaurusPolicy parses back with toThesaurusKey.
     */
    private static ThesaurusPolicyBean toBean(ThesaurusPolicy thesaurusPolicy) {
        ThesaurusPolicyBean thesaurusPolicyBean = new ThesaurusPolicyBean();
        short ajoutPolicy = thesaurusPolicy.getAjoutPolicy();
        thesaurusPolicyBean.setThesaurusSubId(thesaurusPolicy.getThesaurusKey().getSubsetName());
        thesaurusPolicyBean.setAjoutPolicy(ajoutPolicy);
        if (ajoutPolicy == 2) {
            thesaurusPolicyBean.setTransferThesaurusSubId(thesaurusPolicy.getTransferThesaurusKey().getSubsetName());
        } else if (ajoutPolicy == 3) {
            // The list holds SubsetKey objects, and each is reduced to its subset name.
            List list = thesaurusPolicy.getVerifThesaurusKeyList();
            int size = list.size();
            String[] array = new String[size];
            for (int i = 0; i < size; i++) {
                array[i] = ((SubsetKey) list.get(i)).getSubsetName();
            }
            thesaurusPolicyBean.setVerifThesaurusSubIdArray(array);
        }
        return thesaurusPolicyBean;
    }

    /**
     * Copies the all-languages flag and converts the working and supplementary integer arrays to
     * string arrays with LangIntegerUtils.
     */
    private static LangConfigBean toBean(LangConfig langConfig) {
        LangConfigBean langConfigBean = new LangConfigBean();
        langConfigBean.setAllLanguages(langConfig.isAllLanguages());
        String[] wrk = LangIntegerUtils.toStringArray(langConfig.getWorkingLangIntegerArray());
        langConfigBean.setWorkingLangArray(wrk);
        String[] comp = LangIntegerUtils.toStringArray(langConfig.getSupplementaryLangIntegerArray());
        langConfigBean.setSupplementaryLangArray(comp);
        return langConfigBean;
    }

    /**
     * A null bean yields a freshly constructed LangConfig with nothing set from the bean.
     * Otherwise the flag and the two string arrays are passed to the LangConfig setters.
     */
    private static LangConfig fromBean(LangConfigBean langConfigBean) {
        LangConfig langConfig = new LangConfig();
        if (langConfigBean != null) {
            langConfig.setAllLanguages(langConfigBean.isAllLanguages());
            langConfig.setWorkingLangIntegerArray(langConfigBean.getWorkingLangArray());
            langConfig.setSupplementaryLangIntegerArray(langConfigBean.getSupplementaryLangArray());
        }
        return langConfig;
    }

    /**
     * Retourne le nom prévu pour l'enregistrement du JavaBean associé au manager
     */
    public static String getBeanFileName(BeanableManager manager) {
        // The names follow the same type order as the other dispatchers. ScrutariExportManager
        // maps to "rchfexportmanager", the same name its RchfExportManagerBean gets from the
        // bean-side overload.
        if (manager instanceof PasswordManager) {
            return "passwordmanager";
        } else if (manager instanceof PermissionManager) {
            return "permissionmanager";
        } else if (manager instanceof UIManager) {
            return "uimanager";
        } else if (manager instanceof ConfigurationManager) {
            return "configurationmanager";
        } else if (manager instanceof PolicyManager) {
            return "policymanager";
        } else if (manager instanceof ScrutariExportManager) {
            return "rchfexportmanager";
        } else if (manager instanceof SqlExportManager) {
            return "sqlexportmanager";
        } else {
            throw new IllegalArgumentException("Unknown manager class : " + manager.getClass().getName());
        }
    }

    /**
     * Retourne avec la réflexivité le Class de la classe du JavaBean associé au manager. 
     */
    public static Class getBeanClass(BeanableManager manager) {
        // Loads each bean class by name on first request and caches it in the matching static
        // field; later calls return the cached Class. A failed load throws NoClassDefFoundError
        // from classForName and leaves the field null.
        if (manager instanceof PasswordManager) {
            if (passwordManagerBeanClass == null) {
                passwordManagerBeanClass = classForName("fr.belradex.bdfserver.beans.PasswordManagerBean");
            }
            return passwordManagerBeanClass;
        } else if (manager instanceof PermissionManager) {
            if (permissionManagerBeanClass == null) {
                permissionManagerBeanClass = classForName("fr.belradex.bdfserver.beans.PermissionManagerBean");
            }
            return permissionManagerBeanClass;
        } else if (manager instanceof UIManager) {
            if (uiManagerBeanClass == null) {
                uiManagerBeanClass = classForName("fr.belradex.bdfserver.beans.UiManagerBean");
            }
            return uiManagerBeanClass;
        } else if (manager instanceof ConfigurationManager) {
            if (configurationManagerBeanClass == null) {
                configurationManagerBeanClass = classForName("fr.belradex.bdfserver.beans.ConfigurationManagerBean");
            }
            return configurationManagerBeanClass;
        } else if (manager instanceof PolicyManager) {
            if (policyManagerBeanClass == null) {
                policyManagerBeanClass = classForName("fr.belradex.bdfserver.beans.PolicyManagerBean");
            }
            return policyManagerBeanClass;
        } else if (manager instanceof ScrutariExportManager) {
            if (rchfExportManagerBeanClass == null) {
                rchfExportManagerBeanClass = classForName("fr.belradex.bdfserver.beans.RchfExportManagerBean");
            }
            return rchfExportManagerBeanClass;
        } else if (manager instanceof SqlExportManager) {
            if (sqlExportManagerBeanClass == null) {
                sqlExportManagerBeanClass = classForName("fr.belradex.bdfserver.beans.SqlExportManagerBean");
            }
            return sqlExportManagerBeanClass;
        } else {
            throw new IllegalArgumentException("Unknown manager class : " + manager.getClass().getName());
        }
    }

    /**
     * Gives the same name for a bean as getBeanFileName gives for its manager, so a saved bean and
     * the manager it came from agree on one name.
     */
    public static String getBeanFileName(ManagerBean managerBean) {
        if (managerBean instanceof PasswordManagerBean) {
            return "passwordmanager";
        } else if (managerBean instanceof PermissionManagerBean) {
            return "permissionmanager";
        } else if (managerBean instanceof UiManagerBean) {
            return "uimanager";
        } else if (managerBean instanceof ConfigurationManagerBean) {
            return "configurationmanager";
        } else if (managerBean instanceof PolicyManagerBean) {
            return "policymanager";
        } else if (managerBean instanceof RchfExportManagerBean) {
            return "rchfexportmanager";
        } else if (managerBean instanceof SqlExportManagerBean) {
            return "sqlexportmanager";
        } else {
            throw new IllegalArgumentException("Unknown manager class : " + managerBean.getClass().getName());
        }
    }

    /**
     * Class cache filled by getBeanClass; each field stays null until its manager kind is first
     * requested.
     */
    static Class passwordManagerBeanClass;
    static Class permissionManagerBeanClass;
    static Class uiManagerBeanClass;
    static Class configurationManagerBeanClass;
    static Class policyManagerBeanClass;
    static Class rchfExportManagerBeanClass;
    static Class sqlExportManagerBeanClass;

    /**
     * A ClassNotFoundException is turned into a NoClassDefFoundError that keeps it as the cause.
     * The cast is needed because initCause returns Throwable.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe);
        }
    }

    /**
     * Null when the name is no thesaurus name.
     */
    private static SubsetKey toThesaurusKey(String name) {
        // Parses the name as a key in the thesaurus category. fillPolicyManager and
        // fillThesaurusPolicy use the result as a lookup key.
        try {
            return SubsetKey.parse(SubsetKey.CATEGORY_THESAURUS, name);
        } catch (ParseException pe) {
            return null;
        }
    }

}
