package interceptcallback;

import com.ss.union.game.sdk.common.dialog.BaseFragment;

/**
 * A page waiting for a scene: it opens from the fragment that holds the scene; true when handled.
 */
public interface InterceptCallback {
    /**
     * fragment is the page holding the scene this callback waited for.
     */
    boolean navigate(BaseFragment fragment);
}
