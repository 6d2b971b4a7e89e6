/*
 * Compares two attributes. They match only when their keys are equal and both are simple
 * attributes with equal values, so any other kind of attribute never matches, even itself.
 */
package net.ixsavex.util.attr;

public class AttributeUtils {

    private AttributeUtils() {
    }

    public static boolean isEqual(GenericAttribute attribute, GenericAttribute otherAttribute) {
        if (!attribute.getKey().equals(otherAttribute.getKey())) {
            return false;
        }
        if (attribute instanceof SimpleAttribute) {
            if (otherAttribute instanceof SimpleAttribute) {
                return ((SimpleAttribute) attribute).getValue().equals(((SimpleAttribute) otherAttribute).getValue());
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

}
