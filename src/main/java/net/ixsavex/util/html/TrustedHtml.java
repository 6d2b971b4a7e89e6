package net.ixsavex.util.html;

/**
 * Text already valid as HTML (or CSS inside a style element), written without escaping.
 */
public class TrustedHtml {

    private final String html;

    public TrustedHtml(String html) {
        this.html = html;
    }

    @Override
    public String toString() {
        return html;
    }

}
