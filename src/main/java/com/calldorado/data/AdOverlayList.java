package com.calldorado.data;

import java.util.ArrayList;

/** The ad overlay rules of the server config, one per ad provider. */
public class AdOverlayList extends ArrayList<AdOverlayModel> {
    public static final String TAG = AdOverlayList.class.getSimpleName();
}
