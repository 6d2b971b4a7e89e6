/*
 * Encodes calendar dates of varying precision (a year, a semester, a quarter, a month or a day)
 * into one int, and converts those ints to and from strings, calendars and dates. Bits 14 to 27
 * hold the year, bits 12-13 the semester, bits 9-11 the quarter, bits 5-8 the month and bits 0-4
 * the day, and zero means a field is unset. The getters extract fields, getDateIntegerType reports
 * the finest field set, and each builder fills the coarser fields to match the finer one. Because
 * fields run from coarse to fine, plain int comparison orders values by the start of their period.
 * All methods are static, and the only shared state is ISO_FORMAT, which the lenient parser uses
 * under synchronization.
 */
package net.ixsavex.util.primitives;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import net.ixsavex.util.text.DateFormatBundle;

public class IntDate {

    /**
     * Precision codes returned by getDateIntegerType. They grow with precision, from 1 for a year
     * to 5 for a day, and select the mask in troncateDateInteger.
     */
    public final static short TYPE_ANNEE = 1;
    public final static short TYPE_MOIS = 4;
    public final static short TYPE_SEMESTRE = 2;
    public final static short TYPE_TRIMESTRE = 3;
    public final static short TYPE_JOUR = 5;
    /**
     * Marker for an absent value, equal to Integer.MIN_VALUE. check rejects it because the top
     * four bits are set, appendString prints nothing for it, and appendCompleteString skips it
     * explicitly.
     */
    public final static int NULL = 0x80000000;
    /**
     * Single shared SimpleDateFormat, used only inside a synchronized block in parse(String,
     * DateFormatBundle), because a SimpleDateFormat keeps mutable state while parsing and must not
     * be used by two threads at once.
     */
    private final static SimpleDateFormat ISO_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Protected so the class is not instantiated directly; every member is static.
     */
    protected IntDate() {
    }

    /**
     * Tests the fields from finest to coarsest and returns the first that is non-zero, so
     * 2023-05-17 yields TYPE_JOUR and a year-only value yields TYPE_ANNEE. Nothing is validated
     * here: a value with only the day bits set still reports TYPE_JOUR.
     */
    public static short getDateIntegerType(int dateInteger) {
        if (getJour(dateInteger) != 0) {
            return TYPE_JOUR;
        }
        if (getMois(dateInteger) != 0) {
            return TYPE_MOIS;
        }
        if (getTrimestre(dateInteger) != 0) {
            return TYPE_TRIMESTRE;
        }
        if (getSemestre(dateInteger) != 0) {
            return TYPE_SEMESTRE;
        }
        return TYPE_ANNEE;
    }

    public static int getAnnee(int dateInteger) {
        // The mask keeps bits 14 to 27, so the year field can hold 0 to 16383. For 2023-05-17,
        // encoded as 33150129, this gives 33144832 >>> 14 = 2023.
        return ((dateInteger & 0xFFFC000) >>> 14);
    }

    public static int getSemestre(int dateInteger) {
        // Shift binds tighter than &, so this masks bits 12-13 before shifting down, giving 1 or 2
        // for a set semester and 0 when unset.
        return (dateInteger & 3 << 12) >>> 12;
    }

    public static int getTrimestre(int dateInteger) {
        // Bits 9-11; a set quarter is 1 to 4, and 0 means no quarter.
        return (dateInteger & 7 << 9) >>> 9;
    }

    public static int getMois(int dateInteger) {
        // Bits 5-8, holding month 1 to 12, or 0 when unset.
        return (dateInteger & 0x1E0) >>> 5;
    }

    public static int getJour(int dateInteger) {
        // Low five bits, so the day is 0 to 31.
        return (dateInteger & 31);
    }

    /**
     * Clears every field finer than the requested precision; the masks also clear bits 28-31.
     * Example: 2023-05-17 (33150129) truncated to TYPE_TRIMESTRE keeps the year, semester 1 and
     * quarter 2, giving 33149952, which prints as 2023-T2. TYPE_JOUR and unknown codes return the
     * value unchanged.
     */
    public static int troncateDateInteger(int dateInteger, short dateIntegerType) {
        switch (dateIntegerType) {
            case TYPE_JOUR:
                return dateInteger;
            case TYPE_MOIS:
                return dateInteger & 0xFFFFFE0;
            case TYPE_TRIMESTRE:
                return dateInteger & 0xFFFFE00;
            case TYPE_SEMESTRE:
                return dateInteger & 0xFFFF000;
            case TYPE_ANNEE:
                return dateInteger & 0xFFFC000;
            default:
                return dateInteger;
        }
    }

    /**
     * Validates structure: the value must be non-zero, have its top four bits clear and hold a
     * year from 1000 to 9999. A value with nothing below the year passes as a year. Otherwise
     * semester, quarter, month and day must all be set and nested, so quarter 3 needs semester 2
     * and a month from 7 to 9. Values built by fromSemestre, fromTrimestre or fromMois are
     * therefore rejected here, and the day is not compared with the month's length.
     */
    public static boolean check(int dateInteger) {
        if (dateInteger == 0) {
            return false;
        }
        if ((dateInteger & 0xF0000000) != 0) {
            return false;
        }
        int annee = getAnnee(dateInteger);
        if ((annee < 1000) || (annee > 9999)) {
            return false;
        }
        // 0x3FFF covers the semester, quarter, month and day bits; all zero means a year-only
        // value.
        if ((dateInteger & 0x3FFF) == 0) {
            return true;
        }
        int semestre = getSemestre(dateInteger);
        if ((semestre == 0) || (semestre == 3)) {
            return false;
        }
        int trimestre = getTrimestre(dateInteger);
        if ((trimestre == 0) || (trimestre > 4)) {
            return false;
        }
        if ((semestre == 1) && (trimestre > 2)) {
            return false;
        }
        if ((semestre == 2) && (trimestre < 3)) {
            return false;
        }
        int mois = getMois(dateInteger);
        if ((mois == 0) || (mois > 12)) {
            return false;
        }
        if ((trimestre == 1) && (mois > 3)) {
            return false;
        }
        if ((trimestre == 2) && ((mois < 4) || (mois > 6))) {
            return false;
        }
        if ((trimestre == 3) && ((mois < 7) || (mois > 9))) {
            return false;
        }
        if ((trimestre == 4) && (mois < 10)) {

            return false;
        }
        if (getJour(dateInteger) == 0) {
            return false;
        }
        return true;
    }

    /**
     * Produces the same short forms that parse(String) accepts: 2023, 2023-S1, 2023-T2, 2023-05 or
     * 2023-05-17, depending on the finest field present.
     */
    public static String toString(int dateInteger) {
        StringBuffer buf = new StringBuffer();
        appendString(buf, dateInteger);
        return buf.toString();
    }

    /**
     * Builds the text in a temporary StringBuffer, then appends it to the Appendable in one call;
     * an IOException from the Appendable goes to the caller.
     */
    public static void appendString(Appendable appendable, int dateInteger) throws IOException {
        StringBuffer buf = new StringBuffer();
        appendString(buf, dateInteger);
        appendable.append(buf);
    }

    public static void appendString(StringBuffer buf, int dateInteger) {
        // Zero, negative values and NULL produce no output.
        if (dateInteger < 1) {
            return;
        }
        int annee = getAnnee(dateInteger);
        buf.append(annee);
        int semestre = getSemestre(dateInteger);
        // Each level stops at the first unset field, so a month is printed only when the semester
        // and quarter are also set, as the builders set them.
        if (semestre == 0) {
            return;
        }
        int trimestre = getTrimestre(dateInteger);
        if (trimestre == 0) {
            buf.append("-S");
            buf.append(semestre);
            return;
        }
        int mois = getMois(dateInteger);
        if (mois == 0) {
            buf.append("-T");
            buf.append(trimestre);
            return;
        }
        buf.append('-');
        // Months and days are zero-padded to two digits, so the output has the fixed lengths 7 and
        // 10 that parse expects.
        if (mois < 10) {
            buf.append('0');
        }
        buf.append(mois);
        int jour = getJour(dateInteger);
        if (jour == 0) {
            return;
        }
        buf.append('-');
        if (jour < 10) {
            buf.append('0');
        }
        buf.append(jour);
    }

    /**
     * Builds a key whose string order matches chronological order for four-digit years. Every
     * coarser level is written out, so 2023-05-17 becomes 2023S1T20517 and 2023-T2 becomes
     * 2023S1T2, which sorts after 2023S1 and before 2023S2.
     */
    public static String toSortString(int dateInteger) {
        if (dateInteger < 1) {
            return "";
        }
        StringBuffer buf = new StringBuffer();
        appendSortString(dateInteger, buf);
        return buf.toString();
    }

    private static void appendSortString(int dateInteger, StringBuffer buf) {
        int annee = getAnnee(dateInteger);
        buf.append(annee);
        int semestre = getSemestre(dateInteger);
        if (semestre == 0) {
            return;
        }
        buf.append('S');
        buf.append(semestre);
        int trimestre = getTrimestre(dateInteger);
        if (trimestre == 0) {
            return;
        }
        buf.append('T');
        buf.append(trimestre);
        int mois = getMois(dateInteger);
        if (mois == 0) {
            return;
        }
        // Padding keeps the month and day at two characters, so the later characters line up when
        // keys are compared.
        if (mois < 10) {
            buf.append('0');
        }
        buf.append(mois);
        int jour = getJour(dateInteger);
        if (jour == 0) {
            return;
        }
        if (jour < 10) {
            buf.append('0');
        }
        buf.append(jour);
    }

    /**
     * Strict parser for the fixed-length forms that toString produces: length 4 for a year, 7 for
     * YYYY-Sn, YYYY-Tn or YYYY-MM, and 10 for YYYY-MM-DD. Any other length, separator or digit
     * raises IntDateException. The coarser fields are derived from the quarter or the month, so
     * the result matches what the from methods build.
     */
    public static int parse(String dateString) throws IntDateException {
        if (dateString == null) {
            throw new IntDateException("strg_datation is null");
        }
        int taille = dateString.length();
        if (taille == 4) {
            int annee = parseAnnee(dateString);
            // parseAnnee guarantees a year from 1000 to 9999, so the shifted year stays within
            // bits 14 to 27.
            return (annee << 14);
        } else if (taille == 7) {
            if (dateString.charAt(4) != '-') {
                throw new IntDateException("mauvais separateur apres l'annee");
            }
            int annee = parseAnnee(dateString);
            int datation = (annee << 14);
            char carac1 = dateString.charAt(5);
            char carac2 = dateString.charAt(6);
            if (carac1 == 'S') {
                if ((carac2 != '1') && (carac2 != '2')) {
                    throw new IntDateException("mauvaise valeur de semestre");
                }
                // Subtraction binds tighter than the shift, so '2' gives 2 << 12 = 8192, which is
                // added to the year bits.
                return (datation + (((int) carac2) - ((int) '0') << 12));
            } else if (carac1 == 'T') {
                return (datation + calculeTrimestre(carac2));
            } else if (carac1 == '0') {
                return (datation + calculeMois(carac2, false));
            } else if (carac1 == '1') {
                return (datation + calculeMois(carac2, true));
            } else {
                throw new IntDateException("mauvaise valeur de mois");
            }
        } else if (taille == 10) {
            if (dateString.charAt(4) != '-') {
                throw new IntDateException("mauvais separateur apres l'annee");
            }
            if (dateString.charAt(7) != '-') {
                throw new IntDateException("mauvais separateur apres le mois");
            }
            int annee = parseAnnee(dateString);
            int resultat = (annee << 14);
            char carac1 = dateString.charAt(5);
            char carac2 = dateString.charAt(6);
            if (carac1 == '0') {
                resultat = resultat + calculeMois(carac2, false);
            } else if (carac1 == '1') {
                resultat = resultat + calculeMois(carac2, true);
            } else {
                throw new IntDateException("mauvaise valeur de mois");
            }
            // calculeJour returns the plain day number, which occupies the low five bits, so it is
            // simply added.
            return (resultat + calculeJour(dateString.charAt(8), dateString.charAt(9)));
        } else {
            throw new IntDateException("taille de la chaine incorrecte");
        }
    }

    /**
     * Converts the quarter digit and adds the semester it belongs to: for '3', 3 << 9 = 1536 plus
     * 2 << 12 = 8192 gives 9728.
     */
    private static int calculeTrimestre(char carac) throws IntDateException {
        int resultat = 0;
        int numero = ((int) carac) - ((int) '0');
        if ((numero < 1) || (numero > 4)) {
            throw new IntDateException("mauvaise valeur de trimestre");
        }
        resultat = (numero << 9);
        if (numero < 3) {
            resultat = resultat + (1 << 12);
        } else {
            resultat = resultat + (2 << 12);
        }
        return resultat;
    }

    /**
     * avecdizaine is true when the tens digit was '1'. It then allows only 0 to 2, for months 10
     * to 12; otherwise the digit must be 1 to 9, so 00 is refused. Months 10 to 12 add 1 << 11,
     * which equals quarter 4 in bits 9-11, plus semester 2. Example: '5' without tens gives 160 +
     * 4096 + 1024 = 5280.
     */
    private static int calculeMois(char carac, boolean avecdizaine) throws IntDateException {
        int resultat = 0;
        if (avecdizaine) {
            if ((carac < '0') || (carac > '2')) {
                throw new IntDateException("mauvaise valeur de mois");
            }
        } else {
            if ((carac < '1') || (carac > '9')) {
                throw new IntDateException("mauvaise valeur de mois");
            }
        }
        int mois = ((int) carac) - ((int) '0');
        if (avecdizaine) {
            mois = mois + 10;
            resultat = (mois << 5) + (2 << 12) + (1 << 11);
        } else {
            resultat = (mois << 5);
            if (mois < 4) {
                resultat = resultat + (1 << 12) + (1 << 9);
            } else if (mois < 7) {
                resultat = resultat + (1 << 12) + (2 << 9);
            } else {
                resultat = resultat + (2 << 12) + (3 << 9);
            }
        }
        return resultat;
    }

    /**
     * Accepts two digits from 00 to 31, with the tens digit limited to 0 to 3; '1' and '7' give
     * 17.
     */
    private static int calculeJour(char carac1, char carac2) throws IntDateException {
        if ((carac1 < '0') || (carac1 > '3')) {
            throw new IntDateException("mauvaise valeur de jour");
        }
        if ((carac2 < '0') || (carac2 > '9')) {
            throw new IntDateException("mauvaise valeur de jour");
        }
        int jour = (((int) carac2) - ((int) '0') + ((((int) carac1) - ((int) '0')) * 10));
        if (jour > 31) {
            throw new IntDateException("mauvaise valeur de jour");
        }
        return jour;
    }

    /**
     * Reads the first four characters as a year. A leading zero is refused, so the result is 1000
     * to 9999. Each digit is weighted by 10 to the power 3 - i, so 2, 0, 2, 3 gives 2000 + 0 + 20
     * + 3.
     */
    private static int parseAnnee(String chaine) throws IntDateException {
        int annee = 0;
        char carac;
        for (int i = 0; i < 4; i++) {
            carac = chaine.charAt(i);
            if ((carac < '0') || (carac > '9')) {
                throw new IntDateException("mauvais caractere dans l'annee");
            }
            if ((i == 0) && (carac == '0')) {
                throw new IntDateException("annee inferieure a 1000");
            }
            annee = annee + ((((int) carac) - ((int) '0')) * ((int) Math.pow(10, 3 - i)));
        }
        return annee;
    }

    /**
     * The public builders range-check their arguments and throw IntDateException on bad input,
     * then place each field at its bit position.
     */
    public static int fromAnnee(int annee) throws IntDateException {
        if ((annee < 1000) || (annee > 9999)) {
            throw new IntDateException("annee incorrecte");
        }
        return (annee << 14);
    }

    public static int fromSemestre(int annee, int semestre) throws IntDateException {
        if ((annee < 1000) || (annee > 9999)) {
            throw new IntDateException("annee incorrecte");
        }
        if ((semestre < 1) || (semestre > 2)) {
            throw new IntDateException("semestre incorrect");
        }
        int resultat = (annee << 14) + (semestre << 12);
        return resultat;
    }

    public static int fromTrimestre(int annee, int trimestre) throws IntDateException {
        if ((annee < 1000) || (annee > 9999)) {
            throw new IntDateException("annee incorrecte");
        }
        if ((trimestre < 1) || (trimestre > 4)) {
            throw new IntDateException("trimestre incorrect");
        }
        // The semester is derived from the quarter, 1 for quarters 1-2 and 2 for quarters 3-4, so
        // that the fields nest. Example: 2023-T3 is 33144832 + 1536 + 8192 = 33154560.
        int resultat = (annee << 14) + (trimestre << 9);
        if (trimestre < 3) {
            resultat = resultat + (1 << 12);
        } else {
            resultat = resultat + (2 << 12);
        }
        return resultat;
    }

    public static int fromMois(int annee, int mois) throws IntDateException {
        if ((annee < 1000) || (annee > 9999)) {
            throw new IntDateException("annee incorrecte");
        }
        if ((mois < 1) || (mois > 12)) {
            throw new IntDateException("mois incorrect");
        }
        // -1 tells fromInt to leave the day bits at zero, which gives a month-precision value.
        return fromInt(annee, mois, -1);
    }

    public static int fromJour(int annee, int mois, int jour) throws IntDateException {
        if ((annee < 1000) || (annee > 9999)) {
            throw new IntDateException("annee incorrecte");
        }
        if ((mois < 1) || (mois > 12)) {
            throw new IntDateException("mois incorrect");
        }
        if ((jour < 1) || (jour > 31)) {
            throw new IntDateException("jour incorrect");
        }
        return fromInt(annee, mois, jour);
    }

    /**
     * Core builder shared by fromMois, fromJour and fromGregorianCalendar. It performs no checks,
     * so callers must pass a year and month in range. Months 10 to 12 set 1 << 11, which is
     * quarter 4 in the quarter bits. Example: 2023, 5, 17 gives 33144832 + 160 + 17 + 4096 + 1024
     * = 33150129.
     */
    private static int fromInt(int annee, int mois, int jour) {
        int resultat = (annee << 14);
        resultat = resultat + (mois << 5);
        if (jour != -1) {
            resultat = resultat + jour;
        }
        if (mois < 4) {
            resultat = resultat + (1 << 12) + (1 << 9);
        } else if (mois < 7) {
            resultat = resultat + (1 << 12) + (2 << 9);
        } else if (mois < 10) {
            resultat = resultat + (2 << 12) + (3 << 9);
        } else {
            resultat = resultat + (2 << 12) + (1 << 11);
        }
        return resultat;
    }

    /**
     * Maps the value to the first day of its period: semester 2 becomes 1 July, quarter 4 becomes
     * 1 October and a year becomes 1 January. The calendar starts at the current instant, and
     * set(year, month, day) changes only the date fields, so the time of day is that of the call.
     */
    public static GregorianCalendar toGregorianCalendar(int dateInteger) {
        GregorianCalendar gc = new GregorianCalendar();
        int annee = getAnnee(dateInteger);
        short type = getDateIntegerType(dateInteger);
        int mois = 1;
        int jour = 1;

        switch (type) {
            case TYPE_SEMESTRE:
                int semestre = getSemestre(dateInteger);
                if (semestre == 2) {
                    mois = 7;
                }
                break;
            case TYPE_TRIMESTRE:
                int trimestre = getTrimestre(dateInteger);
                if (trimestre == 2) {
                    mois = 4;
                } else if (trimestre == 3) {
                    mois = 7;
                } else if (trimestre == 4) {
                    mois = 10;
                }
                break;
            case TYPE_MOIS:
                mois = getMois(dateInteger);
                break;
            case TYPE_JOUR:
                mois = getMois(dateInteger);
                jour = getJour(dateInteger);
                break;
        }
        // Calendar months are zero-based, hence mois - 1.
        gc.set(annee, mois - 1, jour);
        return gc;
    }

    /**
     * Full YYYY-MM-DD text for the first day of the period; for example, 2023-T3 gives 2023-07-01.
     */
    public static String toISOString(int dateInteger) {
        StringBuffer buf = new StringBuffer();
        appendCompleteString(buf, dateInteger, true, false);
        return buf.toString();
    }

    /**
     * YYYY-MM without a day. dernierMois picks the last month of the period instead of the first,
     * so 2023-S1 gives 2023-06 rather than 2023-01.
     */
    public static String toAnneeMoisString(int dateInteger, boolean dernierMois) {
        StringBuffer buf = new StringBuffer();
        appendCompleteString(buf, dateInteger, false, dernierMois);
        return buf.toString();
    }

    public static void appendCompleteString(Appendable appendable, int dateInteger, boolean withDay, boolean lastDate) throws IOException {
        StringBuffer buf = new StringBuffer();
        appendCompleteString(buf, dateInteger, withDay, lastDate);
        appendable.append(buf);
    }

    /**
     * Expands a value of any precision into an explicit month, and optionally a day, at the start
     * or end of its period. The month starts at 1 or 12 and is narrowed by the semester or
     * quarter. With withDay, the stored day is printed only for TYPE_JOUR; otherwise the day is 1
     * or the month's last day from getDernierJour. Example: with both flags true, 2024-S1 gives
     * 2024-06-30 and 2024-T1 gives 2024-03-31.
     */
    public static void appendCompleteString(StringBuffer buf, int dateInteger, boolean withDay, boolean lastDate) {
        // NULL prints nothing here; unlike toString, other values below 1 are not filtered.
        if (dateInteger == Integer.MIN_VALUE) {
            return;
        }
        int annee = getAnnee(dateInteger);
        buf.append(annee);
        buf.append('-');
        short type = getDateIntegerType(dateInteger);
        // The defaults cover the cases left out of the switch. With lastDate, semester 2, quarter
        // 4 and a year keep 12; without it, semester 1, quarter 1 and a year keep 1.
        int mois = (lastDate) ? 12 : 1;
        int jour = -1;

        switch (type) {
            case TYPE_SEMESTRE:
                int semestre = getSemestre(dateInteger);
                if (lastDate) {
                    if (semestre == 1) {
                        mois = 6;
                    }
                } else {
                    if (semestre == 2) {
                        mois = 7;
                    }
                }
                break;
            case TYPE_TRIMESTRE:
                int trimestre = getTrimestre(dateInteger);
                if (lastDate) {
                    if (trimestre == 1) {
                        mois = 3;
                    } else if (trimestre == 2) {
                        mois = 6;
                    } else if (trimestre == 3) {
                        mois = 9;
                    }
                } else {
                    if (trimestre == 2) {
                        mois = 4;
                    } else if (trimestre == 3) {
                        mois = 7;
                    } else if (trimestre == 4) {
                        mois = 10;
                    }
                }
                break;
            case TYPE_MOIS:
                mois = getMois(dateInteger);
                break;
            case TYPE_JOUR:
                mois = getMois(dateInteger);
                if (withDay) {
                    jour = getJour(dateInteger);
                }
                break;
        }
        if (mois < 10) {
            buf.append("0");
        }
        buf.append(mois);
        if (withDay) {
            // jour stays -1 for every precision except a day, so the start or end of the period is
            // substituted here.
            if (jour == -1) {
                if (lastDate) {
                    jour = getDernierJour(mois, annee);
                } else {
                    jour = 1;
                }
            }
            buf.append("-");
            if (jour < 10) {
                buf.append("0");
            }
            buf.append(jour);
        }
    }

    /**
     * GregorianCalendar.MONTH is zero-based, so 1 is added. The result always carries a day, and
     * fromInt does not range-check the year.
     */
    public static int fromGregorianCalendar(GregorianCalendar gregcalendar) {
        return fromInt(gregcalendar.get(GregorianCalendar.YEAR),
                gregcalendar.get(GregorianCalendar.MONTH) + 1,
                gregcalendar.get(GregorianCalendar.DAY_OF_MONTH));
    }

    /**
     * Reads the Date through a new GregorianCalendar in the default time zone, so the resulting
     * day depends on that zone.
     */
    public static int fromDate(Date date) {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(date);
        return fromGregorianCalendar(gc);
    }

    /**
     * Start of the period, with the time of day taken from the moment of the call, as in
     * toGregorianCalendar.
     */
    public static Date toDate(int dateInteger) {
        return toGregorianCalendar(dateInteger).getTime();
    }

    /**
     * Today's date at day precision, in the default time zone.
     */
    public static int current() {
        return fromGregorianCalendar(new GregorianCalendar());
    }

    /**
     * Uses < and > instead of subtracting, so comparing NULL (Integer.MIN_VALUE) with a positive
     * value cannot overflow. Because the fields run from coarse to fine, a coarse value sorts
     * before the finer values that lie inside it.
     */
    public static int compare(int dateInteger1, int dateInteger2) {
        if (dateInteger1 > dateInteger2) {
            return 1;
        } else if (dateInteger1 < dateInteger2) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Builds a display label. Day, month and year go through the bundle's DateFormat, applied to
     * the start of the period. Quarter and semester use the bundle's localized string for the key
     * t1 to t4 or s1 to s2, followed by a space and the year. If the bundle returns no format, the
     * short toString form is used instead.
     */
    public static String getDateLibelle(int dateInteger, DateFormatBundle dateFormatBundle) {
        short type = IntDate.getDateIntegerType(dateInteger);
        DateFormat dateformat = null;
        switch (type) {
            case IntDate.TYPE_JOUR:
                dateformat = dateFormatBundle.getFormatJour();
                break;
            case IntDate.TYPE_MOIS:
                dateformat = dateFormatBundle.getFormatMois();
                break;
            case IntDate.TYPE_TRIMESTRE:
                int trimestre = IntDate.getTrimestre(dateInteger);
                return new StringBuffer().append(dateFormatBundle.getLocalizedString("t" + String.valueOf(trimestre)))
                        .append(" ")
                        .append(String.valueOf(IntDate.getAnnee(dateInteger))).toString();

            case IntDate.TYPE_SEMESTRE:
                int semestre = IntDate.getSemestre(dateInteger);
                return new StringBuffer().append(dateFormatBundle.getLocalizedString("s" + String.valueOf(semestre)))
                        .append(" ")
                        .append(String.valueOf(IntDate.getAnnee(dateInteger))).toString();
            case IntDate.TYPE_ANNEE:
                dateformat = dateFormatBundle.getFormatAnnee();
                break;
        }
        if (dateformat != null) {
            return dateformat.format(IntDate.toDate(dateInteger));
        } else {
            return IntDate.toString(dateInteger);
        }
    }

    /**
     * Lenient parser tried in three steps: the strict parse(String) forms, then the bundle's parse
     * format when a bundle is given, then a month/year form. A null or empty string raises
     * IllegalArgumentException rather than ParseException.
     */
    public static int parse(String s, DateFormatBundle dateFormatBundle) throws ParseException {
        if (s == null || s.length() == 0) {
            throw new IllegalArgumentException("strg_datation is null");
        }
        try {
            int dateInteger = parse(s);
            return dateInteger;
        } catch (IntDateException dee) {
            if (dateFormatBundle != null) {
                try {
                    Date date = dateFormatBundle.getParseFormat().parse(s);
                    // A date from the bundle format comes back at day precision.
                    return fromDate(date);
                } catch (ParseException pe) {
                }
            }
            // A failed bundle parse falls through to here. Text with a slash after its first
            // character is read as month/year: 05/2023 is rebuilt as 2023-05-01, parsed with
            // ISO_FORMAT and truncated to month precision. A ParseException from ISO_FORMAT goes
            // to the caller.
            int idx = s.indexOf('/');
            if (idx > 0) {
                Date date;
                synchronized (ISO_FORMAT) {
                    date = ISO_FORMAT.parse(new StringBuffer(s.substring(idx + 1)).append("-").append(s.substring(0, idx)).append("-01").toString());
                }
                int datation = fromDate(date);
                return troncateDateInteger(datation, TYPE_MOIS);
            } else {
                throw new ParseException("unable to parse", 0);
            }
        }
    }

    /**
     * Length of a month, used for the end-of-period day. February uses isBissextile, and a month
     * outside 1 to 12 throws IllegalArgumentException.
     */
    private static int getDernierJour(int mois, int annee) {
        switch (mois) {
            case 1:
                return 31;
            case 2:
                if (isBissextile(annee)) {
                    return 29;
                } else {
                    return 28;
                }
            case 3:
                return 31;
            case 4:
                return 30;
            case 5:
                return 31;
            case 6:
                return 30;
            case 7:
                return 31;
            case 8:
                return 31;
            case 9:
                return 30;
            case 10:
                return 31;
            case 11:
                return 30;
            case 12:
                return 31;
            default:
                throw new IllegalArgumentException("unknown mois");
        }
    }

    /**
     * Gregorian leap-year rule: divisible by 4, except centuries not divisible by 400. So 2024 and
     * 2000 are leap years, and 1900 is not.
     */
    private static boolean isBissextile(int annee) {
        if (annee % 4 != 0) {
            return false;
        }
        if ((annee % 400) == 0) {
            return true;
        }
        if ((annee % 100) == 0) {
            return false;
        }
        return true;
    }

}
