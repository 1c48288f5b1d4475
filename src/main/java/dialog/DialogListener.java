package dialog;

import com.ss.union.game.sdk.common.dialog.BaseFragment;

/**
 * Clicks of StandardFragmentDialog. Each returns true to keep the dialog open; by default every
 * click closes it and is reported to onClose.
 */
public abstract class DialogListener {
    public void onViewCreated(BaseFragment fragment) {
    }

    public boolean onBackClick(BaseFragment fragment) {
        // Back, close and the two buttons all route to onClose unless overridden, so one override
        // covers all four.
        return onClose(fragment);
    }

    public boolean onCloseClick(BaseFragment fragment) {
        return onClose(fragment);
    }

    public boolean onWeaknessClick(BaseFragment fragment) {
        return onClose(fragment);
    }

    public boolean onEnhanceClick(BaseFragment fragment) {
        return onClose(fragment);
    }

    public boolean onClose(BaseFragment fragment) {
        // false by default, so the dialog closes.
        return false;
    }
}
