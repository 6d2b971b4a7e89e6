/*
 * Builds an email attachment by applying the user's XSLT transformer to an extraction, either of
 * one fiche or of a sorted list of fiches. A factory method builds the extraction and a base name,
 * then `initTransformer` configures the transformer. It derives the content type and the file
 * suffix from the stylesheet's declared output method and encoding. `getInputStream` performs the
 * transformation into memory on each call and returns a fresh stream, while writing is refused.
 */
package fr.belradex.bdfserver.email.datasource;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.managers.transformation.TransformationKey;
import fr.belradex.bdfserver.managers.transformation.TransformerParameters;
import fr.belradex.bdfserver.managers.transformation.XslTransformerKey;
import fr.belradex.bdfserver.users.BdfUser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.extraction.Extraction;
import net.ixsavex.basedefiches.selection.AbregeFicheSortedList;
import net.ixsavex.basedefiches.xml.extraction.ExtractionXMLWriter;
import net.ixsavex.util.exceptions.NestedTransformerException;
import net.ixsavex.util.localisation.LocalisationLists;

public class XslDataSource implements DataSource {

	private Extraction extraction;
	private Object extractionSource;
	private String contentType;
	private Transformer transformer;
	private String name;

	private XslDataSource(Extraction extraction, Object extractionSource) {
		this.extraction = extraction;
		this.extractionSource = extractionSource;
	}

	/**
	 * Derives the attachment's content type and file name from the stylesheet's output properties,
	 * so the stylesheet itself decides whether the attachment is XML, HTML or plain text.
	 */
	private void initTransformer(BdfServer bdfServer, BdfUser bdfUser, TransformationKey transformationKey, String name) {
		XslTransformerKey xslKey = bdfUser.getXslTransformerKey(transformationKey);
		Transformer xslTransformer = bdfServer.getTransformationManager().getXslTransformer(xslKey);
		TransformerParameters transformerParameters = new TransformerParameters();
		transformerParameters.setLocalisationInfo(bdfUser.getLocalisationInfo());
		transformerParameters.setParam("BDF_BASEDEFICHESPATH", bdfUser.getBaseDeFichesURL());
		// The localisation and base path parameters are set on the transformer object itself, so
		// they remain in effect for every later transform call on it.
		transformerParameters.initParameters(xslTransformer);
		String outputMethod = xslTransformer.getOutputProperty(OutputKeys.METHOD);
		// A stylesheet that declares no output method is treated as XML, and one that declares no
		// encoding is treated as UTF-8.
		if (outputMethod == null) {
			outputMethod = "xml";
		}
		String encoding = xslTransformer.getOutputProperty(OutputKeys.ENCODING);
		if (encoding == null) {
			encoding = "UTF-8";
		}
		// For example, method "html" with no declared encoding gives "text/html;charset=UTF-8" and
		// the name "compilation.html". Any other method, such as "text", falls through to
		// text/plain with a ".txt" suffix.
		if (outputMethod.equals("xml")) {
			contentType = "text/xml;charset=" + encoding;
			this.name = name + ".xml";
		} else if (outputMethod.equals("html")) {
			contentType = "text/html;charset=" + encoding;
			this.name = name + ".html";
		} else {
			contentType = "text/plain;charset=" + encoding;
			this.name = name + ".txt";
		}
		this.transformer = xslTransformer;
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
			// The transformation is repeated on every call, and the result is buffered entirely in
			// memory so that the returned stream is independent of later calls.
			transformer.transform(ExtractionXMLWriter.toStreamSource(extraction, extractionSource), new StreamResult(stream));
			return new ByteArrayInputStream(stream.toByteArray());
		} catch (TransformerException te) {
			throw new NestedTransformerException(te);
		}
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		// The source is read-only, so any attempt to obtain a writer fails.
		throw new IOException("no editable source");
	}

	public static XslDataSource newFicheInstance(BdfServer bdfServer, BdfUser bdfUser, AbregeFiche abregeFiche) {
		Extraction extraction = Extraction.newDefaultFicheInstance(bdfServer.getBasedefiches(), LocalisationLists.newInstance(bdfUser.getLocalisationInfo()), null);
		SubsetKey corpusKey = abregeFiche.getCorpus().getSubsetKey();
		// The base name joins the corpus subset name and the fiche number, for example "books-12".
		// The transformer is then looked up by that corpus's key.
		String name = corpusKey.getSubsetName() + "-" + String.valueOf(abregeFiche.getIdcorpus());
		TransformationKey transformationKey = new TransformationKey(corpusKey);
		XslDataSource xslDataSource = new XslDataSource(extraction, abregeFiche);
		xslDataSource.initTransformer(bdfServer, bdfUser, transformationKey, name);
		return xslDataSource;
	}

	public static XslDataSource newCompilationInstance(BdfServer bdfServer, BdfUser bdfUser, AbregeFicheSortedList abregeFicheSortedList) {
		// The same default fiche extraction is used, but its source is the whole sorted list. The
		// transformer comes from the fixed compilation key instead of a corpus key.
		Extraction extraction = Extraction.newDefaultFicheInstance(bdfServer.getBasedefiches(), LocalisationLists.newInstance(bdfUser.getLocalisationInfo()), null);
		TransformationKey transformationKey = TransformationKey.COMPILATION_TRANSFORMATIONKEY;
		// A fixed base name, so the suffix alone distinguishes outputs, for example
		// "compilation.xml".
		String name = "compilation";
		XslDataSource xslDataSource = new XslDataSource(extraction, abregeFicheSortedList);
		xslDataSource.initTransformer(bdfServer, bdfUser, transformationKey, name);
		return xslDataSource;
	}

}
