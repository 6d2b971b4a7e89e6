package fr.belradex.bdfserver.l10n;

import java.util.Locale;

import net.ixsavex.util.text.DateFormatBundle;

/**
 * Ce qui dépend de la locale de formatage d'un rédacteur : la locale elle-même et ses formats
 * de date.
 */
public class LocaleBundle {

    private final Locale locale;
    private final DateFormatBundle dateFormatBundle;

    private LocaleBundle(Locale locale) {
        this.locale = locale;
        this.dateFormatBundle = DateFormatBundle.getDateFormatBundle(locale);
    }

    public static LocaleBundle getLocaleBundle(Locale locale) {
        return new LocaleBundle(locale);
    }

    public Locale getLocale() {
        return locale;
    }

    public DateFormatBundle getDateFormatBundle() {
        return dateFormatBundle;
    }

}
