/*
 * Spins an item display as a repeating task: each run steps an angle kept between runs, builds a
 * spin about an axis chosen by mode, applies it under a fixed base rotation and writes the result,
 * with a fixed lift and 0.6 scale, into the display's transformation until the display is dead.
 */
package jalvimex;

import org.bukkit.entity.ItemDisplay;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Transformation;
import org.joml.AxisAngle4f;
import org.joml.Vector3f;

class DisplayRotator extends BukkitRunnable {
        final ItemDisplay display;
        final String mode;
        final org.joml.Quaternionf baseRotation;
        final PedestalCommand owner;
        float angle = 0f;

        DisplayRotator(PedestalCommand owner, ItemDisplay display, String mode, org.joml.Quaternionf baseRotation) {
            this.owner = owner;
            this.display = display;
            this.mode = mode;
            this.baseRotation = baseRotation;
        }

        @Override
        public void run() {
            if (display.isDead()) {
                cancel();
                return;
            }
            angle += 0.12f;
            // Wraps to zero at a full turn: after 53 runs the angle is 0.12 × 53 ≈ 6.36, which
            // passes 2π, so that run resets it.
            if (angle >= 2 * Math.PI) angle = 0f;
            org.joml.Quaternionf spin;
            // sideways spins about X, diagonal about the normalized (1,1,0) axis, and any other
            // mode, unknown ones included, about Y.
            switch (mode) {
                case "sideways": {
                    spin = new org.joml.Quaternionf().rotateX(angle);
                    break;
                }
                case "diagonal": {
                    Vector3f axis = new Vector3f(1, 1, 0).normalize();
                    spin = new org.joml.Quaternionf().rotateAxis(angle, axis.x, axis.y, axis.z);
                    break;
                }
                default: {
                    spin = new org.joml.Quaternionf().rotateY(angle);
                    break;
                }
            }
            // base times spin applies the spin first about the item's own axis and the base
            // rotation after it, so the base tilt stays fixed while the item turns.
            org.joml.Quaternionf combined = new org.joml.Quaternionf(baseRotation).mul(spin);
            AxisAngle4f axisAngle = new AxisAngle4f();
            combined.get(axisAngle);
            Transformation transformation = new Transformation(
                new Vector3f(0, 0.15f, 0),
                new AxisAngle4f(0, 0, 0, 0),
                new Vector3f(0.6f, 0.6f, 0.6f),
                axisAngle
            );
            display.setTransformation(transformation);
        }
    }
