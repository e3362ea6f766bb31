/*
 * Stand-in for the overlay manager library's LazyLoadException, which no registry serves: what a
 * lazy load throws when it will not load.
 */
package de.android1.overlaymanager.lazyload;

public class LazyLoadException extends Exception {

    public LazyLoadException(String message) {
        super(message);
    }
}
