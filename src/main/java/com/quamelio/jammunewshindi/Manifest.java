package com.quamelio.jammunewshindi;

/**
 * Defines string constants for permissions associated with the application.
 */
public final class Manifest {

    public static final class permission {
        /**
         * The value is the application package plus ".permission.C2D_MESSAGE" as a literal, so it
         * has to change with the package name.
         */
        public static final String C2D_MESSAGE = "com.quamelio.jammunewshindi.permission.C2D_MESSAGE";
    }
}
