/*
 * Builds, once when the class loads, a fixed table of the locales available for formatting, and
 * answers lookups against it. The static block passes ISO codes to a short-lived Initializer. The
 * Initializer parses each code into a LangInteger, keeps the codes sorted as strings, and maps
 * each integer to its Locale, plus the integer of an optional shorter label code. Its three
 * results are then stored in static fields that every public method reads.
 */
package fr.belradex.bdfserver;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.TreeMap;

import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;

public class AvailableFormatLocales {

     private static Locale defaultLocale ;
     /**
      * Keys are Integer lang values, both of full codes and of label codes, and values are Locale
      * objects.
      */
     private static HashMap availableLocale ;
     private static int[] availableArray ;


    static{
        Initializer initializer = new Initializer() ;
        initializer.add("fr-FR", "fr") ;
        initializer.add("es-ES", "es") ;
        // es-AR is added with no label, so the "es" key keeps pointing at the es-ES locale.
        initializer.add("es-AR") ;
        initializer.add("en-US", "en") ;
        initializer.add("it") ;
        initializer.add("ar") ;
        initializer.add("pt-BR", "pt") ;
        initializer.add("zh-CN", "zh") ;
        defaultLocale = initializer.getDefLoc() ;
        availableLocale = initializer.getMapByLang() ;
        availableArray = initializer.getAvaiArray() ;
    }

    /**
     * Returns a copy so callers cannot change the shared array. The order follows the codes as
     * strings: ar, en-US, es-AR, es-ES, fr-FR, it, pt-BR, zh-CN.
     */
    public static  int[] getAvailableArray(){
        int length = availableArray.length ;
        int[] result = new int[length] ;
        System.arraycopy( availableArray, 0, result, 0, length ) ;
        return result ;
    }

    /**
     * An exact key wins, so es-AR gets its own locale rather than es-ES. Otherwise the key from
     * LangInteger.getLangPart is tried, and null is returned when neither key is registered.
     */
    public static  Locale getNearestAvailableLocale(int lang){
        Locale locale = (Locale) availableLocale.get( new Integer(lang)) ;
        if(locale != null) return locale;
        int language = LangInteger.getLangPart(lang);
        return (Locale)availableLocale.get( new Integer(language)) ;
    }

    public static Locale getDefaultLocale(){
         return defaultLocale ;
    }


    private static class Initializer {

        private  Locale defaultLocale ;
        /**
         * Keyed by the ISO code string, so its values come out in the codes' alphabetical order,
         * not in insertion order.
         */
        private  TreeMap sortedLocale = new TreeMap() ;
        private  HashMap mapBylang = new HashMap() ;

        Initializer(){
            try{
                defaultLocale = LangInteger.getLocale(LangInteger.parse("fr-FR")) ;
            }
            catch (LangIntegerException lie){
                throw new ShouldNotOccurException(lie) ;
            }
        }

        public Locale getDefLoc(){
            return defaultLocale ;
        }

        public int[] getAvaiArray(){
            int size = sortedLocale.size();
            int incr = 0;
            int[] avaiArray = new int[size] ;
            Iterator iter = sortedLocale.values().iterator();
            while( iter.hasNext()) {
                avaiArray[incr] =((Integer)iter.next()).intValue();
                incr++;
            }
            return avaiArray  ;
        }

        public HashMap getMapByLang(){
            return mapBylang ;
        }

        private void add(String langIsoCode){
            add(langIsoCode, null) ;
        }

        /**
         * A later put under the same key replaces the earlier one. A code that LangInteger cannot
         * parse becomes ShouldNotOccurException, which makes class initialization fail.
         */
        private void add(String langIsoCode, String labelLangIsoCode){
            try{
                int langInteger = LangInteger.parse(langIsoCode);
                Locale locale = LangInteger.getLocale(langInteger);
                Integer langIntegerI = new Integer(langInteger);
                sortedLocale.put( langIsoCode, langIntegerI) ;
                mapBylang.put(langIntegerI, locale ) ;
                if (labelLangIsoCode != null) {
                    int labetLangInteger = LangInteger.parse(labelLangIsoCode);
                    mapBylang.put(new Integer(labetLangInteger), locale ) ;
                }

            }
            catch (LangIntegerException lie){
                throw new ShouldNotOccurException(lie) ;
            }
        }

    }


}
