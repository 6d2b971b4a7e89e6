package fr.belradex.bdfserver.storage;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.managers.transformation.StreamTransformerInfo;
import fr.belradex.bdfserver.managers.transformation.TransformationKey;
import fr.belradex.bdfserver.managers.transformation.XslTransformerInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.xml.transform.Source;

import net.ixsavex.util.io.StreamTransformer;

/**
 * Stored transformations: XSLT (or pattern) transformers and stream transformers, by
 * transformation key.
 */
public interface TransformationStorage {

    public List<TransformationStorageInfo> getTransformationStorageInfoList(BdfServer bdfServer);

    /**
     * transformerKey is an XslTransformerKey or a StreamTransformerKey.
     */
    public void saveTransformer(Object transformerKey, InputStream inputStream, boolean isPattern) throws IOException;

    /**
     * File of the shipped common files (css, imported stylesheets) at path.
     */
    public File getEtcCommonsFile(String path);

    /**
     * File of the uploaded common files at path.
     */
    public File getVarCommonsFile(String path);


    public interface TransformationStorageInfo {

        public TransformationKey getTransformationKey();

        public List<XslTransformerStorageInfo> getXslTransformerStorageInfoList();

        public List<StreamTransformerStorageInfo> getStreamTransformerStorageInfoList();

    }


    public interface XslTransformerStorageInfo {

        public XslTransformerInfo getXslTransformerInfo();

        /**
         * Null when no source could be read.
         */
        public Source getSource();

    }


    public interface StreamTransformerStorageInfo {

        public StreamTransformerInfo getStreamTransformerInfo();

        /**
         * Null when the transformer could not be built.
         */
        public StreamTransformer getStreamTransformer();

    }

}
