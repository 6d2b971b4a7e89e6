/*
 * Renders the HTML form controls for the fields of a record (fiche), one static method per kind of
 * element: image, language, hidden, item, amount, geopoint, person and text. Each method reads a
 * request form element and derives control names from the field key plus an optional prefix
 * through getName and getPrefixedName. It wraps the controls in a bloc div whose id and classes
 * come from shared helpers, and writes to the BdfHtmlProducer or HtmlPrinter passed in. When the
 * producer has jQuery enabled, some methods add JQ_FF_* classes and inline script lines that pass
 * parameters to the client-side FF_Core object. printCommonLocValues emits the localized link
 * labels that those client-side widgets use.
 */
package fr.belradex.bdfserver.html.forms;

import fr.belradex.bdfserver.html.BdfHtmlProducer;
import fr.belradex.bdfserver.html.catalogs.FicheFormCatalog;
import fr.belradex.bdfserver.request.form.GeopointSubfieldsElement;
import fr.belradex.bdfserver.request.form.HiddenFieldElement;
import fr.belradex.bdfserver.request.form.ImageFieldElement;
import fr.belradex.bdfserver.request.form.ItemFieldElement;
import fr.belradex.bdfserver.request.form.LangFieldElement;
import fr.belradex.bdfserver.request.form.MontantSubfieldsElement;
import fr.belradex.bdfserver.request.form.PersonneSubfieldsElement;
import fr.belradex.bdfserver.request.form.TextFieldElement;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.album.Album;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.corpus.metadata.SubfieldKey;
import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.html.HTMLAttributes;
import net.ixsavex.util.html.HtmlPrinter;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.primitives.CurrencyInteger;

/**
 * Holds only static helpers; the private constructor prevents instantiation.
 */
public class CorpusFieldFormHtml implements FicheFormCatalog {

    private CorpusFieldFormHtml() {
    }

    /**
     * Wraps the comment in an FF_COMMENT div between line breaks; the text goes through append
     * rather than escape, unlike the labels written by printIntituleSpans.
     */
    public static void printComment(HtmlPrinter hp, String comment) {
        HTMLAttributes divAtts = new HTMLAttributes();
        divAtts.addClass("FF_COMMENT");
        hp.startDiv(divAtts);
        hp.breakLine();
        hp.append(comment);
        hp.breakLine();
        hp.endDiv();
    }

    /**
     * Renders an image field as a table: a preview row, then rows for the src, alt and title
     * subfields. The prefix is applied both to the bloc name and to each subfield name.
     */
    public static void printImageField(BdfHtmlProducer bdfHtmlProducer, ImageFieldElement imageFieldElement, String prefix) {
        CorpusField corpusField = imageFieldElement.getCorpusField();
        FieldKey fieldKey = corpusField.getFieldKey();
        String name = getName(corpusField, prefix);
        boolean mandatory = imageFieldElement.isMandatory();
        String value = imageFieldElement.getSrc();
        // The preview uses baseUrl + src when a base URL is set, while the src input and the img
        // alt keep the bare value; with baseUrl "b/" and src "x.png", the img src is "b/x.png" and
        // alt is "x.png".
        String srcFullValue = value;
        String baseUrl = imageFieldElement.getBaseUrl();
        if (baseUrl != null) {
            srcFullValue = baseUrl + value;
        }
        Album album = imageFieldElement.getAlbum();
        boolean withSubFields = imageFieldElement.isWithSubfields();
        // jQuery behaviour is enabled only when the element has an album and the producer has
        // jQuery; without an album the field is always rendered as plain inputs.
        boolean withJQuery = false;
        if (album != null) {
            withJQuery = bdfHtmlProducer.isWithJQuery();
        }
        // The src is editable when jQuery is off, or when the element forces it; otherwise the
        // client-side image source widget manages it and only a hidden src input is posted.
        boolean editableSrc = false;
        if (!withJQuery) {
            editableSrc = true;
        } else {
            if (imageFieldElement.isSrcAlwaysEditable()) {
                editableSrc = true;
            }
        }
        // Each subfield key combines the field key with a fixed subfield number; the src, alt and
        // title names all derive from these three keys.
        SubfieldKey srcSubfieldKey = new SubfieldKey(fieldKey, (short) 31);
        SubfieldKey altSubfieldKey = new SubfieldKey(fieldKey, (short) 32);
        SubfieldKey titleSubfieldKey = new SubfieldKey(fieldKey, (short) 33);
        HTMLAttributes blocAtts = getBlocAttributes(name, mandatory);
        if (withJQuery) {
            blocAtts.addClass("JQ_FF_IMAGESOURCE");
        }
        bdfHtmlProducer.startDiv(blocAtts);
        printIntituleSpans(bdfHtmlProducer, imageFieldElement.getIntitule());
        bdfHtmlProducer.startDiv(getChampSpanAttributes());
        // With a non-editable src the value is still submitted through this hidden input, under
        // the same name and id the editable text input would have.
        if (!editableSrc) {
            HTMLAttributes inputAtts = new HTMLAttributes();
            String srcSubfieldName = getPrefixedName(srcSubfieldKey.toString(), prefix);
            inputAtts.setName(srcSubfieldName);
            inputAtts.setId(getChampId(srcSubfieldName));
            inputAtts.setValue(value);
            inputAtts.setType("hidden");
            bdfHtmlProducer.appendInput(inputAtts);
        }
        // This text input attribute set is reused for src, alt and title; size and type stay
        // fixed, and only name, id and value are overwritten before each appendInput.
        HTMLAttributes inputAtts = new HTMLAttributes();
        inputAtts.setSize("45");
        inputAtts.setType("text");
        bdfHtmlProducer.startTable();
        bdfHtmlProducer.startRow();
        HTMLAttributes cellatts = new HTMLAttributes();
        cellatts.setColSpan(2);
        cellatts.addClass("JQ_FF_IMAGECELL");
        // The image cell spans both columns of the subfield rows below and carries
        // JQ_FF_IMAGECELL; it stays empty when src is the empty string.
        bdfHtmlProducer.startCell(cellatts);
        if (value.length() > 0) {
            HTMLAttributes imgatts = new HTMLAttributes();
            imgatts.setSrc(srcFullValue);
            imgatts.setAlt(value);
            bdfHtmlProducer.appendImg(imgatts);
        }
        bdfHtmlProducer.endCell();
        bdfHtmlProducer.endRow();
        if (editableSrc) {
            startSubFieldRow(bdfHtmlProducer, "global_lib_src");
            String srcSubfieldName = getPrefixedName(srcSubfieldKey.toString(), prefix);
            inputAtts.setName(srcSubfieldName);
            inputAtts.setId(getChampId(srcSubfieldName));
            inputAtts.setValue(value);
            bdfHtmlProducer.appendInput(inputAtts);
            endSubfieldRow(bdfHtmlProducer);
        }
        value = imageFieldElement.getAlt();
        // Alt and title rows are shown when subfields are requested, or when they already hold a
        // value, so existing text is never dropped from the form.
        if ((withSubFields) || (value.length() > 0)) {
            startSubFieldRow(bdfHtmlProducer, "global_lib_alt");
            String altSubfieldName = getPrefixedName(altSubfieldKey.toString(), prefix);
            inputAtts.setName(altSubfieldName);
            inputAtts.setId(getChampId(altSubfieldName));
            inputAtts.setValue(value);
            bdfHtmlProducer.appendInput(inputAtts);
            endSubfieldRow(bdfHtmlProducer);
        }
        value = imageFieldElement.getTitle();
        if ((withSubFields) || (value.length() > 0)) {
            startSubFieldRow(bdfHtmlProducer, "global_lib_title");
            String titleSubfieldName = getPrefixedName(titleSubfieldKey.toString(), prefix);
            inputAtts.setName(titleSubfieldName);
            inputAtts.setId(getChampId(titleSubfieldName));
            inputAtts.setValue(value);
            bdfHtmlProducer.appendInput(inputAtts);
            endSubfieldRow(bdfHtmlProducer);
        }
        bdfHtmlProducer.endTable();
        bdfHtmlProducer.endDiv();
        // The script goes inside the outer bloc div and gives FF_Core the bloc name mapped to
        // "corpusKey/fieldKey" for the image source widget.
        if (withJQuery) {
            SubsetKey corpusKey = corpusField.getCorpusMetadata().getCorpus().getSubsetKey();
            bdfHtmlProducer.startScript(null);
            bdfHtmlProducer.breakLine();
            bdfHtmlProducer.appendScriptLine("FF_Core.setParam(\"" + name + "\",\"" + corpusKey.toString() + "/" + fieldKey.toString() + "\");");
            bdfHtmlProducer.endScript();
        }
        bdfHtmlProducer.endDiv();
    }

    /**
     * Despite its name, the third parameter is the prefix; it is replaced by the prefixed field
     * name at once. The type selects the rendering: 1 gives a hidden input, 2 a select of
     * available languages, 3 a text input; the visible branch fails on any other type.
     */
    public static void printLangField(BdfHtmlProducer bdfHtmlProducer, LangFieldElement langFieldElement, String name) {
        name = getName(langFieldElement.getCorpusField(), name);
        boolean mandatory = langFieldElement.isMandatory();
        int langInteger = langFieldElement.getLangInteger();
        String lang = LangInteger.toString(langInteger);
        short type = langFieldElement.getType();
        // Type 1 posts the current language as a hidden value and returns before any label or bloc
        // attributes are built.
        if (type == 1) {
            bdfHtmlProducer.startDiv((HTMLAttributes) null);
            bdfHtmlProducer.appendHiddenInput(name, lang);
            bdfHtmlProducer.endDiv();
            return;
        }
        HTMLAttributes attr = getBlocAttributes(name, mandatory);
        if (type == 3) {
            attr.addClass("FF_XSMALL");
        } else {
            attr.addClass("FF_XSMALL");
        }
        // Only the free-text type 3 gets the JQ_FF_LANGUE class and, further down, the FF_Core
        // limit script.
        if (bdfHtmlProducer.isWithJQuery()) {
            if (type == 3) {
                attr.addClass("JQ_FF_LANGUE");
            }
        }
        bdfHtmlProducer.startDiv(attr);
        printIntituleSpans(bdfHtmlProducer, langFieldElement.getIntitule());
        bdfHtmlProducer.startSpan(getChampSpanAttributes());
        HTMLAttributes elementAtts = new HTMLAttributes();
        elementAtts.setName(name);
        elementAtts.setId(getChampId(name));
        if (type == 2) {
            int[] langArray = langFieldElement.getAvailableLangArray();
            bdfHtmlProducer.startSelect(elementAtts);
            for (int i = 0; i < langArray.length; i++) {
                int optionLangInteger = langArray[i];
                String optionLang = LangInteger.toString(optionLangInteger);
                // The option whose language integer equals the element's current one is marked
                // selected; if the current language is not in the array, no option is selected.
                bdfHtmlProducer.startOption(optionLang, (optionLangInteger == langInteger));
                bdfHtmlProducer.append(optionLang);
                bdfHtmlProducer.endOption();
            }
            bdfHtmlProducer.endSelect();
        } else if (type == 3) {
            elementAtts.setType("text");
            elementAtts.setSize("4");
            elementAtts.setValue(lang);
            elementAtts.addClass("FF_COMPLET");
            bdfHtmlProducer.appendInput(elementAtts);
        } else {
            // Reached only for types other than 1, 2 and 3; the bloc div and spans opened above
            // are left unclosed when this is thrown.
            throw new SwitchException("Wrong type = " + langFieldElement.getType());
        }
        bdfHtmlProducer.endSpan();
        bdfHtmlProducer.breakLine();
        if (bdfHtmlProducer.isWithJQuery()) {
            if (type == 3) {
                bdfHtmlProducer.startScript(null);
                // A limit of "1" is passed for the language field.
                CommonFormHtml.printFFCoreLimiteValue(bdfHtmlProducer, name, "1");
                bdfHtmlProducer.breakLine();
                bdfHtmlProducer.endScript();
            }
        }
        bdfHtmlProducer.endDiv();
    }

    /**
     * Emits only a hidden input in an attribute-less div, with no label or bloc id.
     */
    public static void printHiddenField(HtmlPrinter hp, HiddenFieldElement hiddenFieldElement, String name) {
        name = getName(hiddenFieldElement.getCorpusField(), name);
        hp.startDiv((HTMLAttributes) null);
        hp.appendHiddenInput(name, hiddenFieldElement.getValue());
        hp.endDiv();
    }

    /**
     * Renders a single item field as a text input (one row) or a textarea (several rows), with
     * optional jQuery picker support chosen from the field's item type.
     */
    public static void printItemField(BdfHtmlProducer bdfHtmlProducer, ItemFieldElement itemFieldElement, String name) {
        CorpusField corpusField = itemFieldElement.getCorpusField();
        name = getName(corpusField, name);
        String pioche = null;
        // The picker class is looked up only with jQuery; pioche stays null otherwise, which also
        // suppresses the script block further down.
        if (bdfHtmlProducer.isWithJQuery()) {
            pioche = getPiocheClass(corpusField);
        }
        HTMLAttributes divAtts = getBlocAttributes(name, itemFieldElement.isMandatory());
        int size = 0;
        // Width type 1, 2 or 3 maps to 21, 39 or 77 characters plus a matching size class; any
        // other width type adds no class and leaves size at 0.
        switch (itemFieldElement.getWidthType()) {
            case 1:
                divAtts.addClass("FF_SMALL");
                size = 21;
                break;
            case 2:
                divAtts.addClass("FF_MEDIUM");
                size = 39;
                break;
            case 3:
                divAtts.addClass("FF_LARGE");
                size = 77;
                break;
        }
        if (pioche != null) {
            divAtts.addClass(pioche);
        }
        bdfHtmlProducer.startDiv(divAtts);
        printIntituleSpans(bdfHtmlProducer, itemFieldElement.getIntitule());
        bdfHtmlProducer.startSpan(getChampSpanAttributes());
        HTMLAttributes elementAtts = new HTMLAttributes();
        elementAtts.setName(name);
        elementAtts.setId(getChampId(name));
        elementAtts.addClass("FF_COMPLET");
        int rows = itemFieldElement.getRows();
        // Exactly one row gives an input whose size is the width; any other row count gives a
        // textarea with that width as cols and the row count as rows.
        if (rows == 1) {
            elementAtts.setType("text");
            elementAtts.setSize(String.valueOf(size));
            elementAtts.setValue(itemFieldElement.getValue());
            bdfHtmlProducer.appendInput(elementAtts);
        } else {
            elementAtts.setCols(size);
            elementAtts.setRows(rows);
            bdfHtmlProducer.startTextArea(elementAtts);
            // The value is escaped into the textarea body, since a textarea has no value
            // attribute.
            bdfHtmlProducer.escape(itemFieldElement.getValue(), true);
            bdfHtmlProducer.endTextArea();
        }
        bdfHtmlProducer.endSpan();
        bdfHtmlProducer.breakLine();
        if (pioche != null) {
            // The sphere parameter is written only when the element has a sphere key; the limit is
            // always written, "1" for propriete fields and "-1" otherwise.
            bdfHtmlProducer.startScript(null);
            SubsetKey sphereKey = itemFieldElement.getSphereKey();
            if (sphereKey != null) {
                CommonFormHtml.printFFCoreParamValue(bdfHtmlProducer, name, sphereKey.toString());
            }
            CommonFormHtml.printFFCoreLimiteValue(bdfHtmlProducer, name, getPiocheLimite(corpusField));
            bdfHtmlProducer.breakLine();
            bdfHtmlProducer.endScript();
        }
        bdfHtmlProducer.endDiv();
    }

    /**
     * Renders an amount as a currency subfield followed by a number subfield, both named from the
     * field key plus the prefix.
     */
    public static void printCurrencyArrayField(BdfHtmlProducer bdfHtmlProducer, MontantSubfieldsElement montantSubfieldsElement, String prefix) {
        CorpusField corpusField = montantSubfieldsElement.getCorpusField();
        String name = getName(corpusField, prefix);
        String cur = montantSubfieldsElement.getCur();
        HTMLAttributes divAtts = getBlocAttributes(name, montantSubfieldsElement.isMandatory());
        bdfHtmlProducer.startDiv(divAtts);
        printIntituleSpans(bdfHtmlProducer, montantSubfieldsElement.getIntitule());
        bdfHtmlProducer.startSpan(getChampSpanAttributes());
        FieldKey fieldKey = corpusField.getFieldKey();
        SubfieldKey curSubfieldKey = new SubfieldKey(fieldKey, (short) 12);
        SubfieldKey numSubfieldKey = new SubfieldKey(fieldKey, (short) 11);
        // A unique currency is shown as emphasized text and posted through a hidden input;
        // otherwise a select lists every available currency.
        if (montantSubfieldsElement.isUnique()) {
            bdfHtmlProducer.startEm();
            bdfHtmlProducer.append(cur);
            bdfHtmlProducer.endEm();
            bdfHtmlProducer.appendHiddenInput(getPrefixedName(curSubfieldKey.toString(), prefix), cur);
        } else {
            boolean contains = false;
            HTMLAttributes selectAtts = new HTMLAttributes();
            selectAtts.setName(getPrefixedName(curSubfieldKey.toString(), prefix));
            HTMLAttributes optionAtts = new HTMLAttributes();
            int[] curs = montantSubfieldsElement.getCurrencyArray();

            bdfHtmlProducer.startSelect(selectAtts);
            for (int i = 0; i < curs.length; i++) {
                String shortCur = CurrencyInteger.toString(curs[i]);
                boolean selected = shortCur.equals(montantSubfieldsElement.getCur());
                // The same option attribute set is reused in every iteration, so selected must be
                // reset each time or an earlier selection would carry over to later options.
                optionAtts.setSelected(selected);
                optionAtts.setValue(shortCur);
                if (selected) {
                    contains = true;
                }
                bdfHtmlProducer.startOption(optionAtts);
                bdfHtmlProducer.append(shortCur);
                bdfHtmlProducer.endOption();
            }
            // The current currency is not among the available ones: keep it selected, marked with '?'
            if (!contains) {
                optionAtts.setSelected(true);
                optionAtts.setValue(montantSubfieldsElement.getCur());
                bdfHtmlProducer.startOption(optionAtts);
                bdfHtmlProducer.append("?");
                bdfHtmlProducer.append(montantSubfieldsElement.getCur());
                bdfHtmlProducer.append("?");
                bdfHtmlProducer.endOption();
            }
            bdfHtmlProducer.endSelect();
        }
        bdfHtmlProducer.space();
        // The amount number always follows the currency control after a space, in a medium input
        // named from the number subfield key.
        bdfHtmlProducer.appendMediumInput(getPrefixedName(numSubfieldKey.toString(), prefix), montantSubfieldsElement.getNum());
        bdfHtmlProducer.endSpan();
        bdfHtmlProducer.breakLine();
        bdfHtmlProducer.endDiv();
    }

    /**
     * Renders latitude and longitude inputs in a two-row table; the bloc always carries
     * JQ_FF_GEOCODAGE, even when jQuery is off.
     */
    public static void printGeopointSubfields(BdfHtmlProducer bdfHtmlProducer, GeopointSubfieldsElement geopointSubfieldsElement, String prefix) {
        CorpusField corpusField = geopointSubfieldsElement.getCorpusField();
        String name = getName(corpusField, prefix);
        FieldKey fieldKey = corpusField.getFieldKey();
        boolean mandatory = geopointSubfieldsElement.isMandatory();
        SubfieldKey latitudeKey = new SubfieldKey(fieldKey, (short) 21);
        SubfieldKey longitudeKey = new SubfieldKey(fieldKey, (short) 22);
        HTMLAttributes divAtts = getBlocAttributes(name, mandatory);
        divAtts.addClass("JQ_FF_GEOCODAGE");
        bdfHtmlProducer.startDiv(divAtts);
        printIntituleSpans(bdfHtmlProducer, geopointSubfieldsElement.getIntitule());
        bdfHtmlProducer.startDiv(getChampSpanAttributes());
        bdfHtmlProducer.startTable();
        // One text input attribute set of size 15 is reused for both coordinates, with name, id
        // and value overwritten before each appendInput.
        HTMLAttributes inputAtts = new HTMLAttributes();
        inputAtts.setSize("15");
        inputAtts.setType("text");
        startSubFieldRow(bdfHtmlProducer, "global_lib_latitude");
        String latitudeSubfieldName = getPrefixedName(latitudeKey.toString(), prefix);
        inputAtts.setName(latitudeSubfieldName);
        inputAtts.setId(getChampId(latitudeSubfieldName));
        inputAtts.setValue(geopointSubfieldsElement.getLatitude());
        bdfHtmlProducer.appendInput(inputAtts);
        endSubfieldRow(bdfHtmlProducer);
        startSubFieldRow(bdfHtmlProducer, "global_lib_longitude");
        String longitudeSubfieldName = getPrefixedName(longitudeKey.toString(), prefix);
        inputAtts.setName(longitudeSubfieldName);
        inputAtts.setId(getChampId(longitudeSubfieldName));
        inputAtts.setValue(geopointSubfieldsElement.getLongitude());
        bdfHtmlProducer.appendInput(inputAtts);
        endSubfieldRow(bdfHtmlProducer);
        bdfHtmlProducer.endTable();
        bdfHtmlProducer.endDiv();
        if (bdfHtmlProducer.isWithJQuery()) {
            // The address field names are prefixed the same way as this field, so the registered
            // names match the names of the sibling controls in the same form; with a null array no
            // script is emitted.
            String[] addresseFieldNameArray = geopointSubfieldsElement.getAdresseFieldNameArray();
            if (addresseFieldNameArray != null) {
                bdfHtmlProducer.startScript(null);
                bdfHtmlProducer.breakLine();
                for (int i = 0; i < addresseFieldNameArray.length; i++) {
                    bdfHtmlProducer.appendScriptLine("FF_Core.addParamInArray(\"" + name + "\",\"" + getPrefixedName(addresseFieldNameArray[i], prefix) + "\");");
                }
                bdfHtmlProducer.endScript();
            }
        }
        bdfHtmlProducer.endDiv();
    }

    /**
     * Renders a person as separate blocs for nom, prenom (with an optional nom-avant checkbox) and
     * an optional original name. Unlike the other methods, it never builds a bloc for the field
     * key alone: every bloc id and control name comes from a prefixed subfield key.
     */
    public static void printPersonneSubfields(BdfHtmlProducer bdfHtmlProducer, PersonneSubfieldsElement personneSubfieldsElement, String name) {
        CorpusField corpusField = personneSubfieldsElement.getCorpusField();
        FieldKey fieldKey = corpusField.getFieldKey();
        boolean mandatory = personneSubfieldsElement.isMandatory();
        boolean withOriginal = personneSubfieldsElement.isWithOriginal();
        // A non-empty original value forces the original bloc to show even when the element does
        // not request it, so stored data stays editable.
        if (personneSubfieldsElement.getOriginal().length() > 0) {
            withOriginal = true;
        }
        SubfieldKey nomSubfieldKey = new SubfieldKey(fieldKey, (short) 1);
        SubfieldKey prenomSubfieldKey = new SubfieldKey(fieldKey, (short) 2);
        SubfieldKey originalSubfieldKey = new SubfieldKey(fieldKey, (short) 4);
        SubfieldKey prenomavantSubfieldKey = new SubfieldKey(fieldKey, (short) 3);
        // This attribute set is shared by the nom, prenom and original inputs; only name, id and
        // value change between them.
        HTMLAttributes inputAtts = new HTMLAttributes();
        inputAtts.setSize("30");
        inputAtts.setType("text");
        inputAtts.addClass("FF_COMPLET");
        String nomSubfieldName = getPrefixedName(nomSubfieldKey.toString(), name);
        HTMLAttributes divAtts = getBlocAttributes(nomSubfieldName, mandatory);
        divAtts.addClass("FF_MEDIUM");
        bdfHtmlProducer.startDiv(divAtts);
        // When the original bloc is shown, the nom and prenom labels switch to the "_latin"
        // localization keys.
        printIntituleSpans(bdfHtmlProducer, bdfHtmlProducer.getLocalization(withOriginal ? "sphere_lib_nom_latin" : "sphere_lib_nom"));
        bdfHtmlProducer.startSpan(getChampSpanAttributes());
        inputAtts.setName(nomSubfieldName);
        inputAtts.setId(getChampId(nomSubfieldName));
        inputAtts.setValue(personneSubfieldsElement.getNom());
        bdfHtmlProducer.appendInput(inputAtts);
        bdfHtmlProducer.endSpan();
        bdfHtmlProducer.endDiv();
        String prenomSubfieldname = getPrefixedName(prenomSubfieldKey.toString(), name);
        divAtts = getBlocAttributes(prenomSubfieldname, mandatory);
        divAtts.addClass("FF_MEDIUM");
        bdfHtmlProducer.startDiv(divAtts);
        printIntituleSpans(bdfHtmlProducer, bdfHtmlProducer.getLocalization(withOriginal ? "sphere_lib_prenom_latin" : "sphere_lib_prenom"));
        bdfHtmlProducer.startSpan(getChampSpanAttributes());
        inputAtts.setName(prenomSubfieldname);
        inputAtts.setId(getChampId(prenomSubfieldname));
        inputAtts.setValue(personneSubfieldsElement.getPrenom());
        bdfHtmlProducer.appendInput(inputAtts);
        // The checkbox appears unless the element asks to hide it, but it is still shown when the
        // flag is set, so a checked value can be seen and cleared.
        if ((!personneSubfieldsElement.isWithoutNomAvant()) || (personneSubfieldsElement.isNomAvant())) {
            bdfHtmlProducer.appendBr();
            String prenomavantSubfieldname = getPrefixedName(prenomavantSubfieldKey.toString(), name);
            HTMLAttributes prenomavantInputAtts = new HTMLAttributes();
            prenomavantInputAtts.setName(prenomavantSubfieldname);
            prenomavantInputAtts.setId(getChampId(prenomavantSubfieldname));
            // The checkbox posts "1" when ticked; its checked state mirrors isNomAvant.
            prenomavantInputAtts.setValue("1");
            prenomavantInputAtts.setChecked(personneSubfieldsElement.isNomAvant());
            HTMLAttributes spanAtts = new HTMLAttributes();
            spanAtts.addClass("FF_CHECKBOX");
            bdfHtmlProducer.startSpan(spanAtts);
            bdfHtmlProducer.addCheck(prenomavantInputAtts, "sphere_lib_nomavant", null);
            bdfHtmlProducer.endSpan();
        }
        bdfHtmlProducer.endSpan();
        bdfHtmlProducer.endDiv();
        if (withOriginal) {
            String originalSubfieldName = getPrefixedName(originalSubfieldKey.toString(), name);
            divAtts = getBlocAttributes(originalSubfieldName, mandatory);
            divAtts.addClass("FF_MEDIUM");
            bdfHtmlProducer.startDiv(divAtts);
            printIntituleSpans(bdfHtmlProducer, bdfHtmlProducer.getLocalization("sphere_lib_original"));
            bdfHtmlProducer.startSpan(getChampSpanAttributes());
            inputAtts.setName(originalSubfieldName);
            inputAtts.setId(getChampId(originalSubfieldName));
            inputAtts.setValue(personneSubfieldsElement.getOriginal());
            bdfHtmlProducer.appendInput(inputAtts);
            bdfHtmlProducer.endSpan();
            bdfHtmlProducer.endDiv();
        }
    }

    /**
     * Renders a multi-line text field with its own bloc layout: the bloc uses FF_TEXTFIELD classes
     * and is always tagged JQ_FF_TEXTE, instead of the item-field attributes from
     * getBlocAttributes.
     */
    public static void printTextField(BdfHtmlProducer bdfHtmlProducer, TextFieldElement textFieldElement, String name) {
        name = getName(textFieldElement.getCorpusField(), name);
        boolean mandatory = textFieldElement.isMandatory();
        HTMLAttributes divAtts = new HTMLAttributes();
        HTMLAttributes attr = new HTMLAttributes();
        // Builds the same "ID_FF_BLOC_" id as getBlocAttributes, with ':' replaced by '_', so
        // client code can find both kinds of bloc the same way.
        divAtts.setId("ID_FF_BLOC_" + name.replace(':', '_'));
        divAtts.addClass("FF_TEXTFIELD");
        divAtts.addClass("JQ_FF_TEXTE");
        if (mandatory) {
            divAtts.addClass("JQ_FF_MANDATORY");
        }
        bdfHtmlProducer.startDiv(divAtts);
        // ---------------------------intitule
        bdfHtmlProducer.breakLine();

        // attr is reused for the label div and the input div; setClasses replaces the class list
        // each time rather than appending to it.
        attr.setClasses("FF_TEXTFIELD_INTITULEDIV");
        bdfHtmlProducer.startDiv(attr);
        HTMLAttributes intituleAtts = new HTMLAttributes();
        intituleAtts.addClass("JQ_FF_INTITULE");

        bdfHtmlProducer.startSpan(intituleAtts);
        bdfHtmlProducer.escape(textFieldElement.getIntitule());
        bdfHtmlProducer.endSpan();

        // setClasses drops JQ_FF_INTITULE here, so the colon span carries only
        // FF_TEXTFIELD_DEUXPOINTS.
        intituleAtts.setClasses("FF_TEXTFIELD_DEUXPOINTS");
        bdfHtmlProducer.startSpan(intituleAtts);

        bdfHtmlProducer.printColon();
        bdfHtmlProducer.endSpan();
        bdfHtmlProducer.endDiv();

        // ---------------------------- Input
        attr.setClasses("FF_TEXTFIELD_CHAMP");
        bdfHtmlProducer.startDiv(attr);
        bdfHtmlProducer.breakLine();
        HTMLAttributes areaAtts = new HTMLAttributes();
        // The column count is fixed at 77, the same width as a large item field; only the row
        // count comes from the element.
        areaAtts.setCols(77);
        areaAtts.setRows(textFieldElement.getRows());
        areaAtts.setName(name);
        areaAtts.setId(getChampId(name));
        bdfHtmlProducer.startTextArea(areaAtts);
        // The formatted text of the element is escaped into the textarea body.
        bdfHtmlProducer.escape(textFieldElement.getFormattedText(), true);
        bdfHtmlProducer.endTextArea();
        bdfHtmlProducer.breakLine();
        bdfHtmlProducer.endDiv();
        bdfHtmlProducer.endDiv();
    }

    /**
     * Returns the field key string, prefixed when a non-empty prefix is given.
     */
    private static String getName(CorpusField corpusField, String name) {
        return getPrefixedName(corpusField.getFieldKey().toString(), name);
    }

    /**
     * Joins the prefix and the short name with '_' when the prefix is non-null and non-empty; for
     * example "abc" with prefix "p" gives "p_abc", and with a null or empty prefix it stays "abc".
     */
    private static String getPrefixedName(String shortName, String name) {
        if ((name != null) && (name.length() > 0)) {
            shortName = name + "_" + shortName;
        }
        return shortName;
    }

    /**
     * Writes, in one script block, the localized link labels that the client-side widgets of these
     * forms use (area resizing, zoom edit, pickers, geocoding and image source actions).
     */
    public static void printCommonLocValues(HtmlPrinter hp) {
        hp.startScript(null);
        CommonFormHtml.printFFCoreLocValue(hp, "global_link_area_increase");
        CommonFormHtml.printFFCoreLocValue(hp, "global_link_area_decrease");
        CommonFormHtml.printFFCoreLocValue(hp, "global_link_zoomedit");
        CommonFormHtml.printFFCoreLocValue(hp, "global_link_pioche_langue");
        CommonFormHtml.printFFCoreLocValue(hp, "global_link_pioche_pays");
        CommonFormHtml.printFFCoreLocValue(hp, "global_link_pioche_redacteur");
        CommonFormHtml.printFFCoreLocValue(hp, "global_link_pioche_geocodage");
        CommonFormHtml.printFFCoreLocValue(hp, "global_link_imagesource_creat");
        CommonFormHtml.printFFCoreLocValue(hp, "global_link_imagesource_modif");
        CommonFormHtml.printFFCoreLocValue(hp, "global_link_imagesource_supp");
        hp.append("\n");
        hp.endScript();
    }

    /**
     * Maps the fiche item type to the jQuery picker class: 2 gives sphere, 3 language and 4
     * country; any other type returns null, which turns off the picker and its script in
     * printItemField.
     */
    private static String getPiocheClass(CorpusField corpusField) {
        switch (corpusField.getFicheItemType()) {
            case 2:
                return "JQ_FF_SPHERE";
            case 3:
                return "JQ_FF_LANGUE";
            case 4:
                return "JQ_FF_PAYS";
            default:
                return null;
        }
    }

    /**
     * Returns "1" for propriete field keys and "-1" for every other field; printItemField passes
     * it to FF_Core as the limit value.
     */
    private static String getPiocheLimite(CorpusField corpusField) {
        if (corpusField.getFieldKey().isProprieteFieldKey()) {
            return "1";
        } else {
            return "-1";
        }
    }

    /**
     * La classe JQ_FF_MANDATORY permet d'indiquer qu'il est obligatoire
     * d'obtenir un choix.
     */
    private static HTMLAttributes getBlocAttributes(String name, boolean mandatory) {
        // ':' is not kept in the id, so "p_x:y" yields the id "ID_FF_BLOC_p_x_y"; FF_ITEMFIELD is
        // always set.
        String idName = name.replace(':', '_');
        HTMLAttributes attr = new HTMLAttributes();
        attr.setId("ID_FF_BLOC_" + idName);
        attr.addClass("FF_ITEMFIELD");
        if (mandatory) {
            attr.addClass("JQ_FF_MANDATORY");
        }
        return attr;
    }

    /**
     * Builds a new instance on each call, so callers may add classes to it without affecting other
     * controls.
     */
    public static HTMLAttributes getChampSpanAttributes() {
        HTMLAttributes attr = new HTMLAttributes();
        attr.setClasses("FF_ITEMFIELD_CHAMP");
        return attr;
    }

    /**
     * Uses the same ':' to '_' rule as the bloc id; name "p_x:y" gives "ID_FF_CHAMP_p_x_y".
     */
    private static String getChampId(String name) {
        String idName = name.replace(':', '_');
        return "ID_FF_CHAMP_" + idName;
    }

    /**
     * Opens a row with a small localized label cell and leaves the second cell open; the caller
     * appends the input and must then call endSubfieldRow to close the cell and the row.
     */
    private static void startSubFieldRow(HtmlPrinter hp, String locKey) {
        hp.startRow();
        hp.startCell();
        hp.doublespace();
        hp.startSmall();
        hp.localize(locKey);
        hp.endSmall();
        hp.endCell();
        hp.startCell();
    }

    private static void endSubfieldRow(HtmlPrinter hp) {
        hp.endCell();
        hp.endRow();
    }

    /**
     * Imprime les spans typiques des champs d'item
     */
    public static void printIntituleSpans(HtmlPrinter hp, String intitule) {
        // The label is escaped inside a span carrying both FF_ITEMFIELD_INTITULE and
        // JQ_FF_INTITULE; setClasses later replaces both classes for the colon span.
        HTMLAttributes intituleAtts = new HTMLAttributes();
        hp.breakLine();

        intituleAtts.addClass("FF_ITEMFIELD_INTITULE");
        intituleAtts.addClass("JQ_FF_INTITULE");
        hp.startSpan(intituleAtts);
        hp.escape(intitule);
        hp.endSpan();
        hp.breakLine();

        intituleAtts.setClasses("FF_ITEMFIELD_DEUXPOINTS");
        hp.startSpan(intituleAtts);
        hp.append(":");
        hp.endSpan();
        hp.breakLine();
    }

}
