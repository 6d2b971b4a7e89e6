/*
 * Writes a ScrutariExportDef as a scrutariexport XML element, using the tag names that
 * ScrutariExportDOMReader parses. addScrutariExportDef emits the root settings, then each corpus
 * definition and each selected thesaurus definition, then the fiche selection options. Private
 * helpers skip absent patterns and format definitions. Elements with attributes are built with
 * startOpenTag, addAttribute and endOpenTag before their children and closed with closeTag after,
 * so these calls must stay paired.
 */
package net.ixsavex.basedefiches.xml.scrutariexport;

import java.io.IOException;

import net.ixsavex.basedefiches.format.BasedefichesFormatDef;
import net.ixsavex.basedefiches.format.BasedefichesFormatUtils;
import net.ixsavex.basedefiches.scrutariexport.CorpusScrutariDef;
import net.ixsavex.basedefiches.scrutariexport.ScrutariExportDef;
import net.ixsavex.basedefiches.scrutariexport.ThesaurusScrutariDef;
import net.ixsavex.basedefiches.selection.FicheSelectOptions;
import net.ixsavex.basedefiches.tableexport.ColDef;
import net.ixsavex.basedefiches.tableexport.ColDefList;
import net.ixsavex.basedefiches.xml.extraction.ExtractionUtils;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.text.AccoladePattern;
import net.ixsavex.util.text.LibelleHolder;
import net.ixsavex.util.xml.XMLPart;
import net.ixsavex.util.xml.XMLUtils;
import net.ixsavex.util.xml.XMLWriter;

public class ScrutariExportXMLPart extends XMLPart {

    public ScrutariExportXMLPart(XMLWriter xmlWriter) {
        super(xmlWriter);
    }

    public void addScrutariExportDef(ScrutariExportDef scrutariExportDef) throws IOException {
        openTag("scrutariexport");
        // base-name and base-icon are written unconditionally, while the reader skips them when
        // their text is empty.
        addSimpleElement("base-name", scrutariExportDef.getBaseName());
        addSimpleElement("base-icon", scrutariExportDef.getBaseIcon());
        int langUiCount = scrutariExportDef.getLangUICount();
        // langs-ui is omitted when there are no UI languages, so rereading the output makes no
        // setLangUiArray call.
        if (langUiCount > 0) {
            openTag("langs-ui");
            for (int i = 0; i < langUiCount; i++) {
                addSimpleElement("lang", LangInteger.toString(scrutariExportDef.getLangUI(i)));
            }
            closeTag("langs-ui");
        }
        addPattern(scrutariExportDef.getFicheHrefPattern(), "fiche-pattern");
        addPattern(scrutariExportDef.getMotcleHrefPattern(), "motcle-pattern");
        int corpusCount = scrutariExportDef.getCorpusScrutariDefCount();
        for (int i = 0; i < corpusCount; i++) {
            addCorpusScrutariDef(scrutariExportDef.getCorpusScrutariDef(i));
        }
        int thesCount = scrutariExportDef.getThesaurusScrutariDefCount();
        for (int i = 0; i < thesCount; i++) {
            ThesaurusScrutariDef thesaurusScrutariDef = scrutariExportDef.getThesaurusScrutariDef(i);
            // Unselected thesaurus definitions are not written, and the reader marks every
            // thesaurus it reads as selected.
            if (thesaurusScrutariDef.isSelected()) {
                addThesaurusScrutariDef(thesaurusScrutariDef);
            }
        }
        FicheSelectOptions ficheSelectOptions = scrutariExportDef.getFicheSelectOptions();
        if (ficheSelectOptions != null) {
            openTag("fiche-select");
            ExtractionUtils.writeFicheSelectOptions(this, ficheSelectOptions);
            closeTag("fiche-select");
        }
        closeTag("scrutariexport");
    }

    /**
     * A null pattern writes nothing. Otherwise the pattern's toString becomes the text the reader
     * later passes to new AccoladePattern.
     */
    private void addPattern(AccoladePattern pattern, String tagName) throws IOException {
        if (pattern == null) {
            return;
        }
        this.addSimpleElement(tagName, pattern.toString());
    }

    private void addCorpusScrutariDef(CorpusScrutariDef corpusScrutariDef) throws IOException {
        startOpenTag("corpus-def");
        addAttribute("corpus", corpusScrutariDef.getCorpusSubsetKey().getSubsetName());
        endOpenTag();
        // date is written for every corpus, from the string form of its format source key.
        addSimpleElement("date", corpusScrutariDef.getDateFormatSourceKey().toString());
        addBasedefichesFormatDef(corpusScrutariDef.getTitreFormatDef(), "titre-format");
        addBasedefichesFormatDef(corpusScrutariDef.getSoustitreFormatDef(), "soustitre-format");
        ColDefList colDefList = corpusScrutariDef.getComplementColDefList();
        int complementCount = colDefList.getColDefCount();
        for (int i = 0; i < complementCount; i++) {
            addColDef(colDefList.getColDef(i));
        }
        addPattern(corpusScrutariDef.getHrefPattern(), "href-pattern");
        // multilang-key appears only for multilingual corpora; the reader sets it only when the
        // element is present and valid.
        if (corpusScrutariDef.isMultiLang()) {
            addSimpleElement("multilang-key", corpusScrutariDef.getMultiLangKey().toString());
        }
        closeTag("corpus-def");
    }

    private void addThesaurusScrutariDef(ThesaurusScrutariDef thesaurusScrutariDef) throws IOException {
        startOpenTag("thesaurus-def");
        addAttribute("thesaurus", thesaurusScrutariDef.getThesaurusSubsetKey().getSubsetName());
        endOpenTag();
        String motcleFormatPattern = thesaurusScrutariDef.getMotcleFormatPattern();
        if (motcleFormatPattern != null) {
            addSimpleElement("motcle-format", motcleFormatPattern);
        }
        closeTag("thesaurus-def");
    }

    /**
     * Column names beginning with comp_ are written without a name attribute, so on reading they
     * come back as a null complement name. Any other name is kept as the attribute.
     */
    private void addColDef(ColDef colDef) throws IOException {
        startOpenTag("complement");
        String name = colDef.getColName();
        boolean addName = true;
        if (name.startsWith("comp_")) {
            addName = false;
        }
        if (addName) {
            addAttribute("name", name);
        }
        this.endOpenTag();
        LibelleHolder libs = colDef.getCustomLibelle();
        if (libs != null) {
            XMLUtils.addLibelleList(this, libs);
        }
        // A null parent element puts the value children directly inside complement, which is where
        // ComplementHandler reads them.
        addBasedefichesFormatDef(colDef.getBasedefichesFormatDef(), null);
        closeTag("complement");
    }

    /**
     * Writes one value element per string from BasedefichesFormatUtils.toStringArray. Null or
     * empty strings become empty value elements, so the number of value elements equals the array
     * length.
     */
    private void addBasedefichesFormatDef(BasedefichesFormatDef basedefichesFormatDef, String parentElement) throws IOException {
        if (basedefichesFormatDef == null) {
            return;
        }
        if (parentElement != null) {
            openTag(parentElement);
        }
        for (String str : BasedefichesFormatUtils.toStringArray(basedefichesFormatDef)) {
            if ((str != null) && (str.length() > 0)) {
                addSimpleElement("value", str);
            } else {
                addEmptyElement("value");
            }
        }
        if (parentElement != null) {
            closeTag(parentElement);
        }
    }

}
