package de.seldelia.scl.ejb.exceptions;

/**
 * To Throw if any Vehicle Type has relations but is requested to delete
 *
 */

    public class VehicleTypeReferencedException extends Exception {
        private String message = null;

        public VehicleTypeReferencedException(String message) {
            super(message);
            this.message = message;
        }

        /**
         * Returns the same text super holds, so callers see the constructor argument unchanged.
         */
        @Override
        public String getMessage() {
            return message;
        }
    }
