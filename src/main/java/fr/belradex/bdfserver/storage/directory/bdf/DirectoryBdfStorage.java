/*
 * Keeps a Bdf server's base, role map, users and managers in a directory tree whose file paths are
 * resolved through one BdfDirectories object. Loading reads each stored XML document and looks at
 * its root tag: a bean tag means the file is decoded as a bean, any other tag sends it to a
 * type-specific DOM reader. Saving dispatches on the manager type in the same order, to an XML
 * writer, the UI saver or bean encoding. A write failure reported by the base is stored by the
 * inner handler in a field of this class, and checkException rethrows it before later saves or
 * editor requests.
 */
package fr.belradex.bdfserver.storage.directory.bdf;

import fr.belradex.bdfserver.beans.BdfUserBean;
import fr.belradex.bdfserver.beans.ManagerBean;
import fr.belradex.bdfserver.managers.BeanableManager;
import fr.belradex.bdfserver.managers.ConfigurationManager;
import fr.belradex.bdfserver.managers.Manager;
import fr.belradex.bdfserver.managers.ManagerBeanStorage;
import fr.belradex.bdfserver.managers.PasswordManager;
import fr.belradex.bdfserver.managers.PermissionManager;
import fr.belradex.bdfserver.managers.PolicyManager;
import fr.belradex.bdfserver.managers.SqlExportManager;
import fr.belradex.bdfserver.managers.UIManager;
import fr.belradex.bdfserver.managers.xml.ConfigurationManagerDOMReader;
import fr.belradex.bdfserver.managers.xml.ConfigurationManagerXMLWriter;
import fr.belradex.bdfserver.managers.xml.ManagerDOMReader;
import fr.belradex.bdfserver.managers.xml.ManagerXMLWriter;
import fr.belradex.bdfserver.managers.xml.PasswordManagerDOMReader;
import fr.belradex.bdfserver.managers.xml.PasswordManagerXMLWriter;
import fr.belradex.bdfserver.managers.xml.PermissionManagerDOMReader;
import fr.belradex.bdfserver.managers.xml.PermissionManagerXMLWriter;
import fr.belradex.bdfserver.managers.xml.PolicyManagerDOMReader;
import fr.belradex.bdfserver.managers.xml.PolicyManagerXMLWriter;
import fr.belradex.bdfserver.managers.xml.SqlExportManagerDOMReader;
import fr.belradex.bdfserver.managers.xml.SqlExportManagerXMLWriter;
import fr.belradex.bdfserver.roles.RoleMap;
import fr.belradex.bdfserver.storage.BdfStorage;
import fr.belradex.bdfserver.storage.BdfStorageException;
import fr.belradex.bdfserver.storage.directory.StorageFile;
import fr.belradex.bdfserver.storage.directory.bdf.utils.CorpusUiErrorHandler;
import fr.belradex.bdfserver.storage.directory.bdf.utils.ManagerErrorHandler;
import fr.belradex.bdfserver.storage.directory.bdf.utils.TreesErrorHandler;
import fr.belradex.bdfserver.ui.AlterUI;
import fr.belradex.bdfserver.ui.corpus.CorpusUI;
import fr.belradex.bdfserver.ui.xml.AlterUIDOMReader;
import fr.belradex.bdfserver.ui.xml.CorpusUiDOMReader;
import fr.belradex.bdfserver.ui.xml.TreesDOMReader;
import fr.belradex.bdfserver.users.BdfUser;
import fr.belradex.bdfserver.users.BdfUserBeanStorage;
import fr.belradex.bdfserver.users.xml.UserDOMReader;

import java.io.File;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.BasedefichesEditor;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.util.logging.MutableProcessLog;

import org.w3c.dom.Document;

public class DirectoryBdfStorage implements BdfStorage {

    /**
     * Shared by every load and save below to turn a user key, manager name or corpus key into a
     * StorageFile.
     */
    BdfDirectories bdfDirectories;
    /**
     * Returned as is by getBasedefiches and also the source of the editor, so reads and edits see
     * the same object.
     */
    DirectoryBasedefiches directoryBasedefiches;
    private DirectoryRoleMap roleMap;
    private MutableProcessLog storageProcessLog;
    /**
     * Null until the inner handler records a failure; only that handler assigns it, so once set it
     * stays set for the life of this storage.
     */
    private BdfStorageException currentBdfStorageException;

    /**
     * The base is read first; DirectoryBasedefiches installs its data sources once loaded, so
     * loading writes nothing back. Write failures reported later by its listener are kept for
     * checkException.
     */
    public DirectoryBdfStorage(File directoryPath, MutableProcessLog storageProcessLog) {
        this.storageProcessLog = storageProcessLog;
        bdfDirectories = new BdfDirectories(directoryPath);
        directoryBasedefiches = new DirectoryBasedefiches(bdfDirectories);
        // The InternalExceptionHandler given here is the only route by which
        // currentBdfStorageException gets a value.
        directoryBasedefiches.init(storageProcessLog, new InternalExceptionHandler());
        roleMap = new DirectoryRoleMap(bdfDirectories);
        roleMap.init(storageProcessLog);
    }

    /**
     * Rethrows the failure recorded by the last save. It is called before writes and before
     * handing out the editor. Reads such as getBasedefiches and loadBdfUser do not call it.
     */
    void checkException() {
        if (currentBdfStorageException != null) {
            throw currentBdfStorageException;
        }
    }

    @Override
    public RoleMap getRoleMap() {
        return roleMap;
    }

    @Override
    public void saveBdfUser(BdfUser bdfUser) {
        checkException();
        BdfStorageUtils.saveUser(bdfDirectories, bdfUser);
    }

    @Override
    public void loadBdfUser(BdfUser bdfUser) {
        // The user file is located by the redacteur key alone.
        StorageFile storageFile = BdfStorageUtils.getUserStorageFile(bdfDirectories, bdfUser.getRedacteurKey());
        Document doc = storageFile.readDocument();
        // When no document is returned, bdfUser keeps whatever values it already had.
        if (doc == null) {
            return;
        }
        String tagName = doc.getDocumentElement().getTagName();
        // Two stored formats are accepted: a bean document with this root tag, or any other root
        // handled element by element by UserDOMReader.
        if (tagName.equals("bdf-user-bean")) {
            // A null decode result also leaves the user unchanged rather than clearing it.
            BdfUserBean bdfUserBean = (BdfUserBean) storageFile.decodeBean(BdfUserBean.class);
            if (bdfUserBean != null) {
                BdfUserBeanStorage.fillBdfUser(bdfUser, bdfUserBean);
            }
        } else {
            UserDOMReader domReader = new UserDOMReader();
            domReader.fillUser(bdfUser, doc.getDocumentElement());
        }
    }

    @Override
    public void loadManager(Manager manager) {
        // The first matching type wins, so a manager that is, say, both a PolicyManager and a
        // BeanableManager goes through the named-file path; UIManager and plain BeanableManager
        // are tested last.
        if (manager instanceof PermissionManager) {
            loadManager(manager, "permissionmanager", "permission-manager-bean", new PermissionManagerDOMReader());
        } else if (manager instanceof PasswordManager) {
            loadManager(manager, "passwordmanager", "password-manager-bean", new PasswordManagerDOMReader());
        } else if (manager instanceof SqlExportManager) {
            loadManager(manager, "sqlexportmanager", "sql-export-manager-bean", new SqlExportManagerDOMReader());
        } else if (manager instanceof PolicyManager) {
            loadManager(manager, "policymanager", "policy-manager-bean", new PolicyManagerDOMReader());
        } else if (manager instanceof ConfigurationManager) {
            loadManager(manager, "configurationmanager", "configuration-manager-bean", new ConfigurationManagerDOMReader());
        } else if (manager instanceof UIManager) {
            loadUiManager((UIManager) manager);
        } else if (manager instanceof BeanableManager) {
            loadBeanableManager((BeanableManager) manager);
        }
    }

    private void loadManager(Manager manager, String managerName, String beanName, ManagerDOMReader managerDOMReader) {
        StorageFile storageFile = BdfStorageUtils.getConfStorageFile(bdfDirectories, managerName);
        Document doc = storageFile.readDocument();
        if (doc == null) {
            return;
        }
        // Set before decoding so that messages logged by the error handlers are attached to this
        // file.
        storageProcessLog.setCurrentURI(storageFile.toProcessURI());
        String tagName = doc.getDocumentElement().getTagName();
        // Even on the XML path a file may hold a bean; its root tag, not the manager type, chooses
        // the decoder.
        if (tagName.equals(beanName)) {
            // Precondition: a manager whose file has the bean root tag must be a BeanableManager,
            // otherwise this cast throws ClassCastException.
            BeanableManager beanableManager = (BeanableManager) manager;
            ManagerBean managerBean = (ManagerBean) storageFile.decodeBean(ManagerBeanStorage.getBeanClass(beanableManager));
            if (managerBean != null) {
                ManagerBeanStorage.fillManager(beanableManager, managerBean);
            }
        } else {
            ManagerErrorHandler errorHandler = new ManagerErrorHandler(storageProcessLog);
            managerDOMReader.setErrorHandler(errorHandler);
            managerDOMReader.readManager(manager, doc.getDocumentElement());
        }
    }

    private void loadUiManager(UIManager uiManager) {
        // Becomes true as soon as any UI file, trees or per-corpus, yields a document.
        boolean done = false;
        StorageFile treesStorageFile = BdfStorageUtils.getUiStorageFile(bdfDirectories, "trees");
        Document doc = treesStorageFile.readDocument();
        if (doc != null) {
            done = true;
            storageProcessLog.setCurrentURI(treesStorageFile.toProcessURI());
            TreesDOMReader treesDOMReader = new TreesDOMReader(new TreesErrorHandler(storageProcessLog));
            treesDOMReader.readTrees(uiManager, doc.getDocumentElement());
        }
        CorpusUiDOMReader corpusUiDOMReader = new CorpusUiDOMReader(new CorpusUiErrorHandler(storageProcessLog));
        Basedefiches basedefiches = uiManager.getBdfServer().getBasedefiches();
        int corpusCount = basedefiches.getCorpusCount();
        // One UI file per corpus, named by the corpus subset key; corpora without a file are
        // skipped and keep their default CorpusUI.
        for (int i = 0; i < corpusCount; i++) {
            Corpus corpus = basedefiches.getCorpus(i);
            StorageFile corpusUiStorageFile = BdfStorageUtils.getUiStorageFile(bdfDirectories, corpus.getSubsetKey().toString());
            Document doccorpus = corpusUiStorageFile.readDocument();
            if (doccorpus != null) {
                done = true;
                CorpusUI corpusUI = uiManager.getCorpusUI(corpus);
                storageProcessLog.setCurrentURI(corpusUiStorageFile.toProcessURI());
                corpusUiDOMReader.readCorpusUI(corpusUI, doccorpus.getDocumentElement());
            }
        }
        // Example: with three corpora, no trees file and none of the three corpus files, done
        // stays false and the bean file is used; if just one corpus file exists, done is true and
        // the bean file is never read.
        if (!done) {
            // Aucun fichier ui trouvé : on charge la configuration en beans et on force sa réécriture.
            loadBeanableManager(uiManager);
            uiManager.getBdfServer().setSaveAllConf(true);
        }
    }

    /**
     * Unlike the named-file path there is no root-tag check: the file is only decoded as a bean,
     * and a null result leaves the manager untouched.
     */
    private void loadBeanableManager(BeanableManager beanableManager) {
        String fileName = ManagerBeanStorage.getBeanFileName(beanableManager);
        StorageFile storageFile = BdfStorageUtils.getConfStorageFile(bdfDirectories, fileName);
        ManagerBean managerBean = (ManagerBean) storageFile.decodeBean(ManagerBeanStorage.getBeanClass(beanableManager));
        if (managerBean != null) {
            ManagerBeanStorage.fillManager(beanableManager, managerBean);
        }
    }

    @Override
    public void saveManager(Manager manager) {
        // Runs before dispatch, so once a failure has been recorded no manager file is written at
        // all.
        checkException();
        if (manager instanceof PermissionManager) {
            saveManager(manager, "permissionmanager", new PermissionManagerXMLWriter());
        } else if (manager instanceof PasswordManager) {
            saveManager(manager, "passwordmanager", new PasswordManagerXMLWriter());
        } else if (manager instanceof SqlExportManager) {
            saveManager(manager, "sqlexportmanager", new SqlExportManagerXMLWriter());
        } else if (manager instanceof PolicyManager) {
            saveManager(manager, "policymanager", new PolicyManagerXMLWriter());
        } else if (manager instanceof ConfigurationManager) {
            saveManager(manager, "configurationmanager", new ConfigurationManagerXMLWriter());
        } else if (manager instanceof UIManager) {
            BdfStorageUtils.saveUIManager(bdfDirectories, (UIManager) manager);
        } else if (manager instanceof BeanableManager) {
            // The manager is converted to its bean first; saveManagerBean then takes the file name
            // from that bean.
            saveManagerBean(ManagerBeanStorage.toBean((BeanableManager) manager));
        }
    }

    private void saveManager(Manager manager, String managerName, ManagerXMLWriter managerXMLWriter) {
        BdfStorageUtils.saveManager(bdfDirectories, manager, managerName, managerXMLWriter);
    }

    private void saveManagerBean(ManagerBean managerBean) {
        // loadBeanableManager derives the name from the manager instead, so both must map to the
        // same name for a saved bean to be read back.
        String fileName = ManagerBeanStorage.getBeanFileName(managerBean);
        StorageFile storageFile = BdfStorageUtils.getConfStorageFile(bdfDirectories, fileName);
        storageFile.encodeBean(managerBean);
    }

    @Override
    public Basedefiches getBasedefiches() {
        // No checkException here: the base stays readable after a recorded write failure.
        return directoryBasedefiches;
    }

    @Override
    public BasedefichesEditor getBasedefichesEditor() {
        checkException();
        // Editing goes through the base's internal editor, so edits are written by the base itself
        // and their failures come back through InternalExceptionHandler.
        return directoryBasedefiches.getInternalBasedefichesEditor();
    }


    /**
     * Reads conf/ui/<name>/<corpusKey>.xml; null when the corpus has no such file.
     */
    @Override
    public AlterUI getAlterUI(CorpusUI corpusUI, String name) {
        StorageFile storageFile = BdfStorageUtils.getAlterUiStorageFile(bdfDirectories, corpusUI.getCorpusSubsetKey(), name);
        Document doc = storageFile.readDocument();
        if (doc == null) {
            return null;
        }
        // The log URI is moved only when a document exists, so a missing alter UI file leaves the
        // previous URI in place.
        storageProcessLog.setCurrentURI(storageFile.toProcessURI());
        return AlterUIDOMReader.readAlterUI(corpusUI, name, doc.getDocumentElement());
    }

    /**
     * Non-static so it can assign the enclosing instance's currentBdfStorageException.
     */
    private class InternalExceptionHandler implements ExceptionHandler {

        InternalExceptionHandler() {
        }

        /**
         * The failure is kept so that checkException makes every later save or edit through this
         * storage throw it.
         */
        @Override
        public void handleBdfStorageException(BdfStorageException bdfStorageException) {
            // A later failure replaces an earlier one; only the most recent is rethrown.
            currentBdfStorageException = bdfStorageException;
        }

    }

}
