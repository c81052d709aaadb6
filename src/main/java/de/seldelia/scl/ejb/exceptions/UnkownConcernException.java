/*
 * Checked exception for an unknown concern, carrying the caller's message unchanged.
 */
package de.seldelia.scl.ejb.exceptions;

/**
 * To Throw if any Concern is unknown
 *
 */

    public class UnkownConcernException extends Exception {
        /**
         * Kept alongside the superclass message; getMessage returns this field.
         */
        private String message = null;

        public UnkownConcernException(String message) {
            super(message);
            this.message = message;
        }

        @Override
        public String getMessage() {
            return message;
        }
    }
