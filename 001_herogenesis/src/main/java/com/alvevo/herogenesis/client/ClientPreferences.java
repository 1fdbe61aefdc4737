/*
 * Holds the local player's presentation settings in static fields and stores them per game profile
 * in a properties file under the game directory's config/herogenesis/player_settings folder, named
 * after the profile UUID. Every public getter and setter first calls ensureLoaded, which reloads
 * defaults and then the file whenever the signed-in profile differs from the cached one, so
 * callers need no separate load step. Most setters rewrite the whole file at once through save,
 * while the HUD scale and offset setters only clamp the value and keep it in memory. Saving writes
 * a sibling .tmp file and then moves it over the real one.
 */
package com.alvevo.herogenesis.client;

import com.alvevo.herogenesis.HeroGenesis;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;

import net.minecraft.client.Minecraft;

/** Client-only presentation settings stored on the local computer. */
public final class ClientPreferences {
    /**
     * Profile whose settings currently sit in the static fields; it is null until the first
     * access, so the first access always loads.
     */
    private static UUID loadedProfile;
    /**
     * File for loadedProfile, resolved in ensureLoaded; save does nothing while it is still null.
     */
    private static Path loadedPath;

    private static UiSize uiSize;
    private static DialogSpeed dialogSpeed;
    private static PopupDuration popupDuration;
    private static boolean showPowerHud, showStatsPanel, showNotifications, notificationSounds;
    private static boolean showActionWarnings, controlScroll, automaticIntro;
    /**
     * Kept within HUD_SCALE_MIN..HUD_SCALE_MAX by setHudScale, including values read from disk.
     */
    private static float hudScale;
    /**
     * Each is kept within -HUD_OFFSET_LIMIT..HUD_OFFSET_LIMIT, e.g. 500 is stored as 160 and -500
     * as -160.
     */
    private static int hudOffsetX, hudOffsetY;

    public static final float HUD_SCALE_MIN = 0.5F;
    public static final float HUD_SCALE_MAX = 2.0F;
    public static final int HUD_OFFSET_LIMIT = 160;

    /**
     * Preset layout sizes; the constructor takes panel width and height, details width and height,
     * dialog width, then a HUD scale factor where NORMAL is 1.0.
     */
    public enum UiSize {
        SMALL(330, 250, 380, 300, 340, 0.85F),
        NORMAL(360, 250, 420, 330, 400, 1.0F),
        LARGE(420, 285, 480, 370, 460, 1.15F);

        private final int panelWidth, panelHeight, detailsWidth, detailsHeight, dialogWidth;
        private final float hudScale;

        UiSize(int panelWidth, int panelHeight, int detailsWidth, int detailsHeight,
               int dialogWidth, float hudScale) {
            this.panelWidth = panelWidth;
            this.panelHeight = panelHeight;
            this.detailsWidth = detailsWidth;
            this.detailsHeight = detailsHeight;
            this.dialogWidth = dialogWidth;
            this.hudScale = hudScale;
        }

        public int panelWidth() { return panelWidth; }
        public int panelHeight() { return panelHeight; }
        public int detailsWidth() { return detailsWidth; }
        public int detailsHeight() { return detailsHeight; }
        public int dialogWidth() { return dialogWidth; }
        public float hudScale() { return hudScale; }
        /**
         * Lower-cased constant name after a fixed prefix, e.g. LARGE gives
         * setting.herogenesis.value.ui_size.large.
         */
        public String translationKey() {
            return "setting.herogenesis.value.ui_size." + name().toLowerCase(Locale.ROOT);
        }
        /**
         * Cycles in declaration order and wraps: LARGE (ordinal 2) gives (2+1)%3 = 0, which is
         * SMALL.
         */
        public UiSize next() { return values()[(ordinal() + 1) % values().length]; }
    }

    public enum DialogSpeed {
        SLOW(1), NORMAL(3), FAST(8), INSTANT(Integer.MAX_VALUE);

        private final int charsPerTick;

        DialogSpeed(int charsPerTick) {
            this.charsPerTick = charsPerTick;
        }

        public int charsPerTick() { return charsPerTick; }
        public String translationKey() {
            return "setting.herogenesis.value.dialog_speed." + name().toLowerCase(Locale.ROOT);
        }
        /**
         * Wraps like UiSize.next: INSTANT (ordinal 3) gives (3+1)%4 = 0, which is SLOW.
         */
        public DialogSpeed next() { return values()[(ordinal() + 1) % values().length]; }
    }

    public enum PopupDuration {
        /**
         * Durations in milliseconds, i.e. 1.5, 3 and 6 seconds.
         */
        SHORT(1500L), NORMAL(3000L), LONG(6000L);

        private final long millis;

        PopupDuration(long millis) {
            this.millis = millis;
        }

        public long millis() { return millis; }
        public String translationKey() {
            return "setting.herogenesis.value.popup_duration." + name().toLowerCase(Locale.ROOT);
        }
        public PopupDuration next() { return values()[(ordinal() + 1) % values().length]; }
    }

    private ClientPreferences() {}

    /**
     * Each getter may trigger a file read if the signed-in profile changed since the last access,
     * so the value returned belongs to the current profile.
     */
    public static UiSize uiSize() { ensureLoaded(); return uiSize; }
    public static DialogSpeed dialogSpeed() { ensureLoaded(); return dialogSpeed; }
    public static PopupDuration popupDuration() { ensureLoaded(); return popupDuration; }
    public static boolean showPowerHud() { ensureLoaded(); return showPowerHud; }
    public static boolean showStatsPanel() { ensureLoaded(); return showStatsPanel; }
    public static boolean showNotifications() { ensureLoaded(); return showNotifications; }
    public static boolean notificationSounds() { ensureLoaded(); return notificationSounds; }
    public static boolean showActionWarnings() { ensureLoaded(); return showActionWarnings; }
    public static boolean controlScroll() { ensureLoaded(); return controlScroll; }
    public static boolean automaticIntro() { ensureLoaded(); return automaticIntro; }
    public static float hudScale() { ensureLoaded(); return hudScale; }
    public static int hudOffsetX() { ensureLoaded(); return hudOffsetX; }
    public static int hudOffsetY() { ensureLoaded(); return hudOffsetY; }

    /**
     * Each of these setters writes the complete settings file on every call, so HUD scale and
     * offset values that were set without saving get written too.
     */
    public static void setUiSize(UiSize value) { ensureLoaded(); uiSize = value; save(); }
    public static void setDialogSpeed(DialogSpeed value) { ensureLoaded(); dialogSpeed = value; save(); }
    public static void setPopupDuration(PopupDuration value) { ensureLoaded(); popupDuration = value; save(); }
    public static void setShowPowerHud(boolean value) { ensureLoaded(); showPowerHud = value; save(); }
    public static void setShowStatsPanel(boolean value) { ensureLoaded(); showStatsPanel = value; save(); }
    public static void setShowNotifications(boolean value) { ensureLoaded(); showNotifications = value; save(); }
    public static void setNotificationSounds(boolean value) { ensureLoaded(); notificationSounds = value; save(); }
    public static void setShowActionWarnings(boolean value) { ensureLoaded(); showActionWarnings = value; save(); }
    public static void setControlScroll(boolean value) { ensureLoaded(); controlScroll = value; save(); }
    public static void setAutomaticIntro(boolean value) { ensureLoaded(); automaticIntro = value; save(); }

    /** The HUD scale and offset setters do not save; flush() stores them. */
    public static void setHudScale(float value) {
        ensureLoaded();
        // Clamps into [0.5, 2.0]: 0.3 becomes 0.5 and 3.5 becomes 2.0.
        hudScale = Math.max(HUD_SCALE_MIN, Math.min(HUD_SCALE_MAX, value));
    }
    public static void setHudOffsetX(int value) {
        ensureLoaded();
        // Symmetric clamp around zero; setHudOffsetY applies the same rule.
        hudOffsetX = Math.max(-HUD_OFFSET_LIMIT, Math.min(HUD_OFFSET_LIMIT, value));
    }
    public static void setHudOffsetY(int value) {
        ensureLoaded();
        hudOffsetY = Math.max(-HUD_OFFSET_LIMIT, Math.min(HUD_OFFSET_LIMIT, value));
    }
    /**
     * Runs the profile check first, so after a profile switch it writes the newly loaded profile's
     * values and the old profile's pending HUD changes are dropped.
     */
    public static void flush() { ensureLoaded(); save(); }
    /**
     * Replaces every field with the applyDefaults values and writes them out, overwriting the
     * profile's existing file.
     */
    public static void resetToDefaults() {
        ensureLoaded();
        applyDefaults();
        save();
    }

    /**
     * Returns at once when the current profile matches loadedProfile; otherwise it switches to the
     * new profile's file and rebuilds every field from the defaults plus whatever that file holds.
     */
    private static void ensureLoaded() {
        Minecraft minecraft = Minecraft.getInstance();
        UUID profile = minecraft.getUser().getProfileId();
        if (profile.equals(loadedProfile)) return;
        // Assigned before reading so that the nested setHudScale and offset setter calls below see
        // a matching profile and return instead of starting another load.
        loadedProfile = profile;
        loadedPath = minecraft.gameDirectory.toPath()
                .resolve("config").resolve("herogenesis").resolve("player_settings")
                .resolve(profile + ".properties");
        // Defaults come first, so a missing file, a missing key or an unparsable value leaves that
        // setting at its default; a missing file is not created here.
        applyDefaults();
        if (!Files.isRegularFile(loadedPath)) return;
        Properties values = new Properties();
        try (InputStream input = Files.newInputStream(loadedPath)) {
            values.load(input);
            // Each key falls back to the value applyDefaults just set, so settings are
            // independent: a bad uiSize entry does not affect the others.
            uiSize = enumValue(UiSize.class, values.getProperty("uiSize"), uiSize);
            dialogSpeed = enumValue(DialogSpeed.class, values.getProperty("dialogSpeed"), dialogSpeed);
            popupDuration = enumValue(PopupDuration.class, values.getProperty("popupDuration"), popupDuration);
            showPowerHud = bool(values, "showPowerHud", showPowerHud);
            showStatsPanel = bool(values, "showStatsPanel", showStatsPanel);
            showNotifications = bool(values, "showNotifications", showNotifications);
            notificationSounds = bool(values, "notificationSounds", notificationSounds);
            showActionWarnings = bool(values, "showActionWarnings", showActionWarnings);
            controlScroll = bool(values, "controlScroll", controlScroll);
            automaticIntro = bool(values, "automaticIntro", automaticIntro);
            // Routed through the setters so out-of-range numbers in a hand-edited file are
            // clamped, e.g. hudOffsetX=999 loads as 160.
            setHudScale(floatValue(values, "hudScale", hudScale));
            setHudOffsetX(intValue(values, "hudOffsetX", hudOffsetX));
            setHudOffsetY(intValue(values, "hudOffsetY", hudOffsetY));
        } catch (IOException exception) {
            HeroGenesis.LOGGER.warn("Could not read local Hero Genesis settings from {}", loadedPath, exception);
        }
    }

    private static void applyDefaults() {
        uiSize = UiSize.NORMAL;
        dialogSpeed = DialogSpeed.NORMAL;
        popupDuration = PopupDuration.NORMAL;
        showPowerHud = showStatsPanel = showNotifications = true;
        notificationSounds = showActionWarnings = controlScroll = automaticIntro = true;
        hudScale = 1.0F;
        hudOffsetX = 0;
        hudOffsetY = 0;
    }

    /**
     * Missing or non-numeric text returns fallback instead of throwing.
     */
    private static float floatValue(Properties values, String key, float fallback) {
        String raw = values.getProperty(key);
        if (raw == null) return fallback;
        try { return Float.parseFloat(raw); } catch (NumberFormatException ignored) { return fallback; }
    }

    /**
     * Same fallback rule as floatValue for whole numbers, so text such as 12.5 yields fallback.
     */
    private static int intValue(Properties values, String key, int fallback) {
        String raw = values.getProperty(key);
        if (raw == null) return fallback;
        try { return Integer.parseInt(raw); } catch (NumberFormatException ignored) { return fallback; }
    }

    /**
     * Accepts true or false in any letter case; any other text, such as yes or 1, yields fallback,
     * whereas Boolean.parseBoolean would return false.
     */
    private static boolean bool(Properties values, String key, boolean fallback) {
        String raw = values.getProperty(key);
        if (raw == null) return fallback;
        return switch (raw.toLowerCase(Locale.ROOT)) {
            case "true" -> true;
            case "false" -> false;
            default -> fallback;
        };
    }

    /**
     * Matches the constant name without regard to case by upper-casing it first, so large loads as
     * LARGE; an unknown name yields fallback.
     */
    private static <T extends Enum<T>> T enumValue(Class<T> type, String raw, T fallback) {
        if (raw == null) return fallback;
        try { return Enum.valueOf(type, raw.toUpperCase(Locale.ROOT)); }
        catch (IllegalArgumentException ignored) { return fallback; }
    }

    /**
     * Writes every setting, not only the changed one, using enum names and Java's toString forms
     * that the readers above parse back.
     */
    private static void save() {
        if (loadedPath == null) return;
        Properties values = new Properties();
        values.setProperty("uiSize", uiSize.name());
        values.setProperty("dialogSpeed", dialogSpeed.name());
        values.setProperty("popupDuration", popupDuration.name());
        values.setProperty("showPowerHud", Boolean.toString(showPowerHud));
        values.setProperty("showStatsPanel", Boolean.toString(showStatsPanel));
        values.setProperty("showNotifications", Boolean.toString(showNotifications));
        values.setProperty("notificationSounds", Boolean.toString(notificationSounds));
        values.setProperty("showActionWarnings", Boolean.toString(showActionWarnings));
        values.setProperty("controlScroll", Boolean.toString(controlScroll));
        values.setProperty("automaticIntro", Boolean.toString(automaticIntro));
        values.setProperty("hudScale", Float.toString(hudScale));
        values.setProperty("hudOffsetX", Integer.toString(hudOffsetX));
        values.setProperty("hudOffsetY", Integer.toString(hudOffsetY));

        // Writing a .tmp sibling and then moving it over the target means a write that fails
        // partway leaves the previous file in place rather than a half-written one.
        Path temporary = loadedPath.resolveSibling(loadedPath.getFileName() + ".tmp");
        try {
            // Creates config/herogenesis/player_settings on the first save, so the folders need
            // not exist beforehand.
            Files.createDirectories(loadedPath.getParent());
            try (OutputStream output = Files.newOutputStream(temporary)) {
                values.store(output, "Hero Genesis local player settings");
            }
            Files.move(temporary, loadedPath, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException exception) {
            HeroGenesis.LOGGER.warn("Could not save local Hero Genesis settings to {}", loadedPath, exception);
        }
    }
}
