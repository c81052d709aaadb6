package de.seldelia.scl.ejb.exceptions;

/**
 * To Throw if any question is not known
 *
 */

    public class UnknownQuestionException extends Exception {
        private String message = null;

        public UnknownQuestionException(String message) {
            super(message);
            this.message = message;
        }

        /**
         * Returns the field, which equals the text passed to super; null stays null.
         */
        @Override
        public String getMessage() {
            return message;
        }
    }
