/*
 * Splits a set's elements between an accepted and a rejected set, then moves single elements from
 * one side to the other. The initial set is kept by reference and left unchanged. The three-set
 * constructor shares its sets with the caller.
 */
package net.ixsavex.util.collections;

import java.util.HashSet;
import java.util.Set;

/**
 * SetFilter répartit les éléments d'un ensemble initial entre acceptés et rejetés.
 * Pas de Thread safe (ConcurrentModificationException possible) prévoir un SynchronizedSet.
 */


public class SetFilter {

	Set initialSet;
	Set acceptedSet;
	Set rejectedSet;
	
	public SetFilter(Set initialSet) {
		this.initialSet=initialSet;
		acceptedSet=new HashSet(initialSet);
		rejectedSet=new HashSet();
	}
	
	public SetFilter(Set initialSet, Set potentiels) {
		this.initialSet=initialSet;
		acceptedSet=new HashSet(initialSet);
		// Elements of the initial set found in potentiels start accepted and the rest start
		// rejected; members of potentiels outside the initial set go to neither side.
		acceptedSet.retainAll(potentiels);
		rejectedSet=new HashSet(initialSet);
		rejectedSet.removeAll(potentiels);
	}
	
	public SetFilter(Set initialSet,Set acceptedSet,Set rejectedSet) {
		this.initialSet=initialSet;
		this.acceptedSet=acceptedSet;
		this.rejectedSet=rejectedSet;
	}
	
	public Set getInitialSet() {
		return initialSet;
	}
	
	public Set getAcceptedSet() {
		return acceptedSet;
	}
	
	public Set getRejectedSet() {
		return rejectedSet;
	}
	
	public void reject(Object obj) {
		// Only an element currently on the accepted side moves, so an object in neither set is
		// ignored.
		boolean here=acceptedSet.remove(obj);
		if (here) rejectedSet.add(obj);
	}
	
	public void accept(Object obj) {
		boolean here=rejectedSet.remove(obj);
		if (here) acceptedSet.add(obj);
	}
	
	public void reject(int i) {
		// Boxes the int so it matches Integer elements by equals.
		reject(new Integer(i));
	}
	
	public void accept(int i) {
		accept(new Integer(i));
	}
	
}
