// Stand-in for Minecraft's client: the played player and level, the GUI, font, window, user and client tick.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraftforge.client.event.AddGuiOverlayLayersEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.event.TickEvent;
import org.joml.Quaternionf;
import org.jspecify.annotations.Nullable;

public class Minecraft {
    private static Minecraft instance;
    public @Nullable LocalPlayer player;
    public @Nullable ClientLevel level;
    public final Font font = new Font();
    public final Gui gui = new Gui();
    public File gameDirectory = new File(System.getProperty("standin.gameDir", "run"));
    private final Window window = new Window();
    private User user = User.offline("Dev");
    /** The mod key mappings the options know (registered through Forge's RegisterKeyMappingsEvent). */
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    /** Vanilla's inventory key (E), from the options. */
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, 69,
            KeyMapping.Category.register(Identifier.withDefaultNamespace("inventory")), 0);

    public static Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public Window getWindow() { return window; }
    public User getUser() { return user; }
    public void setUser(User user) { this.user = user; }

    // ---- plumbing for the stand-in console ----

    /**
     * Client start: fires Forge's key mapping, GUI layer, layer definition and renderer events, bakes every registered
     * layer and builds every registered renderer. Returns a one-line summary.
     */
    public String setupClient() {
        RegisterKeyMappingsEvent.BUS.post(new RegisterKeyMappingsEvent(keyMappings));
        AddGuiOverlayLayersEvent.BUS.post(new AddGuiOverlayLayersEvent(gui.layers));
        EntityRenderersEvent.RegisterLayerDefinitions.BUS.post(new EntityRenderersEvent.RegisterLayerDefinitions(EntityModelSet.definitions()));
        EntityRenderersEvent.RegisterRenderers.BUS.post(new EntityRenderersEvent.RegisterRenderers(
                EntityRenderers.providers(), BlockEntityRenderers.providers()));
        int layers = EntityModelSet.bakeAll();
        int entityRenderers = EntityRenderers.createRenderers().size();
        int blockEntityRenderers = BlockEntityRenderers.createRenderers().size();
        return keyMappings.size() + " key mappings, " + gui.layers.layers().size() + " HUD layers, " + layers + " model layers, "
                + entityRenderers + " entity renderers, " + blockEntityRenderers + " block entity renderers";
    }

    /** Plays the given server player: the screen left from before closes, the client level views its level and the local player mirrors it. */
    public void joinWorld(ServerPlayer played) {
        gui.setScreen(null);
        level = new ClientLevel(played.level());
        player = new LocalPlayer(level, played);
    }

    public void leaveWorld() {
        gui.setScreen(null);
        player = null;
        level = null;
    }

    /** One client tick: Forge's ClientTickEvent.Pre, the screen's tick, ClientTickEvent.Post; then all keys go up. */
    public void tick() {
        if (player != null) {
            player.syncFromServer();
            if (level == null || level.serverLevel() != player.played().level()) {
                level = new ClientLevel(player.played().level());
                player.setLevel(level);
            }
        }
        TickEvent.ClientTickEvent.Pre.BUS.post(new TickEvent.ClientTickEvent.Pre());
        Screen screen = gui.screen();
        if (screen != null) screen.tick();
        else if (player != null) handleKeybinds();
        TickEvent.ClientTickEvent.Post.BUS.post(new TickEvent.ClientTickEvent.Post());
        KeyMapping.releaseAll();
    }

    /** Vanilla's key handling with no screen open: the inventory key opens the inventory (the creative one with infinite materials). */
    private void handleKeybinds() {
        while (keyInventory.consumeClick()) {
            gui.setScreen(player.hasInfiniteMaterials() ? new CreativeModeInventoryScreen(player) : new InventoryScreen(player));
        }
    }

    /** The open screen as drawn: its title, then each drawn item (widgets numbered from 1). */
    public List<String> renderScreen() {
        Screen screen = gui.screen();
        if (screen == null) return List.of("no screen open");
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        graphics.numberWidgets(screen.widgets());
        screen.extractRenderState(graphics, -1, -1, 1.0F);
        List<String> out = new ArrayList<>();
        out.add("screen " + screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\"");
        out.addAll(graphics.records());
        return out;
    }

    /** The HUD layers as drawn over the world. */
    public List<String> renderHud() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        gui.layers.render(graphics, DeltaTracker.ONE);
        return graphics.records();
    }

    /** Left-clicks the middle of widget n (from 1) of the open screen; false if there is no such widget. */
    public boolean clickWidget(int n) {
        Screen screen = gui.screen();
        if (screen == null || n < 1 || n > screen.widgets().size()) return false;
        AbstractWidget widget = screen.widgets().get(n - 1);
        clickAt(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0, 0);
        return true;
    }

    /** A mouse press at a GUI position on the open screen (Forge's MouseButtonPressed.Pre first). */
    public boolean clickAt(double x, double y, int button) {
        Screen screen = gui.screen();
        if (screen == null) return false;
        MouseButtonEvent event = new MouseButtonEvent(x, y, button);
        if (ScreenEvent.MouseButtonPressed.Pre.BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, event))) return false;
        return screen.mouseClicked(event, false);
    }

    /**
     * Presses a key for one tick: a mapping by name (full or last part), or a raw key (a single character, space, enter,
     * escape). With a screen open the screen gets the key; otherwise the mappings get a click. Returns what happened.
     */
    public String pressKey(String name) {
        KeyMapping mapping = KeyMapping.byName(name);
        int code = mapping != null ? mapping.getKey().getValue() : rawKey(name);
        Screen screen = gui.screen();
        if (screen != null && code >= 0) {
            return screen.keyPressed(new KeyEvent(code)) ? "key taken by the screen" : "key ignored by the screen";
        }
        if (mapping != null) {
            mapping.click();
            return "pressed " + mapping.getName();
        }
        List<KeyMapping> bound = code >= 0 ? KeyMapping.boundTo(code) : List.of();
        bound.forEach(KeyMapping::click);
        return bound.isEmpty() ? "no key mapping " + name : "pressed " + bound.getFirst().getName();
    }

    private static int rawKey(String name) {
        return switch (name.toLowerCase(Locale.ROOT)) {
            case "space" -> 32;
            case "enter" -> 257;
            case "escape", "esc" -> 256;
            default -> name.length() == 1 ? Character.toUpperCase(name.charAt(0)) : -1;
        };
    }

    /** Closes the open screen as the Escape key does. */
    public void closeScreen() {
        Screen screen = gui.screen();
        if (screen != null && !screen.keyPressed(new KeyEvent(256))) gui.setScreen(null);
    }

    /** A mouse wheel turn (positive = up); true when a listener took it. */
    public boolean scroll(double deltaY) {
        return InputEvent.MouseScrollingEvent.BUS.post(new InputEvent.MouseScrollingEvent(0.0, deltaY));
    }

    /** Runs the renderers of the entities and block entities within radius of the player; what each submits. */
    public List<String> look(double radius) {
        List<String> out = new ArrayList<>();
        if (player == null || level == null) return List.of("not in a world");
        CameraRenderState camera = new CameraRenderState();
        camera.pos = player.getEyePosition();
        camera.orientation = new Quaternionf().rotationYXZ((float) (Math.PI - Math.toRadians(player.getYRot())), (float) -Math.toRadians(player.getXRot()), 0);
        out.add(String.format(Locale.ROOT, "camera at %.1f %.1f %.1f (poses below are relative to it)", camera.pos.x, camera.pos.y, camera.pos.z));
        AABB area = player.getBoundingBox().inflate(radius);
        // One frame: every renderer submits first, then the frame is drawn, as the host draws it.
        SubmitNodeCollector frame = new SubmitNodeCollector();
        List<Map.Entry<Integer, SubmitNodeCollector>> drawn = new ArrayList<>();
        for (Entity entity : level.getEntities((Entity) null, area, e -> !e.getUUID().equals(player.getUUID()))) {
            out.add(String.format(Locale.ROOT, "%s \"%s\" at %.1f %.1f %.1f", BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()),
                    entity.getName().getString(), entity.getX(), entity.getY(), entity.getZ()));
            EntityRenderer<?, ?> renderer = EntityRenderers.get(entity.getType());
            if (renderer == null) {
                out.add("  (no renderer registered)");
                continue;
            }
            SubmitNodeCollector collector = frame.next();
            PoseStack pose = new PoseStack();
            pose.translate(entity.getX() - camera.pos.x, entity.getY() - camera.pos.y, entity.getZ() - camera.pos.z);
            boolean inView = renderer.render(entity, pose, collector, camera);
            if (!inView) out.add("  (culled)");
            drawn.add(Map.entry(out.size(), collector));
            if (!pose.isEmpty()) out.add("  (pose stack left unbalanced)");
        }
        for (BlockEntity blockEntity : level.blockEntitiesNear(player.blockPosition(), (int) radius)) {
            BlockEntityRenderer<?, ?> renderer = BlockEntityRenderers.get(blockEntity.getType());
            if (renderer == null) continue;
            out.add(BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(blockEntity.getType()) + " at " + blockEntity.getBlockPos().toShortString());
            SubmitNodeCollector collector = frame.next();
            PoseStack pose = new PoseStack();
            Vec3 p = Vec3.atLowerCornerOf(blockEntity.getBlockPos());
            pose.translate(p.x - camera.pos.x, p.y - camera.pos.y, p.z - camera.pos.z);
            renderer.render(blockEntity, pose, collector, camera);
            drawn.add(Map.entry(out.size(), collector));
        }
        for (int i = drawn.size() - 1; i >= 0; i--) {
            out.addAll(drawn.get(i).getKey(), drawn.get(i).getValue().records().stream().map(r -> "  " + r).toList());
        }
        if (out.size() == 1) out.add("nothing to render nearby");
        return out;
    }
}
