/*
 * Builds the entry form of one fiche from the list of interface components of its corpus. The
 * constructor chosen sets the mode: update of an existing fiche, creation of a slave fiche
 * attached to a master item, creation with a number chosen ahead, or plain creation.
 * printFicheForm writes the hidden parameters of that mode, then asks a DefaultFicheForm for the
 * pre-filled element of each component. It hands fields to CorpusFieldFormHtml and writes includes
 * with its own printers. setFicheResultPage must be called before printing to change the page
 * shown on success.
 */
package fr.belradex.bdfserver.htmlproducers.saisie;

import fr.belradex.bdfserver.html.BdfHtmlProducer;
import fr.belradex.bdfserver.html.forms.CorpusFieldFormHtml;
import fr.belradex.bdfserver.request.form.AlbumIncludeElement;
import fr.belradex.bdfserver.request.form.CorpusFieldElement;
import fr.belradex.bdfserver.request.form.CorpusIncludeElement;
import fr.belradex.bdfserver.request.form.EditableAssociationElement;
import fr.belradex.bdfserver.request.form.FicheForm;
import fr.belradex.bdfserver.request.form.GeopointSubfieldsElement;
import fr.belradex.bdfserver.request.form.HiddenFieldElement;
import fr.belradex.bdfserver.request.form.ImageFieldElement;
import fr.belradex.bdfserver.request.form.IncludeElement;
import fr.belradex.bdfserver.request.form.ItemFieldElement;
import fr.belradex.bdfserver.request.form.LangFieldElement;
import fr.belradex.bdfserver.request.form.ListThesaurusIncludeElement;
import fr.belradex.bdfserver.request.form.MontantSubfieldsElement;
import fr.belradex.bdfserver.request.form.PersonneSubfieldsElement;
import fr.belradex.bdfserver.request.form.RattachementToMasterElement;
import fr.belradex.bdfserver.request.form.RattachementToSlaveElement;
import fr.belradex.bdfserver.request.form.TextFieldElement;
import fr.belradex.bdfserver.request.form.TextThesaurusIncludeElement;
import fr.belradex.bdfserver.request.formfactory.FicheFormParameters;
import fr.belradex.bdfserver.request.formimp.DefaultFicheForm;
import fr.belradex.bdfserver.ui.ComponentUI;
import fr.belradex.bdfserver.ui.ComponentUIList;
import fr.belradex.bdfserver.ui.corpus.CommentUI;
import fr.belradex.bdfserver.ui.corpus.FieldUI;
import fr.belradex.bdfserver.ui.corpus.IncludeUI;
import fr.belradex.bdfserver.ui.options.InputOption;
import fr.belradex.bdfserver.users.BdfUserUtils;

import net.ixsavex.basedefiches.SubsetItem;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;
import net.ixsavex.basedefiches.croisement.DocumentCroisementList;
import net.ixsavex.basedefiches.croisement.FicheCroisementList;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.util.html.HTMLAttributes;

/**
 * The form of a fiche: one element for each component of the corpus interface, named as the
 * saisie parsers read them (the field key, its subfield keys, the include key), posted to the
 * command Create (new fiche) or FicheUpdate (existing fiche), whose result is shown by the page
 * fiche-result, or the page given by setFicheResultPage.
 */
public class FicheFormHtmlProducer extends BdfHtmlProducer implements SaisieHtmlConstants {

    private final FicheFormParameters ficheFormParameters;
    private final ComponentUIList componentUIList;
    private final Corpus corpus;
    /**
     * Non-null only for the update constructor; its presence selects cmd FicheUpdate.
     */
    private AbregeFiche abregeFiche;
    /**
     * Non-null only for the slave constructor; its presence adds masteridsubset and idcorpus to a
     * creation.
     */
    private SubsetItem masterSubsetItem;
    /**
     * Stays -1 when no number is known; only values above 0 reach the title or, in plain creation,
     * the idcorpus input.
     */
    private int idcorpus = -1;
    private String ficheResultPage = FICHERESULT_PAGE;

    public FicheFormHtmlProducer(FicheFormParameters ficheFormParameters, ComponentUIList componentUIList, Corpus corpus) {
        init(ficheFormParameters.getBdfContext(), ficheFormParameters.getBdfUser());
        setCssThemeFile("saisie.css");
        this.ficheFormParameters = ficheFormParameters;
        this.componentUIList = componentUIList;
        this.corpus = corpus;
    }

    /**
     * Takes the corpus and number from the fiche itself.
     */
    public FicheFormHtmlProducer(FicheFormParameters ficheFormParameters, ComponentUIList componentUIList, AbregeFiche abregeFiche) {
        this(ficheFormParameters, componentUIList, abregeFiche.getCorpus());
        this.abregeFiche = abregeFiche;
        this.idcorpus = abregeFiche.getIdcorpus();
    }

    /**
     * New fiche of a slave corpus, attached to the item of its master.
     */
    public FicheFormHtmlProducer(FicheFormParameters ficheFormParameters, ComponentUIList componentUIList, SubsetItem masterSubsetItem) {
        // The corpus comes from the fiche pointer of the parameters, while the number is the
        // master item's idsubset, posted below as idcorpus.
        this(ficheFormParameters, componentUIList, ficheFormParameters.getFichePointeur().getCorpus());
        this.masterSubsetItem = masterSubsetItem;
        this.idcorpus = masterSubsetItem.getIdsubset();
    }

    /**
     * Creation with a number fixed in advance: the corpus comes from the fiche pointer and the
     * number is posted as idcorpus when positive.
     */
    public FicheFormHtmlProducer(FicheFormParameters ficheFormParameters, ComponentUIList componentUIList, int idcorpus) {
        this(ficheFormParameters, componentUIList, ficheFormParameters.getFichePointeur().getCorpus());
        this.idcorpus = idcorpus;
    }

    /**
     * Read only in printFicheForm, so a change after printing has no effect.
     */
    public void setFicheResultPage(String ficheResultPage) {
        this.ficheResultPage = ficheResultPage;
    }

    @Override
    public void printHtml() {
        start();
        printMessage();
        startH1();
        escape(CorpusMetadataUtils.getCorpusIntituleString(corpus, workingLangInteger));
        // The fiche number is added to the corpus title only for a positive idcorpus, so a plain
        // creation (-1) shows the title alone.
        if (idcorpus > 0) {
            escape(" – " + CorpusMetadataUtils.getFicheNumberString(corpus, idcorpus, getLocalisationInfo()));
        }
        endH1();
        printFicheForm("Saisie");
        end();
    }

    /**
     * Also called by FormExportHtmlProducer without title or message; action is the servlet name
     * the form posts to.
     */
    void printFicheForm(String action) {
        HTMLAttributes formAttributes = new HTMLAttributes();
        formAttributes.setAction(action);
        formAttributes.setMethod("post");
        startForm(formAttributes);
        String corpusName = corpus.getSubsetKey().getSubsetName();
        appendHiddenInput("corpus", corpusName);
        // Update of fiche 12 posts cmd=FicheUpdate, idcorpus=12, and on error returns to
        // fiche-modif.
        if (abregeFiche != null) {
            appendHiddenInput("cmd", "FicheUpdate");
            appendHiddenInput("idcorpus", String.valueOf(idcorpus));
            appendHiddenInput("page-err", FICHEMODIF_PAGE);
        } else {
            appendHiddenInput("cmd", "Create");
            if (masterSubsetItem != null) {
                // For a slave fiche both masteridsubset and idcorpus carry the master item's
                // idsubset.
                appendHiddenInput("masteridsubset", String.valueOf(masterSubsetItem.getIdsubset()));
                appendHiddenInput("page-err", FICHEMODIF_PAGE);
                appendHiddenInput("idcorpus", String.valueOf(idcorpus));
            } else {
                // Plain creation posts idcorpus only when a number was given, and on error returns
                // to fiche-creation.
                if (idcorpus > 0) {
                    appendHiddenInput("idcorpus", String.valueOf(idcorpus));
                }
                appendHiddenInput("page-err", FICHECREATION_PAGE);
            }
        }
        appendHiddenInput("page", ficheResultPage);
        // brackets=1 is posted only when the parameters report no special parse chars.
        if (!ficheFormParameters.isWithSpecialParseChars()) {
            appendHiddenInput("brackets", "1");
        }
        // The shared localised values are written only when jQuery is in use.
        if (isWithJQuery()) {
            CorpusFieldFormHtml.printCommonLocValues(this);
        }
        // Built from the same parameters, so the elements carry that fiche's values, or empty
        // values for a new fiche.
        FicheForm ficheForm = new DefaultFicheForm(ficheFormParameters);
        // A null component list gives zero turns, leaving only the hidden inputs and the submit
        // button.
        int count = (componentUIList != null) ? componentUIList.getComponentUICount() : 0;
        for (int i = 0; i < count; i++) {
            ComponentUI componentUI = componentUIList.getComponentUI(i);
            // Fields and includes go through the element given by ficheForm, comments print their
            // label directly, and any other component type prints nothing.
            if (componentUI instanceof FieldUI) {
                printCorpusFieldElement(ficheForm.getFormElement((FieldUI) componentUI));
            } else if (componentUI instanceof IncludeUI) {
                printIncludeElement(ficheForm.getFormElement((IncludeUI) componentUI), (IncludeUI) componentUI);
            } else if (componentUI instanceof CommentUI) {
                CorpusFieldFormHtml.printComment(this, ((CommentUI) componentUI).getLibelleString(workingLangInteger, true));
            }
        }
        startP();
        HTMLAttributes submitAttributes = new HTMLAttributes();
        submitAttributes.setType("submit");
        submitAttributes.setValue(getLocalization("global_submit_ok"));
        appendInput(submitAttributes);
        endP();
        endForm();
    }

    /**
     * ficheForm may return null for a field, which prints nothing. The first matching type is
     * printed, an element of none of these types prints nothing, and every printer gets null as
     * third argument.
     */
    private void printCorpusFieldElement(CorpusFieldElement element) {
        if (element == null) {
            return;
        }
        if (element instanceof LangFieldElement) {
            CorpusFieldFormHtml.printLangField(this, (LangFieldElement) element, null);
        } else if (element instanceof PersonneSubfieldsElement) {
            CorpusFieldFormHtml.printPersonneSubfields(this, (PersonneSubfieldsElement) element, null);
        } else if (element instanceof GeopointSubfieldsElement) {
            CorpusFieldFormHtml.printGeopointSubfields(this, (GeopointSubfieldsElement) element, null);
        } else if (element instanceof MontantSubfieldsElement) {
            CorpusFieldFormHtml.printCurrencyArrayField(this, (MontantSubfieldsElement) element, null);
        } else if (element instanceof ImageFieldElement) {
            CorpusFieldFormHtml.printImageField(this, (ImageFieldElement) element, null);
        } else if (element instanceof TextFieldElement) {
            CorpusFieldFormHtml.printTextField(this, (TextFieldElement) element, null);
        } else if (element instanceof ItemFieldElement) {
            CorpusFieldFormHtml.printItemField(this, (ItemFieldElement) element, null);
        } else if (element instanceof HiddenFieldElement) {
            CorpusFieldFormHtml.printHiddenField(this, (HiddenFieldElement) element, null);
        }
    }

    /**
     * Each include gets an FF_BLOC div with its title spans and one value span; its posted name is
     * the include key as a string, and a null element prints nothing.
     */
    private void printIncludeElement(IncludeElement element, IncludeUI includeUI) {
        if (element == null) {
            return;
        }
        String name = element.getIncludeKey().toString();
        HTMLAttributes blocAttributes = new HTMLAttributes();
        blocAttributes.addClass("FF_BLOC");
        startDiv(blocAttributes);
        CorpusFieldFormHtml.printIntituleSpans(this, element.getIntitule());
        startSpan(CorpusFieldFormHtml.getChampSpanAttributes());
        if (element instanceof TextThesaurusIncludeElement) {
            TextThesaurusIncludeElement textElement = (TextThesaurusIncludeElement) element;
            printTextInput(name, textElement.getValue(), textElement.getRows());
        } else if (element instanceof ListThesaurusIncludeElement) {
            printThesaurusList(name, (ListThesaurusIncludeElement) element);
        } else if (element instanceof CorpusIncludeElement) {
            CorpusIncludeElement corpusElement = (CorpusIncludeElement) element;
            // Corpus include: the values are joined with "; ", so values 3 and 7 give "3; 7" in
            // one text input or area.
            StringBuilder buf = new StringBuilder();
            int length = corpusElement.getAbregeFicheCount();
            for (int i = 0; i < length; i++) {
                if (i > 0) {
                    buf.append("; ");
                }
                buf.append(corpusElement.getValue(i));
            }
            printTextInput(name, buf.toString(), corpusElement.getRows());
        } else if (element instanceof AlbumIncludeElement) {
            // Existing illustrations are only listed by their idalbum, comma separated; the sole
            // input posted is name + ":create".
            AlbumIncludeElement albumElement = (AlbumIncludeElement) element;
            int length = albumElement.getIllustrationCount();
            for (int i = 0; i < length; i++) {
                if (i > 0) {
                    escape(", ");
                }
                escape(String.valueOf(albumElement.getIllustration(i).getIdalbum()));
            }
            // the names of uploaded temporary files, each one a new illustration of the album
            printTextInput(name + ":create", "", 1);
        } else if (element instanceof EditableAssociationElement) {
            // Associated documents are only listed by basename; no input is written for them.
            DocumentCroisementList documentList = ((EditableAssociationElement) element).getDocumentCroisementList();
            int length = documentList.getSubsetItemCount();
            for (int i = 0; i < length; i++) {
                if (i > 0) {
                    escape(", ");
                }
                escape(documentList.getDocument(i).getBasename());
            }
        } else if (element instanceof RattachementToMasterElement) {
            // The master link is shown as the master subset name, followed by " – " and the item's
            // idsubset when one is set; no input is written.
            RattachementToMasterElement masterElement = (RattachementToMasterElement) element;
            escape(masterElement.getMasterSubset().getSubsetKey().getSubsetName());
            if (masterElement.getMasterSubsetItem() != null) {
                escape(" – " + masterElement.getMasterSubsetItem().getIdsubset());
            }
        } else if (element instanceof RattachementToSlaveElement) {
            // Slave fiches are listed one per div for every slave list; none of them posts a
            // value.
            FicheCroisementList[] array = ((RattachementToSlaveElement) element).getSlaveAbregeFicheListArray();
            for (FicheCroisementList list : array) {
                int length = list.getSubsetItemCount();
                for (int i = 0; i < length; i++) {
                    startDiv((HTMLAttributes) null);
                    escape(BdfUserUtils.getAbregeFicheString(bdfUser, list.getAbregeFiche(i)));
                    endDiv();
                }
            }
        }
        endSpan();
        endDiv();
    }

    /**
     * More than one row gives a textarea of 77 columns; 1 or fewer gives a single-line text input
     * of size 77 carrying the value as its attribute.
     */
    private void printTextInput(String name, String value, int rows) {
        if (rows > 1) {
            HTMLAttributes areaAttributes = new HTMLAttributes();
            areaAttributes.setName(name);
            areaAttributes.setRows(rows);
            areaAttributes.setCols(77);
            startTextArea(areaAttributes);
            escape(value, true);
            endTextArea();
        } else {
            HTMLAttributes inputAttributes = new HTMLAttributes();
            inputAttributes.setName(name);
            inputAttributes.setType("text");
            inputAttributes.setSize("77");
            inputAttributes.setValue(value);
            appendInput(inputAttributes);
        }
    }

    /**
     * Each motcle of the thesaurus, selected when the fiche is indexed with it; the value is the
     * idalpha, or the label that the indexation parser looks up.
     */
    private void printThesaurusList(String name, ListThesaurusIncludeElement element) {
        Thesaurus thesaurus = element.getThesaurus();
        // Labels use the language returned for this thesaurus and the element's working language.
        int thesaurusLang = ThesaurusUtils.checkLangIntegerDisponibility(thesaurus, element.getWorkingLangInteger());
        short listType = element.getListType();
        // selectAttributes also serves as the flag for select mode: when non-null, options are
        // written and the select is closed at the end; otherwise each motcle gets its own input.
        HTMLAttributes selectAttributes = null;
        if (listType == InputOption.INPUT_SELECT) {
            selectAttributes = new HTMLAttributes();
            selectAttributes.setName(name);
            startSelect(selectAttributes);
            if (element.isNoneAllowed()) {
                // The empty option is pre-selected when the fiche has no motcle, so leaving it
                // chosen posts an empty value.
                startOption("", element.getSelectedMotcleSet().isEmpty());
                endOption();
            }
        }
        // Walks tickets 0 to getTicketLength()-1; a ticket with no motcle is skipped.
        int length = thesaurus.getTicketLength();
        for (int i = 0; i < length; i++) {
            Motcle motcle = (Motcle) thesaurus.getSubsetItemByTicket(i);
            if (motcle == null) {
                continue;
            }
            String value = (element.isWithIdalpha()) ? motcle.getIdalpha() : motcle.getLibelleString(thesaurusLang, false);
            // A motcle with no idalpha, or no label in the chosen language, is left out because it
            // would post no value.
            if ((value == null) || (value.length() == 0)) {
                continue;
            }
            boolean selected = element.getSelectedMotcleSet().contains(motcle);
            String text = BdfUserUtils.getMotcleString(bdfUser, motcle);
            if (selectAttributes != null) {
                startOption(value, selected);
                escape(text);
                endOption();
            } else {
                startDiv((HTMLAttributes) null);
                HTMLAttributes inputAttributes = new HTMLAttributes();
                // The radio type is used only for INPUT_RADIO; every other non-select type gets
                // checkboxes.
                inputAttributes.setType((listType == InputOption.INPUT_RADIO) ? "radio" : "checkbox");
                inputAttributes.setName(name);
                inputAttributes.setValue(value);
                inputAttributes.setChecked(selected);
                appendInput(inputAttributes);
                space();
                escape(text);
                endDiv();
            }
        }
        if (selectAttributes != null) {
            endSelect();
        }
    }

}
