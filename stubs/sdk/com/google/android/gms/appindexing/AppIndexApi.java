// Stand-in for Google Play services' App Indexing (com.google.android.gms), which no package
// registry serves. Nothing is indexed here: start and end do nothing.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public class AppIndexApi {

	public void start(GoogleApiClient client, Action action) {
	}

	public void end(GoogleApiClient client, Action action) {
	}
}
