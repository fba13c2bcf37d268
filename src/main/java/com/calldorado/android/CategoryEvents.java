package com.calldorado.android;

import java.util.ArrayList;
import java.util.List;

/**
 * The log categories the server enabled (its comma-separated "log categories" setting), e.g.
 * "phonestate": events of a category are sent only while it is listed.
 */
public class CategoryEvents {

    public final List<String> categories = new ArrayList<>();

    public CategoryEvents(String logCategories) {
        if (logCategories != null) {
            for (String category : logCategories.split(",")) {
                if (!category.trim().isEmpty()) {
                    categories.add(category.trim());
                }
            }
        }
    }
}
