/*
 * The fullscreen icon of the player frames, built on first use (the icon's own cache is private to
 * material-icons).
 */
package Q1;

import androidx.compose.ui.graphics.vector.ImageVector;

public final class N_2 {
    public static ImageVector a;

    private N_2() {
    }
}
