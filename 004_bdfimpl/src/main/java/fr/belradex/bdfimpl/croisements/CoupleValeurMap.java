/*
 * Holds two Valeur arrays indexed by ticket, one per side of a couple, and reads an entry either
 * by side number 1 or 2 or through the side-specific getters.
 */
package fr.belradex.bdfimpl.croisements;

public class CoupleValeurMap {

    Valeur[] array1;
    Valeur[] array2;
    
    public CoupleValeurMap() {
    
    }
    
    public Valeur getValeur(int number, int ticket) {
        switch (number) {
            case 1: return getValeur(array1, ticket);
            case 2: return getValeur(array2, ticket);
            default: throw new IllegalArgumentException();
            
        }
    }
    
    public Valeur getValeur1(int ticket) {
        return getValeur(array1, ticket);
    }
    
    public Valeur getValeur2(int ticket) {
        return getValeur(array2, ticket);
    }
    
    private Valeur getValeur(Valeur[] array, int ticket) {
        // A ticket at or past the end of the array gives null rather than an exception.
        if (ticket >= array.length) return null;
        return array[ticket];
    }
    
}
