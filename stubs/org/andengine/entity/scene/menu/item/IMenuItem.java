// Stand-in for AndEngine's IMenuItem: an entity in a MenuScene with an ID, told when it is pressed and released.
package org.andengine.entity.scene.menu.item;

import org.andengine.entity.IEntity;

public interface IMenuItem extends IEntity {
    int getID();

    void onSelected();

    void onUnselected();
}
