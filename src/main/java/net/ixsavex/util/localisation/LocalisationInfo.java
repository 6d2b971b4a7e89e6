package net.ixsavex.util.localisation;

import java.util.Locale;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;

/**
 * Langue de travail (celle des libellés) et locale de mise en forme (dates, nombres) d'un
 * utilisateur ou d'une sortie. Sans locale précisée, la mise en forme suit la langue de travail.
 */
public class LocalisationInfo {

    private final int workingLangInteger;
    private final Locale formatLocale;
    private final int formatLocaleInteger;

    public LocalisationInfo(int workingLangInteger) {
        this(workingLangInteger, LangInteger.getLocale(workingLangInteger));
    }

    public LocalisationInfo(int workingLangInteger, Locale formatLocale) {
        this.workingLangInteger = workingLangInteger;
        this.formatLocale = formatLocale;
        this.formatLocaleInteger = LangInteger.fromLocale(formatLocale);
    }

    /**
     * Un code illisible de la langue de travail donne LangInteger.UNDETERMINED ; une locale absente
     * ou illisible suit la langue de travail.
     */
    public LocalisationInfo(LocalisationInfoBean bean) {
        int working = LangInteger.UNDETERMINED;
        try {
            working = LangInteger.parse(bean.getWorkingLang());
        } catch (LangIntegerException lie) {
        }
        Locale locale = null;
        try {
            if (bean.getFormatLocale() != null) {
                locale = LangInteger.getLocale(LangInteger.parse(bean.getFormatLocale()));
            }
        } catch (LangIntegerException lie) {
        }
        this.workingLangInteger = working;
        this.formatLocale = (locale != null) ? locale : LangInteger.getLocale(working);
        this.formatLocaleInteger = LangInteger.fromLocale(this.formatLocale);
    }

    public int getWorkingLangInteger() {
        return workingLangInteger;
    }

    public Locale getFormatLocale() {
        return formatLocale;
    }

    public int getFormatLocaleInteger() {
        return formatLocaleInteger;
    }

    /**
     * Vrai si la locale de mise en forme est celle de la langue de travail.
     */
    public boolean isSame() {
        return (formatLocaleInteger == workingLangInteger);
    }

    /**
     * Code de la langue de travail, suivi de « ! » et du code de la locale si celle-ci diffère :
     * « fr », « fr!fr-CA ».
     */
    @Override
    public String toString() {
        if (isSame()) {
            return LangInteger.toString(workingLangInteger);
        }
        return LangInteger.toString(workingLangInteger) + "!" + LangInteger.toString(formatLocaleInteger);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof LocalisationInfo)) {
            return false;
        }
        LocalisationInfo localisationInfo = (LocalisationInfo) other;
        return (localisationInfo.workingLangInteger == workingLangInteger) && (localisationInfo.formatLocaleInteger == formatLocaleInteger);
    }

    @Override
    public int hashCode() {
        return workingLangInteger ^ formatLocaleInteger;
    }

    /**
     * Inverse de toString ; renvoie null si la chaîne est illisible.
     */
    public static LocalisationInfo parse(String s) {
        if (s == null) {
            return null;
        }
        try {
            int idx = s.indexOf('!');
            if (idx == -1) {
                return new LocalisationInfo(LangInteger.parse(s));
            }
            int working = LangInteger.parse(s.substring(0, idx));
            int format = LangInteger.parse(s.substring(idx + 1));
            return new LocalisationInfo(working, LangInteger.getLocale(format));
        } catch (LangIntegerException lie) {
            return null;
        }
    }

}
