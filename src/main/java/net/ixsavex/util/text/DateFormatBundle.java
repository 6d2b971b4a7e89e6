package net.ixsavex.util.text;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Formats de date d'une locale : jour, mois, année, lecture d'une saisie, et libellés des
 * trimestres (t1 à t4) et des semestres (s1, s2) lus dans le bundle
 * net.ixsavex.util.text.dateformat. Les formats sont créés à chaque appel, car un DateFormat ne
 * se partage pas entre fils d'exécution.
 */
public class DateFormatBundle {

    private final Locale locale;
    private final ResourceBundle resourceBundle;

    private DateFormatBundle(Locale locale) {
        this.locale = locale;
        this.resourceBundle = ResourceBundle.getBundle("net.ixsavex.util.text.dateformat", locale, ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_DEFAULT));
    }

    public static DateFormatBundle getDateFormatBundle(Locale locale) {
        return new DateFormatBundle(locale);
    }

    public DateFormat getFormatJour() {
        return DateFormat.getDateInstance(DateFormat.LONG, locale);
    }

    public DateFormat getFormatMois() {
        return new SimpleDateFormat("LLLL yyyy", locale);
    }

    public DateFormat getFormatAnnee() {
        return new SimpleDateFormat("yyyy", locale);
    }

    /**
     * Format court de la locale (« 17/05/2023 » en français), sans tolérance.
     */
    public DateFormat getParseFormat() {
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT, locale);
        dateFormat.setLenient(false);
        return dateFormat;
    }

    /**
     * Une clé absente est renvoyée telle quelle.
     */
    public String getLocalizedString(String key) {
        try {
            return resourceBundle.getString(key);
        } catch (MissingResourceException mre) {
            return key;
        }
    }

}
