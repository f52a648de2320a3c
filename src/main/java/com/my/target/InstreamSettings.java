package com.my.target;

/**
 * Mutable holder of instream display options. Each field starts at the matching DEFAULT_ constant,
 * and setters store values without any check.
 */
public final class InstreamSettings {
    public static final float DEFAULT_ALLOW_CLOSE_DELAY = 0f;
    public static final String DEFAULT_CLOSE_TEXT = "Close";
    public static final String DEFAULT_REPLAY_TEXT = "Replay";
    /**
     * Carries one %d placeholder followed by a literal "s".
     */
    public static final String DEFAULT_CLOSE_DELAY_TEXT = "Ad can be skipped after %ds";
    public static final boolean DEFAULT_AUTO_MUTE = false;
    public static final boolean DEFAULT_SHOW_PLAYER_CONTROLS = true;
    public static final boolean DEFAULT_ALLOW_CLOSE = true;
    public static final boolean DEFAULT_ALLOW_BACK_BUTTON = true;
    public static final boolean DEFAULT_ALLOW_REPLAY = true;

    private String closeActionText = DEFAULT_CLOSE_TEXT;
    private String replayActionText = DEFAULT_REPLAY_TEXT;
    private String closeDelayActionText = DEFAULT_CLOSE_DELAY_TEXT;
    private boolean autoMute = DEFAULT_AUTO_MUTE;
    private boolean showPlayerControls = DEFAULT_SHOW_PLAYER_CONTROLS;
    private boolean allowClose = DEFAULT_ALLOW_CLOSE;
    private float allowCloseDelay = DEFAULT_ALLOW_CLOSE_DELAY;
    private boolean allowBackButton = DEFAULT_ALLOW_BACK_BUTTON;
    private boolean allowReplay = DEFAULT_ALLOW_REPLAY;


    /**
     * Private, so instances come only from create().
     */
    private InstreamSettings() {

    }

    /**
     * This method is using for create default instream ad setting.
     *
     * @return InstreamSettings instance
     */
    public static InstreamSettings create() {
        return new InstreamSettings();
    }

    /**
     * This method is using for getting the time when skip button/skip's countdown timer
     * should be displayed to user (after video started to play).
     * Default value - 0 seconds
     */
    public float getAllowCloseDelay() {
        return allowCloseDelay;
    }

    /**
     * Text of the button for close.
     */
    public String getCloseActionText() {
        return closeActionText;
    }

    /**
     * Text of skip's countdown timer following the template
     * "Ad can be skipped after %ds" or similar.
     */
    public String getCloseDelayActionText() {
        return closeDelayActionText;
    }

    /**
     * Text of the button for replay.
     */
    public String getReplayActionText() {
        return replayActionText;
    }

    /**
     * This method is using for accepting android back button as close option.
     * Default value - true
     */
    public boolean isAllowBackButton() {
        return allowBackButton;
    }

    /**
     * This method is using for check permission for closing ad, default values - true.
     */
    public boolean isAllowClose() {
        return allowClose;
    }

    /**
     * This method is using for check permissions for replaying instream ad.
     * Default value - true
     */
    public boolean isAllowReplay() {
        return allowReplay;
    }

    /**
     * This method is using for check whether sound is muted by default.
     *
     * @return true if autoMute is on
     */
    public boolean isAutoMute() {
        return autoMute;
    }

    /**
     * This method is using for check video controls visibility, true - if controls should be visible right after showing ad banner and vice versa
     * Default value - true
     */
    public boolean isShowPlayerControls() {
        return showPlayerControls;
    }

    /**
     * This method is using for accepting android back button as close option.
     *
     * @param allowBackButton Flag for accepting system back button as close option.
     */
    public void setAllowBackButton(boolean allowBackButton) {
        this.allowBackButton = allowBackButton;
    }

    /**
     * This method is using for permit closing ad.
     *
     * @param allowClose - flag for permission to close ad.
     */
    public void setAllowClose(boolean allowClose) {
        this.allowClose = allowClose;
    }

    /**
     * This method is using for set the time when skip button/skip's countdown timer
     * should be displayed to user (after video started to play).
     *
     * @param allowCloseDelay in seconds
     */
    public void setAllowCloseDelay(float allowCloseDelay) {
        // Stored as given, so a negative value is kept as is.
        this.allowCloseDelay = allowCloseDelay;
    }

    /**
     * This method is using for permit replaying.
     *
     * @param allowReplay Permission for access to replaying.
     */
    public void setAllowReplay(boolean allowReplay) {
        this.allowReplay = allowReplay;
    }

    /**
     * This method is using for set whether sound is muted by default.
     *
     * @param autoMute if autoMute is on
     */
    public void setAutoMute(boolean autoMute) {
        this.autoMute = autoMute;
    }

    /**
     * This method is using for change text of the button for close.
     *
     * @param closeActionText close action text in ad
     */
    public void setCloseActionText(String closeActionText) {
        // Stored as given, and null is accepted.
        this.closeActionText = closeActionText;
    }

    /**
     * Use this method to change text of skip's countdown timer following the template
     * "Ad can be skipped after %ds" or similar.
     *
     * @param closeDelayActionText close delay action text in ad
     */
    public void setCloseDelayActionText(String closeDelayActionText) {
        // Stored without checking that the text keeps a placeholder like the default's %d.
        this.closeDelayActionText = closeDelayActionText;
    }

    /**
     * This method is using for change text of the button for replay.
     *
     * @param replayActionText replay action text in ad
     */
    public void setReplayActionText(String replayActionText) {
        this.replayActionText = replayActionText;
    }

    /**
     * This method is using for change video controls visibility.
     *
     * @param showPlayerControls true if controls should be visible right after showing ad banner
     */
    public void setShowPlayerControls(boolean showPlayerControls) {
        this.showPlayerControls = showPlayerControls;
    }
}
