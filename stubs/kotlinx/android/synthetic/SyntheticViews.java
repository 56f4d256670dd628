// Stand-in for the lookup behind Kotlin Android Extensions' synthetic view properties (kotlinx.android.synthetic): a fragment's view by id, null while it has no view.
package kotlinx.android.synthetic;

import android.view.View;

import androidx.fragment.app.Fragment;

public final class SyntheticViews {
    private SyntheticViews() {
    }

    /**
     * Searches on each call; the plugin caches found views per fragment.
     */
    public static <T extends View> T find(Fragment fragment, int id) {
        View root = fragment.getView();
        return root == null ? null : root.<T>findViewById(id);
    }
}
