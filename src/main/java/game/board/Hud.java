package game.board;

/**
 * A named scene node ("text" of SceneRenderer.addText). A SceneRenderer.Binding ties it to a Model:
 * Model.applyTransform places the model at x/y/z with the rotations, and render() culls by x/y/z
 * and copies slot into the model's texture slot (-1 = no slot).
 */
public class Hud {
    public String text;
    /**
     * render() also culls by these, so they matter for visibility as well as placement.
     */
    public float x, y, z;
    public float rotationX, rotationY, rotationZ;
    public int slot;
    public int frame;

    public Hud(String text) {
        this.text = text;
        // Starts at -1 (no texture slot) until a slot is assigned.
        slot = -1;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }
}
