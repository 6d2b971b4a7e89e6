package net.ixsavex.basedefiches.patterns;

import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.util.text.AccoladeArgument;
import net.ixsavex.util.text.AccoladePattern;
import net.ixsavex.util.text.ValueResolver;

/**
 * Resolves the arguments thesaurus (name of the thesaurus), idths (or id), idalpha, lib (the
 * libellé in the language given by setLangInteger, empty when there is none) and lang. An
 * unknown argument gives back its placeholder.
 */
public class MotcleValueResolver implements ValueResolver {

    private final Motcle motcle;
    private int langInteger;

    public MotcleValueResolver(Motcle motcle) {
        this.motcle = motcle;
    }

    public void setLangInteger(int langInteger) {
        this.langInteger = langInteger;
    }

    public String getValue(AccoladeArgument accoladeArgument) {
        String name = accoladeArgument.getName();
        if (name.equals("thesaurus")) {
            return motcle.getThesaurus().getSubsetKey().getSubsetName();
        }
        if ((name.equals("idths")) || (name.equals("id"))) {
            return String.valueOf(motcle.getIdths());
        }
        if (name.equals("idalpha")) {
            String idalpha = motcle.getIdalpha();
            return (idalpha == null) ? "" : idalpha;
        }
        if (name.equals("lib")) {
            String lib = motcle.getLibelleString(langInteger, false);
            return (lib == null) ? "" : lib;
        }
        if (name.equals("lang")) {
            return LangInteger.toString(langInteger);
        }
        return AccoladePattern.toString(accoladeArgument);
    }

}
