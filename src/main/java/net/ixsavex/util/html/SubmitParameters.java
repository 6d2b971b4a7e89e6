package net.ixsavex.util.html;

/**
 * How a submit button is written: its input attributes, and the div that may enclose it.
 */
public class SubmitParameters {

    private boolean encloseInDiv = true;
    private HTMLAttributes divAttributes = new HTMLAttributes();
    private HTMLAttributes inputAttributes = null;

    public SubmitParameters() {
    }

    public boolean isEncloseInDiv() {
        return encloseInDiv;
    }

    public void setEncloseInDiv(boolean encloseInDiv) {
        this.encloseInDiv = encloseInDiv;
    }

    public HTMLAttributes getDivAttributes() {
        return divAttributes;
    }

    public void setDivAttributes(HTMLAttributes divAttributes) {
        this.divAttributes = divAttributes;
    }

    /**
     * Null when no attribute is given.
     */
    public HTMLAttributes getInputAttributes() {
        return inputAttributes;
    }

}
