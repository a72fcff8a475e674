// Stand-in for Google Play services' App Indexing (com.google.android.gms), which no package
// registry serves.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public final class AppIndex {

	public static final Api API = new Api();

	public static final AppIndexApi AppIndexApi = new AppIndexApi();
}
