// Stand-in for Google Play services' Scope: a marker naming a sign-in scope
// (Games.SCOPE_GAMES, Plus.SCOPE_PLUS_LOGIN).
package com.google.android.gms.common.api;

public final class Scope {
}
