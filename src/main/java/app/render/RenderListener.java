package app.render;

/**
 * Receives the progress and result of a render; EditActivity.RenderCallback is the one in use.
 */
public interface RenderListener {
}
