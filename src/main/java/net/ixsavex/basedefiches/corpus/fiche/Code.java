/*
 * A zone block holding an ordered, growable list of Ln lines plus a fixed kind: none, XML or
 * script. Lines are added only through addLn and read back either directly or through the
 * FicheBlockList view, which accepts only Ln blocks. Static helpers translate the kind between its
 * short code, its name and a one-letter initial.
 */
package net.ixsavex.basedefiches.corpus.fiche;

public class Code extends ZoneBlock implements FicheBlockList {

    private static final long serialVersionUID = 3L;
    public final static short SANS_TYPE = 0;
    public final static short TYPE_XML = 1;
    public final static short TYPE_SCRIPT = 2;
    private short type = SANS_TYPE;
    private int lnCount = 0;
    /**
     * Starts with room for 8 lines; checkLength doubles the array when it is full, so 8 lines fit
     * before the first copy, then 16, then 32.
     */
    private Ln[] lnArray = new Ln[8];

    /**
     * Rejects any code outside 0 to 2; for example, (short) 3 throws IllegalArgumentException.
     */
    public Code(short type) {
        if ((type < SANS_TYPE) || (type > TYPE_SCRIPT)) {
            throw new IllegalArgumentException("wrong type value");
        }
        this.type = type;

    }

    public short getType() {
        return type;
    }

    @Override
    public void clear() {
        // Clears each line before dropping it, so Ln objects held elsewhere are emptied too.
        super.clear();
        for (int i = 0; i < lnCount; i++) {
            lnArray[i].clear();
            lnArray[i] = null;
        }
        lnCount = 0;

    }

    public Ln getLn(int i) {
        if (i >= lnCount) {
            throw new IndexOutOfBoundsException();
        }
        return lnArray[i];
    }

    @Override
    public int getFicheBlockCount() {
        return lnCount;
    }

    @Override
    public FicheBlock getFicheBlock(int i) {
        return getLn(i);
    }

    public void addLn(Ln ln) {
        if (ln == null) {
            throw new IllegalArgumentException("ln is null");
        }
        checkLength();
        lnArray[lnCount] = ln;
        lnCount++;
    }

    @Override
    public boolean isValidFicheBlock(FicheBlock ficheBlock) {
        if (ficheBlock == null) {
            return false;
        }
        return (ficheBlock instanceof Ln);
    }

    private void checkLength() {
        if (lnCount == lnArray.length) {
            Ln[] array = new Ln[lnCount * 2];
            System.arraycopy(lnArray, 0, array, 0, lnCount);
            lnArray = array;
        }
    }

    /**
     * Null, empty and unknown names all fall back to SANS_TYPE; matching is exact and
     * case-sensitive, so "XML" also gives SANS_TYPE.
     */
    public static short typeToShort(String type) {
        if ((type == null) || (type.length() == 0)) {
            return SANS_TYPE;
        } else if (type.equals("xml")) {
            return TYPE_XML;
        } else if (type.equals("script")) {
            return TYPE_SCRIPT;
        } else {
            return SANS_TYPE;
        }
    }

    public static String typeToString(short type) {
        switch (type) {
            case TYPE_XML:
                return "xml";
            case TYPE_SCRIPT:
                return "script";
            default:
                return "";
        }
    }

    /**
     * SANS_TYPE and any unknown code map to '0', which typeToShort(char) turns back into
     * SANS_TYPE.
     */
    public static char typeToInitiale(short type) {
        switch (type) {
            case TYPE_XML:
                return 'x';
            case TYPE_SCRIPT:
                return 's';
            default:
                return '0';
        }
    }

    public static short typeToShort(char initiale) {
        switch (initiale) {
            case 'x':
                return TYPE_XML;
            case 's':
                return TYPE_SCRIPT;
            default:
                return SANS_TYPE;
        }
    }

}
