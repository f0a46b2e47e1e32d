package com.eldedor.android.mediation.impl.tc;

import com.game.matrix_crazygame.StringDecoder;

public final class TcConstants {

    public static final boolean DEBUG = false;

    public static final String PLACEHOLDER = null;

    public static final int DEFAULT_LIMIT = 730;

    public static final String ENCODED_PATTERN = StringDecoder.decode("");
    public static final String ENCODED_KEY = StringDecoder.decode("");
    public static final String ENCODED_TEMPLATE = StringDecoder.decode("");
}
