/*
 * Simulates an Android pause and resume with a fresh GL surface, and checks that nothing is
 * duplicated or lost. Shader and texture counts stay as before, and the batch count goes from 1 at
 * the pause to 0 within two frames. Each bound texture has needsRebind cleared, sprites are drawn,
 * and the map's description matches the one taken before the pause.
 */
package game.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResumeTest {

    @Test
    public void resumeWithANewSurfaceReloadsOnceAndGoesOnWhereItWas() {
        GameDriver game = Play.toMap();
        String before = GameView.describe();
        int shaders = Shader.shaders.size();
        int textures = Material.textures.size();

        // Android pauses, resumes and gives the renderer a new GL context and surface.
        game.controller.pause();
        assertEquals(1, SceneRenderer.batchCount);
        game.controller.resume();
        // The renderer is given null GL arguments; the surface size passed on change is 720x1280.
        game.renderer.onSurfaceCreated(null, null);
        game.renderer.onSurfaceChanged(null, 720, 1280);
        assertEquals(shaders, Shader.shaders.size());

        game.frames(2);
        assertEquals(0, SceneRenderer.batchCount);
        for (Material material : SceneRenderer.meshes) {
            for (Texture texture : material.textureSlots) {
                assertTrue(texture == null || texture.needsRebind == 0);
            }
        }
        assertEquals(textures, Material.textures.size());

        game.run(Duration.ofSeconds(1));
        assertEquals(0, SceneRenderer.batchCount);
        assertTrue(SceneRenderer.drawnSprites > 0);
        assertEquals(1, GameLogic.level);
        assertEquals(before, GameView.describe());
    }
}
