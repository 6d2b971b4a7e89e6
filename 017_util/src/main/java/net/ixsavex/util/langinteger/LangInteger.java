package net.ixsavex.util.langinteger;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Locale;

/**
 * TIP : Comment lire des codes d'entrée qui seraient au format ISO pour les
 * pays et langues sans partie linguistique ? comme "zxx" ... Ou bien comment
 * lire des codes d'entrée qui seraient du type "fr"?
 */
public final class LangInteger {

	/**
	 * Code indiquant qu'il n'y a pas de contenu linguistique
	 */
	public final static int NO_LINGUISTIC_CONTENT = -1249116160;
	/**
	 * contenu linguistique indéterminé
	 */
	public final static int UNDETERMINED = -1428029440;
	/**
	 * contenu linguistique français
	 */
	public final static int FRENCH = -1927282688;
	/**
	 * contenu linguistique anglais
	 */
	public final static int ENGLISH = -1965031424;
	/**
	 * contenu linguistique espagnol
	 */
	public final static int SPANISH = -1959788544;
	/**
	 * contenu linguistique portugais
	 */
	public final static int PORTUGUESE = -1589641216;
	/**
	 * contenu linguistique allemand
	 */
	public final static int GERMAN = -2008023040;
	/**
	 * contenu linguistique arabe
	 */
	public final static int ARABIC = -2095054848;
	/**
	 * contenu linguistique hébreux
	 */
	public final static int HEBREW = -1873805312;
	/**
	 * masque donnant la partie linguistique d'un code
	 * 0xFFFF8000
	 */
	public final static int LANG_PART = 0xFFFF8000;
	/**
	 * Packed code. It is negative whenever a language is present, because parse starts from
	 * Integer.MIN_VALUE.
	 */
	private int intValue;

	public LangInteger(int intValue) {
		this.intValue = intValue;
	}

	public int intValue() {
		return intValue;
	}

	/**
	 * Equal to the packed value, so it stays consistent with equals.
	 */
	public int hashCode() {
		return intValue;
	}

	public boolean equals(Object obj) {
		if (obj instanceof LangInteger) {
			return this.intValue == ((LangInteger) obj).intValue();
		} else {
			return false;
		}
	}

	public String toString() {
		return toString(intValue);
	}

	/**
	 * Parse un code linguistique, les majuscules sont interdites.
	 * On vérifie que le code donné ne contient pas une combinaison de bits spécifique.
	 * Si vous voulez autoriser cette combinaison de bits, utiliser la méthode{@link #parse(String,boolean)}
	 * 
	 * @param langIntegerString
	 *            la chaine donnant le code linguistique
	 * @return le code linguistique
	 * @throws LangIntegerException
	 *             si le code est incorrect ou contient la combinaison de bits
	 *             spécifique
	 */
	public static int parse(String langIntegerString) throws LangIntegerException {
		return parse(langIntegerString, false);
	}

	/**
	 * Parse un code linguistique, les majuscules sont interdites
	 * 
	 * @param langIntegerString
	 *            la chaine donnant le code linguistique
	 * @param noLinguisticContentAllowed
	 *            si true, autorise la combinaison de bits indiquant qu'il n'y a
	 *            pas de contenu linguistique
	 * @return le code linguistique
	 * @throws LangIntegerException
	 *             si le code est incorrect
	 */
	public static int parse(String langIntegerString, boolean noLinguisticContentAllowed)
			throws LangIntegerException {
		if (langIntegerString == null) {
			throw new LangIntegerException();
		}
		return parse(langIntegerString, 0, langIntegerString.length(), noLinguisticContentAllowed);
	}

	/**
	 * Parse un code de langue dans la chaine, les majuscules sont interdites
	 * 
	 * @param langIntegerString
	 *            la chaine
	 * @param index
	 *            où commence le code
	 * @param length
	 *            la taille du code, -1 pour le reste de la chaine
	 * @param noLinguisticContentAllowed
	 *            si true, autorise la combinaison de bits indiquant qu'il n'y a
	 *            pas de contenu linguistique
	 * @return le code linguistique
	 * @throws LangIntegerException
	 *             si le code du pays est des majuscules OU si le code n'est pas
	 *             correct
	 */
	public static int parse(String langIntegerString, int index, int length,
			boolean noLinguisticContentAllowed) throws LangIntegerException {
		if (langIntegerString == null) {
			throw new LangIntegerException();
		}
		// -1 means the rest of the string from index.
		if (length == -1) {
			length = langIntegerString.length() - index;
		}
		// Accepted lengths: 2 "fr", 3 "zxx", 5 "fr-CA" or "fr_CA", 6 "zxx-FR". Length 4 is
		// rejected below.
		if (length < 2) {
			throw new LangIntegerException();
		}
		if (length > 6) {
			throw new LangIntegerException();
		}
		// The sign bit set here is what getLanguage and getLangPart use to tell a language code
		// from a non-negative value.
		int langInteger = Integer.MIN_VALUE;
		// les deux premières lettres de la langue
		char carac1 = langIntegerString.charAt(index);
		// If index plus length runs past the string, charAt throws StringIndexOutOfBoundsException
		// instead of LangIntegerException.
		char carac2 = langIntegerString.charAt(index + 1);
		langInteger = putChar(langInteger, carac1, 1);
		langInteger = putChar(langInteger, carac2, 2);
		if (length == 2) {
			// test de la combinaison interdite
			return LangUtils.checkCode(langInteger);
		}
		// la troisième lettre de la langue
		char carac3 = langIntegerString.charAt(index + 2);
		char caracPays1 = 0;
		char caracPays2 = 0;
		// A separator in third place means a two-letter language, so the total must be exactly 5.
		if ((carac3 == '-') || (carac3 == '_')) {
			// on s'attendent à avoir le code pays juste après
			if (length != 5) {
				throw new LangIntegerException();
			}
			caracPays1 = langIntegerString.charAt(index + 3);
			caracPays2 = langIntegerString.charAt(index + 4);
		} else {
			// la troisième lettre de la langue
			langInteger = putChar(langInteger, carac3, 3);
			// test de la combinaison interdite
			langInteger = LangUtils.checkCode(langInteger);
			// This rejection only applies to three-letter languages.
			if (!noLinguisticContentAllowed && (langInteger == LangInteger.NO_LINGUISTIC_CONTENT)) {
				throw new LangIntegerException();
			}
			if (length == 3) {
				return langInteger;
			}
			// Three letters, a separator, then two country letters.
			if (length == 6) {
				// il nous faut un code pays
				char sep = langIntegerString.charAt(index + 3);
				if ((sep != '-') && (sep != '_')) {
					throw new LangIntegerException();
				}
				caracPays1 = langIntegerString.charAt(index + 4);
				caracPays2 = langIntegerString.charAt(index + 5);
			} else {
				throw new LangIntegerException();
			}
		}
		if (length < 5) {
			throw new LangIntegerException();
		}
		langInteger = putChar(langInteger, caracPays1, 4);
		langInteger = putChar(langInteger, caracPays2, 5);
		return langInteger;
	}

	private static int putChar(int langInteger, char c, int position) throws LangIntegerException {
		return LangUtils.putCinqbits(langInteger, LangUtils.toCinqbits(c), position);
	}

	/**
	 * Donne le code linguistique correspondant à l'objet {@link Locale}
	 * 
	 * @param locale
	 *            l'objet {@link Locale}
	 * @return le code linguistique
	 */
	public static int fromLocale(Locale locale) {
		// An empty language or any rejection by parse, including the no-linguistic-content code,
		// gives UNDETERMINED.
		try {
			String language = locale.getLanguage();
			if (language.length() == 0) {
				return UNDETERMINED;
			}
			String country = locale.getCountry();
			if (country.length() > 0) {
				return parse(language + "-" + country);
			} else {
				return parse(language);
			}
		} catch (LangIntegerException mcle) {
			return UNDETERMINED;
		}
	}

	/**
	 * Donne le code linguistique sous sa forme chaine, les éventuelles
	 * collections de champs linguistiques sont séparées par des '-'
	 * 
	 * @param langInteger
	 *            le code linguistique
	 * @return la chaine du code
	 */
	public static String toString(int langInteger) {
		return toString(langInteger, '-');
	}

	/**
	 * Donne le code linguistique sous sa forme chaine
	 * 
	 * @param langInteger
	 *            le code linguistique
	 * @param separateur
	 *            le séparateur à utiliser entre les éventuelles collections de champs
	 *            linguistiques
	 * @return la chaine du code
	 */
	public static String toString(int langInteger, char separateur) {
		StringBuffer buf = new StringBuffer(16);
		appendString(buf, langInteger, separateur);
		return buf.toString();
	}

	/**
	 * Imprime le code linguistique sous sa forme chaine, les éventuelles
	 * collections de champs linguistiques sont séparées par des '-'
	 * 
	 * @param pw
	 *            le writer où écrire
	 * @param langInteger
	 *            le code linguistique
	 */
	public static void printString(PrintWriter pw, int langInteger) {
		// Always uses '-'; the country is omitted when empty.
		pw.print(getLanguage(langInteger));
		String country = getCountry(langInteger);
		if (country.length() > 0) {
			pw.print('-');
			pw.print(country);
		}
	}

	public static void writeString(Writer w, int langInteger) throws IOException {
		w.write(getLanguage(langInteger));
		String country = getCountry(langInteger);
		if (country.length() > 0) {
			w.write('-');
			w.write(country);
		}
	}

	/**
	 * Ajoute à la chaine de caractères le code linguistique, les éventuelles
	 * collections de champs linguistiques sont séparées par des '-'
	 * 
	 * @param buf
	 *            la chaine de caractères
	 * @param langInteger
	 *            le code linguistique
	 */
	public static void appendString(StringBuffer buf, int langInteger) {
		appendString(buf, langInteger, '-');
	}

	/**
	 * Ajoute à la chaine de caractères le code linguistique
	 * 
	 * @param buf
	 *            la chaine de caractères
	 * @param langInteger
	 *            le code linguistique
	 * @param separateur
	 *            le séparateur à utiliser entre les éventuelles collections de champs
	 *            linguistiques
	 */
	public static void appendString(StringBuffer buf, int langInteger, char separateur) {
		buf.append(getLanguage(langInteger));
		String country = getCountry(langInteger);
		// The separator is written only when a country is present, so "fr" has none.
		if (country.length() > 0) {
			buf.append(separateur);
			buf.append(country);
		}
	}

	/**
	 * Donne l'objet {@link Locale} correspondant au code linguistique
	 * 
	 * @param langInteger
	 *            le code linguistique
	 * @return l'objet {@link Locale}
	 */
	public static Locale getLocale(int langInteger) {
		// Both sentinel codes map to the JVM default locale.
		if (langInteger == UNDETERMINED) {
			return Locale.getDefault();
		}
		if (langInteger == NO_LINGUISTIC_CONTENT) {
			return Locale.getDefault();
		} else {
			return new Locale(getLanguage(langInteger), getCountry(langInteger));
		}
	}

	/**
	 * Donne la partie linguistique correspondant au code linguistique
	 * 
	 * @param langInteger
	 *            le code linguistique
	 * @return le code de la langue
	 */
	public static int getLangPart(int langInteger) {
		// Positive values are returned whole. Negative ones keep bits 31..15 and drop the country
		// bits 14..0, so a code with a country compares equal to its bare language constant.
		if (langInteger > 0) {
			return langInteger;
		} else {
			return langInteger & LANG_PART;
		}
	}

	/**
	 * Indique si le code linguistique correspond à un écrit de droite à gauche
	 * 
	 * @param langInteger
	 *            le code linguistique
	 * @return true si le code correspond à un écrit de droite à gauche
	 */
	public static boolean isRTLScript(int langInteger) {
		// Because of the mask, Arabic or Hebrew with any country still counts as right-to-left.
		int langPart = getLangPart(langInteger);
		switch (langPart) {
		case LangInteger.ARABIC:
		case LangInteger.HEBREW:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Donne la chaine de caractères correspondant à la partie linguistique, c'est à dire l'ISO C6391
	 * ou C6392 correspondant
	 * 
	 * @param langInteger
	 *            le code linguistique
	 * @return la chaine, vide si pas de partie linguistique
	 */
	public static String getLanguage(int langInteger) {
		// Non-negative values carry no language.
		if (langInteger >= 0) {
			return "";
		}
		char carac1 = getChar(langInteger, 0, false);
		if (carac1 == 0) {
			return "";
		}
		char carac2 = getChar(langInteger, 1, false);
		if (carac2 == 0) {
			return "";
		}
		char carac3 = getChar(langInteger, 2, false);
		// An empty third slot means a two-letter language.
		if (carac3 != 0) {
			char[] caracs = new char[3];
			caracs[0] = carac1;
			caracs[1] = carac2;
			caracs[2] = carac3;
			return new String(caracs);
		}
		char[] caracs = new char[2];
		caracs[0] = carac1;
		caracs[1] = carac2;
		return new String(caracs);
	}

	/**
	 * Donne la chaine de caractères correspondant à la partie pays ou
	 * une chaine vide s'il n'y a pas de partie pays
	 * 
	 * @param langInteger
	 *            le code linguistique
	 * @return la chaine, vide si inexistant
	 */
	public static String getCountry(int langInteger) {
		// A non-zero low 5-bit field means no country is read.
		if ((langInteger & 0x0000001f) != 0) {
			return "";
		}
		char caracPays1 = getChar(langInteger, 3, true);
		char caracPays2 = getChar(langInteger, 4, true);
		if (caracPays1 == 0) {
			return "";
		}
		if (caracPays2 == 0) {
			return "";
		}
		char[] caracs = new char[2];
		caracs[0] = caracPays1;
		caracs[1] = caracPays2;
		return new String(caracs);
	}

	/**
	 * Values 1..26 map to 'a'..'z' (0x60 + 1 = 'a'), or 'A'..'Z' when majuscule is set. 0 marks an
	 * empty slot.
	 */
	private static char toChar(int cinqbits, boolean majuscule) {
		if (cinqbits == 0) {
			return 0;
		}
		if (majuscule) {
			return (char) (cinqbits + 0x40);
		} else {
			return (char) (cinqbits + 0x60);
		}
	}

	/**
	 * @param position
	 *            la position commence à compter à partir de 0
	 */
	private static char getChar(int langInteger, int position, boolean majuscule) {
		// Position 0 is bits 29-25, 2 is bits 19-15, 3 is bits 14-10, 4 is bits 9-5, and 5 is bits
		// 4-0.
		switch (position) {
		case 0: {
			return toChar((langInteger & 0x3e000000) >>> 25, majuscule);
		}
		case 1: {
			return toChar((langInteger & 0x01fc0000) >>> 20, majuscule);
		}
		case 2: {
			return toChar((langInteger & 0x000f8000) >>> 15, majuscule);
		}
		case 3: {
			return toChar((langInteger & 0x00007c00) >>> 10, majuscule);
		}
		case 4: {
			return toChar((langInteger & 0x000003e0) >>> 5, majuscule);
		}
		case 5: {
			return toChar((langInteger & 0x0000001f), majuscule);
		}
		default:
			return 0;
		}
	}

	/**
	 * Donne le code linguistique correspondant au code pays ISO C6392 donné.
	 * Utilise la valeur int fournie dans {@link CountryUtils#getIsoCodeSet()}
	 * 
	 * @param langInteger
	 *            le code linguistique
	 * @return le code linguistique correspondant
	 */
	public static int toCountryInteger(int langInteger) {
		// Non-negative input gives NO_LINGUISTIC_CONTENT.
		if (langInteger >= 0) {
			return NO_LINGUISTIC_CONTENT;
		}
		// Keeps only the two country fields (bits 14-5) and replaces the language part with fixed
		// high bits.
		int countryPart = langInteger & 0x00007fe0;
		return 0xb58c0000 | countryPart;
	}

	/**
	 * Indique si le code linguistique correspond à un code pays ISO C6392
	 * 
	 * @param codeInteger
	 *            le code linguistique
	 * @return true si le code correspond à un code pays ISO C6392
	 */
	public static boolean isCountryInteger(int codeInteger) {
		// True only for a no-linguistic-content language part that also carries a country.
		if (getLangPart(codeInteger) != LangInteger.NO_LINGUISTIC_CONTENT) {
			return false;
		}
		if (codeInteger == LangInteger.NO_LINGUISTIC_CONTENT) {
			return false;
		}
		return true;
	}
}
