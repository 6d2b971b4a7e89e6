/*
 * Turns raw request strings into typed values and stores each one on the Fiche given to the
 * constructor, with one public parse method per kind of field. Single properties are cleaned
 * first, and parseFicheItem then picks a parser from the field's item type code. When the typed
 * parse fails, the text is usually kept as a plain Item, sometimes marked with a leading "?" or
 * "??". Rich text goes through ParagraphParser or FicheBlockParser, and person values go through
 * RedacteurItemParser. All helpers share one TextParser set up with the request's quote options,
 * and setFieldAppend only affects calls made after it.
 */
package fr.belradex.bdfserver.request.parsers;

import fr.belradex.bdfserver.l10n.LocaleBundle;
import fr.belradex.bdfserver.request.TextParser;
import fr.belradex.bdfserver.request.TypoOptions;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.util.Locale;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.beans.CourrielBean;
import net.ixsavex.basedefiches.corpus.fiche.Courriel;
import net.ixsavex.basedefiches.corpus.fiche.Datation;
import net.ixsavex.basedefiches.corpus.fiche.Fiche;
import net.ixsavex.basedefiches.corpus.fiche.FicheItem;
import net.ixsavex.basedefiches.corpus.fiche.Geopoint;
import net.ixsavex.basedefiches.corpus.fiche.Image;
import net.ixsavex.basedefiches.corpus.fiche.Item;
import net.ixsavex.basedefiches.corpus.fiche.Langue;
import net.ixsavex.basedefiches.corpus.fiche.Link;
import net.ixsavex.basedefiches.corpus.fiche.Montant;
import net.ixsavex.basedefiches.corpus.fiche.MutableFicheBlockList;
import net.ixsavex.basedefiches.corpus.fiche.MutableFicheItemList;
import net.ixsavex.basedefiches.corpus.fiche.Nombre;
import net.ixsavex.basedefiches.corpus.fiche.Para;
import net.ixsavex.basedefiches.corpus.fiche.Pays;
import net.ixsavex.basedefiches.corpus.fiche.RedacteurItem;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.util.primitives.CurrencyInteger;
import net.ixsavex.util.primitives.CurrencyIntegerException;
import net.ixsavex.util.primitives.DateInteger;
import net.ixsavex.util.primitives.Decimal;
import net.ixsavex.util.primitives.DegreDecimal;
import net.ixsavex.util.primitives.DegreSexagesimal;
import net.ixsavex.util.text.DateFormatBundle;
import net.ixsavex.util.text.StringUtils;

/**
 * Writes request values straight into one Fiche. fieldAppend only changes parseRedacteurs,
 * parseInformation, parseTexte, parseAnnexe and parseSection; the property setters always
 * replace the stored value.
 */
public class FicheParser {

    /**
     * Defaults to false, so list-valued fields are replaced unless setFieldAppend(true) is called
     * before parsing them.
     */
    private boolean fieldAppend;
    private Basedefiches basedefiches;
    private Fiche fiche;
    private RedacteurItemParser redacteurItemParser;
    private FicheBlockParser ficheBlockParser;
    private DateFormatBundle dateFormatBundle;
    private Locale locale;
    private TextParser textParser;
    private ParagraphParser paragraphParser;
    /**
     * Fallback sphere for person values, used when the field's options name no sphere of their
     * own.
     */
    private SubsetKey defaultSphereKey;

    /**
     * Builds every helper once. textParser gets the quote options before it is handed to
     * RedacteurItemParser and ParagraphParser, so both use the same typography settings, while
     * FicheBlockParser takes typoOptions directly.
     */
    public FicheParser(Basedefiches basedefiches, Fiche fiche, SubsetKey defaultSphereKey, LocaleBundle localeBundle, TypoOptions typoOptions) {
        this.fiche = fiche;
        this.basedefiches = basedefiches;
        this.dateFormatBundle = localeBundle.getDateFormatBundle();
        this.locale = localeBundle.getLocale();
        this.defaultSphereKey = defaultSphereKey;
        this.textParser = new TextParser();
        this.textParser.setQuoteOptions(typoOptions.getQuoteOptions());
        redacteurItemParser = new RedacteurItemParser(basedefiches, null, textParser);
        paragraphParser = new ParagraphParser(textParser);
        ficheBlockParser = new FicheBlockParser(typoOptions);
    }

    public void setFieldAppend(boolean fieldAppend) {
        this.fieldAppend = fieldAppend;
    }

    public void parseLang(String langString) {
        // A null string leaves the Fiche's language untouched, but a string that is not recognized
        // still overwrites it with the fallback code below.
        if (langString == null) {
            return;
        }
        // The locale is passed so language names written in the request's language can be matched.
        Langue langue = Langue.parseLangue(langString, locale);
        if (langue != null) {
            fiche.setLangInteger(langue.getLangInteger());
        } else {
            // language code used when the value is not recognized
            fiche.setLangInteger(-1428029440);
        }
    }

    /**
     * Unlike parseSoustitre, a title that is blank after cleaning still reaches setTitre, so the
     * stored title is always overwritten.
     */
    public void parseTitre(String titre) {
        titre = StringUtils.cleanString(titre);
        fiche.setTitre(textParser.parseString(titre));
    }

    public void parseSoustitre(String soustitre) {
        soustitre = StringUtils.cleanString(soustitre);
        // A subtitle that is empty after cleaning leaves the existing subtitle in place instead of
        // clearing it.
        if (soustitre.length() > 0) {
            fiche.setSoustitre(parsePara(soustitre));
        }
    }

    public void parseRedacteurs(String[] redacteurs) {
        // Names are parsed into a fresh list using the parser-wide default sphere, not a
        // field-specific one, and the list is then either appended or swapped in whole.
        MutableFicheItemList ficheItemList = new MutableFicheItemList();
        redacteurItemParser.parseRedacteurItemList(redacteurs, ficheItemList, defaultSphereKey);
        if (fieldAppend) {
            fiche.appendRedacteurs(ficheItemList);
        } else {
            fiche.setRedacteurs(ficheItemList);
        }
    }

    public void parsePropriete(CorpusField corpusField, String chaineValeur) {
        chaineValeur = StringUtils.cleanString(chaineValeur);
        FicheItem ficheItem = null;
        // An empty value stores null and so clears the property, while a non-empty value that
        // fails its typed parse is still stored as plain text by parseFicheItem.
        if (chaineValeur.length() > 0) {
            ficheItem = parseFicheItem(chaineValeur, corpusField);
        }
        fiche.setPropriete(corpusField.getFieldKey(), ficheItem);
    }

    public void parsePersonnePropriete(CorpusField corpusField, String nom, String prenom, String org, String heritageSphereString) {
        nom = StringUtils.cleanString(nom);
        prenom = StringUtils.cleanString(prenom);
        org = StringUtils.cleanString(org);
        boolean useHeritage = false;
        // Only the exact string "1" turns on sphere inheritance; any other value leaves it off.
        if (heritageSphereString.equals("1")) {
            useHeritage = true;
        }
        FicheItem redacteurItem = redacteurItemParser.parseRedacteurItem(nom, prenom, org, useHeritage);
        fiche.setPropriete(corpusField.getFieldKey(), redacteurItem);
    }

    public void parseMontantPropriete(CorpusField corpusField, String chaineValeur, String cur) {
        FicheItem ficheItem = null;
        chaineValeur = StringUtils.cleanString(chaineValeur);
        if (chaineValeur.length() > 0) {
            cur = StringUtils.cleanString(cur);
            boolean useItem = true;
            // With no currency given, the first currency listed in the field options is used, so a
            // bare "12.50" becomes an amount in that currency.
            if (cur.length() == 0) {
                cur = CurrencyInteger.toString(corpusField.getFieldOptions().getCurrencyList().getInteger(0));
            }
            ficheItem = parseMontant(chaineValeur, cur);
            // If the amount or the currency fails to parse, the raw amount is kept as an Item with
            // a single leading "?", so "abc" is stored as the text "?abc", and "?abc" stays
            // "?abc".
            if (ficheItem == null) {
                if (useItem) {
                    if (!chaineValeur.startsWith("?")) {
                        chaineValeur = "?" + chaineValeur;
                    }
                }
                ficheItem = parseItem(chaineValeur, useItem);
            }

        }
        fiche.setPropriete(corpusField.getFieldKey(), ficheItem);
    }

    public void parseImagePropriete(CorpusField corpusField, String src, String legendeString, String creditString) {
        Image image = null;
        src = StringUtils.cleanString(src);
        // Only src decides whether an image is stored. Legend and credit are passed as cleaned
        // strings without going through textParser, unlike in parseImage.
        if (src.length() > 0) {
            legendeString = StringUtils.cleanString(legendeString);
            creditString = StringUtils.cleanString(creditString);
            image = new Image(src, legendeString, creditString);
        }
        fiche.setPropriete(corpusField.getFieldKey(), image);
    }

    public void parseGeopointPropriete(CorpusField corpusField, String latitude, String longitude) {
        latitude = StringUtils.cleanString(latitude);
        longitude = StringUtils.cleanString(longitude);
        // Each coordinate is tried as a decimal number first and then as sexagesimal degrees.
        DegreDecimal latitudeDD = parseDegreDecimal(latitude);
        DegreDecimal longitudeDD = parseDegreDecimal(longitude);
        FicheItem ficheItem = null;
        boolean useItem = true;
        if ((latitudeDD != null) && (longitudeDD != null)) {
            ficheItem = new Geopoint(latitudeDD, longitudeDD);
        } else if ((latitude.length() > 0) || (longitude.length() > 0)) {
            if (useItem) {
                if (!latitude.startsWith("?? ")) {
                    latitude = "?? " + latitude;
                }
            }
            ficheItem = parseItem(latitude + " ?? " + longitude, useItem);
        }
        fiche.setPropriete(corpusField.getFieldKey(), ficheItem);
    }

    public void parseInformation(CorpusField corpusField, String[] informations) {
        MutableFicheItemList ficheItemList = new MutableFicheItemList();
        // Each value goes through the same typed parsing as a single property. Values for which
        // parseFicheItem returns null, such as those of an item type code it does not handle, are
        // dropped from the list.
        if (informations.length > 0) {
            for (int i = 0; i < informations.length; i++) {
                FicheItem ficheItem = parseFicheItem(informations[i], corpusField);
                if (ficheItem != null) {
                    ficheItemList.addFicheItem(ficheItem);
                }
            }
        }
        FieldKey motsClesCorpusKey = corpusField.getFieldKey();
        if (fieldAppend) {
            fiche.appendInformation(motsClesCorpusKey, ficheItemList);
        } else {
            fiche.setInformation(motsClesCorpusKey, ficheItemList);
        }
    }

    public void parseTexte(String texte) {
        MutableFicheBlockList ficheBlockList = new MutableFicheBlockList();
        // The whole text is split into blocks by FicheBlockParser. In append mode the new blocks
        // follow the existing ones.
        ficheBlockParser.parseFicheBlockList(texte, ficheBlockList);
        if (fieldAppend) {
            fiche.appendTexte(ficheBlockList);
        } else {
            fiche.setTexte(ficheBlockList);
        }
    }

    public void parseAnnexe(CorpusField corpusField, String annexe) {
        MutableFicheBlockList ficheBlockList = new MutableFicheBlockList();
        ficheBlockParser.parseFicheBlockList(annexe, ficheBlockList);
        if (fieldAppend) {
            fiche.appendAnnexe(corpusField.getFieldKey(), ficheBlockList);
        } else {
            fiche.setAnnexe(corpusField.getFieldKey(), ficheBlockList);
        }
    }

    public void parseSection(CorpusField corpusField, String codesection) {
        MutableFicheBlockList ficheBlockList = new MutableFicheBlockList();
        // Sections and annexes are keyed by their field, so append or replace only touches that
        // one field's block list.
        ficheBlockParser.parseFicheBlockList(codesection, ficheBlockList);
        FieldKey fieldKey = corpusField.getFieldKey();
        if (fieldAppend) {
            fiche.appendSection(fieldKey, ficheBlockList);
        } else {
            fiche.setSection(fieldKey, ficheBlockList);
        }
    }

    /**
     * Dispatches on the field's item type code. It returns the typed value when the text parses,
     * and otherwise a plain Item built from the text. Only for the number and amount codes does
     * the fallback text get a leading "?", so "ten" in a number field becomes "?ten". Codes 1, 2
     * and 11 have no fallback, and any code not listed returns null.
     */
    private FicheItem parseFicheItem(String chaine, CorpusField corpusField) {
        short type = corpusField.getFicheItemType();
        boolean useItem = true;
        if (type == 3) {
            Langue langue = Langue.parseLangue(chaine, locale);
            if (langue != null) {
                return langue;
            } else {
                return parseItem(chaine, useItem);
            }
        } else if (type == 4) {
            Pays pays = Pays.parsePays(chaine, locale);
            if (pays != null) {
                return pays;
            } else {
                return parseItem(chaine, useItem);
            }
        } else if (type == 5) {
            try {
                // Dates are read with the date formats of the request's LocaleBundle.
                int date = DateInteger.parse(chaine, dateFormatBundle);
                Datation datation = new Datation(date);
                return datation;
            } catch (ParseException pe) {
                return parseItem(chaine, useItem);
            }
        } else if (type == 7) {
            Link link = parseLink(chaine);
            if (link != null) {
                return link;
            } else {
                return parseItem(chaine, useItem);
            }
        } else if (type == 8) {
            try {
                Decimal decimal = StringUtils.parseDecimal(chaine);
                Nombre nombre = new Nombre(decimal);
                return nombre;
            } catch (NumberFormatException nfe) {
                if (useItem) {
                    if (!chaine.startsWith("?")) {
                        chaine = "?" + chaine;
                    }
                }
                return parseItem(chaine, useItem);
            }
        } else if (type == 9) {
            Montant montant = parseMontant(chaine);
            if (montant != null) {
                return montant;
            } else {
                if (useItem) {
                    if (!chaine.startsWith("?")) {
                        chaine = "?" + chaine;
                    }
                }
                return parseItem(chaine, useItem);
            }
        } else if (type == 6) {
            try {
                CourrielBean courrielBean = CourrielBean.parse(chaine);
                Courriel courriel = new Courriel(courrielBean);
                return courriel;
            } catch (ParseException pe) {
                return parseItem(chaine, useItem);
            }
        } else if (type == 2) {
            // The field's own default sphere takes precedence over the parser-wide one.
            return redacteurItemParser.parseRedacteurItem(chaine, getDefaultSphereKey(corpusField));
        } else if (type == 1) {
            return new Item(textParser.parseString(chaine));
        } else if (type == 10) {
            Geopoint geopoint = parseGeopoint(chaine);
            if (geopoint != null) {
                return geopoint;
            } else {
                return parseItem(chaine, useItem);
            }
        } else if (type == 11) {
            return parsePara(chaine);
        } else if (type == 12) {
            Image image = parseImage(chaine);
            if (image != null) {
                return image;
            } else {
                return parseItem(chaine, useItem);
            }
        }
        return null;
    }

    private Para parsePara(String s) {
        Para.Builder builder = new Para.Builder();
        paragraphParser.parseParagraph(builder, s);
        return builder.toPara();
    }

    private Item parseItem(String chaine, boolean useItem) {
        if (useItem) {
            return new Item(textParser.parseString(chaine));
        } else {
            return null;
        }
    }

    public Link parseLink(String chaine) {
        // separator is '*', or '|' when no '*' is present
        char sepChar = '*';
        int sep = chaine.indexOf(sepChar);
        if (sep == -1) {
            sepChar = '|';
            sep = chaine.indexOf(sepChar);
        }
        String url = null;
        if (sep == -1) {
            url = chaine;
        } else {
            url = chaine.substring(0, sep).trim();
        }
        if (url.startsWith("www.")) {
            url = "http://" + url;
        }
        try {
            URL lien = new URL(url);
            url = lien.toString();
        } catch (MalformedURLException mue) {
            return null;
        }
        String titre = "";
        String soustitre = "";
        if (sep > -1) {
            chaine = chaine.substring(sep + 1).trim();
            int sep2 = chaine.indexOf(sepChar);
            if (sep2 > -1) {
                titre = chaine.substring(0, sep2).trim();
                soustitre = chaine.substring(sep2 + 1).trim();
            } else {
                titre = chaine;
            }
        }
        return new Link(url, textParser.parseString(titre), textParser.parseString(soustitre));
    }

    /**
     * Splits on '*' into source, legend and credit, and missing parts stay empty. This method
     * never returns null: "pic.jpg*Sunset*Studio" gives src "pic.jpg", legend "Sunset" and credit
     * "Studio", and a string with no '*' is used whole as the source.
     */
    public Image parseImage(String chaine) {
        int sep = chaine.indexOf('*');
        String src = null;
        String legendeString = "";
        String creditString = "";
        if (sep == -1) {
            src = chaine;
        } else {
            src = chaine.substring(0, sep).trim();
            int sep2 = chaine.indexOf('*', sep + 1);
            if (sep2 == -1) {
                legendeString = chaine.substring(sep + 1).trim();
            } else {
                legendeString = chaine.substring(sep + 1, sep2).trim();
                creditString = chaine.substring(sep2 + 1).trim();
            }
        }
        return new Image(src, textParser.parseString(legendeString), textParser.parseString(creditString));
    }

    /**
     * Needs a '*' between latitude and longitude. Without one, or when either side fails both
     * number formats, null is returned and the caller stores the text instead.
     */
    private Geopoint parseGeopoint(String chaine) {
        DegreDecimal latitude = null;
        DegreDecimal longitude = null;
        int sep = chaine.indexOf('*');
        if (sep != -1) {
            String latitudeString = chaine.substring(0, sep);
            String longitudeString = chaine.substring(sep + 1);
            latitude = parseDegreDecimal(latitudeString);
            longitude = parseDegreDecimal(longitudeString);
        }
        if ((latitude != null) && (longitude != null)) {
            return new Geopoint(latitude, longitude);
        } else {
            return null;
        }
    }

    /**
     * The NumberFormatException from the decimal attempt is caught and ignored so that the
     * sexagesimal parse gets a turn. Null is returned only when both parses fail.
     */
    private DegreDecimal parseDegreDecimal(String chaine) {
        try {
            Decimal decimal = StringUtils.parseDecimal(chaine);
            return new DegreDecimal(decimal);
        } catch (NumberFormatException nfe) {

        }
        try {
            DegreSexagesimal degre = DegreSexagesimal.parse(chaine);
            return new DegreDecimal(degre);
        } catch (ParseException pe) {
            return null;
        }
    }

    /**
     * An empty chaine yields null; otherwise its first character picks the layout. A digit or '-' means
     * the amount comes first and the currency trails, as in "12.50 ab". Anything else means the
     * currency leads, as in "ab 12.50".
     */
    private Montant parseMontant(String chaine) {
        if (chaine.length() == 0) {
            return null;
        }
        char commenceMontant = chaine.charAt(0);
        if (isDigitOrMinus(commenceMontant)) {
            return parseCurAtEnd(chaine);
        } else {
            return parceCurAtFirst(chaine);
        }
    }

    /**
     * Scans backwards for the last digit, and everything after it is the currency. "12.50 ab"
     * splits after index 4 into amount "12.50" and currency "ab". A string that ends in a digit
     * has no currency, so it returns null.
     */
    private Montant parseCurAtEnd(String montantString) {
        int sep = -1;
        for (int i = montantString.length() - 1; i >= 0; i--) {
            char car = montantString.charAt(i);
            if (isDigit(car)) {
                sep = i;
                break;
            }
        }
        if ((sep == -1) || (sep == montantString.length() - 1)) {
            return null;
        }
        String cur = montantString.substring(sep + 1).trim();
        return parseMontant(montantString.substring(0, sep + 1).trim(), cur);
    }

    /**
     * Scans from the second character for the first digit or '-', and the text before that point
     * is the currency. "ab 12.50" splits at index 3 into currency "ab" and amount "12.50".
     */
    private Montant parceCurAtFirst(String montantString) {
        int sep = -1;
        for (int i = 1; i < montantString.length(); i++) {
            char car = montantString.charAt(i);
            if (isDigitOrMinus(car)) {
                sep = i;
                break;
            }
        }
        if (sep == -1) {
            return null;
        }
        String cur = montantString.substring(0, sep).trim();
        return parseMontant(montantString.substring(sep), cur);
    }

    /**
     * Also called directly by parseMontantPropriete with a currency it supplies. Either a currency
     * rejected by CurrencyInteger.parse or an amount rejected by StringUtils.parseDecimal makes
     * the result null.
     */
    private Montant parseMontant(String montantString, String cur) {
        try {
            int currencyInteger = CurrencyInteger.parse(cur);
            Decimal montant = StringUtils.parseDecimal(montantString);
            return new Montant(montant, currencyInteger);
        } catch (CurrencyIntegerException cie) {
            return null;
        } catch (NumberFormatException nfe) {
            return null;
        }
    }

    private boolean isDigitOrMinus(char car) {
        if (car == '-') {
            return true;
        }
        return isDigit(car);
    }

    /**
     * Only ASCII '0' to '9' count, unlike Character.isDigit, which also accepts digits from other
     * scripts.
     */
    private boolean isDigit(char car) {
        if (car > '9') {
            return false;
        } else if (car < '0') {
            return false;
        } else {
            return true;
        }
    }

    public Basedefiches getBasedefiches() {
        return basedefiches;
    }

    private SubsetKey getDefaultSphereKey(CorpusField corpusField) {
        SubsetKey localKey = corpusField.getFieldOptions().getDefaultSphereKey();
        if (localKey == null) {
            localKey = defaultSphereKey;
        }
        return localKey;
    }

}
