/*
 * Builds an email attachment by running a fiche extraction through a stream transformer chosen for
 * the user. The static factory prepares the extraction and a base name, then `initTransformer`
 * picks the transformer, the MIME type, the file name and the parameters. Each `getInputStream`
 * call renders the whole output into memory and returns a new stream over those bytes. Writing is
 * refused.
 */
package fr.belradex.bdfserver.email.datasource;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.managers.transformation.StreamTransformerKey;
import fr.belradex.bdfserver.managers.transformation.TransformationKey;
import fr.belradex.bdfserver.managers.transformation.TransformerParameters;
import fr.belradex.bdfserver.users.BdfUser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;
import javax.xml.transform.TransformerException;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.extraction.Extraction;
import net.ixsavex.basedefiches.xml.extraction.ExtractionXMLWriter;
import net.ixsavex.util.exceptions.NestedTransformerException;
import net.ixsavex.util.io.StreamTransformer;
import net.ixsavex.util.localisation.LocalisationLists;

public class StreamDataSource implements DataSource {

	private Extraction extraction;
	private Object extractionSource;
	private String contentType;
	private String name;
	private StreamTransformer streamTransformer;
	private TransformerParameters transformerParameters;

	/**
	 * Private so that instances come only from the factory, which must call initTransformer before
	 * any getter is used, since contentType, name and the transformer stay null until then.
	 */
	private StreamDataSource(Extraction extraction, Object extractionSource) {
		this.extraction = extraction;
		this.extractionSource = extractionSource;
	}

	@Override
	public String getContentType() {
		return contentType;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public InputStream getInputStream() throws IOException {
		try {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// The transformation runs again on every call and the full output is buffered in
			// memory, so each caller gets an independent stream starting at byte zero.
			streamTransformer.transform(ExtractionXMLWriter.toStreamSource(extraction, extractionSource), stream, transformerParameters.toMap());
			return new ByteArrayInputStream(stream.toByteArray());
		} catch (TransformerException te) {
			// The checked TransformerException is rethrown wrapped in NestedTransformerException
			// rather than passed on as is.
			throw new NestedTransformerException(te);
		}
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		// The source is read-only, so any attempt to obtain a writer fails.
		throw new IOException("no editable source");
	}

	private void initTransformer(BdfServer bdfServer, BdfUser bdfUser, TransformationKey transformationKey, String name, String extension) {
		StreamTransformerKey streamKey = bdfUser.getStreamTransformerKey(transformationKey, extension);
		// When the user has no transformer key for this corpus and extension, the default key for
		// the same pair is used.
		if (streamKey == null) {
			streamKey = StreamTransformerKey.getDefaultStreamTransformerKey(transformationKey, extension);
		}
		streamTransformer = bdfServer.getTransformationManager().getStreamTransformer(streamKey);
		this.contentType = streamTransformer.getMimeType();
		// For example, base name "books-12" with extension "odt" gives "books-12.odt".
		this.name = name + "." + extension;
		transformerParameters = new TransformerParameters();
		transformerParameters.setLocalisationInfo(bdfUser.getLocalisationInfo());
		transformerParameters.setParam("BDF_BASEDEFICHESPATH", bdfUser.getBaseDeFichesURL());
	}

	public static StreamDataSource newFicheInstance(BdfServer bdfServer, BdfUser bdfUser, AbregeFiche abregeFiche, String extension) {
		Extraction extraction = Extraction.newDefaultFicheInstance(bdfServer.getBasedefiches(), LocalisationLists.newInstance(bdfUser.getLocalisationInfo()), null);
		SubsetKey corpusKey = abregeFiche.getCorpus().getSubsetKey();
		// The base name joins the corpus subset name and the fiche's number within that corpus,
		// for example "books" and 12 give "books-12".
		String name = corpusKey.getSubsetName() + "-" + String.valueOf(abregeFiche.getIdcorpus());
		TransformationKey transformationKey = new TransformationKey(corpusKey);
		StreamDataSource streamDataSource = new StreamDataSource(extraction, abregeFiche);
		streamDataSource.initTransformer(bdfServer, bdfUser, transformationKey, name, extension);
		return streamDataSource;
	}

}
