// Stand-in for Google Play services' Api: a marker naming a service a client is built with
// (Games.API, Plus.API).
package com.google.android.gms.common.api;

public final class Api {
}
