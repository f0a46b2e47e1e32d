package com.eldedor.android.mediation.impl.bd;

import com.game.matrix_crazygame.StringDecoder;
import com.eldedor.android.mediation.impl.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.IPlatform;

class MaterialLoaderTypes {

    private static IMaterialLoaderType stripType;
    private static IMaterialLoaderType embeddedType;
    private static IMaterialLoaderType popupType;
    private static IMaterialLoaderType incentiveType;


    static IMaterialLoaderType obtainStripType(IPlatform platform) {
        if (stripType == null) {
            stripType = new StripLoaderType(platform, StringDecoder.decode(""), 3);
        }
        return stripType;
    }

    static IMaterialLoaderType obtainPopupType(IPlatform platform) {
        if (popupType == null) {
            popupType = new PopupLoaderType(platform, StringDecoder.decode(""), 2);
        }
        return popupType;
    }


    static IMaterialLoaderType obtainEmbeddedType(IPlatform platform) {
        if (embeddedType == null) {
            embeddedType = new EmbeddedLoaderType(platform, StringDecoder.decode(""), 1);
        }
        return embeddedType;
    }

    static IMaterialLoaderType obtainIncentiveType(IPlatform platform) {
        if (incentiveType == null) {
            incentiveType = new IncentiveLoaderType(platform, StringDecoder.decode(""), 4);
        }
        return incentiveType;
    }

}
