/*
 * Checked exception for a safety checklist that is not known; callers must catch or declare it.
 */
package de.seldelia.scl.ejb.exceptions;

/**
 * To Throw if checklist isn't known
 *
 */

    public class UnknownSafetyChecklistException extends Exception {
        private String message = null;

        public UnknownSafetyChecklistException(String message) {
            super(message);
            this.message = message;
        }

        /**
         * Returns the message given to the constructor, which is null if null was passed.
         */
        @Override
        public String getMessage() {
            return message;
        }
    }
