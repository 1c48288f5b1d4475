/*
 * Holds dialog texts and visibility flags behind a chained builder: each setter returns the same
 * object, so calls can be strung together. As it is Serializable, every field it gains must be
 * serializable too.
 */
package params;

import java.io.Serializable;

/**
 * Texts and visibility of StandardFragmentDialog: title, content, the enhance (confirm) and
 * weakness buttons, and the back and close icons, which stay hidden unless set.
 */
public class DialogParams implements Serializable {
    private String title;
    private String content;
    private String enhanceText;
    private String weaknessText;
    private boolean backVisible;
    private boolean closeVisible;
    /**
     * False by default, so the weakness button stays hidden until setWeaknessVisible(true) is
     * called.
     */
    private boolean weaknessVisible;

    public DialogParams setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogParams setContent(String content) {
        this.content = content;
        return this;
    }

    /**
     * Stored as enhanceText, because the confirm button is the enhance button; read it back with
     * getEnhanceText.
     */
    public DialogParams setConfirmText(String text) {
        this.enhanceText = text;
        return this;
    }

    public DialogParams setWeaknessText(String text) {
        this.weaknessText = text;
        return this;
    }

    public DialogParams setWeaknessVisible(boolean visible) {
        this.weaknessVisible = visible;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getEnhanceText() {
        return enhanceText;
    }

    public String getWeaknessText() {
        return weaknessText;
    }

    public boolean isBackVisible() {
        return backVisible;
    }

    public boolean isCloseVisible() {
        return closeVisible;
    }

    public boolean isWeaknessVisible() {
        return weaknessVisible;
    }
}
