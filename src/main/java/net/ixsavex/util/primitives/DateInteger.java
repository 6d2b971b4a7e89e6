package net.ixsavex.util.primitives;

/**
 * Nom sous lequel le cœur appelle les dates compactées en un int d'IntDate, qui en porte tout le
 * codage.
 */
public class DateInteger extends IntDate {

    protected DateInteger() {
    }

}
