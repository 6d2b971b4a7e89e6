/*
 * Groups one attribute set for each part of a command box form. Every set is created once with
 * this object and returned by reference, so callers change them in place rather than replacing
 * them. The form method starts as post.
 */
package net.ixsavex.util.html;

/**
 * Attributes of the parts of a command box: form, fieldset, legend, command key div and submit.
 */
public class CommandBoxParameters {

    private final HTMLAttributes formAttributes = new HTMLAttributes();
    private final HTMLAttributes fieldsetAttributes = new HTMLAttributes();
    private final HTMLAttributes legendAttributes = new HTMLAttributes();
    private final HTMLAttributes commandKeyDivAttributes = new HTMLAttributes();
    private final SubmitParameters submitParameters = new SubmitParameters();

    public CommandBoxParameters() {
        // Callers may change it through getFormAttributes().setMethod; passing null removes the
        // attribute.
        formAttributes.setMethod("post");
    }

    public HTMLAttributes getFormAttributes() {
        return formAttributes;
    }

    public HTMLAttributes getFieldsetAttributes() {
        return fieldsetAttributes;
    }

    public HTMLAttributes getLegendAttributes() {
        return legendAttributes;
    }

    public HTMLAttributes getCommandKeyDivAttributes() {
        return commandKeyDivAttributes;
    }

    public SubmitParameters getSubmitParameters() {
        return submitParameters;
    }

}
