package de.seldelia.scl.ejb.exceptions;

/**
 * To throw if any respones is not know
 *
 */

    public class UnknownResponseException extends Exception {
        private String message;

        public UnknownResponseException(String message) {
            // Only stored here; super gets no message, so getMessage must stay overridden.
            this.message = message;
        }

        @Override
        public String getMessage() {
            return message;
        }
    }
