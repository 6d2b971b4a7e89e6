package net.ixsavex.util.localisation;

/**
 * Forme enregistrable de LocalisationInfo : les codes de la langue de travail et de la locale de
 * mise en forme (« fr », « fr-CA »).
 */
public class LocalisationInfoBean {

    private String workingLang;
    private String formatLocale;

    public LocalisationInfoBean() {
    }

    public String getWorkingLang() {
        return workingLang;
    }

    public void setWorkingLang(String workingLang) {
        this.workingLang = workingLang;
    }

    public String getFormatLocale() {
        return formatLocale;
    }

    public void setFormatLocale(String formatLocale) {
        this.formatLocale = formatLocale;
    }

}
