/*
 * Produces the pattern text for a transformation key in one of two output formats. Corpus and
 * compilation keys get a FichePattern subclass chosen by format type. That pattern is seeded with
 * a start resource and then filled with one section per corpus. Other keys are served as a fixed
 * resource read through ResourceFichePattern. Resource names join a prefix, a format suffix from
 * XSLTFactoryUtils and a fixed ending.
 */
package fr.belradex.bdfserver.xsltfactory.xslpattern;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.managers.transformation.TransformationKey;
import fr.belradex.bdfserver.xsltfactory.XSLTFactoryConstants;
import fr.belradex.bdfserver.xsltfactory.XSLTFactoryUtils;

import java.util.Iterator;
import java.util.List;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.util.exceptions.SwitchException;

public class XSLTPatternBuilder implements XSLTFactoryConstants {

	private XSLTPatternBuilder() {
	}

	/**
	 * A corpus key builds one corpus, and this returns null if that corpus no longer exists. The
	 * compilation key builds every corpus in list order. Any other key uses a fixed text resource,
	 * and getPrefix throws for keys it does not know. The corpus branch calls setMultiple(false) and
	 * the compilation branch calls setMultiple(true).
	 */
	public static String getXSLTPattern(BdfServer bdfServer, TransformationKey transformationKey, boolean withIf, short formatType) {
		if (transformationKey.isCorpusTransformationKey()) {
			// The pattern is created before the corpus lookup, so an unsupported formatType throws
			// even when the corpus does not exist.
			FichePattern fichePattern = getFichePattern(formatType);
			fichePattern.setBdfServer(bdfServer);
                        fichePattern.setWithIf(withIf);
			fichePattern.appendResource(getFichePatternStart("fiche", formatType));
			fichePattern.setMultiple(false);
			SubsetKey corpusKey = transformationKey.toCorpusKey();
			Corpus corpus = (Corpus) bdfServer.getBasedefiches().getSubset(corpusKey);
			if (corpus == null) {
				return null;
			}
			fichePattern.appendCorpusPattern(corpus);
			return fichePattern.toString();
		}
		else if (transformationKey.equals(TransformationKey.COMPILATION_TRANSFORMATIONKEY)) {
			FichePattern fichePattern = getFichePattern(formatType);
			fichePattern.setBdfServer(bdfServer);
                        fichePattern.setWithIf(withIf);
			fichePattern.setMultiple(true);
			fichePattern.appendResource(getFichePatternStart("compilation", formatType));
			// The start resource is appended once, before any corpus section. An empty corpus list
			// therefore yields the start resource alone.
			List corpusList = bdfServer.getBasedefiches().getCorpusList();
			Iterator it = corpusList.iterator();
			while (it.hasNext()) {
				Corpus corpus = (Corpus) it.next();
				fichePattern.appendCorpusPattern(corpus);
			}
			return fichePattern.toString();
		}
		else {
			ResourceFichePattern resourceFichePattern = new ResourceFichePattern(getResourceName(transformationKey, formatType));
			return resourceFichePattern.toString();
		}
	}
	
	private static String getFichePatternStart(String prefix, short formatType){
		// For prefix fiche the name is "fiche", then the format suffix, then "_patternstart.txt".
		String name = new StringBuffer(prefix).append(XSLTFactoryUtils.toFormatTypeSuffix(formatType)).append("_patternstart.txt").toString();
		return name;
	}
	
	private static FichePattern getFichePattern(short formatType) {
		// Format 1 maps to XslFichePattern and 2 to OdtFichePattern. Any other value throws
		// SwitchException.
		switch(formatType) {
			case 1 :
				return new XslFichePattern();
			case 2 :
				return new OdtFichePattern();
			default :
				throw new SwitchException("formatType = "+formatType);
		}
	}
	
	private static String getResourceName(TransformationKey transformationKey, short formatType){
		String prefix = getPrefix(transformationKey);
		// For the inverse thesaurus key the name is "listepermutee", then the format suffix, then
		// ".txt".
		String name = new StringBuffer(prefix).append(XSLTFactoryUtils.toFormatTypeSuffix(formatType)).append(".txt").toString();
		return name;
	}
	
	private static String getPrefix(TransformationKey transformationKey) {
		if (transformationKey.equals(TransformationKey.STATTHESAURUS_TRANSFORMATIONKEY)) {
			return "statthesaurus";
		}
		else if (transformationKey.equals(TransformationKey.INVERSETHESAURUS_TRANSFORMATIONKEY)) {
			return "listepermutee";
		}
		else {
			throw new SwitchException("unknown tranformationKey = "+transformationKey.toString());
		}
	}

}
