/*
 * Loads the transformations described by TransformationStorage into two caches. One holds a
 * TransformationInfo per transformation key; the other maps transformer keys to compiled Templates
 * or StreamTransformer objects. update rebuilds both caches, and runs in the constructor and after
 * every saveTransformer. Lookups fall back from a named transformer to the default key of the same
 * transformation, then to defaults generated by DefaultXSLTFactory, which are cached in
 * transformerMap on first use. clearDefaultTransformer drops only default-keyed entries, so they
 * are generated again on the next request.
 */
package fr.belradex.bdfserver.managers.transformation;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.managers.Manager;
import fr.belradex.bdfserver.storage.TransformationStorage;
import fr.belradex.bdfserver.xsltfactory.DefaultXSLTFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.transform.Source;
import javax.xml.transform.Templates;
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

    private BdfServer bdfServer;
    private TransformationStorage transformationStorage;
    /**
     * One TransformationInfo per key, filled by update and lazily by getTransformationInfo with
     * empty instances.
     */
    private Map<TransformationKey, TransformationInfo> transformationInfoMap = new HashMap<TransformationKey, TransformationInfo>();
    /**
     * Values are Templates for XslTransformerKey entries and StreamTransformer for
     * StreamTransformerKey entries; the getters cast according to the key type.
     */
    private Map<Object, Object> transformerMap = new HashMap<Object, Object>();
    /**
     * Extensions for which a default stream transformer can be generated: the compilation key, and
     * under the string "corpus" every corpus key, both map to {"odt"}. The statthesaurus, motcle
     * and inversethesaurus keys have no entry and get null.
     */
    private static Map<Object, String[]> availableMap = new HashMap<Object, String[]>();

    static {
        String[] corpusDefaultArray = new String[]{"odt"};
        availableMap.put(TransformationKey.COMPILATION_TRANSFORMATIONKEY, corpusDefaultArray);
        availableMap.put("corpus", corpusDefaultArray);
    }

    public TransformationManager(BdfServer bdfServer, TransformationStorage transformationStorage) {
        this.bdfServer = bdfServer;
        this.transformationStorage = transformationStorage;
        update();
    }

    public File getEtcCommonsFile(String path) {
        return transformationStorage.getEtcCommonsFile(path);
    }

    public File getVarCommonsFile(String path) {
        return transformationStorage.getVarCommonsFile(path);
    }

    /**
     * Removes default entries of both key types, whether loaded from storage or generated, through
     * the iterator so the map can change while looping. Later lookups then generate them from
     * DefaultXSLTFactory; named transformers and infos stay.
     */
    public void clearDefaultTransformer() {
        Iterator<Object> it = transformerMap.keySet().iterator();
        while (it.hasNext()) {
            Object obj = it.next();
            if (obj instanceof XslTransformerKey) {
                if (((XslTransformerKey) obj).isDefaultTransformerKey()) {
                    it.remove();
                }
            } else if (obj instanceof StreamTransformerKey) {
                if (((StreamTransformerKey) obj).isDefaultTransformerKey()) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Clears both maps before reloading, so transformers gone from storage and previously
     * generated defaults disappear as well.
     */
    public void update() {
        transformerMap.clear();
        transformationInfoMap.clear();
        for (TransformationStorage.TransformationStorageInfo tsInfo : transformationStorage.getTransformationStorageInfoList(bdfServer)) {
            update(tsInfo);
        }
    }

    /**
     * The storage interprets obj; afterwards the whole cache is rebuilt, not only the saved entry.
     */
    public void saveTransformer(Object obj, InputStream inputStream, boolean replace) throws IOException {
        transformationStorage.saveTransformer(obj, inputStream, replace);
        update();
    }

    /**
     * Seeds the builder with the generatable default extensions, compiles each XSLT source into
     * Templates and registers each stream transformer. On a compile failure no Templates are
     * stored, the exception goes to checkFatalTransformerException, and the info gets error code 3
     * with the listener's message. Entries with a null source or transformer are still listed in
     * the info.
     */
    private void update(TransformationStorage.TransformationStorageInfo tsInfo) {
        TransformerFactory factory = bdfServer.newTransformationFactory(null);
        TransformationKey transformationKey = tsInfo.getTransformationKey();
        TransformationInfo.Builder builder = TransformationInfo.getBuilder(transformationKey);
        checkDefaultStreamTransformerAvailable(builder);
        for (TransformationStorage.XslTransformerStorageInfo xslTsInfo : tsInfo.getXslTransformerStorageInfoList()) {
            XslTransformerInfo xslTransformerInfo = xslTsInfo.getXslTransformerInfo();
            Source source = xslTsInfo.getSource();
            if (source != null) {
                // A fresh listener per source so hasError reflects only this stylesheet.
                TransformerErrorListener listener = new TransformerErrorListener();
                factory.setErrorListener(listener);
                try {
                    Templates templates = factory.newTemplates(source);
                    transformerMap.put(xslTransformerInfo.getXslTransformerKey(), templates);
                } catch (TransformerConfigurationException tce) {
                    listener.checkFatalTransformerException(tce);
                }
                if (listener.hasError()) {
                    xslTransformerInfo.setError((short) 3, listener.getErrorMessage());
                }
            }
            builder.addXslTransformerInfo(xslTransformerInfo);
        }
        for (TransformationStorage.StreamTransformerStorageInfo streamTsInfo : tsInfo.getStreamTransformerStorageInfoList()) {
            StreamTransformerInfo streamTransformerInfo = streamTsInfo.getStreamTransformerInfo();
            StreamTransformer transformer = streamTsInfo.getStreamTransformer();
            if (transformer != null) {
                transformerMap.put(streamTransformerInfo.getStreamTransformerKey(), transformer);
            }
            builder.addStreamTransformerInfo(streamTransformerInfo);
        }
        transformationInfoMap.put(transformationKey, builder.toTransformationInfo());
    }

    /**
     * Unknown keys get an empty info carrying only the default-available extensions; it is cached,
     * so repeated calls return the same object until the next update.
     */
    public TransformationInfo getTransformationInfo(TransformationKey transformationKey) {
        TransformationInfo transformationInfo = transformationInfoMap.get(transformationKey);
        if (transformationInfo == null) {
            transformationInfo = TransformationInfo.getEmptyInstance(transformationKey, getDefaultStreamTransformerAvailableArray(transformationKey));
            transformationInfoMap.put(transformationKey, transformationInfo);
        }
        return transformationInfo;

    }

    /**
     * Lookup order: exact key, then the default key of the same transformation, then a generated
     * default if availableMap lists the extension, else the first stream transformer registered
     * for that extension. For example, a named "odt" request on the compilation key with nothing
     * stored generates an odt transformer and caches it under the default key. Unknown extensions
     * give null.
     */
    public StreamTransformer getStreamTransformer(StreamTransformerKey streamTransformerKey) {
        Object obj = transformerMap.get(streamTransformerKey);
        if (obj != null) {
            return (StreamTransformer) obj;
        }
        if (!streamTransformerKey.isDefaultTransformerKey()) {
            streamTransformerKey = streamTransformerKey.toDefaultTransformerKey();
            obj = transformerMap.get(streamTransformerKey);
            if (obj != null) {
                return (StreamTransformer) obj;
            }
        }
        if (isDefaultStreamTransformerAvailable(streamTransformerKey)) {
            StreamTransformer streamTransformer = createDefaultStreamTransformer(streamTransformerKey.getTransformationKey(), streamTransformerKey.getExtension());
            transformerMap.put(streamTransformerKey, streamTransformer);
            return streamTransformer;
        } else {
            // Reached for extensions with no generatable default, for example any extension on a
            // motcle key.
            TransformationInfo transformationInfo = getTransformationInfo(streamTransformerKey.getTransformationKey());
            int position = transformationInfo.indexOfExtension(streamTransformerKey.getExtension());
            if (position == -1) {
                return null;
            }
            streamTransformerKey = transformationInfo.getExtensionList(position).getStreamTransformerKey(0);
            return (StreamTransformer) transformerMap.get(streamTransformerKey);
        }
    }

    /**
     * Recurses at most once: a named key falls back to its default key, and a default key with
     * nothing cached generates a stylesheet. Each call builds a new Transformer from the cached
     * Templates through bdfServer.
     */
    public javax.xml.transform.Transformer getXslTransformer(XslTransformerKey xslTransformerKey) {
        Object obj = transformerMap.get(xslTransformerKey);
        if (obj != null) {
            return bdfServer.newTransformer((Templates) obj);
        }
        if (!xslTransformerKey.isDefaultTransformerKey()) {
            return getXslTransformer(xslTransformerKey.toDefaultTransformerKey());
        }
        Templates templates = createDefaultXslTransformer(xslTransformerKey.getTransformationKey());
        return bdfServer.newTransformer(templates);
    }

    /**
     * Sets directly on an existing transformer the same two parameters that
     * TransformerParameters.setLocalisationInfo adds.
     */
    public static void checkLocalisationParameters(javax.xml.transform.Transformer transformer, LocalisationInfo localisationInfo) {
        transformer.setParameter("WORKINGLANG", LangInteger.toString(localisationInfo.getWorkingLangInteger()));
        transformer.setParameter("FORMATLOCALE", LangInteger.toString(localisationInfo.getFormatLocaleInteger()));
    }

    /**
     * Caches the compiled default stylesheet under the default key. A null stylesheet raises
     * IllegalArgumentException naming the corpus, and toCorpusKey throws IllegalStateException
     * first if the key is not a corpus key.
     */
    private Templates createDefaultXslTransformer(TransformationKey transformationKey) {
        String xslTransformer = DefaultXSLTFactory.getDefaultStyleSheet(bdfServer, transformationKey, (short) 1);
        if (xslTransformer == null) {
            throw new IllegalArgumentException("Corpus defined in sourceKey is not valid (corpus = " + transformationKey.toCorpusKey().toString() + ")");
        }
        StreamSource streamSource = new StreamSource(new StringReader(xslTransformer));
        try {
            Templates templates = bdfServer.newTransformationFactory(null).newTemplates(streamSource);
            transformerMap.put(XslTransformerKey.getDefaultXslTransformerKey(transformationKey), templates);
            return templates;
        } catch (TransformerConfigurationException tce) {
            throw new NestedTransformerException(tce);
        }
    }

    /**
     * Only "odt" is handled; any other suffix throws SwitchException.
     */
    private StreamTransformer createDefaultStreamTransformer(TransformationKey transformationKey, String suffix) {
        if (suffix.equals("odt")) {
            return DefaultXSLTFactory.getDefaultStreamTransformer(bdfServer, transformationKey, (short) 2);
        } else {
            throw new SwitchException("extension = " + suffix);
        }
    }

    /**
     * True when the key's extension is among the generatable extensions for its transformation; a
     * null array means none.
     */
    private static boolean isDefaultStreamTransformerAvailable(StreamTransformerKey streamTransformerKey) {
        String[] array = getDefaultStreamTransformerAvailableArray(streamTransformerKey.getTransformationKey());
        if (array == null) {
            return false;
        }
        String suffix = streamTransformerKey.getExtension();
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Registers the generatable extensions on the builder before any stored transformers are
     * added.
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
     * All corpus keys share the "corpus" entry because each corpus key is a distinct value, while
     * fixed keys are looked up by themselves through TransformationKey.equals.
     */
    private static String[] getDefaultStreamTransformerAvailableArray(TransformationKey transformationKey) {
        if (transformationKey.isCorpusTransformationKey()) {
            return availableMap.get("corpus");
        } else {
            return availableMap.get(transformationKey);
        }

    }

}
