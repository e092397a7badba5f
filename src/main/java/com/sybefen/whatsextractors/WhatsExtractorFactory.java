/*
 * Chooses the WhatsExtractor for an API level: Api24WhatsExtractor from Nougat (24) up,
 * Api21WhatsExtractor from Lollipop (21) to 23, and LegacyWhatsExtractor below that.
 */
package com.sybefen.whatsextractors;

import android.content.Context;
import android.os.Build;

public class WhatsExtractorFactory {

    public WhatsExtractor getWhatsExtractor(Context context, int apiLevel) {

        if (apiLevel >= Build.VERSION_CODES.N) {
            return new Api24WhatsExtractor(context);
        } else if (apiLevel >= Build.VERSION_CODES.LOLLIPOP) {
            return new Api21WhatsExtractor(context);
        } else {
            return new LegacyWhatsExtractor(context);
        }
    }
}
