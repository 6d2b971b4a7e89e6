/*
 * Holds one flag telling whether new entries may be added, false by default; only the protected
 * setter writes it, and MutableLimitOption makes that setter public.
 */
package fr.belradex.bdfserver.ui.options;

public class DefaultLimitOption implements LimitOption {

    private boolean noNewAllowed = false;

    public DefaultLimitOption() {
    }

    public DefaultLimitOption(LimitOption limitOption) {
        innerUpdate(limitOption);
    }

    public boolean isNoNewAllowed() {
        return noNewAllowed;
    }

    protected void innerUpdate(LimitOption limitOption) {
        innerSetNoNewAllowed(limitOption.isNoNewAllowed());
    }

    protected void innerSetNoNewAllowed(boolean noNewAllowed) {
        this.noNewAllowed = noNewAllowed;
    }

}
