// Stand-in for AndEngine's IEntity: the entity type that menu items, modifiers and setPosition(IEntity) use, with the
// tree and size reads the start uses.
package org.andengine.entity;

public interface IEntity {
    float getX();

    float getY();

    void setPosition(float pX, float pY);

    void setPosition(IEntity pOtherEntity);

    void setVisible(boolean pVisible);

    boolean isVisible();

    void setScale(float pScale);

    float getWidth();

    float getHeight();

    boolean hasParent();

    IEntity getParent();

    int getChildCount();

    IEntity getChildByIndex(int pIndex);

    float[] convertLocalCoordinatesToSceneCoordinates(float pX, float pY);
}
