/*
 * Exposes the app's custom permission names as string constants in the nested permission class;
 * neither constructor does anything.
 */
package com.zalmedor.XINSHOW;

public final class Manifest {
    public Manifest() {
    }

    public static final class permission {
        public static final String C2D_MESSAGE = "com.zalmedor.XINSHOW.permission.C2D_MESSAGE";
        public static final String JPUSH_MESSAGE = "com.zalmedor.XINSHOW.permission.JPUSH_MESSAGE";

        public permission() {
        }
    }
}
