/*
 * Holds a language code in the form LangInteger.toString gives back, so two inputs that
 * LangInteger parses to the same integer compare equal. Instances come only from parse, which
 * turns a LangIntegerException into a ParseException at offset 0.
 */
package net.ixsavex.util.localisation;

import java.text.ParseException;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;

/**
 * Code de langue vérifié (« fr », « pt-BR »).
 */
public final class Lang {

    private final String code;

    private Lang(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return code;
    }

    @Override
    public boolean equals(Object other) {
        return (other instanceof Lang) && (((Lang) other).code.equals(code));
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }

    public static Lang parse(String s) throws ParseException {
        try {
            return new Lang(LangInteger.toString(LangInteger.parse(s)));
        } catch (LangIntegerException lie) {
            throw new ParseException("wrong lang : " + s, 0);
        }
    }

}
