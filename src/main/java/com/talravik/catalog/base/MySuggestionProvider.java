/*
 * Keeps recent search queries as suggestions under a fixed authority; any code saving suggestions
 * must use the same authority and mode.
 */
package com.talravik.catalog.base;

import android.content.SearchRecentSuggestionsProvider;

public class MySuggestionProvider extends SearchRecentSuggestionsProvider {
	public static final String AUTHORITY = "com.talravik.catalog.base.MySuggestionProvider";
	public static final int MODE = DATABASE_MODE_QUERIES;

	public MySuggestionProvider(){
		setupSuggestions(AUTHORITY, MODE);
	}
}
