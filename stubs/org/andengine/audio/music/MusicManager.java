// Stand-in for AndEngine's music manager (never named by the game): only passed to MusicFactory.
package org.andengine.audio.music;

public class MusicManager {
}
