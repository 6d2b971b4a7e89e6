/*
 * Makes the no-new flag publicly settable, letting the XML reader build a limit option from the
 * nonew attribute.
 */
package fr.belradex.bdfserver.ui.options;

public class MutableLimitOption extends DefaultLimitOption {

    public MutableLimitOption() {
    }

    public MutableLimitOption(LimitOption limitOption) {
        super(limitOption);
    }

    public void setNoNewAllowed(boolean noNewAllowed) {
        innerSetNoNewAllowed(noNewAllowed);
    }

}
