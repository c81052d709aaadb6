package de.seldelia.scl.ejb.exceptions;

/**
 * To Throw if vehicle type is not known
 *
 */

    public class NoVehicleTypeException extends Exception {
        /**
         * Holds the constructor's text; getMessage returns it, matching what super was given.
         */
        private String message = null;

        public NoVehicleTypeException(String message) {
            super(message);
            this.message = message;
        }

        @Override
        public String getMessage() {
            return message;
        }
    }
