/*
 * Every setter stores its value through the inherited set and returns the same object, so new
 * HtmlAttributes().type("text/css").href(url) builds one attribute set in a single expression.
 */
package net.ixsavex.util.html;

/**
 * HTMLAttributes whose setters return this, so they can be chained (see HA).
 */
public class HtmlAttributes extends HTMLAttributes {

    public HtmlAttributes() {
    }

    /**
     * The named setters below all call this method, which passes the attribute name to set
     * unchanged.
     */
    public HtmlAttributes attr(String name, String value) {
        set(name, value);
        return this;
    }

    public HtmlAttributes type(String type) {
        return attr("type", type);
    }

    public HtmlAttributes href(String href) {
        return attr("href", href);
    }

    public HtmlAttributes rel(String rel) {
        return attr("rel", rel);
    }

    public HtmlAttributes src(String src) {
        return attr("src", src);
    }

    public HtmlAttributes content(String content) {
        return attr("content", content);
    }

    public HtmlAttributes httpEquiv(String httpEquiv) {
        return attr("http-equiv", httpEquiv);
    }

}
