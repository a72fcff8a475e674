// Stand-in for Google Play services (com.google.android.gms), which no package registry serves.
package com.google.android.gms.common.api;

public class Api {
}
