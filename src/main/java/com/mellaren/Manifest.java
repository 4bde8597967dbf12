package com.mellaren;

/**
 * Permission constants of the application.
 */
public final class Manifest {

    /**
     * Constants class used to work with constants defined as permissions in the
     * application.
     */
    public static final class permission {

        /** Constant Value: "com.mellaren.permission.C2D_MESSAGE". */
        public static final String C2D_MESSAGE = "com.mellaren.permission.C2D_MESSAGE";
    }
}
