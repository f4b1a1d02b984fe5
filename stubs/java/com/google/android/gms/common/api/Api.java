// Stand-in for Google Play services (common.api): Api, the token a client names with
// GoogleApiClient.Builder.addApi (here only LocationServices.API).
package com.google.android.gms.common.api;

public final class Api {
}
