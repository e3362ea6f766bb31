package com.ralvavex.solobus;

/**
 * The manifest.
 *
 */
public final class Manifest {

    /**
     * Android permissions class.
     *
     */
    public static final class permission {

        /**
         * String that represents permission to receive maps.
         */
        public static final String MAPS_RECEIVE = "com.example.permission.MAPS_RECEIVE";
    }
}
