package de.seldelia.scl.ejb.exceptions;

/**
 * To throw if action is used the wrong way
 *
 */

    public class WrongActionTypeException extends Exception {
        private String message;

        public WrongActionTypeException(String message) {
            // No super call with the text; the field and this override carry it.
            this.message = message;
        }

        @Override
        public String getMessage() {
            return message;
        }
    }
