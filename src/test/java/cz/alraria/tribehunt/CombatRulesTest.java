package cz.alraria.tribehunt;

import static org.junit.Assert.*;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Unit and Squad damage against strength and weakness, merging, shot collision, BaseGameScene's point checks. */
@RunWith(RobolectricTestRunner.class)
public class CombatRulesTest {
    private ResourcesManager rm;
    private BaseGameScene scene;

    // prehistoric type 0: strength 1, weakness 3, 113 hp
    private Unit unit(int type, float x, int side) {
        return new Unit(x, 80, rm.unitTexture[0][type], rm.vbom, side, scene, new Entity(), 1, 160, 100, 1, 3, type, 0);
    }

    private Squad squad(int type, float x) {
        return new Squad(0, 0, rm.headUnitTexture[0][type], rm.arrowBlueTexture, scene, rm.vbom, unit(type, x, 1));
    }

    @Test
    public void combatRules() {
        Single.start("Tutorial");
        rm = ResourcesManager.getInstance();
        scene = (BaseGameScene) SceneManager.getInstance().getCurrentScene();

        Unit one = unit(0, 100, 1);
        assertEquals(80, one.damage(10, 3)); // weakness: double
        assertEquals(75, one.damage(10, 1)); // strength: half
        assertEquals(65, one.damage(10, 2));
        assertEquals(62, one.damage(5, 1)); // 62.5 truncated

        Squad three = squad(0, 100);
        three.addUnits(2); // 339 hp
        assertEquals(0, three.damage(100, 2)); // 239 still covers 3 units
        assertEquals(2, three.damage(100, 3)); // doubled: 39 left
        three.destroyUnits(2);
        assertEquals(0, three.damage(10, 1)); // halved
        assertEquals(34f, three.getHP(), 0.01f);
        assertEquals(1, three.damage(40, 2)); // the last one dies

        Squad hurt = squad(0, 100), other = squad(0, 105);
        other.damage(13, 2); // 100 of 113
        assertTrue(hurt.mergeSquad(other, other.getHP()));
        assertEquals(2, hurt.getSize());
        assertEquals(213f, hurt.getHP(), 0.01f); // gains exactly the other's health
        assertFalse(hurt.mergeSquad(squad(3, 100), 80));

        // a left squad is hit when a shot's left edge reaches its front: x + a quarter frame / 2
        Shot shot = new Shot(0, 200, rm.rockTexture, scene, 0, 10, 0, false, 0);
        float front = 100 + rm.unitTexture[0][0].getWidth(0) / 4f / 2;
        shot.setX(front + shot.getWidth() / 2);
        assertTrue(hurt.collisionDetection(shot));
        shot.setX(front + shot.getWidth() / 2 + 1);
        assertFalse(hurt.collisionDetection(shot));

        // a point touches a 40 wide unit at 500 strictly inside 500..540 (right side), 480..500 (left side)
        Rectangle point = new Rectangle(520, 150, 10, 100, rm.vbom), body = new Rectangle(500, 150, 40, 60, rm.vbom);
        assertTrue(scene.checkCollisionRight(point, body));
        point.setX(540);
        assertFalse(scene.checkCollisionRight(point, body));
        point.setX(490);
        assertTrue(scene.checkCollisionLeft(point, body));
        assertFalse(scene.checkCollisionRight(point, body));
        point.setX(500);
        assertFalse(scene.checkCollisionLeft(point, body));
        point.setX(490);
        point.setY(400); // above the unit
        assertFalse(scene.checkCollisionLeft(point, body));
    }
}
