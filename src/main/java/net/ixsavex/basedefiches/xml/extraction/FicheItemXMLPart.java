/*
 * Serializes the items of a record (text item, person, date, language, country, link, email,
 * amount, number, geopoint, paragraph, image) as XML elements through the shared XMLWriter.
 * addFicheItem picks the writer method from the item's runtime subtype. Each method first writes
 * the item's raw values as attributes. In compact mode it then ends with an empty tag. In complete
 * mode, set by setCompleteMode, it also writes derived attributes and child lib elements, one per
 * format locale. Paragraph text is handed to a FicheBlockXMLPart that writes to the same writer
 * and gets the same mode.
 */
package net.ixsavex.basedefiches.xml.extraction;

import java.io.IOException;
import java.text.ParseException;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.album.Album;
import net.ixsavex.basedefiches.album.metadata.AlbumDim;
import net.ixsavex.basedefiches.album.metadata.AlbumMetadata;
import net.ixsavex.basedefiches.beans.PersonneBean;
import net.ixsavex.basedefiches.corpus.fiche.Courriel;
import net.ixsavex.basedefiches.corpus.fiche.Datation;
import net.ixsavex.basedefiches.corpus.fiche.FicheItem;
import net.ixsavex.basedefiches.corpus.fiche.FicheItemList;
import net.ixsavex.basedefiches.corpus.fiche.Geopoint;
import net.ixsavex.basedefiches.corpus.fiche.Image;
import net.ixsavex.basedefiches.corpus.fiche.Item;
import net.ixsavex.basedefiches.corpus.fiche.Langue;
import net.ixsavex.basedefiches.corpus.fiche.Link;
import net.ixsavex.basedefiches.corpus.fiche.Montant;
import net.ixsavex.basedefiches.corpus.fiche.Nombre;
import net.ixsavex.basedefiches.corpus.fiche.Para;
import net.ixsavex.basedefiches.corpus.fiche.Pays;
import net.ixsavex.basedefiches.corpus.fiche.Personne;
import net.ixsavex.basedefiches.sphere.Redacteur;
import net.ixsavex.basedefiches.sphere.RedacteurKey;
import net.ixsavex.basedefiches.sphere.SphereUtils;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerLocalisation;
import net.ixsavex.util.localisation.LocalisationLists;
import net.ixsavex.util.primitives.CurrencyInteger;
import net.ixsavex.util.primitives.DateInteger;
import net.ixsavex.util.primitives.Decimal;
import net.ixsavex.util.primitives.DegreDecimal;
import net.ixsavex.util.primitives.DegreSexagesimal;
import net.ixsavex.util.primitives.PrimL10nUtils;
import net.ixsavex.util.text.DateFormatBundle;
import net.ixsavex.util.xml.UtilXMLWriterPart;
import net.ixsavex.util.xml.XMLWriter;

public class FicheItemXMLPart extends UtilXMLWriterPart {

    /**
     * Stays false until setCompleteMode receives a non-null Basedefiches; each add method checks
     * it to choose between compact and complete output.
     */
    private boolean complete = false;
    private Basedefiches basedefiches;
    private FicheBlockXMLPart ficheBlockXMLPart;
    private LocalisationLists localisationLists;

    public FicheItemXMLPart(XMLWriter xmlWriter) {
        super(xmlWriter);
        this.ficheBlockXMLPart = new FicheBlockXMLPart(xmlWriter);
    }

    /**
     * Passing a null basedefiches returns the writer to compact mode. The lib helpers read
     * localisationLists whenever complete is true, so a non-null basedefiches needs a non-null
     * localisationLists. Any paragraph written afterwards uses the block part in the same mode.
     */
    public void setCompleteMode(Basedefiches basedefiches, LocalisationLists localisationLists) {
        this.basedefiches = basedefiches;
        this.localisationLists = localisationLists;
        this.complete = (basedefiches != null);
        this.ficheBlockXMLPart.setCompleteMode(basedefiches);

    }

    /**
     * Writes the items in list order with no input source; an image in the list then gets no
     * base-url or album attributes.
     */
    public void addFicheItemList(FicheItemList ficheItemList) throws IOException {
        int nb = ficheItemList.getFicheItemCount();
        for (int i = 0; i < nb; i++) {
            FicheItem value = ficheItemList.getFicheItem(i);
            addFicheItem(value, null);
        }
    }

    /**
     * Same loop as the one-argument form, but passes inputSource to every item; only images use
     * it.
     */
    public void addFicheItemList(FicheItemList ficheItemList, Object inputSource) throws IOException {
        int nb = ficheItemList.getFicheItemCount();
        for (int i = 0; i < nb; i++) {
            FicheItem value = ficheItemList.getFicheItem(i);
            addFicheItem(value, inputSource);
        }
    }

    public void addFicheItem(FicheItem ficheItem) throws IOException {
        addFicheItem(ficheItem, null);
    }

    /**
     * The checks are ordered instanceof tests, and the first match wins. A subtype not listed
     * raises ClassCastException naming its class. A null item fails every test and then throws
     * NullPointerException at getClass.
     */
    public void addFicheItem(FicheItem ficheItem, Object inputSource) throws IOException {
        if (ficheItem instanceof Item) {
            addItem((Item) ficheItem);
        } else if (ficheItem instanceof Personne) {
            addPersonne((Personne) ficheItem);
        } else if (ficheItem instanceof Datation) {
            addDatation((Datation) ficheItem);
        } else if (ficheItem instanceof Langue) {
            addLangue((Langue) ficheItem);
        } else if (ficheItem instanceof Pays) {
            addPays((Pays) ficheItem);
        } else if (ficheItem instanceof Link) {
            addLink((Link) ficheItem);
        } else if (ficheItem instanceof Courriel) {
            addCourriel((Courriel) ficheItem);
        } else if (ficheItem instanceof Montant) {
            addMontant((Montant) ficheItem);
        } else if (ficheItem instanceof Nombre) {
            addNombre((Nombre) ficheItem);
        } else if (ficheItem instanceof Geopoint) {
            addGeopoint((Geopoint) ficheItem);
        } else if (ficheItem instanceof Para) {
            addPara((Para) ficheItem);
        } else if (ficheItem instanceof Image) {
            addImage((Image) ficheItem, inputSource);
        } else {
            throw new ClassCastException("unknown instance of FicheItem = " + ficheItem.getClass().getName());
        }
    }

    public void addItem(Item item) throws IOException {
        addSimpleElement("item", item.getValue());
    }

    /**
     * real-name is written only when the email has a full name.
     */
    public void addCourriel(Courriel courriel) throws IOException {
        String addrSpec = courriel.getAddrSpec();
        startOpenTag("courriel");
        addAttribute("addr-spec", addrSpec);
        if (courriel.hasNomComplet()) {
            addAttribute("real-name", courriel.getNomComplet());
        }
        if (complete) {
            int indexof = addrSpec.indexOf('@');
            addAttribute("user", addrSpec.substring(0, indexof));
            addAttribute("domain", addrSpec.substring(indexof + 1));
            endOpenTag();
            escape(courriel.toString());
            closeTag("courriel", false, true);
        } else {
            closeEmptyTag();
        }
    }

    public void addDatation(Datation datation) throws IOException {
        // The year attribute is always written. The type code picks the extra fields: 4 writes
        // month, 2 semester, 3 quarter, and 5 month and day. Any other code is written as type "a"
        // with the year alone.
        short typeDatation = datation.getTypeDatation();
        startOpenTag("datation");
        addAttribute("a", String.valueOf(datation.getAnnee()));
        switch (typeDatation) {
            case 4:
                addAttribute("type", "m");
                addAttribute("m", String.valueOf(datation.getMois()));
                break;
            case 2:
                addAttribute("type", "s");
                addAttribute("s", String.valueOf(datation.getSemestre()));
                break;
            case 3:
                addAttribute("type", "t");
                addAttribute("t", String.valueOf(datation.getTrimestre()));
                break;
            case 5:
                addAttribute("type", "j");
                addAttribute("m", String.valueOf(datation.getMois()));
                addAttribute("j", String.valueOf(datation.getJour()));
                break;
            default:
                addAttribute("type", "a");
                break;
        }
        // The sort key and the localized labels are both derived from the date's DateInteger, not
        // from the separate attributes above.
        if (complete) {
            addAttribute("sort", DateInteger.toSortString(datation.getDateInteger()));
            endOpenTag();
            addDatationLib(datation.getDateInteger());
            closeTag("datation");
        } else {
            closeEmptyTag();
        }
    }

    /**
     * For each format locale, writes one lib element keyed by that locale's integer, holding the
     * date as formatted by that locale's DateFormatBundle. With zero format locales nothing is
     * written inside the element.
     */
    private void addDatationLib(int dateInteger) throws IOException {
        int nb = localisationLists.getFormatLocaleCount();
        for (int i = 0; i < nb; i++) {
            Integer localeInteger = localisationLists.getFormatLocaleInteger(i);
            addLibElement(localeInteger, DateInteger.getDateLibelle(dateInteger, DateFormatBundle.getDateFormatBundle(localisationLists.getFormatLocale(i))));
        }
    }

    public void addLangue(Langue langue) throws IOException {
        startOpenTag("langue");
        addAttribute("lang", LangInteger.toString(langue.getLangInteger()));
        if (complete) {
            endOpenTag();
            addLangueLib(langue.getLangInteger());
            closeTag("langue");
        } else {
            closeEmptyTag();
        }
    }

    /**
     * One lib element per format locale, holding the language name in that locale.
     */
    private void addLangueLib(int langInteger) throws IOException {
        int nb = localisationLists.getFormatLocaleCount();
        for (int i = 0; i < nb; i++) {
            Integer localeInteger = localisationLists.getFormatLocaleInteger(i);
            addLibElement(localeInteger, LangIntegerLocalisation.getLangLibelle(langInteger, localisationLists.getFormatLocale(i)));
        }
    }

    public void addNombre(Nombre nombre) throws IOException {
        startOpenTag("nombre");
        Decimal decimal = nombre.getDecimal();
        addDecimalAttributes(decimal);
        if (complete) {
            endOpenTag();
            addNombreLib(decimal);
            closeTag("nombre");
        } else {
            closeEmptyTag();
        }
    }

    /**
     * lat and lon carry the decimal-degree strings in both modes. Complete mode converts each
     * coordinate to degrees, minutes and seconds and nests them as latitude and longitude
     * children, each with its own lib elements.
     */
    public void addGeopoint(Geopoint geopoint) throws IOException {
        startOpenTag("geopoint");
        DegreDecimal latitude = geopoint.getLatitude();
        DegreDecimal longitude = geopoint.getLongitude();
        addAttribute("lat", latitude.toString());
        addAttribute("lon", longitude.toString());
        if (complete) {
            endOpenTag();
            DegreSexagesimal latitudeSexagesimal = DegreSexagesimal.fromDegreDecimal(latitude);
            DegreSexagesimal longitudeSexagesimal = DegreSexagesimal.fromDegreDecimal(longitude);
            startOpenTag("latitude");
            addSexagesimalAttributes(latitudeSexagesimal);
            endOpenTag();
            addSexagesimalLib(latitudeSexagesimal, true);
            closeTag("latitude");
            startOpenTag("longitude");
            addSexagesimalAttributes(longitudeSexagesimal);
            endOpenTag();
            addSexagesimalLib(longitudeSexagesimal, false);
            closeTag("longitude");
            closeTag("geopoint");
        } else {
            closeEmptyTag();
        }
    }

    private void addSexagesimalAttributes(DegreSexagesimal degreSexagesimal) throws IOException {
        addAttribute("deg", degreSexagesimal.getDegre());
        addAttribute("mn", degreSexagesimal.getMinute());
        addAttribute("sec", degreSexagesimal.getSeconde());
    }

    /**
     * The latitude flag is passed through to PrimL10nUtils.getLib, so the same sexagesimal value
     * can be labelled as a latitude or as a longitude.
     */
    private void addSexagesimalLib(DegreSexagesimal degreSexagesimal, boolean latitude) throws IOException {
        int nb = localisationLists.getFormatLocaleCount();
        for (int i = 0; i < nb; i++) {
            Integer localeInteger = localisationLists.getFormatLocaleInteger(i);
            addLibElement(localeInteger, PrimL10nUtils.getLib(degreSexagesimal, localisationLists.getFormatLocale(i), latitude));
        }
    }

    /**
     * Formats the number once per format locale with that locale's DecimalFormatSymbols, so
     * separators follow the locale.
     */
    private void addNombreLib(Decimal decimal) throws IOException {
        int nb = localisationLists.getFormatLocaleCount();
        for (int i = 0; i < nb; i++) {
            Integer localeInteger = localisationLists.getFormatLocaleInteger(i);
            addLibElement(localeInteger, decimal.toString(localisationLists.getDecimalFormatSymbols(i)));
        }
    }

    /**
     * The cur attribute comes after the decimal attributes, so a montant has the same int/dec/val
     * attributes as a nombre, plus the currency code.
     */
    public void addMontant(Montant montant) throws IOException {
        startOpenTag("montant");
        Decimal decimal = montant.getDecimal();
        addDecimalAttributes(decimal);
        addAttribute("cur", CurrencyInteger.toString(montant.getCurrencyInteger()));
        if (complete) {
            endOpenTag();
            addMontantLib(decimal, montant.getCurrencyInteger());
            closeTag("montant");
        } else {
            closeEmptyTag();
        }
    }

    /**
     * Each label combines the amount and its currency code, formatted with the
     * DecimalFormatSymbols of one format locale.
     */
    private void addMontantLib(Decimal decimal, int currency) throws IOException {
        int nb = localisationLists.getFormatLocaleCount();
        for (int i = 0; i < nb; i++) {
            Integer localeInteger = localisationLists.getFormatLocaleInteger(i);
            addLibElement(localeInteger, CurrencyInteger.toString(decimal, currency, localisationLists.getDecimalFormatSymbols(i)));
        }
    }

    /**
     * val always uses '.' as separator. An integer part "12" with a decimal part "5" gives "12.5",
     * and an empty decimal part gives just "12". The split int and dec attributes are added only
     * in complete mode.
     */
    private void addDecimalAttributes(Decimal decimal) throws IOException {
        String part = decimal.getPartieEntiereString();
        String part2 = decimal.getPartieDecimaleString();
        if (complete) {
            addAttribute("int", part);
            addAttribute("dec", part2);
        }
        addAttribute("val", ((part2.length() == 0) ? part : part + "." + part2));
    }

    public void addLink(Link link) throws IOException {
        startOpenTag("link");
        addAttribute("href", link.getHref());
        // A link with more than an href gets title and comment children even in compact mode. Only
        // an href-only link in compact mode becomes an empty tag.
        if ((complete) || (!link.hasHrefOnly())) {
            endOpenTag();
            String title = link.getTitle();
            if ((title.length() == 0) && (complete)) {
                title = link.getHref();
                if ((title.startsWith("http://")) && (title.length() > 8)) {
                    title = title.substring(7);
                }
            }
            addSimpleElement("title", title);
            addSimpleElement("comment", link.getComment());
            closeTag("link");
        } else {
            closeEmptyTag();
        }
    }

    public void addImage(Image image, Object inputSource) throws IOException {
        startOpenTag("image");
        addAttribute("src", image.getSrc());
        // As with links, an image with only a src is an empty tag in compact mode. Otherwise the
        // context attributes and the alt and title children follow.
        if ((complete) || (!image.hasSrcOnly())) {
            if (inputSource != null) {
                // A String input source is written as base-url. An Album adds its subset name and
                // its dimension names. Any other object adds nothing.
                if (inputSource instanceof String) {
                    addAttribute("base-url", (String) inputSource);
                } else if (inputSource instanceof Album) {
                    Album album = (Album) inputSource;
                    addAttribute("album", album.getSubsetKey().getSubsetName());
                    AlbumMetadata albumMetadata = album.getAlbumMetadata();
                    AlbumDim vignetteAlbumDim = albumMetadata.getAlbumDimForUsage("vignette");
                    AlbumDim imageAlbumDim = albumMetadata.getAlbumDimForUsage("detail");
                    // "_" stands in for a missing vignette or detail dimension when the other one
                    // exists. When both exist and are equal, detail-dim is left out. When neither
                    // exists, no dimension attribute is written.
                    if (imageAlbumDim != null) {
                        if (vignetteAlbumDim == null) {
                            addAttribute("vignette-dim", "_");
                            addAttribute("detail-dim", imageAlbumDim.getName());
                        } else {
                            addAttribute("vignette-dim", vignetteAlbumDim.getName());
                            if (!vignetteAlbumDim.equals(imageAlbumDim)) {
                                addAttribute("detail-dim", imageAlbumDim.getName());
                            }
                        }
                    } else {
                        if (vignetteAlbumDim != null) {
                            addAttribute("vignette-dim", vignetteAlbumDim.getName());
                            addAttribute("detail-dim", "_");
                        }
                    }
                }
            }
            endOpenTag();
            addSimpleElement("alt", image.getAlt());
            addSimpleElement("title", image.getTitle());
            closeTag("image");
        } else {
            closeEmptyTag();
        }
    }

    public void addPays(Pays pays) throws IOException {
        startOpenTag("pays");
        addAttribute("country", pays.getCountryCode());
        if (complete) {
            endOpenTag();
            addPaysLib(pays.getCountryInteger());
            closeTag("pays");
        } else {
            closeEmptyTag();
        }
    }

    private void addPaysLib(int countryInteger) throws IOException {
        int nb = localisationLists.getFormatLocaleCount();
        for (int i = 0; i < nb; i++) {
            Integer localeInteger = localisationLists.getFormatLocaleInteger(i);
            addLibElement(localeInteger, LangIntegerLocalisation.getCountryLibelle(countryInteger, localisationLists.getFormatLocale(i)));
        }
    }

    public void addPersonne(Personne personne) throws IOException {
        startOpenTag("personne");
        // A person linked to an editor record is written by key: the sphere name and the idsphere
        // from the parsed key string.
        if (personne.isRedacteurSphere()) {
            try {
                RedacteurKey redacteurKey = RedacteurKey.parse(personne.getRedacteurKeyString());
                addAttribute("sphere", redacteurKey.getSphereKey().getSubsetName());
                addAttribute("idsphere", redacteurKey.getIdsphereString());
                // In complete mode the editor is looked up in basedefiches and its name fields are
                // nested. If the lookup returns null, the element closes empty but keeps the key
                // attributes.
                if (complete) {
                    Redacteur redacteur = SphereUtils.getRedacteur(basedefiches, redacteurKey);
                    if (redacteur == null) {
                        closeEmptyTag();
                        return;
                    }
                    endOpenTag();
                    addPersonneBean(redacteur.getPersonneBean());
                    closeTag("personne");
                } else {
                    closeEmptyTag();
                }
            } catch (ParseException pe) {
                closeEmptyTag();
            }
        } else {
            endOpenTag();
            addPersonneBean(personne.getPersonneBean());
            addSimpleElement("organisme", personne.getOrganisme());
            closeTag("personne");
        }
    }

    private void addPersonneBean(PersonneBean personneBean) throws IOException {
        String nom = personneBean.getNom();
        // The nom element is written only for a non-empty surname. avant is added only when
        // isNomAvant is true and is otherwise absent rather than "false".
        if (nom.length() > 0) {
            startOpenTag("nom");
            if (personneBean.isNomAvant()) {
                addAttribute("avant", "true");
            }
            endOpenTag(false);
            escape(nom);
            closeTag("nom", false, false);
        }
        addSimpleElement("prenom", personneBean.getPrenom());
        addSimpleElement("original", personneBean.getOriginal());
    }

    /**
     * Uses the same open and close calls as soustitre in the storage writer. The paragraph's text
     * content is written by the block part in between.
     */
    public void addPara(Para para) throws IOException {
        startOpenTag("para");
        endOpenTag(false);
        ficheBlockXMLPart.addTextContentList(para);
        closeTag("para", false, false);
    }

}
