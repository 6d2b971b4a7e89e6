package fr.belradex.bdfserver.balayages;

import java.text.ParseException;

import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.text.AccoladePattern;

public class BalayageUtils implements BalayageConstants {

    private BalayageUtils() {
    }

    /**
     * Null si le balayage ne connaît pas ce mode.
     */
    public static BalayageMode getMode(Balayage balayage, String modeName) {
        return balayage.getModeMap().get(modeName);
    }

    public static boolean containsMode(Balayage balayage, String modeName) {
        return balayage.getModeMap().containsKey(modeName);
    }

    /**
     * "" donne l'option par défaut (0), "unique" 1, "dir" 2, "multi" 3 ; toute autre valeur lève
     * IllegalArgumentException.
     */
    public static short langOptionToShort(String langOption) {
        if (langOption.length() == 0) {
            return DEFAULT_LANGOPTION;
        } else if (langOption.equals("unique")) {
            return UNIQUE_LANGOPTION;
        } else if (langOption.equals("dir")) {
            return DIRECTORY_LANGOPTION;
        } else if (langOption.equals("multi")) {
            return MULTI_LANGOPTION;
        } else {
            throw new IllegalArgumentException("unknown langOption : " + langOption);
        }
    }

    /**
     * Le motif du nom de fichier de la sortie, sinon celui du type de l'unité : "index" pour une
     * unité unique, "{corpus}", "{corpus}-{idcorpus}", "{thesaurus}", "{thesaurus}-{idths}" ;
     * "{basename}" pour les autres types.
     */
    public static AccoladePattern getPattern(Output output, short type) {
        AccoladePattern pattern = output.getPattern();
        if (pattern != null) {
            return pattern;
        }
        String patternString;
        switch (type) {
            case UNIQUE_TYPE:
                patternString = "index";
                break;
            case CORPUS_TYPE:
                patternString = "{corpus}";
                break;
            case FICHE_TYPE:
                patternString = "{corpus}-{idcorpus}";
                break;
            case THESAURUS_TYPE:
                patternString = "{thesaurus}";
                break;
            case MOTCLE_TYPE:
                patternString = "{thesaurus}-{idths}";
                break;
            default:
                patternString = "{basename}";
        }
        try {
            return new AccoladePattern(patternString);
        } catch (ParseException pe) {
            throw new ShouldNotOccurException(pe);
        }
    }

}
