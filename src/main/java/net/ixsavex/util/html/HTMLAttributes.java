/*
 * Stores attributes by name in a LinkedHashMap. Setters go through set, which adds, replaces or
 * removes a value. Boolean attributes are stored with their own name as value. get and
 * getAttributeMap are package-private, so code that writes the element must live in this package.
 */
package net.ixsavex.util.html;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Attributes of an HTML element, written in the order they were first set. A null value removes
 * the attribute; the boolean attributes are written only when true.
 */
public class HTMLAttributes {

    /**
     * A LinkedHashMap keeps a name's first position when its value is replaced. A removed name
     * that is set again moves to the end.
     */
    private final Map<String, String> attributeMap = new LinkedHashMap<String, String>();

    public HTMLAttributes() {
    }

    /**
     * The copy has its own map: later changes to either object don't show in the other.
     */
    public HTMLAttributes copy() {
        HTMLAttributes copy = new HTMLAttributes();
        copy.attributeMap.putAll(attributeMap);
        return copy;
    }

    void set(String name, String value) {
        if (value == null) {
            attributeMap.remove(name);
        } else {
            attributeMap.put(name, value);
        }
    }

    String get(String name) {
        return attributeMap.get(name);
    }

    /**
     * Returns the live map; changes made through it change these attributes.
     */
    Map<String, String> getAttributeMap() {
        return attributeMap;
    }

    /**
     * True stores, for example, checked="checked"; false removes the attribute.
     */
    private void setBoolean(String name, boolean value) {
        set(name, (value) ? name : null);
    }

    public void setName(String name) {
        set("name", name);
    }

    public void setValue(String value) {
        set("value", value);
    }

    public String getId() {
        return get("id");
    }

    public void setId(String id) {
        set("id", id);
    }

    public void setType(String type) {
        set("type", type);
    }

    /**
     * Replaces the whole class value, including classes added by addClass.
     */
    public void setClassName(String className) {
        set("class", className);
    }

    /**
     * Same as setClassName: one or several classes separated by spaces.
     */
    public void setClasses(String classes) {
        set("class", classes);
    }

    /**
     * Appends with a space: with class "a", addClass("b") gives "a b". An empty value counts as
     * absent. Duplicates are not checked.
     */
    public void addClass(String className) {
        String current = get("class");
        if ((current == null) || (current.length() == 0)) {
            set("class", className);
        } else {
            set("class", current + " " + className);
        }
    }

    public void setChecked(boolean checked) {
        setBoolean("checked", checked);
    }

    public void setSelected(boolean selected) {
        setBoolean("selected", selected);
    }

    public void setMultiple(boolean multiple) {
        setBoolean("multiple", multiple);
    }

    public void setSize(String size) {
        set("size", size);
    }

    /**
     * Stored through String.valueOf, so these int setters can't remove the attribute and any
     * value, even 0 or negative, is written as is.
     */
    public void setCols(int cols) {
        set("cols", String.valueOf(cols));
    }

    public void setRows(int rows) {
        set("rows", String.valueOf(rows));
    }

    public void setColSpan(int colSpan) {
        set("colspan", String.valueOf(colSpan));
    }

    public void setHref(String href) {
        set("href", href);
    }

    public String getSrc() {
        return get("src");
    }

    public void setSrc(String src) {
        set("src", src);
    }

    public void setAlt(String alt) {
        set("alt", alt);
    }

    public void setTitle(String title) {
        set("title", title);
    }

    public void setTarget(String target) {
        set("target", target);
    }

    public void setStyle(String style) {
        set("style", style);
    }

    public void setOnChange(String onChange) {
        set("onchange", onChange);
    }

    public void setOnClick(String onClick) {
        set("onclick", onClick);
    }

    /**
     * Writes the same onclick key as setOnClick, so the last call of either wins.
     */
    public void setOnclick(String onClick) {
        set("onclick", onClick);
    }

    public void setAction(String action) {
        set("action", action);
    }

    public void setMethod(String method) {
        set("method", method);
    }

    public void setWidth(String width) {
        set("width", width);
    }

    public void setHeight(String height) {
        set("height", height);
    }

}
