package com.calldorado.data;

import java.util.ArrayList;

/**
 * A zone's ad profiles in waterfall order.
 */
public class AdProfileList extends ArrayList<AdProfileModel> {
}
