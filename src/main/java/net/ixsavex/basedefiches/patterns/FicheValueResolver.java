package net.ixsavex.basedefiches.patterns;

import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.text.AccoladeArgument;
import net.ixsavex.util.text.AccoladePattern;
import net.ixsavex.util.text.ValueResolver;

/**
 * Resolves the arguments corpus (name of the corpus), idcorpus (or id), lang and titre of the
 * current fiche. An unknown argument gives back its placeholder. One instance can serve several
 * fiches through setCurrent.
 */
public class FicheValueResolver implements ValueResolver {

    private AbregeFiche abregeFiche;

    public FicheValueResolver() {
    }

    public FicheValueResolver(AbregeFiche abregeFiche) {
        this.abregeFiche = abregeFiche;
    }

    public String getValue(AccoladeArgument accoladeArgument) {
        String name = accoladeArgument.getName();
        if (name.equals("corpus")) {
            return abregeFiche.getCorpus().getSubsetKey().getSubsetName();
        }
        if ((name.equals("idcorpus")) || (name.equals("id"))) {
            return String.valueOf(abregeFiche.getIdcorpus());
        }
        if (name.equals("lang")) {
            return LangInteger.toString(abregeFiche.getLangInteger());
        }
        if (name.equals("titre")) {
            return abregeFiche.getTitre();
        }
        return AccoladePattern.toString(accoladeArgument);
    }

}
