/*
 * Base for formats that turn a fiche item into a string, plus factories keyed by an integer item
 * type. newInstance picks the concrete format class for the type and applies the pattern to it.
 * With a null pattern it falls back to newDefaultInstance, which supplies the per-type pattern
 * from getDefaultPattern. formatFicheItem wraps the subclass's format, mapping an unsupported
 * object to null.
 */
package net.ixsavex.basedefiches.format.patterns;

import java.text.ParseException;

import net.ixsavex.basedefiches.corpus.fiche.FicheItem;
import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.localisation.LocalisationInfo;

/**
 * Représente une classe de formatage d'un FicheItem en chaîne de caractères.
 *
 */
public abstract class FicheItemFormat extends AbstractFormat {

    /** Retourne une représentation stringifiée du FicheItem passé en paramètre
     *  en utilisant le format courant.
     */
    public String formatFicheItem(FicheItem ficheItem, LocalisationInfo formatLocalisationInfo) {
        if (ficheItem == null) {
            return null;
        }
        // A null item returns null without calling format. UnsupportedObjectException from a
        // subclass is swallowed and also yields null, so callers cannot tell the two cases apart.
        try {
            return format(ficheItem, formatLocalisationInfo);
        } catch (UnsupportedObjectException e) {
            return null;
        }
    }
    
    
    /**
     * Types 3 and 4 share CodeFormat, and types 8 and 9 share MontantFormat. An unknown type
     * throws SwitchException. setPattern runs only after construction, and its ParseException
     * propagates to the caller.
     */
    public static FicheItemFormat newInstance(int ficheItemType, String pattern) throws ParseException {
        if (pattern == null) {
            return newDefaultInstance(ficheItemType);
        }
        FicheItemFormat ficheItemFormat;
        switch (ficheItemType) {
            case 1:
                ficheItemFormat = new ValueFormat();
                break;
            case 2:
                ficheItemFormat = new PersonneFormat();
                break;
            case 3:
                ficheItemFormat = new CodeFormat();
                break;
            case 4:
                ficheItemFormat = new CodeFormat();
                break;
            case 5:
                ficheItemFormat = new DatationFormat();
                break;
            case 6:
                ficheItemFormat = new CourrielFormat();
                break;
            case 7:
                ficheItemFormat = new LinkFormat();
                break;
            case 8:
                ficheItemFormat = new MontantFormat();
                break;    
            case 9:
                ficheItemFormat = new MontantFormat();
                break;    
            case 10:
                ficheItemFormat = new GeopointFormat();
                break;
            case 11:
                ficheItemFormat = new ParaFormat();
                break;
            case 12:
                ficheItemFormat = new ImageFormat();
                break;
            default:
                throw new SwitchException("ficheItemType = " + ficheItemType);
        }
        ficheItemFormat.setPattern(pattern);
        return ficheItemFormat;
    }

    /**
     * getDefaultPattern returns a non-null pattern for every type newInstance knows, so the call
     * back into newInstance does not loop. A ParseException from a default pattern is rethrown
     * unchecked.
     */
    public static FicheItemFormat newDefaultInstance(int ficheItemType) {
        try {
            return newInstance(ficheItemType, getDefaultPattern(ficheItemType));
        } catch (ParseException pe) {
            throw new ShouldNotOccurException(pe);
        }
    }

    /**
     * Each default names one field of its type's format, except type 10, which joins latitude and
     * longitude with a space. Unknown types raise SwitchException here before newInstance is
     * reached.
     */
    public static String getDefaultPattern(int ficheItemType) {
        switch(ficheItemType) {
            case 1:
                return "{value}";
            case 2:
                return "{normal}";
            case 3:
                return "{code}";
            case 4:
                return "{code}";
            case 5:
                return "{code}";
            case 6:
                return "{addr}";
            case 7:
                return "{href}";
            case 8:
                return "{code}";
            case 9:
                return "{code}";
            case 10:
                return "{lat} {lon}";
            case 11:
                return "{raw}";
            case 12:
                return "{src}";
            default:
                throw new SwitchException("ficheItemType = " + ficheItemType);
        }
    }

}
