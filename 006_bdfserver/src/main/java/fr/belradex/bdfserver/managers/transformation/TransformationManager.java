/*
 * Loads the transformations listed by TransformationStorage and compiles their XSL stylesheets
 * into Templates. It keeps those Templates and the stream transformers in one map, keyed by
 * XslTransformerKey or StreamTransformerKey, beside a map of TransformationInfo per
 * TransformationKey. Lookups try the named transformer, then the default one for the same
 * transformation, then build a default from DefaultXSLTFactory and cache it. update() clears both
 * maps and rebuilds them from storage, which also drops every default built on demand; the
 * constructor and saveTransformer both call it.
 */
package fr.belradex.bdfserver.managers.transformation;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.managers.Manager;
import fr.belradex.bdfserver.storage.TransformationStorage;
import fr.belradex.bdfserver.xsltfactory.DefaultXSLTFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

import net.ixsavex.util.exceptions.NestedTransformerException;
import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.io.StreamTransformer;
import net.ixsavex.util.io.TransformerErrorListener;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.localisation.LocalisationInfo;

public class TransformationManager implements Manager {

    /**
     * Extensions for which a built-in default stream transformer exists. The keys are mixed: the
     * compilation TransformationKey, and the string "corpus" standing for every corpus key; both
     * share the array {"odt"}. Other transformations have no entry, so lookups for them give null.
     */
    private static Map availableMap = new HashMap();
    private BdfServer bdfServer;
    private TransformationStorage transformationStorage;
    private HashMap transformationInfoMap = new HashMap();
    /**
     * Holds both kinds of transformer, compiled Templates under XslTransformerKey and
     * StreamTransformer under StreamTransformerKey; readers cast by the key type they look up.
     */
    private HashMap transformerMap = new HashMap();

    static {
        String[] array = new String[]{"odt"};
        availableMap.put(TransformationKey.COMPILATION_TRANSFORMATIONKEY, array);
        availableMap.put("corpus", array);
    }

    public TransformationManager(BdfServer bdfServer, TransformationStorage transformationStorage) {
        this.bdfServer = bdfServer;
        this.transformationStorage = transformationStorage;
        update();
    }

    /**
     * Removes only default XSL templates, meaning keys with no transformer name, so the next XSL
     * lookup rebuilds them from DefaultXSLTFactory; named templates and all stream transformers
     * stay. Removal goes through the iterator to avoid a ConcurrentModificationException.
     */
    public void clearDefaultTransformer() {
        Iterator it = transformerMap.keySet().iterator();
        while (it.hasNext()) {
            Object obj = it.next();
            if (obj instanceof XslTransformerKey) {
                XslTransformerKey key = (XslTransformerKey) obj;
                if (key.isDefaultTransformerKey()) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Both maps are cleared first, so stale entries and lazily built defaults are gone before each
     * storage entry is reloaded.
     */
    public void update() {
        transformerMap.clear();
        transformationInfoMap.clear();
        List list = transformationStorage.getTransformationStorageInfoList(bdfServer);
        Iterator it = list.iterator();
        while (it.hasNext()) {
            TransformationStorage.TransformationStorageInfo info = (TransformationStorage.TransformationStorageInfo) it.next();
            update(info);
        }
    }

    /**
     * Writes through storage and then reloads everything, so the saved transformer is seen by the
     * next lookup.
     */
    public void saveTransformer(Object transformerKey, InputStream inputStream, boolean pattern) throws IOException {
        transformationStorage.saveTransformer(transformerKey, inputStream, pattern);
        update();
    }

    /**
     * One factory serves every stylesheet of this transformation. A fresh error listener is set
     * before each compile, so messages from one stylesheet do not carry over to the next.
     */
    private void update(TransformationStorage.TransformationStorageInfo info) {
        TransformerFactory factory = bdfServer.newTransformationFactory(null);
        TransformationKey transformationKey = info.getTransformationKey();
        TransformationInfo.Builder builder = TransformationInfo.getBuilder(transformationKey);
        checkDefaultStreamTransformerAvailable(builder);
        List xslList = info.getXslTransformerStorageInfoList();
        Iterator it = xslList.iterator();
        while (it.hasNext()) {
            TransformationStorage.XslTransformerStorageInfo xslInfo = (TransformationStorage.XslTransformerStorageInfo) it.next();
            XslTransformerInfo xslTransformerInfo = xslInfo.getXslTransformerInfo();
            Source source = xslInfo.getSource();
            // Entries without a source are still added to the builder below but get nothing in
            // transformerMap, so lookups for them fall back to the default.
            if (source != null) {
                TransformerErrorListener errorListener = new TransformerErrorListener();
                factory.setErrorListener(errorListener);
                // On a failed compile no Templates is stored and the listener's
                // checkFatalTransformerException handles the exception. Any error the listener
                // recorded, even after a successful compile, marks the info with XSL_ERROR.
                try {
                    Templates templates = factory.newTemplates(source);
                    transformerMap.put(xslTransformerInfo.getXslTransformerKey(), templates);
                } catch (TransformerConfigurationException tce) {
                    errorListener.checkFatalTransformerException(tce);
                }
                if (errorListener.hasError()) {
                    xslTransformerInfo.setError(XslTransformerInfo.XSL_ERROR, errorListener.getErrorMessage());
                }
            }
            builder.addXslTransformerInfo(xslTransformerInfo);
        }
        List streamList = info.getStreamTransformerStorageInfoList();
        Iterator streamIterator = streamList.iterator();
        while (streamIterator.hasNext()) {
            TransformationStorage.StreamTransformerStorageInfo streamInfo = (TransformationStorage.StreamTransformerStorageInfo) streamIterator.next();
            StreamTransformerInfo streamTransformerInfo = streamInfo.getStreamTransformerInfo();
            StreamTransformer streamTransformer = streamInfo.getStreamTransformer();
            // Stream transformers come ready-built from storage; a null one is listed in the info
            // but not registered.
            if (streamTransformer != null) {
                transformerMap.put(streamTransformerInfo.getStreamTransformerKey(), streamTransformer);
            }
            builder.addStreamTransformerInfo(streamTransformerInfo);
        }
        transformationInfoMap.put(transformationKey, builder.toTransformationInfo());
    }

    /**
     * An unknown key gets an empty TransformationInfo carrying only the default extensions, cached
     * until the next update().
     */
    public TransformationInfo getTransformationInfo(TransformationKey transformationKey) {
        TransformationInfo transformationInfo = (TransformationInfo) transformationInfoMap.get(transformationKey);
        if (transformationInfo == null) {
            transformationInfo = TransformationInfo.getEmptyInstance(transformationKey, getDefaultStreamTransformerAvailableArray(transformationKey));
            transformationInfoMap.put(transformationKey, transformationInfo);
        }
        return transformationInfo;
    }

    /**
     * Each call builds a new Transformer from the cached Templates and sets WORKINGLANG and
     * FORMATLOCALE as stylesheet parameters from the localisation's language integers.
     */
    public Transformer getXslTransformer(XslTransformerKey xslTransformerKey, LocalisationInfo localisationInfo) {
        Transformer transformer = getXslTransformer(xslTransformerKey);
        transformer.setParameter("WORKINGLANG", LangInteger.toString(localisationInfo.getWorkingLangInteger()));
        transformer.setParameter("FORMATLOCALE", LangInteger.toString(localisationInfo.getFormatLocaleInteger()));
        return transformer;
    }

    /**
     * Tries the exact key first, then the default key for the same transformation and extension.
     * Next comes a built-in default, created and cached under the default key. The last resort is
     * the first stream transformer listed for that extension in the TransformationInfo. Example: a
     * named compilation "odt" key with nothing stored reaches the third step, since "odt" is
     * available for compilation. The method returns null when the info does not know the
     * extension, and the final lookup may also give null.
     */
    public StreamTransformer getStreamTransformer(StreamTransformerKey streamTransformerKey) {
        StreamTransformer streamTransformer = (StreamTransformer) transformerMap.get(streamTransformerKey);
        if (streamTransformer != null) {
            return streamTransformer;
        }
        if (!streamTransformerKey.isDefaultTransformerKey()) {
            streamTransformerKey = streamTransformerKey.toDefaultTransformerKey();
            StreamTransformer defaultStreamTransformer = (StreamTransformer) transformerMap.get(streamTransformerKey);
            if (defaultStreamTransformer != null) {
                return defaultStreamTransformer;
            }
        }
        // By now streamTransformerKey is the default key, so the new transformer is cached under
        // it and reused by later calls.
        if (isDefaultStreamTransformerAvailable(streamTransformerKey)) {
            streamTransformer = createDefaultStreamTransformer(streamTransformerKey.getTransformationKey(), streamTransformerKey.getExtension());
            transformerMap.put(streamTransformerKey, streamTransformer);
            return streamTransformer;
        }
        TransformationInfo transformationInfo = getTransformationInfo(streamTransformerKey.getTransformationKey());
        int index = transformationInfo.indexOfExtension(streamTransformerKey.getExtension());
        if (index == -1) {
            return null;
        }
        streamTransformerKey = transformationInfo.getExtensionList(index).getStreamTransformerKey(0);
        return (StreamTransformer) transformerMap.get(streamTransformerKey);
    }

    /**
     * Same order as for stream transformers, but the last step always builds the default
     * stylesheet, which throws when none can be made.
     */
    private Transformer getXslTransformer(XslTransformerKey xslTransformerKey) {
        Templates xslTemplate = (Templates) transformerMap.get(xslTransformerKey);
        if (xslTemplate != null) {
            return bdfServer.newTransformer(xslTemplate);
        }
        if (!xslTransformerKey.isDefaultTransformerKey()) {
            xslTransformerKey = xslTransformerKey.toDefaultTransformerKey();
            Templates defaultXslTemplate = (Templates) transformerMap.get(xslTransformerKey);
            if (defaultXslTemplate != null) {
                return bdfServer.newTransformer(defaultXslTemplate);
            }
        }
        xslTemplate = createDefaultXslTransformer(xslTransformerKey.getTransformationKey());
        return bdfServer.newTransformer(xslTemplate);
    }

    /**
     * Generates the default stylesheet text, compiles it with a fresh factory and caches it under
     * the default key, so later calls find it in the map until clearDefaultTransformer or
     * update(). A null stylesheet raises IllegalArgumentException, and a compile failure is
     * rethrown wrapped in NestedTransformerException.
     */
    private Templates createDefaultXslTransformer(TransformationKey transformationKey) {
        String xslt = DefaultXSLTFactory.getDefaultStyleSheet(bdfServer, transformationKey, (short) 1);
        if (xslt == null) {
            throw new IllegalArgumentException("Corpus defined in sourceKey is not valid (corpus = " + transformationKey.toCorpusKey().toString() + ")");
        }
        Source source = new StreamSource(new StringReader(xslt));
        try {
            TransformerFactory factory = bdfServer.newTransformationFactory(null);
            Templates xslTemplate = factory.newTemplates(source);
            transformerMap.put(XslTransformerKey.getDefaultXslTransformerKey(transformationKey), xslTemplate);
            return xslTemplate;
        } catch (TransformerConfigurationException tce) {
            throw new NestedTransformerException(tce);
        }

    }

    /**
     * Only "odt" is handled and any other extension throws SwitchException, so the caller first
     * checks isDefaultStreamTransformerAvailable.
     */
    private StreamTransformer createDefaultStreamTransformer(TransformationKey transformationKey, String extension) {
        if (extension.equals("odt")) {
            return DefaultXSLTFactory.getDefaultStreamTransformer(bdfServer, transformationKey, (short) 2);
        }
        throw new SwitchException("extension = " + extension);
    }

    /**
     * True when the key's extension appears in the available array for its transformation; false
     * when that transformation has no array.
     */
    private static boolean isDefaultStreamTransformerAvailable(StreamTransformerKey streamTransformerKey) {
        String[] array = getDefaultStreamTransformerAvailableArray(streamTransformerKey.getTransformationKey());
        if (array == null) {
            return false;
        }
        String extension = streamTransformerKey.getExtension();
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Records each default extension on the builder, so the TransformationInfo lists it even when
     * no transformer is stored.
     */
    private static void checkDefaultStreamTransformerAvailable(TransformationInfo.Builder builder) {
        String[] array = getDefaultStreamTransformerAvailableArray(builder.getTransformationKey());
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length; i++) {
            builder.addDefaultTransformerAvailable(array[i]);
        }
    }

    /**
     * Corpus keys share the "corpus" entry because each corpus has its own key string. Other keys
     * are looked up directly, which relies on TransformationKey equality by string.
     */
    private static String[] getDefaultStreamTransformerAvailableArray(TransformationKey transformationKey) {
        if (transformationKey.isCorpusTransformationKey()) {
            return (String[]) availableMap.get("corpus");
        } else {
            return (String[]) availableMap.get(transformationKey);
        }
    }

}
