/*
 * Drives a GameActivity built by Robolectric from the outside and reads back what it shows. The
 * constructor takes the activity through create, start, resume and visible. Every input method
 * (touch, key, pause, resume) ends with a short clock step so the main looper runs whatever the
 * input queued. Reading the screen starts at the engine's scene and follows its chain of child
 * scenes. Texts come from a recursive walk of visible entities, and touch targets from each
 * scene's touch areas. Tapping an Item converts its scene centre back to screen pixels through the
 * shared camera, so tap(String) and describe() work on the same Items.
 */
package cz.alraria.tribehunt.start;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cz.alraria.tribehunt.GameActivity;
import cz.alraria.tribehunt.ResourcesManager;
import cz.alraria.tribehunt.SceneManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.view.RenderSurfaceView;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays GameActivity under Robolectric as a player does: touches on the render surface in screen
 * pixels (y down), key presses, the activity's pause and resume, and the game clock. It also
 * describes what the screen shows. The start and the tests drive the game through it; it holds no
 * game logic.
 */
public class Player {
    /** A visible text or touch target, at its centre in scene coordinates. */
    public static class Item {
        public final String name;
        public final IEntity entity;
        public final float x, y;

        /**
         * The centre array comes from convertLocalCoordinatesToSceneCoordinates: index 0 is the
         * scene x and index 1 is the scene y.
         */
        Item(String name, IEntity entity, float[] centre) {
            this.name = name;
            this.entity = entity;
            this.x = centre[0];
            this.y = centre[1];
        }

        @Override
        public String toString() {
            // Formatting with Locale.ROOT and no decimals gives the same whole-pixel text on any
            // machine, so callers can match strings such as "Player @ 100,430".
            return String.format(Locale.ROOT, "%s @ %.0f,%.0f", name, x, y);
        }
    }

    public final ActivityController<GameActivity> controller;
    public final GameActivity activity;

    public Player() {
        controller = Robolectric.buildActivity(GameActivity.class).create().start().resume().visible();
        activity = controller.get();
        // One 50 ms step lets the tasks the activity posts during startup run before the first
        // query.
        step();
    }

    /** Advances the game clock. */
    public void waitSeconds(double seconds) {
        // idleFor runs every main-looper task that falls due within the span, in order, and
        // advances the fake clock. A span under 0.5 ms rounds to 0 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.round(seconds * 1000)));
    }

    private void step() {
        waitSeconds(0.05);
    }

    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    public void drag(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        // Ten evenly spaced MOVE events are sent. A drag from 0,0 to 100,50 passes 10,5 then 20,10
        // and so on, so the tenth move lands exactly on the UP point.
        for (int i = 1; i <= 10; i++)
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
        touch(MotionEvent.ACTION_UP, x2, y2);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime, and metaState is 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        surface().dispatchTouchEvent(event);
        // The event is taken from the pool by obtain, so it is returned to the pool once it has
        // been dispatched.
        event.recycle();
        step();
    }

    public void key(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        step();
    }

    public void pause() {
        controller.pause();
        step();
    }

    public void resume() {
        controller.resume();
        step();
    }

    public RenderSurfaceView surface() {
        return find(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first search of the window's view tree for the engine's render surface. It returns
     * null when none is found.
     */
    private static RenderSurfaceView find(View view) {
        if (view instanceof RenderSurfaceView)
            return (RenderSurfaceView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RenderSurfaceView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Taps an item where the screen shows it. */
    public void tap(Item item) {
        Camera camera = ResourcesManager.getInstance().camera;
        // Scene x runs left to right like the screen, so only the camera's left edge is
        // subtracted. Scene y points up, so y is measured down from the camera's top edge. With an
        // 800x480 camera centred at 400,240, an item at 100,430 lands at 100,50, which is then
        // scaled by the surface size over the camera size.
        float x = item.x - (camera.getCenterX() - camera.getWidth() / 2);
        float y = camera.getCenterY() + camera.getHeight() / 2 - item.y;
        tap(x * surface().getWidth() / camera.getWidth(), y * surface().getHeight() / camera.getHeight());
    }

    /** Taps the first visible touch target whose image name contains the given part. */
    public void tap(String imagePart) {
        tap(target(imagePart));
    }

    public Item target(String imagePart) {
        // The first match wins. targets() lists the topmost scene first, so a dialog's button is
        // found before one lying beneath it.
        for (Item item : targets())
            if (item.name.contains(imagePart))
                return item;
        throw new AssertionError("no touch target " + imagePart + " in " + targets());
    }

    /** The first visible text that reads exactly so. */
    public Item text(String name) {
        for (Item item : texts())
            if (item.name.equals(name))
                return item;
        throw new AssertionError("no text " + name + " in " + texts());
    }

    public SceneManager.SceneType sceneType() {
        return SceneManager.getInstance().getCurrentSceneType();
    }

    /** The scene the engine shows and its child scenes, outermost first. */
    public List<Scene> scenes() {
        List<Scene> scenes = new ArrayList<Scene>();
        for (Scene scene = activity.getEngine().getScene(); scene != null; scene = scene.getChildScene())
            scenes.add(scene);
        return scenes;
    }

    public List<Item> texts() {
        List<Item> texts = new ArrayList<Item>();
        for (Scene scene : scenes())
            collectTexts(scene, texts);
        return texts;
    }

    private static void collectTexts(IEntity entity, List<Item> texts) {
        // An invisible entity hides its whole subtree, so the walk stops here.
        if (!entity.isVisible())
            return;
        // Texts with alpha 0 are skipped. Newlines become '|' so a multi-line text stays on one
        // line, e.g. "0|1|1|".
        if (entity instanceof Text && ((Text) entity).getAlpha() > 0)
            texts.add(new Item(((Text) entity).getText().toString().replace('\n', '|'), entity, centre(entity)));
        for (int i = 0; i < entity.getChildCount(); i++)
            collectTexts(entity.getChildByIndex(i), texts);
    }

    /** Visible touch targets, the topmost scene's first. */
    public List<Item> targets() {
        List<Item> targets = new ArrayList<Item>();
        List<Scene> scenes = scenes();
        // Scenes are walked from the innermost child scene back to the engine's scene.
        for (int s = scenes.size() - 1; s >= 0; s--)
            for (ITouchArea area : scenes.get(s).getTouchAreas())
                if (area instanceof IEntity && shown((IEntity) area))
                    targets.add(new Item(image((IEntity) area), (IEntity) area, centre((IEntity) area)));
        return targets;
    }

    private static boolean shown(IEntity entity) {
        // Every entity from this one up to, but not including, the root must be visible. The root
        // must also be a visible Scene distinct from the entity itself.
        IEntity e = entity;
        for (; e.getParent() != null; e = e.getParent())
            if (!e.isVisible())
                return false;
        // only what hangs in a scene is on screen, not what stays on an entity detached from it
        return e != entity && e.isVisible() && e instanceof Scene;
    }

    private static String image(IEntity entity) {
        // The name is the sprite's asset path. Failing that, it is the first Sprite child's name,
        // and otherwise the class's simple name.
        if (entity instanceof Sprite)
            return ((Sprite) entity).getTextureRegion().getAssetPath();
        for (int i = 0; i < entity.getChildCount(); i++)
            if (entity.getChildByIndex(i) instanceof Sprite)
                return image(entity.getChildByIndex(i));
        return entity.getClass().getSimpleName();
    }

    private static float[] centre(IEntity entity) {
        // The local centre (half width, half height) is mapped through every parent's transform
        // into scene coordinates.
        return entity.convertLocalCoordinatesToSceneCoordinates(entity.getWidth() / 2, entity.getHeight() / 2);
    }

    /** The scene type, then each visible text and touch target, one a line. */
    public String describe() {
        StringBuilder out = new StringBuilder("scene " + sceneType());
        List<Scene> scenes = scenes();
        // sceneType already names the first scene, so only the child scenes' class names are
        // appended. subList(1, size) is empty when there is no child scene.
        for (Scene scene : scenes.subList(1, scenes.size()))
            out.append(" + ").append(scene.getClass().getSimpleName());
        out.append('\n');
        for (Item text : texts())
            out.append(String.format(Locale.ROOT, "  text   \"%s\" @ %.0f,%.0f%n", text.name, text.x, text.y));
        for (Item target : targets())
            out.append("  target ").append(target).append('\n');
        return out.toString();
    }
}
