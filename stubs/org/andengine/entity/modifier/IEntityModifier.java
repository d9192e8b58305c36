// Stand-in for AndEngine's entity-modifier type: the common supertype of the entity modifiers.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public interface IEntityModifier {
    /** Advances the modifier on the entity; returns the seconds it used (less than given once it finishes). */
    float onUpdate(float pSecondsElapsed, IEntity pItem);

    boolean isFinished();
}
