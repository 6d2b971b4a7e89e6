/*
 * Chooses and assembles the pattern text for a transformation key. For corpus keys and the
 * compilation key, it builds a FichePattern for the requested format (1 gives XslFichePattern, 2
 * gives OdtFichePattern). It then primes that pattern with a "_patternstart.txt" resource and
 * appends per-corpus patterns. The three other known keys just load a fixed resource file.
 * Resource names join a prefix with XSLTFactoryUtils.toFormatTypeSuffix(formatType).
 */
package fr.belradex.bdfserver.xsltfactory.xslpattern;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.managers.transformation.TransformationKey;
import fr.belradex.bdfserver.xsltfactory.XSLTFactoryConstants;
import fr.belradex.bdfserver.xsltfactory.XSLTFactoryUtils;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.util.exceptions.SwitchException;

public class XSLTPatternBuilder implements XSLTFactoryConstants {

    private XSLTPatternBuilder() {

    }

    /**
     * Retourne le pattern XSL adapté
     */
    public static String getXSLTPattern(BdfServer bdfServer, TransformationKey transformationKey, boolean withIf, short formatType) {
        // A single corpus uses the "fiche" start resource with multiple set to false. If the
        // corpus key matches no subset, the method returns null, so callers must handle null as
        // well as text.
        if (transformationKey.isCorpusTransformationKey()) {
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
        // Compilation sets multiple to true and appends every corpus in index order, from 0 to
        // getCorpusCount() - 1, all into one buffer.
        if (transformationKey.equals(TransformationKey.COMPILATION_TRANSFORMATIONKEY)) {
            FichePattern fichePattern = getFichePattern(formatType);
            fichePattern.setBdfServer(bdfServer);
            fichePattern.setWithIf(withIf);
            fichePattern.setMultiple(true);
            fichePattern.appendResource(getFichePatternStart("compilation", formatType));
            Basedefiches basedefiches = bdfServer.getBasedefiches();
            int size = basedefiches.getCorpusCount();
            for (int i = 0; i < size; i++) {
                Corpus corpus = basedefiches.getCorpus(i);
                fichePattern.appendCorpusPattern(corpus);
            }
            return fichePattern.toString();
        } else {
            ResourceFichePattern resourceFichePattern = new ResourceFichePattern(getResourceName(transformationKey, formatType));
            return resourceFichePattern.toString();
        }
    }
    
    /**
     * For example, "compilation" becomes "compilation", then the format suffix, then
     * "_patternstart.txt".
     */
    private static String getFichePatternStart(String suffixe, short formatType) {
        return suffixe + XSLTFactoryUtils.toFormatTypeSuffix(formatType) + "_patternstart.txt";
    }


    /**
     * Any formatType other than 1 or 2 throws SwitchException here, before any buffer is built or
     * any resource is read.
     */
    private static FichePattern getFichePattern(short formatType) {
        switch (formatType) {
            case 1:
                return new XslFichePattern();
            case 2:
                return new OdtFichePattern();
            default:
                throw new SwitchException("formatType = " + formatType);
        }

    }

    private static String getResourceName(TransformationKey transformationKey, short formatType) {
        String prefixe = getPrefix(transformationKey);
        return prefixe + XSLTFactoryUtils.toFormatTypeSuffix(formatType) + ".txt";
    }

    /**
     * The stat thesaurus, motcle and inverse thesaurus keys map to a resource prefix.
     */
    private static String getPrefix(TransformationKey transformationKey) {
        if (transformationKey.equals(TransformationKey.STATTHESAURUS_TRANSFORMATIONKEY)) {
            return "statthesaurus";
        }
        if (transformationKey.equals(TransformationKey.MOTCLE_TRANSFORMATIONKEY)) {
            return "motcle";
        }
        if (transformationKey.equals(TransformationKey.INVERSETHESAURUS_TRANSFORMATIONKEY)) {
            return "listepermutee";
        }
        throw new SwitchException("unknown tranformationKey = " + transformationKey.toString());
    }

}
