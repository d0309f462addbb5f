package jalvimex;

import org.joml.Vector3f;

/**
 * The fields are final, but the Vector3f scale can still be changed in place.
 */
class HologramLayer {
    final double yOffset;
    final Vector3f scale;

    HologramLayer(double yOffset, Vector3f scale) {
        this.yOffset = yOffset;
        this.scale = scale;
    }
}
