/*
 * Builds a whole HTML5 page frame on top of HtmlPrinter. Callers first register stylesheets,
 * scripts, inline styles, icons and body attributes, then call start to write the doctype, the
 * head and the opening body tag. They then write the body content and call end to close body and
 * html. Anything registered after start is not written, because start reads the registrations only
 * once.
 */
package net.ixsavex.util.html;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.ixsavex.util.annotation.Nullable;
import net.ixsavex.util.localisation.Lang;

public class PageHtmlPrinter extends HtmlPrinter {

    /**
     * Keyed by the sizes string, with "" for an icon without sizes, so there is one icon per size.
     * LinkedHashMap keeps first-insertion order, so replacing an icon keeps its place among the
     * links.
     */
    private final Map<String, Icon> iconMap = new LinkedHashMap<String, Icon>();
    private final List<String> cssUrlList = new ArrayList<String>();
    private final List<String> jsUrlList = new ArrayList<String>();
    private HtmlAttributes bodyHTMLAttributes = null;
    private String bodyCssClass = null;
    /**
     * Stays null until the first addStyle call, so start writes no empty STYLE element when no
     * inline style was added.
     */
    private List<TrustedHtml> cssStyleList = null;


    /**
     * Renvoie this
     */
    public final PageHtmlPrinter setBodyHTMLAttributes(HtmlAttributes bodyHTMLAttributes) {
        this.bodyHTMLAttributes = bodyHTMLAttributes;
        return this;
    }

    /**
     * Renvoie this
     */
    public final PageHtmlPrinter setBodyCssClass(String bodyCssClass) {
        this.bodyCssClass = bodyCssClass;
        return this;
    }

    public final void addStyle(TrustedHtml cssStyle) {
        if (cssStyleList == null) {
            cssStyleList = new ArrayList<TrustedHtml>();
        }
        cssStyleList.add(cssStyle);
    }

    public PageHtmlPrinter addCssUrl(String cssUrl) {
        cssUrlList.add(cssUrl);
        return this;
    }

    public PageHtmlPrinter addJsUrl(String jsUrl) {
        jsUrlList.add(jsUrl);
        return this;
    }

    public void start(Lang lang, String title) {
        DOCTYPE_html5().HTML(lang);
        HEAD().TITLE()
                .__escape(title)
                ._TITLE()
                .META_htmlcontenttype();
        // The Content-Script-Type meta is written only when at least one script URL is registered.
        if (!jsUrlList.isEmpty()) {
            META(HA.httpEquiv("Content-Script-Type").content("text/javascript"));
        }
        for (String cssUrl : cssUrlList) {
            LINK(HA.type("text/css").href(cssUrl).rel("stylesheet"));
        }
        for (Icon icon : iconMap.values()) {
            icon.print(this);
        }
        if (!jsUrlList.isEmpty()) {
            // One attributes object is reused for every script, and src is set again before each
            // SCRIPT call.
            HtmlAttributes ha = HA.type("text/javascript");
            int length = jsUrlList.size();
            for (int i = 0; i < length; i++) {
                ha.src(jsUrlList.get(i));
                SCRIPT(ha)
                        ._SCRIPT();
            }
        }
        if (cssStyleList != null) {
            STYLE();
            for (TrustedHtml cssStyle : cssStyleList) {
                __append(cssStyle);
            }
            _STYLE();
        }
        _HEAD();
        // Explicit body attributes take precedence, and bodyCssClass is then ignored.
        if (bodyHTMLAttributes != null) {
            BODY(bodyHTMLAttributes);
        } else {
            BODY(bodyCssClass);
        }
    }

    public void end() {
        _BODY()
                ._HTML();
    }

    public void setIcon16Png(String icon16Png) {
        setIcon(icon16Png, "16x16", "image/png", "icon");
    }

    public void setIcon32Png(String icon32Png) {
        setIcon(icon32Png, "32x32", "image/png", "icon");
    }

    public void setIcon(@Nullable String path, @Nullable String sizes, String mimeType) {
        setIcon(path, sizes, mimeType, "icon");
    }

    /**
     * A null sizes becomes "", so it shares the key of other sizeless icons. A null path removes
     * the icon for that size; for example, setIcon(null, "16x16", "image/png") drops the icon set
     * by setIcon16Png.
     */
    public void setIcon(@Nullable String path, @Nullable String sizes, String mimeType, String relType) {
        if (sizes == null) {
            sizes = "";
        }
        if (path == null) {
            iconMap.remove(sizes);
        } else {
            iconMap.put(sizes, new Icon(path, sizes, mimeType, relType));
        }
    }


    private static class Icon {

        private final String path;
        private final String sizes;
        private final String mimeType;
        private final String relType;

        private Icon(String path, String sizes, String mimeType, String relType) {
            this.path = path;
            this.sizes = sizes;
            this.mimeType = mimeType;
            this.relType = relType;
        }

        /**
         * The sizes attribute is added only when sizes is non-empty, and the method always returns
         * true.
         */
        private boolean print(HtmlPrinter hp) {
            HtmlAttributes ha = HA.type(mimeType).href(path).rel(relType);
            if (!sizes.isEmpty()) {
                ha.attr("sizes", sizes);
            }
            hp.LINK(ha);
            return true;
        }

    }

}
