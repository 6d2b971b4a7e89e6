/*
 * Writes the subsets of a SubsetGroupList as HTML form controls through the given HtmlPrinter,
 * each with its title in the working language. The setters hold state shared by both print
 * methods. The group list must be set before printSelect or printCheckBoxList, while the selected
 * set, the disabled set and the selected key may stay null. isSelected, getValue and getText give
 * each option or check box its state, value and text. The select and the check box list therefore
 * show the same subsets in the same group order, except that only the select skips disabled
 * subsets.
 */
package fr.belradex.bdfserver.html.utils;

import fr.belradex.bdfserver.ui.SubsetGroupList;
import fr.belradex.bdfserver.ui.SubsetKeyGroup;

import java.util.Set;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.BasedefichesUtils;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.util.html.HTMLAttributes;
import net.ixsavex.util.html.HtmlPrinter;

/**
 * Prints the subsets of a group list as a select (a named group as an optgroup) or as check
 * boxes (a named group under its title). The value of a subset is its key, or only its name with
 * setOnlySubIdValues; selected subsets come from the set (or the selected key), the subsets of
 * the disabled set are left out of the select.
 */
public class SubsetGroupListPrinter {

    private final Basedefiches basedefiches;
    private final HtmlPrinter printer;
    private final int workingLangInteger;
    private SubsetGroupList subsetGroupList;
    /**
     * Membership is tested with SubsetKey objects, so a subset matches only if the set holds an
     * equal SubsetKey.
     */
    private Set selectedSet;
    private Set disabledSet;
    /**
     * A single selected key, checked in addition to selectedSet; either one is enough to mark a
     * subset as selected.
     */
    private SubsetKey selectedSubsetKey;
    private boolean onlySubIdValues = false;
    private boolean subsetStringPrint = true;

    public SubsetGroupListPrinter(Basedefiches basedefiches, HtmlPrinter printer, int workingLangInteger) {
        this.basedefiches = basedefiches;
        this.printer = printer;
        this.workingLangInteger = workingLangInteger;
    }

    public void setSubsetGroupList(SubsetGroupList subsetGroupList) {
        this.subsetGroupList = subsetGroupList;
    }

    public void setSelectedSet(Set selectedSet) {
        this.selectedSet = selectedSet;
    }

    public void setDisabledSet(Set disabledSet) {
        this.disabledSet = disabledSet;
    }

    public void setSelectedSubsetKey(SubsetKey selectedSubsetKey) {
        this.selectedSubsetKey = selectedSubsetKey;
    }

    public void setOnlySubIdValues(boolean onlySubIdValues) {
        this.onlySubIdValues = onlySubIdValues;
    }

    /**
     * With true (the default), the name of the subset follows its title.
     */
    public void setSubsetStringPrint(boolean subsetStringPrint) {
        this.subsetStringPrint = subsetStringPrint;
    }

    public void printSelect(HTMLAttributes selectAttributes) {
        printer.startSelect(selectAttributes);
        // Groups are written in list order. A no-template group gets no optgroup, so its options
        // sit directly in the select.
        int groupCount = subsetGroupList.getSubsetGroupCount();
        for (int i = 0; i < groupCount; i++) {
            SubsetKeyGroup group = subsetGroupList.getSubsetGroup(i);
            if (!group.isNoTemplateGroup()) {
                printer.append("<optgroup label=\"");
                printer.escape(group.getLibelleString(workingLangInteger));
                printer.append("\">");
            }
            for (SubsetKey subsetKey : group.getSubsetKeyList()) {
                // Disabled subsets are left out entirely, not printed with a disabled attribute.
                if ((disabledSet != null) && (disabledSet.contains(subsetKey))) {
                    continue;
                }
                // A fresh attributes object for each option, so the value and selected state of
                // one option do not carry over to the next.
                HTMLAttributes optionAttributes = new HTMLAttributes();
                optionAttributes.setValue(getValue(subsetKey));
                optionAttributes.setSelected(isSelected(subsetKey));
                printer.startOption(optionAttributes);
                printer.escape(getText(subsetKey));
                printer.endOption();
            }
            if (!group.isNoTemplateGroup()) {
                printer.append("</optgroup>");
            }
        }
        printer.endSelect();
    }

    /**
     * One check box by subset, named by inputAttributes, in one div by group.
     */
    public void printCheckBoxList(HTMLAttributes inputAttributes, HTMLAttributes labelAttributes, HTMLAttributes groupTitleAttributes, HTMLAttributes groupDivAttributes) {
        int groupCount = subsetGroupList.getSubsetGroupCount();
        for (int i = 0; i < groupCount; i++) {
            SubsetKeyGroup group = subsetGroupList.getSubsetGroup(i);
            // Every group gets its own div, even one without a title, so groupDivAttributes
            // applies to each group.
            printer.startDiv(groupDivAttributes);
            if (!group.isNoTemplateGroup()) {
                printer.startDiv(groupTitleAttributes);
                printer.escape(group.getLibelleString(workingLangInteger));
                printer.endDiv();
            }
            for (SubsetKey subsetKey : group.getSubsetKeyList()) {
                // inputAttributes is copied so that the type, value and checked state set here
                // change neither the caller's object nor the next box; every box keeps the name it
                // carries.
                HTMLAttributes checkAttributes = inputAttributes.copy();
                checkAttributes.setType("checkbox");
                checkAttributes.setValue(getValue(subsetKey));
                checkAttributes.setChecked(isSelected(subsetKey));
                // The input sits inside its label, so clicking the text toggles the box.
                printer.startLabel(labelAttributes);
                printer.appendInput(checkAttributes);
                printer.space();
                printer.escape(getText(subsetKey));
                printer.endLabel();
            }
            printer.endDiv();
        }
    }

    private boolean isSelected(SubsetKey subsetKey) {
        if ((selectedSet != null) && (selectedSet.contains(subsetKey))) {
            return true;
        }
        // equals is called on subsetKey, so a null selectedSubsetKey simply gives false.
        return subsetKey.equals(selectedSubsetKey);
    }

    private String getValue(SubsetKey subsetKey) {
        // With onlySubIdValues the submitted value is the bare subset name; otherwise it is the
        // key's toString text.
        return (onlySubIdValues) ? subsetKey.getSubsetName() : subsetKey.toString();
    }

    private String getText(SubsetKey subsetKey) {
        String text = BasedefichesUtils.getSubsetIntitule(basedefiches, subsetKey, workingLangInteger);
        if (subsetStringPrint) {
            // Example: a subset titled "Articles" and named "art" is shown as "Articles [art]".
            text = text + " [" + subsetKey.getSubsetName() + "]";
        }
        return text;
    }

}
