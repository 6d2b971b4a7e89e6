package net.ixsavex.basedefiches.patterns;

import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.util.text.AccoladeArgument;
import net.ixsavex.util.text.AccoladePattern;
import net.ixsavex.util.text.ValueResolver;

/**
 * Resolves the argument corpus (name of the corpus). An unknown argument gives back its placeholder.
 */
public class CorpusValueResolver implements ValueResolver {

    private final Corpus corpus;

    public CorpusValueResolver(Corpus corpus) {
        this.corpus = corpus;
    }

    public String getValue(AccoladeArgument accoladeArgument) {
        String name = accoladeArgument.getName();
        if (name.equals("corpus")) {
            return corpus.getSubsetKey().getSubsetName();
        }
        return AccoladePattern.toString(accoladeArgument);
    }

}
