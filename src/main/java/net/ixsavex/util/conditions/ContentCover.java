/*
 * Compares two conditions to find how they overlap, and getCover reads the result. The constructor
 * puts the shorter text in text1, records any swap in inverse, and runs the comparison. getCover
 * then swaps codes 2 and 3 back so the result matches the order of the arguments. Within this
 * class, cover only becomes non-zero, as 3, when both types are 14 with equal texts.
 */
package net.ixsavex.util.conditions;

/**
 * Objets utilisable une fois.
 * Analyse les deux chaines de conditions et détermine les chevauchements.
 *
 * La comparaison est effectuée pour pouvoir savoir si il y a influence d'une sur l'autre
 */
public class ContentCover implements ConditionsConstants {


    short condition1;
    short condition2;
    String text1;
    String text2;
    /**
     * This stays 0 unless a comparison sets it.
     */
    short cover = 0;
    /**
     * This is true when the beans were swapped so that text1 is the shorter text.
     */
    boolean inverse = false;

    /**
     * Texts of equal length keep the order of the arguments.
     */
    public ContentCover(ContentConditionBean bean1, ContentConditionBean bean2) {
        this.text1 = bean1.getText();
        this.text2 = bean2.getText();

        // text1 est toujours le plus court des deux textes
        if (text2.length() < text1.length()) {
            this.inverse = true;
            this.text2 = text1;
            this.text1 = bean2.getText();
            this.condition2 = bean1.getConditionType();
            this.condition1 = bean2.getConditionType();
        } else {
            condition1 = bean1.getConditionType();
            condition2 = bean2.getConditionType();
        }


        // Only a pair of positive types leads to a comparison.
        if (Conditions.isIncludingPartConditionType(condition1)) {
            if (Conditions.isIncludingPartConditionType(condition2)) {
                compareIncluding();
            } else if (Conditions.isExcludingPartConditionType(condition2)) {
            }
        } else if (Conditions.isExcludingPartConditionType(condition1)) {
            if (Conditions.isIncludingPartConditionType(condition2)) {
            } else if (Conditions.isExcludingPartConditionType(condition2)) {
            }
        }
    }

    public short getCover() {
        if (inverse) {
            if (cover == 2) {
                cover = 3;
            } else if (cover == 3) {
                cover = 2;
            }
        }
        return cover;
    }

    /**
     * Only the pair where both types are equals and the texts match gives cover 3.
     */
    private void compareIncluding() {
        if (condition1 == 14) {
            switch (condition2) {
                case 14:
                    if (text2.equals(text1)) {
                        cover = 3;
                    }
                    break;
                default:
                    break;
            }
        }
    }


}
