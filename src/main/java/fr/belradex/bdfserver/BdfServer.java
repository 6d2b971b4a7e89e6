/*
 * Wires one StorageCollection to the managers that serve a Basedefiches, and hands them out
 * through getters. The constructor reads each storage from the collection and creates the
 * managers. It lets BdfStorage load several of them, then registers a listener on the
 * Basedefiches. getInnerResourceDocStream serves generated XSLT side resources, and every
 * TransformerFactory and Transformer built here shares one TransformationURIResolver. Each save
 * method writes one manager back through BdfStorage; the UI and configuration saves first call
 * into TransformationManager.
 */
package fr.belradex.bdfserver;

import fr.belradex.bdfserver.externalscript.ExternalScriptManager;
import fr.belradex.bdfserver.externalscript.impl.DefaultExternalScriptManager;
import fr.belradex.bdfserver.implementations.TransformationURIResolver;
import fr.belradex.bdfserver.libscol.LibsColXMLWriter;
import fr.belradex.bdfserver.managers.BalayageManager;
import fr.belradex.bdfserver.managers.ConfigurationManager;
import fr.belradex.bdfserver.managers.LibelleManager;
import fr.belradex.bdfserver.managers.PasswordManager;
import fr.belradex.bdfserver.managers.PermissionManager;
import fr.belradex.bdfserver.managers.PolicyManager;
import fr.belradex.bdfserver.managers.ScrutariExportManager;
import fr.belradex.bdfserver.managers.UIManager;
import fr.belradex.bdfserver.managers.tableexport.TableExportManager;
import fr.belradex.bdfserver.managers.transformation.TransformationManager;
import fr.belradex.bdfserver.sqlexport.SqlExportManager;
import fr.belradex.bdfserver.sqlexport.impl.DefaultSqlExportManager;
import fr.belradex.bdfserver.storage.BdfExtensionStorage;
import fr.belradex.bdfserver.storage.BdfResourceStorage;
import fr.belradex.bdfserver.storage.BdfStorage;
import fr.belradex.bdfserver.storage.InnerResourceStorage;
import fr.belradex.bdfserver.storage.OutputStorage;
import fr.belradex.bdfserver.storage.StorageCollection;
import fr.belradex.bdfserver.storage.StorageProcessLog;
import fr.belradex.bdfserver.xsltfactory.DecimalFormatXSLTWriter;
import fr.belradex.bdfserver.xsltfactory.DefaultXSLTFactory;
import fr.belradex.bdfserver.xsltfactory.ImportXSLTWriter;
import fr.belradex.bdfserver.xsltfactory.LocaleStringsXMLWriter;
import fr.belradex.bdfserver.xsltfactory.XSLTFactoryConstants;
import fr.belradex.bdfserver.xsltfactory.XsltResource;
import fr.belradex.bdfserver.xsltfactory.xslpattern.XSLTPatternBuilder;

import java.io.File;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.BasedefichesEditor;
import net.ixsavex.basedefiches.xml.libs.LibsXMLWriter;
import net.ixsavex.util.buildinfo.BuildInfo;
import net.ixsavex.util.css.SacParserInit;
import net.ixsavex.util.exceptions.NestedTransformerException;
import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.io.DocStream;
import net.ixsavex.util.io.docstream.ClassResourceDocStream;
import net.ixsavex.util.io.docstream.StringDocStream;

/**
 * Implements XSLTFactoryConstants so that constants such as FORMAT_XML can be used unqualified
 * below.
 */
public class BdfServer implements XSLTFactoryConstants {

    Basedefiches basedefiches;
    BdfStorage bdfStorage;
    PermissionManager permissionManager;
    PasswordManager passwordManager;
    ConfigurationManager configurationManager;
    UIManager uiManager;
    PolicyManager policyManager;
    BdfServerBasedefichesListener basedefichesListener;
    BalayageManager balayageManager;
    private TransformationURIResolver transformationURIResolver;
    ScrutariExportManager scrutariExportManager;
    private DefaultSqlExportManager sqlExportManager;
    LibelleManager includeLibelleManager;
    StorageProcessLog storageProcessLog;
    private TransformationManager transformationManager;
    private TableExportManager tableExportManager;
    private BuildInfo buildInfo;
    private File contextDirectory;
    private BdfResourceStorage bdfResourceStorage;
    private OutputStorage outputStorage;
    private BdfExtensionStorage bdfExtensionStorage;
    private DefaultExternalScriptManager externalScriptManager;
    private boolean saveAllConf = false;

    static {
        // Runs SacParserInit.init once per class load, before any instance is built.
        SacParserInit.init();
    }

    /**
     * Order matters: the permission, password, configuration, policy, Scrutari and SQL managers
     * are created before bdfStorage.loadManager fills them. The listener is attached last, so
     * Basedefiches events reach it only after every field has been assigned.
     */
    public BdfServer(StorageCollection storageCollection) {
        this.storageProcessLog = storageCollection.getStorageProcessLog();
        this.bdfStorage = storageCollection.getBdfStorage();
        // The inner resource storage is stored as a BdfResourceStorage, and both
        // getBdfResourceStorage and getInnerResourceStorage return this one object.
        this.bdfResourceStorage = storageCollection.getInnerResourceStorage();
        this.outputStorage = storageCollection.getOutputStorage();
        this.bdfExtensionStorage = storageCollection.getBdfExtensionStorage();
        this.basedefiches = bdfStorage.getBasedefiches();
        this.permissionManager = new PermissionManager(this, bdfStorage.getRoleMap());
        this.passwordManager = new PasswordManager(this);
        this.policyManager = new PolicyManager(this);
        this.configurationManager = new ConfigurationManager(this);
        this.scrutariExportManager = new ScrutariExportManager(this);
        this.sqlExportManager = new DefaultSqlExportManager(this);
        // UIManager comes from a factory method given bdfStorage, not from a loadManager call like
        // the managers below.
        this.uiManager = UIManager.newInstance(this, bdfStorage);
        this.externalScriptManager = new DefaultExternalScriptManager(this,storageCollection.getExternalScriptPath());
        bdfStorage.loadManager(permissionManager);
        bdfStorage.loadManager(passwordManager);
        bdfStorage.loadManager(configurationManager);
        bdfStorage.loadManager(policyManager);
        bdfStorage.loadManager(tableExportManager);
        bdfStorage.loadManager(scrutariExportManager);
        bdfStorage.loadManager(sqlExportManager);
        this.basedefichesListener = new BdfServerBasedefichesListener(this);
        this.balayageManager = new BalayageManager(this, storageCollection.getBalayagesStorage());
        this.tableExportManager = new TableExportManager(this, storageCollection.getTableExportStorage());
        // Created before TransformationManager and shared by every factory and transformer built
        // in this class, so all stylesheets resolve URIs through the same resolver.
        this.transformationURIResolver = new TransformationURIResolver(this);
        this.transformationManager = new TransformationManager(this, storageCollection.getTransformationStorage());
        this.includeLibelleManager = new LibelleManager(this);
        basedefiches.addBasedefichesListener(basedefichesListener);
        if (saveAllConf) {
            saveAllConf();
        }
    }

    /**
     * Writes each of these managers in turn. saveUIManager and saveConfigurationManager also touch
     * transformationManager, so it must already exist.
     */
    private void saveAllConf() {
        saveUIManager();
        savePasswordManager();
        savePermissionManager();
        saveConfigurationManager();
        savePolicyManager();
        saveScrutariExportManager();
        saveSqlExportManager();
    }

    public StorageProcessLog getStorageProcessLog() {
        return storageProcessLog;
    }

    /**
     * Takes the first entry of the working lang array, so that array must not be empty, or an
     * ArrayIndexOutOfBoundsException follows.
     */
    public int getDefaultWorkingLangInteger() {
        return configurationManager.getLangConfig().getWorkingLangIntegerArray()[0];
    }

    public BdfStorage getBdfStorage() {
        return bdfStorage;
    }

    public Basedefiches getBasedefiches() {
        return basedefiches;
    }

    public BasedefichesEditor getBasedefichesEditor() {
        return bdfStorage.getBasedefichesEditor();
    }

    public ConfigurationManager getConfigurationManager() {
        return configurationManager;
    }

    public PermissionManager getPermissionManager() {
        return permissionManager;
    }

    public PasswordManager getPasswordManager() {
        return passwordManager;
    }

    public TransformationManager getTransformationManager() {
        return transformationManager;
    }

    public void updateTransformation() {
        // Does nothing while transformationManager is still null, which is the case until the
        // constructor reaches its creation.
        if (transformationManager != null) {
            transformationManager.update();
        }
    }

    public UIManager getUIManager() {
        return uiManager;
    }

    public PolicyManager getPolicyManager() {
        return policyManager;
    }

    public TableExportManager getTableExportManager() {
        return tableExportManager;
    }

    public ScrutariExportManager getScrutariExportManager() {
        return scrutariExportManager;
    }

    public SqlExportManager getSqlExportManager() {
        return sqlExportManager;
    }

    public BalayageManager getBalayageManager() {
        return balayageManager;
    }

    public ExternalScriptManager getExternalScriptManager() {
        return externalScriptManager;
    }

    public LibelleManager getIncludeLibelleManager() {
        return includeLibelleManager;
    }

    public URIResolver getURIResolver() {
        return transformationURIResolver;
    }

    public void bufferBasedefichesListener() {
        // This method and flushBasedefichesListener both forward to the single listener that the
        // constructor registered on basedefiches.
        basedefichesListener.buffer();
    }

    public void flushBasedefichesListener() {
        basedefichesListener.flush();
    }

    public File getContextFile(String path) {
        // contextDirectory stays null until setContextDirectory is called; with a null parent,
        // java.io.File uses path on its own.
        return new File(contextDirectory, path);
    }
    
    public File getContextDirectory(){
        return contextDirectory;
    }

    /**
     * Resource types run from 1 to 9; any other value throws SwitchException. The generated cases
     * return null when their writer returns null. XSLCOMMON_RESOURCE returns null when the class
     * resource is absent.
     */
    public DocStream getInnerResourceDocStream(XsltResource xsltResource, boolean withEntities) {
        switch (xsltResource.getResourceType()) {
            case XsltResource.IMPORT_RESOURCE:
                return toDocStream(ImportXSLTWriter.getImportXSLT(xsltResource.getSubname(), this, withEntities));
            case XsltResource.FORMATS_RESOURCE:
                // Decimal formats are written for every locale in the language config's full
                // locale set, not just the resource's own locale.
                return toDocStream(DecimalFormatXSLTWriter.getDecimalFormatXSLT(getConfigurationManager().getLangConfig().getAllLocaleSet(), withEntities));
            case XsltResource.XSLCOMMON_RESOURCE:
                ClassResourceDocStream crs = ClassResourceDocStream.newInstance(BdfServer.class, "resources/xslt/_common_" + xsltResource.getSubname() + ".xsl");
                // MIME type and charset are set only when the resource was found; a missing one is
                // passed on as null.
                if (crs != null) {
                    crs.setMimeType("text/xml");
                    crs.setCharset("UTF-8");
                }
                return crs;
            case XsltResource.DEFAULT_RESOURCE:
                return toDocStream(DefaultXSLTFactory.getDefaultStyleSheet(this, xsltResource.getTransformationKey(), FORMAT_XML));
            case XsltResource.LIBS_RESOURCE:
                // LIBS_RESOURCE and SPECIALLIBS_RESOURCE both produce libs XML, the first selected by
                // subset key, the second by subname.
                return toDocStream(LibsXMLWriter.getLibsXML(xsltResource.getLocalisationInfo().getWorkingLangInteger(), basedefiches, xsltResource.getSubsetKey(), true));
            case XsltResource.LOCALESTRINGS_RESOURCE:
                return toDocStream(LocaleStringsXMLWriter.getLocaleStringsXML(xsltResource.getLocaleBundle(), withEntities));
            case XsltResource.SPECIALLIBS_RESOURCE:
                return toDocStream(LibsXMLWriter.getLibsXML(xsltResource.getLocalisationInfo().getWorkingLangInteger(), basedefiches, xsltResource.getSubname(), true));
            case XsltResource.DEFAULT_PATTERN_RESOURCE:
                // The only case labelled text/plain rather than text/xml.
                return toDocStream(XSLTPatternBuilder.getXSLTPattern(this, xsltResource.getTransformationKey(), false, FORMAT_XML), "text/plain");
            case XsltResource.LIBSCOL_RESOURCE:
                // Unlike the libs cases, this one hands the whole server to the writer and selects
                // by getLibsColKey().
                return toDocStream(LibsColXMLWriter.getLibsColXML(xsltResource.getLocalisationInfo().getWorkingLangInteger(), this, xsltResource.getLibsColKey(), true));
            default:
                throw new SwitchException("xsltResource.getResourceType() = " + xsltResource.getResourceType());
        }
    }

    private DocStream toDocStream(String xml) {
        return toDocStream(xml, "text/xml");
    }

    /**
     * A null xml from a generator is returned as null, so the caller sees no resource rather than
     * an empty stream.
     */
    private DocStream toDocStream(String xml, String mimeType) {
        if (xml == null) {
            return null;
        }
        StringDocStream stds = new StringDocStream(xml);
        stds.setMimeType(mimeType);
        return stds;
    }

    public void saveUIManager() {
        // Clears the default transformer before the UI manager is written; transformationManager
        // must be set, or this throws NullPointerException.
        transformationManager.clearDefaultTransformer();
        getBdfStorage().saveManager(uiManager);
    }

    public void savePasswordManager() {
        getBdfStorage().saveManager(passwordManager);
    }

    public void savePermissionManager() {
        getBdfStorage().saveManager(permissionManager);
    }

    public void saveConfigurationManager() {
        // Updates transformationManager before writing the configuration, so this save also needs
        // transformationManager set.
        transformationManager.update();
        getBdfStorage().saveManager(configurationManager);
    }

    public void savePolicyManager() {
        getBdfStorage().saveManager(policyManager);
    }

    public void saveScrutariExportManager() {
        getBdfStorage().saveManager(scrutariExportManager);
    }

    public void saveSqlExportManager() {
        getBdfStorage().saveManager(sqlExportManager);
    }

    /**
     * Each call builds a new factory. A null errorListener leaves the factory's default error
     * handling in place.
     */
    public TransformerFactory newTransformationFactory(ErrorListener errorListener) {
        TransformerFactory factory = TransformerFactory.newInstance();
        factory.setURIResolver(transformationURIResolver);
        if (errorListener != null) {
            factory.setErrorListener(errorListener);
        }
        return factory;
    }

    /**
     * Under JAXP, the factory's resolver and listener apply while the stylesheet compiles, and the
     * transformer's apply at run time, for example to document() calls. A checked
     * TransformerException is rewrapped as NestedTransformerException.
     */
    public Transformer newTransformer(Source source, ErrorListener errorListener) {
        TransformerFactory factory = newTransformationFactory(errorListener);
        try {
            Transformer transformer = factory.newTransformer(source);
            transformer.setURIResolver(transformationURIResolver);
            if (errorListener != null) {
                transformer.setErrorListener(errorListener);
            }
            return transformer;
        } catch (TransformerException te) {
            throw new NestedTransformerException(te);
        }
    }

    /**
     * Templates are already compiled, so only the transformer gets the resolver, and no error
     * listener is attached here.
     */
    public Transformer newTransformer(Templates templates) {
        try {
            Transformer transformer = templates.newTransformer();
            transformer.setURIResolver(transformationURIResolver);
            return transformer;
        } catch (TransformerException te) {
            throw new NestedTransformerException(te);
        }
    }

    /**
     * Returns null until setBuildInfo has been called.
     */
    public BuildInfo getBuildInfo() {
        return buildInfo;
    }


    public void setBuildInfo(BuildInfo buildInfo) {
        this.buildInfo = buildInfo;
    }

    public void setContextDirectory(File contextDirectory) {
        this.contextDirectory = contextDirectory;
    }

    public void setSaveAllConf(boolean saveAllConf) {
        this.saveAllConf = saveAllConf;
    }

    public BdfResourceStorage getBdfResourceStorage() {
        return bdfResourceStorage;
    }

    /**
     * Returns the same object as getBdfResourceStorage, seen through the InnerResourceStorage
     * type.
     */
    public InnerResourceStorage getInnerResourceStorage() {
        return bdfResourceStorage;
    }

    public OutputStorage getOutputStorage() {
        return outputStorage;
    }

    public BdfExtensionStorage getBdfExtensionStorage() {
        return bdfExtensionStorage;
    }

}
