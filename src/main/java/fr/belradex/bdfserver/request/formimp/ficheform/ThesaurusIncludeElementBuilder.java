/*
 * Builds the form element for the indexation of the fiche in one thesaurus. The thesaurus is found
 * from the include key's subset key. The fiche's current motcles are read through its croisement
 * access, through getMotcleCroisementList when the filtered key has a weight filter. The input
 * option then chooses the form. Select, check and radio give a list element holding the selected
 * motcles as a set. Any other option, or none, gives a text element holding them as a string built
 * by FicheFormUtils, which is told whether a weight filter applies.
 */
package fr.belradex.bdfserver.request.formimp.ficheform;

import fr.belradex.bdfserver.request.form.IncludeElement;
import fr.belradex.bdfserver.request.formfactory.FicheFormParameters;
import fr.belradex.bdfserver.request.formfactory.FicheFormUtils;
import fr.belradex.bdfserver.request.formimp.DefaultListThesaurusIncludeElement;
import fr.belradex.bdfserver.request.formimp.DefaultTextThesaurusIncludeElement;
import fr.belradex.bdfserver.ui.corpus.IncludeUI;
import fr.belradex.bdfserver.ui.options.InputOption;

import java.util.LinkedHashSet;
import java.util.Set;

import net.ixsavex.basedefiches.croisement.MotcleList;
import net.ixsavex.basedefiches.include.FilteredIncludeKey;
import net.ixsavex.basedefiches.include.IncludeKey;
import net.ixsavex.basedefiches.pointeurs.ThesaurusCroisementAccess;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;

/**
 * The indexation in a thesaurus: a list of its motcles (select, check boxes or radio buttons, as
 * the input option says) or, by default, the motcles written as text with their weights. An
 * unknown thesaurus gives null.
 */
public class ThesaurusIncludeElementBuilder {

    private ThesaurusIncludeElementBuilder() {
    }

    public static IncludeElement toIncludeElement(FicheFormParameters ficheFormParameters, IncludeUI includeUI) {
        FilteredIncludeKey filteredIncludeKey = includeUI.getFiteredIncludeKey();
        IncludeKey includeKey = ElementUtils.getIncludeKey(includeUI);
        // The subset key of the include must name a thesaurus for this cast; a missing subset
        // returns null just below.
        Thesaurus thesaurus = (Thesaurus) ficheFormParameters.getBdfServer().getBasedefiches().getSubset(includeKey.getSubsetKey());
        if (thesaurus == null) {
            return null;
        }
        ThesaurusCroisementAccess access = ficheFormParameters.getFichePointeur().getThesaurusCroisementAccess(thesaurus);
        MotcleList motcleList;
        // With a weight filter the list comes from getMotcleCroisementList with that filter;
        // otherwise it is the plain motcle list of the access.
        if (filteredIncludeKey.hasPoidsFilter()) {
            motcleList = access.getMotcleCroisementList(filteredIncludeKey.getPoidsFilter());
        } else {
            motcleList = access.getMotcleList();
        }
        InputOption inputOption = includeUI.getInputOption();
        // A missing input option means the text form; inputOption therefore stays null down to
        // ElementUtils.getRows and getWidthType.
        short inputType = (inputOption != null) ? inputOption.getInputType() : InputOption.INPUT_TEXT;
        if ((inputType == InputOption.INPUT_SELECT) || (inputType == InputOption.INPUT_CHECK) || (inputType == InputOption.INPUT_RADIO)) {
            DefaultListThesaurusIncludeElement element = new DefaultListThesaurusIncludeElement(includeKey);
            ElementUtils.init(element, ficheFormParameters, includeUI);
            element.setListType(inputType);
            element.setThesaurus(thesaurus);
            // The mandatory flag is read after ElementUtils.init, so an empty choice is offered
            // exactly when the element, as initialized, is not mandatory.
            element.setNoneAllowed(!element.isMandatory());
            element.setWorkingLangInteger(ficheFormParameters.getWorkingLangInteger());
            element.setWithIdalpha(ThesaurusUtils.isIdalphaType(thesaurus));
            element.setIdalphaSeparator(" – ");
            // A LinkedHashSet keeps the order of the motcle list and keeps only one copy of a
            // motcle listed twice.
            Set<Motcle> selectedMotcleSet = new LinkedHashSet<Motcle>();
            // A null list leaves the selection empty instead of failing.
            if (motcleList != null) {
                int length = motcleList.getMotcleCount();
                for (int i = 0; i < length; i++) {
                    selectedMotcleSet.add(motcleList.getMotcle(i));
                }
            }
            element.setSelectedMotcleSet(selectedMotcleSet);
            element.setNewIndexation(ficheFormParameters.isNewFiche());
            return element;
        }
        DefaultTextThesaurusIncludeElement element = new DefaultTextThesaurusIncludeElement(includeKey);
        ElementUtils.init(element, ficheFormParameters, includeUI);
        element.setValue(FicheFormUtils.getStringValue(thesaurus, motcleList, filteredIncludeKey.hasPoidsFilter(), ficheFormParameters));
        // 1 is the fallback row count handed to ElementUtils.getRows, along with an input option
        // that may be null.
        element.setRows(ElementUtils.getRows(inputOption, 1));
        element.setWidthType(ElementUtils.getWidthType(inputOption));
        return element;
    }

}
