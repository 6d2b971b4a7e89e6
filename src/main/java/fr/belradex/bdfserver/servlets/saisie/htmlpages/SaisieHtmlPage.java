/*
 * Base class for the saisie pages. The constructor copies the request context (corpus, fiche,
 * keyword, thesaurus, user, language settings) out of SaisieResponseParameters into
 * package-visible fields, so subclasses read them directly while writing their response. It also
 * builds an HtmlFormWriter from the user's fiche writer parameters. getInstance turns a response
 * code into the matching page. The remaining helpers size text inputs and print keyword choice
 * rows for indexation forms.
 */
package fr.belradex.bdfserver.servlets.saisie.htmlpages;

import fr.belradex.bdfserver.managers.LangConfig;
import fr.belradex.bdfserver.request.tostring.IndexationWriter;
import fr.belradex.bdfserver.request.writers.FicheItemWriter;
import fr.belradex.bdfserver.request.writers.HtmlFormWriter;
import fr.belradex.bdfserver.servlets.BdfHtmlPage;
import fr.belradex.bdfserver.servlets.resources.BdfCss;
import fr.belradex.bdfserver.servlets.saisie.SaisieResponseParameters;
import fr.belradex.bdfserver.ui.options.InputOption;
import fr.belradex.bdfserver.users.BdfUserUtils;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.sphere.RedacteurKey;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.util.html.CheckboxPrinter;
import net.ixsavex.util.html.HTMLAttributes;
import net.ixsavex.util.html.InputListPrinter;
import net.ixsavex.util.html.RadioPrinter;
import net.ixsavex.util.html.SelectPrinter;
import net.ixsavex.util.servlets.ResponseHandler;

public abstract class SaisieHtmlPage extends BdfHtmlPage implements BdfCss {

    SaisieResponseParameters responseParameters;
    AbregeFiche abregeFiche;
    Motcle motcle;
    Corpus corpus;
    Thesaurus thesaurus;
    RedacteurKey defaultRedacteurKey;
    Basedefiches basedefiches;
    LangConfig langConfig;
    protected HtmlFormWriter htmlFormWriter;
    protected FicheItemWriter.Parameters ficheItemWriterParameters;

    public SaisieHtmlPage(SaisieResponseParameters responseParameters) {
        super(responseParameters);
        this.responseParameters = responseParameters;
        this.corpus = responseParameters.getCorpus();
        this.abregeFiche = responseParameters.getAbregeFiche();
        this.motcle = responseParameters.getMotcle();
        this.thesaurus = responseParameters.getThesaurus();
        // The request must carry a user, since its editor key is read here without a null check.
        this.defaultRedacteurKey = responseParameters.getBdfUser().getRedacteurKey();
        this.basedefiches = bdfServer.getBasedefiches();
        this.langConfig = bdfServer.getConfigurationManager().getLangConfig();
        this.ficheItemWriterParameters = BdfUserUtils.getFicheItemWriterParameters(responseParameters.getBdfUser());
        this.htmlFormWriter = new HtmlFormWriter(ficheItemWriterParameters);
        // The optional "brackets" parameter switches the form writer's special parse characters.
        // When it is absent, the writer keeps its default.
        Boolean bool = (Boolean) responseParameters.getParameter("brackets");
        if (bool != null) {
            htmlFormWriter.setWithSpecialParseChars(bool.booleanValue());
        }
    }

    /**
     * Maps response codes 1 to 7 and 24 to page classes. Any other code returns null, so the
     * caller must handle a missing handler.
     */
    public static ResponseHandler getInstance(SaisieResponseParameters responseParameters) {
        switch (responseParameters.getResponseCode()) {
            case 1:
                return new FicheFormPage(responseParameters);
            case 2:
                return new IndexationFormPage(responseParameters);
            case 3:
                return new FicheResultPage(responseParameters);
            case 4:
                return new MassResultPage(responseParameters);
            case 5:
                return new MassFormPage(responseParameters);
            case 6:
                return new MassPiochePage(responseParameters);
            case 7:
                return new SlaveFicheCreationPage(responseParameters);
            case 24:
                return new ZoomEditPage(responseParameters);
            default:
                return null;
        }
    }

    public String getTitle() {
        return "Saisie";
    }

    public String getCssThemeFile() {
        return "saisie.css";
    }

    public String[] getJsUrls() {
        return null;
    }

    public String getFormAction() {
        return "Saisie";
    }

    /**
     * A multi-row option keeps its row count and adds two rows when the value exceeds 140
     * characters per row. With 3 rows and 500 characters, 500 > 420, so it returns 5. A single-row
     * option returns 3 when the value is longer than 90 characters, otherwise 1.
     */
    public int checkRows(InputOption inputOption, int valueLength) {
        int rows = inputOption.getRows();
        if (rows > 1) {
            if (valueLength > rows * 140) {
                rows = rows + 2;
            }

            return rows;
        } else {
            if (valueLength > 90) {
                return 3;
            } else {
                return 1;
            }
        }
    }

    /**
     * Sizes -1, -2 and -3 are presets for 10, 30 and 60. A value longer than the size then widens
     * the field to at least 30 (over 15 characters) or 60 (over 45). For example, preset -1 with
     * 20 characters gives 30, and with 12 characters it stays 10. A size of 100 with 200
     * characters stays 100.
     */
    public int checkSize(InputOption inputOption, int valueLength) {
        int size = inputOption.getSize();
        if (size == -1) {
            size = 10;
        } else if (size == -2) {
            size = 30;
        } else if (size == -3) {
            size = 60;
        }
        if (valueLength > size) {
            if (valueLength > 45) {
                size = Math.max(size, 60);
            } else if (valueLength > 15) {
                size = Math.max(size, 30);
            }
        }

        return size;
    }

    /**
     * Returns false without printing for type 10. It also returns false for types 11 and 13 when
     * the writer holds more than one keyword, since a select or radio list can carry only one
     * choice. Otherwise it prints a label row and a cell with the keyword list and returns true.
     * Type 11 uses a select counted as one row, 12 uses checkboxes and 13 uses radios with an
     * extra row for the empty choice. The row count only decides whether the label is printed as
     * multi-row.
     */
    public boolean printMotcleInputListRow(IndexationWriter indexationWriter, String name, String libelle, short inputType) {
        switch (inputType) {
            case 10:
                return false;
            case 11:
            case 13:
                if (indexationWriter.getMotcleCount() > 1) {
                    return false;
                }
                break;
        }
        boolean withEmptyValue = true;
        HTMLAttributes htmlAttributes = new HTMLAttributes();
        htmlAttributes.setName(name);
        Object o = null;
        int rows = indexationWriter.getThesaurusSize();
        switch (inputType) {
            case 11:
                rows = 1;
                o = new SelectPrinter(this, htmlAttributes);
                break;
            case 12:
                o = new CheckboxPrinter(this, null, htmlAttributes);
                break;
            case 13:
                o = new RadioPrinter(this, null, htmlAttributes);
                if (withEmptyValue) {
                    rows++;
                }
                break;
        }
        ((InputListPrinter) o).setMaxStringLength(50);
        ((InputListPrinter) o).setWithEmptyValue(withEmptyValue);
        startRow();
        printLitteralLibCells(libelle, (rows > 1));
        startCell();
        indexationWriter.printMotcleList((InputListPrinter) o);
        endCell();
        endRow();
        return true;
    }


}
