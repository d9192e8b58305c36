// Stand-in for AndEngine's resolution-policy type (never named by the game).
package org.andengine.engine.options.resolutionpolicy;

public interface IResolutionPolicy {
}
