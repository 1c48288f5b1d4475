package upgrade;

/**
 * The answer of the upgrade prompt: update or cancel.
 */
public interface IAppUpgradeCallback {
    /**
     * Answer to take the update.
     */
    void onUpdate();

    /**
     * Answer to decline the update.
     */
    void onCancel();
}
