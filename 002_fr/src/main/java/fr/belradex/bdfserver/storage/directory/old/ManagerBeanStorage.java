/*
 * Rebuilds live server managers from serialized bean objects, and maps each manager to its bean
 * class and storage file name. fillManager checks the manager's runtime type and hands it to one
 * private fill method, casting the bean to the paired bean class, so callers must pass the bean
 * class that getBeanClass names for that manager. Each fill method walks the bean's arrays and
 * resolves stored string keys against the Basedefiches reached through the manager's server.
 * Entries whose key fails to parse, or whose target is not found, are skipped without stopping the
 * rest. fromBean and fillThesaurusPolicy serve only the configuration and policy paths.
 */
package fr.belradex.bdfserver.storage.directory.old;

import fr.belradex.bdfserver.managers.ConfigurationManager;
import fr.belradex.bdfserver.managers.LangConfig;
import fr.belradex.bdfserver.managers.PasswordManager;
import fr.belradex.bdfserver.managers.PermissionManager;
import fr.belradex.bdfserver.managers.PolicyManager;
import fr.belradex.bdfserver.managers.ScrutariExportManager;
import fr.belradex.bdfserver.managers.SqlExportManager;
import fr.belradex.bdfserver.managers.UIManager;
import fr.belradex.bdfserver.managers.configuration.ConfigurationPathException;
import fr.belradex.bdfserver.managers.policies.ThesaurusPolicy;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.BasedefichesUtils;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.scrutariexport.ScrutariExportDef;
import net.ixsavex.basedefiches.sphere.Redacteur;
import net.ixsavex.basedefiches.sphere.RedacteurKey;
import net.ixsavex.basedefiches.sphere.SphereUtils;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;

/**
 * Holds only static methods; the private constructor below prevents instances.
 */
public class ManagerBeanStorage {

    private ManagerBeanStorage() {
    }

    /**
     * The first matching instanceof wins, and the bean is cast to the paired class, so a
     * mismatched bean throws ClassCastException. A manager matching none of the six checked types,
     * SqlExportManager included, is left untouched with no error.
     */
    public static void fillManager(Object obj, ManagerBean managerBean) {
        if (obj instanceof PasswordManager) {
            fillPasswordManager(((PasswordManager) obj), ((PasswordManagerBean) managerBean));
        } else if (obj instanceof PermissionManager) {
            fillPermissionManager(((PermissionManager) obj), ((PermissionManagerBean) managerBean));
        } else if (obj instanceof UIManager) {
            fillUIManager(((UIManager) obj), ((UiManagerBean) managerBean));
        } else if (obj instanceof ConfigurationManager) {
            fillConfigurationManager(((ConfigurationManager) obj), ((ConfigurationManagerBean) managerBean));
        } else if (obj instanceof PolicyManager) {
            fillPolicyManager(((PolicyManager) obj), ((PolicyManagerBean) managerBean));
        } else if (obj instanceof ScrutariExportManager) {
            fillRchfExportManager(((ScrutariExportManager) obj), ((RchfExportManagerBean) managerBean));
        }
    }

    /**
     * Corpus UI entries and group templates are added only when their arrays are non-null. The
     * three subset-key trees for corpus, thesaurus and sphere are filled from token lists in every
     * case, each resolved against the same Basedefiches.
     */
    private static void fillUIManager(UIManager uiManager, UiManagerBean uiManagerBean) {
        CorpusUiBean[] corpusDescriptionBeanArray = uiManagerBean.getCorpusUiBeanArray();
        Basedefiches basedefiches = uiManager.getBdfServer().getBasedefiches();
        if (corpusDescriptionBeanArray != null) {
            for (int i = 0; i < corpusDescriptionBeanArray.length; i++) {
                UIBeanStorage.addCorpusUIBean(uiManager, corpusDescriptionBeanArray[i], basedefiches);
            }
        }
        GroupTemplateBean[] groupTemplateBeanArray = uiManagerBean.getGroupTemplateBeanArray();
        if (groupTemplateBeanArray != null) {
            for (int i = 0; i < groupTemplateBeanArray.length; i++) {
                UIBeanStorage.addGroupTemplateBean(uiManager.getSubsetKeyGroupTemplates(), groupTemplateBeanArray[i]);
            }
        }
        UIBeanStorage.fillSubsetKeyTree(uiManager.getCorpusSubsetKeyTree(), uiManagerBean.getCorpusSubsetKeyTreeTokens(), basedefiches);
        UIBeanStorage.fillSubsetKeyTree(uiManager.getThesaurusSubsetKeyTree(), uiManagerBean.getThesaurusSubsetKeyTreeTokens(), basedefiches);
        UIBeanStorage.fillSubsetKeyTree(uiManager.getSphereSubsetKeyTree(), uiManagerBean.getSphereSubsetKeyTreeTokens(), basedefiches);
    }

    /**
     * Only the role name "admin" has an effect, and it marks the matching redacteur as admin.
     * Entries with other roles, keys that fail to parse, and keys with no redacteur are skipped
     * one by one.
     */
    private static void fillPermissionManager(PermissionManager permissionManager, PermissionManagerBean permissionManagerBean) {
        RoleRedacteurBean[] roleRedacteurBeanArray = permissionManagerBean.getRoleRedacteurBeanArray();
        if (roleRedacteurBeanArray != null) {
            for (int i = 0; i < roleRedacteurBeanArray.length; i++) {
                RoleRedacteurBean roleRedacteurBean = roleRedacteurBeanArray[i];
                try {
                    RedacteurKey redacteurKey = RedacteurKey.parse(roleRedacteurBean.getRedacteurKey());
                    // The comparison is exact and case-sensitive, so "Admin" is ignored.
                    if (roleRedacteurBean.getRoleName().equals("admin")) {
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
     * Stores the confirm password under the fixed name "confirm" before any per-redacteur
     * password. A null redacteur array ends the method after that first step.
     */
    private static void fillPasswordManager(PasswordManager passwordManager, PasswordManagerBean passwordManagerBean) {
        passwordManager.setPassword("confirm", passwordManagerBean.getConfirmPassword());
        PasswordRedacteurBean[] passwordRedacteurBeanArray = passwordManagerBean.getPasswordRedacteurBeanArray();
        if (passwordRedacteurBeanArray == null) {
            return;
        }
        for (int i = 0; i < passwordRedacteurBeanArray.length; i++) {
            PasswordRedacteurBean passwordRedacteurBean = passwordRedacteurBeanArray[i];
            try {
                RedacteurKey redacteurKey = RedacteurKey.parse(passwordRedacteurBean.getRedacteurKey());
                // A password is kept only if the parsed key still resolves to a redacteur in the
                // sphere data. Keys that fail to parse fall into the empty catch and are skipped.
                if (SphereUtils.getRedacteur(passwordManager.getBdfServer().getBasedefiches(), redacteurKey) != null) {
                    // The password is keyed by the parsed key's toString form, not the raw text
                    // from the bean.
                    passwordManager.setPassword(redacteurKey.toString(), passwordRedacteurBean.getPassword());
                }
            } catch (ParseException pe) {
            }
        }
    }

    /**
     * Builds the language config, applies the original-name flag, and installs it. It then
     * registers the web root under "root.www" and each output directory under its own name with
     * its external URL. A path rejected with ConfigurationPathException is skipped on its own, so
     * one bad directory does not stop the others.
     */
    private static void fillConfigurationManager(ConfigurationManager configurationManager, ConfigurationManagerBean configurationManagerBean) {
        LangConfig langConfig = fromBean(configurationManagerBean.getLangConfigBean());
        langConfig.setWithOriginalName(configurationManagerBean.isOriginalAllowed());
        configurationManager.setLangConfig(langConfig);
        try {
            // The web root is registered with a null external URL.
            configurationManager.setConfigurationPath("root.www", null, configurationManagerBean.getWwwRootPath());
        } catch (ConfigurationPathException cpe) {
        }
        OutputDirectoryBean[] array = configurationManagerBean.getOutputDirectoryBeanArray();
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                OutputDirectoryBean directoryBean = array[i];
                try {
                    configurationManager.setConfigurationPath(directoryBean.getName(), directoryBean.getExternalUrl(), directoryBean.getDirectoryPath());
                } catch (ConfigurationPathException cpe) {
                }
            }
        }
    }

    /**
     * Each stored sub id is parsed into a SubsetKey with the fixed type argument 2, and only a
     * policy the manager already holds for that key is filled. Ids that fail to parse and keys
     * with no policy are skipped.
     */
    private static void fillPolicyManager(PolicyManager policyManager, PolicyManagerBean policyManagerBean) {
        ThesaurusPolicyBean[] thesaurusPolicyBeanArray = policyManagerBean.getThesaurusPolicyBeanArray();
        if (thesaurusPolicyBeanArray != null) {
            for (int i = 0; i < thesaurusPolicyBeanArray.length; i++) {
                ThesaurusPolicyBean thesaurusPolicyBean = thesaurusPolicyBeanArray[i];
                try {
                    ThesaurusPolicy thesaurusPolicy = policyManager.getThesaurusPolicy(SubsetKey.parse((short) 2, thesaurusPolicyBean.getThesaurusSubId()));
                    if (thesaurusPolicy != null) {
                        fillThesaurusPolicy(policyManager.getBdfServer().getBasedefiches(), thesaurusPolicy, thesaurusPolicyBean);
                    }
                } catch (ParseException pe) {
                }
            }
        }
    }

    /**
     * Each stored export is turned into a ScrutariExportDef and registered. Entries whose
     * conversion returns null are dropped.
     */
    private static void fillRchfExportManager(ScrutariExportManager rchfExportManager, RchfExportManagerBean rchfExportManagerBean) {
        RchfExportBean[] array = rchfExportManagerBean.getRchfExportBeanArray();
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                RchfExportBean rchfExportBean = array[i];
                ScrutariExportDef exportDef = ScrutariExportBeanStorage.toScrutariExportDef(rchfExportManager.getBdfServer().getBasedefiches(), rchfExportBean);
                if (exportDef != null) {
                    rchfExportManager.putScrutariExportDef(exportDef);
                }
            }
        }
    }

    /**
     * Normalizes the stored add-policy code before applying it, lowering codes whose target data
     * is missing. Code 2 needs a transfer thesaurus that exists and is of babelien type, or else
     * it becomes 0. Code 3 needs at least one verification thesaurus that exists, is not the
     * policy's own thesaurus and is not of idalpha type, or else it becomes 1. Any other code
     * passes through with a null value. Example: code 3 with ids for the policy's own thesaurus
     * and for an idalpha thesaurus builds an empty list, so setAjoutPolicy(1, null) is called.
     */
    private static void fillThesaurusPolicy(Basedefiches lodel, ThesaurusPolicy thesaurusPolicy, ThesaurusPolicyBean thesaurusPolicyBean) {
        try {
            short ajoutPolicy = thesaurusPolicyBean.getAjoutPolicy();
            Object ajoutValue = null;
            if (ajoutPolicy == 2) {
                String subid = thesaurusPolicyBean.getTransferThesaurusSubId();
                if (subid == null) {
                    ajoutPolicy = 0;
                } else {
                    Thesaurus thesaurus = BasedefichesUtils.getThesaurus(lodel, subid);
                    if ((thesaurus != null) && (ThesaurusUtils.isBabelienType(thesaurus))) {
                        ajoutValue = thesaurus.getSubsetKey();
                    } else {
                        ajoutPolicy = 0;
                    }
                }
            } else if (ajoutPolicy == 3) {
                String[] subIdArray = thesaurusPolicyBean.getVerifThesaurusSubIdArray();
                // With a null or empty array, no key is added below and the size check also picks
                // 1, so both routes give the same result.
                if ((subIdArray == null) || (subIdArray.length == 0)) {
                    ajoutPolicy = 1;
                }
                List<SubsetKey> verifList = new ArrayList<SubsetKey>();
                String subid;
                if (subIdArray != null) {
                    for (int i = 0; i < subIdArray.length; i++) {
                        subid = subIdArray[i];
                        if (subid != null) {
                            Thesaurus thesaurus = BasedefichesUtils.getThesaurus(lodel, subid);
                            // The policy's own thesaurus is left out, so the list never holds the
                            // policy's own key.
                            if ((thesaurus != null) && (!thesaurus.getSubsetKey().equals(thesaurusPolicy.getThesaurusKey()))) {
                                if (!ThesaurusUtils.isIdalphaType(thesaurus)) {
                                    verifList.add(thesaurus.getSubsetKey());
                                }
                            }
                        }
                    }
                }
                if (verifList.size() > 0) {
                    ajoutValue = verifList;
                } else {
                    ajoutPolicy = 1;
                }
            }
            // ajoutValue is a SubsetKey for code 2, a List of SubsetKey for code 3, and null for
            // every other code.
            thesaurusPolicy.setAjoutPolicy(ajoutPolicy, ajoutValue);
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
        }
    }

    /**
     * A null bean yields a LangConfig with only its constructor defaults.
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
     * Maps a manager to the base name of its storage file, and also names SqlExportManager. Any
     * other type throws IllegalArgumentException. For each bean type, the name must equal the one
     * returned by the bean-side overload below.
     */
    public static String getBeanFileName(Object obj) {
        if (obj instanceof PasswordManager) {
            return "passwordmanager";
        } else if (obj instanceof PermissionManager) {
            return "permissionmanager";
        } else if (obj instanceof UIManager) {
            return "uimanager";
        } else if (obj instanceof ConfigurationManager) {
            return "configurationmanager";
        } else if (obj instanceof PolicyManager) {
            return "policymanager";
        } else if (obj instanceof ScrutariExportManager) {
            return "rchfexportmanager";
        } else if (obj instanceof SqlExportManager) {
            return "sqlexportmanager";
        } else {
            throw new IllegalArgumentException("Unknown manager class : " + obj.getClass().getName());
        }
    }

    /**
     * Gives the bean class paired with each manager, matching the casts made in fillManager. Any
     * other type, SqlExportManager included, throws IllegalArgumentException.
     */
    public static Class getBeanClass(Object mangerObj) {
        if (mangerObj instanceof PasswordManager) {
            return PasswordManagerBean.class;
        } else if (mangerObj instanceof PermissionManager) {
            return PermissionManagerBean.class;
        } else if (mangerObj instanceof UIManager) {
            return UiManagerBean.class;
        } else if (mangerObj instanceof ConfigurationManager) {
            return ConfigurationManagerBean.class;
        } else if (mangerObj instanceof PolicyManager) {
            return PolicyManagerBean.class;
        } else if (mangerObj instanceof ScrutariExportManager) {
            return RchfExportManagerBean.class;
        } else {
            throw new IllegalArgumentException("Unknown manager class : " + mangerObj.getClass().getName());
        }
    }

    /**
     * Bean-side twin of getBeanFileName(Object), returning the same name for a bean as for its
     * paired manager. The ScrutariExportManager pair shares "rchfexportmanager".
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
        } else {
            throw new IllegalArgumentException("Unknown manager class : " + managerBean.getClass().getName());
        }
    }
}
