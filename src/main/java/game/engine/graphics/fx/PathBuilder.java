package game.engine.graphics.fx;

import game.board.Particle;
import game.board.Texture;

public class PathBuilder {
    // Spawns effect id at (x, y - cellSize * k, z): a particle a fraction k of a cell below y.
    public static void spawnOffset(float cellSize, float k, float y, int id, Texture texture, float x, float z, int texIndex) {
        Particle.spawn(id, texture, x, y - cellSize * k, z, texIndex);
    }
}
