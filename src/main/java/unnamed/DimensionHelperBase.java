package unnamed;

import android.content.res.Resources;

/**
 * System bar heights read from the platform's own dimension resources; 0 when the platform has none.
 */
class DimensionHelperBase {

    static int getDimension(Resources resources, String name) {
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    static int getStatusBarHeight(Resources resources) {
        return getDimension(resources, "status_bar_height");
    }

    static int getNavigationBarHeight(Resources resources) {
        return getDimension(resources, "navigation_bar_height");
    }

    static int getActionBarHeight(Resources resources) {
        return getDimension(resources, "action_bar_default_height");
    }
}
