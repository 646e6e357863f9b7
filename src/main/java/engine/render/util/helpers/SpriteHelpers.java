package engine.render.util.helpers;

import game.board.Particle;
import game.board.Texture;

public class SpriteHelpers {
    // Spawns effect id at (x, y - cellSize * k, z): a particle a fraction k of a cell below y.
    public static void addOffsetSprite(float cellSize, float k, float y, int id, Texture texture, float x, float z, int texIndex) {
        Particle.spawn(id, texture, x, y - cellSize * k, z, texIndex);
    }
}
