/*
 * Serializable result of a sign pairing, passed through a Bundle to the result screen. The nested
 * types are non-static inner classes, so each nested instance also serializes its reference to the
 * enclosing AstroPairInfo.
 */
package com.lormelia.core.module.astro;

import java.io.Serializable;

/**
 * Describe：星座配对
 */

public class AstroPairInfo implements Serializable {

    public String T_astro;
    public String Y_astro;
    public Exponent exponent;
    public SecretWay secret_way;
    public PairDoc pair_doc;

    protected class Exponent implements Serializable {
        public String love;

        public String wed;

        public String leading;

        public String kinship;

        public String auo;
    }

    protected class PairDoc implements Serializable {
        public String message;

        public String star;

        public String love;
    }

    protected class SecretWay implements Serializable {
        private String honey;

        private String dress;

        private String fashion;
    }
}
