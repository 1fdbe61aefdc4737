// Stand-in for Minecraft's GameTestHelper: what a game test uses over its test area in the overworld.
package net.minecraft.gametest.framework;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class GameTestHelper {
    private final ServerLevel level;
    private final BlockPos origin;
    private final List<long[]> dueTicks = new ArrayList<>();
    private final List<Runnable> tasks = new ArrayList<>();
    private final List<ServerPlayer> mockPlayers = new ArrayList<>();
    private long tick;
    private boolean succeeded;
    private @Nullable String failure;
    private int mockCount;

    /** Plumbing: a test whose relative (0,0,0) is origin. */
    public GameTestHelper(ServerLevel level, BlockPos origin) { this.level = level; this.origin = origin.immutable(); }

    public ServerLevel getLevel() { return level; }
    public BlockPos absolutePos(BlockPos relative) { return origin.offset(relative); }
    public BlockPos relativePos(BlockPos absolute) { return absolute.subtract(origin); }
    public Vec3 absoluteVec(Vec3 relative) { return relative.add(origin.getX(), origin.getY(), origin.getZ()); }

    public void assertTrue(boolean condition, String message) { if (!condition) throw new GameTestAssertException(message); }
    public void assertTrue(boolean condition, Component message) { assertTrue(condition, message.getString()); }
    public void assertFalse(boolean condition, String message) { assertTrue(!condition, message); }
    public void assertFalse(boolean condition, Component message) { assertTrue(!condition, message.getString()); }
    public void assertBlockPresent(Block block, BlockPos relative) {
        BlockState s = level.getBlockState(absolutePos(relative));
        if (!s.is(block)) throw new GameTestAssertException("Expected " + block.getName().getString() + ", got " + s.getBlock().getName().getString() + " at " + relative.toShortString());
    }
    public void assertBlockPresent(Block block, int x, int y, int z) { assertBlockPresent(block, new BlockPos(x, y, z)); }
    public void fail(String message) { throw new GameTestAssertException(message); }
    public void fail(Component message) { fail(message.getString()); }
    public void succeed() { if (failure == null) succeeded = true; }

    public void runAfterDelay(long ticks, Runnable task) { dueTicks.add(new long[]{tick + Math.max(1, ticks)}); tasks.add(task); }

    public <E extends Entity> E spawn(EntityType<E> type, BlockPos relative) { return spawn(type, Vec3.atBottomCenterOf(absolutePos(relative)), false); }
    public <E extends Entity> E spawn(EntityType<E> type, Vec3 relative) { return spawn(type, absoluteVec(relative), false); }
    public <E extends Mob> E spawnWithNoFreeWill(EntityType<E> type, BlockPos relative) { return spawn(type, Vec3.atBottomCenterOf(absolutePos(relative)), true); }
    public <E extends Mob> E spawnWithNoFreeWill(EntityType<E> type, Vec3 relative) { return spawn(type, absoluteVec(relative), true); }
    private <E extends Entity> E spawn(EntityType<E> type, Vec3 at, boolean noAi) {
        E e = type.create(level, EntitySpawnReason.STRUCTURE);
        if (e == null) throw new GameTestAssertException("Failed to create entity " + type);
        e.snapTo(at.x, at.y, at.z, e.getYRot(), e.getXRot());
        // With noAi this stub sets the mob's NoAI flag, which stops all of its AI; Minecraft's
        // spawnWithNoFreeWill instead calls removeFreeWill, which only drops the mob's goals and
        // brain behaviors.
        if (e instanceof Mob m) { m.setPersistenceRequired(); if (noAi) m.setNoAi(true); }
        level.addFreshEntity(e);
        return e;
    }

    /** A logged-in server player standing in the test area (survival). */
    public ServerPlayer makeMockServerPlayerInLevel() { return makeMockServerPlayerFull(GameType.SURVIVAL); }
    public ServerPlayer makeMockServerPlayerFull(GameType mode) {
        // A fresh player each time (random UUID, no saved data), as vanilla's mock players are.
        ServerPlayer p = new ServerPlayer(level.getServer(), level, new com.mojang.authlib.GameProfile(java.util.UUID.randomUUID(), "test-mock-player" + (mockCount++ == 0 ? "" : "-" + mockCount)));
        BlockPos at = absolutePos(new BlockPos(0, 1, 0));
        p.snapTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, 0f, 0f);
        level.getServer().getPlayerList().placeNewPlayer(p);
        p.setGameMode(mode);
        mockPlayers.add(p);
        return p;
    }

    // ---- plumbing for the runner ----
    /** Runs the tasks due this tick; an assertion failure ends the test. */
    public void tickTasks() {
        tick++;
        for (int i = 0; i < tasks.size() && failure == null; i++) {
            if (dueTicks.get(i)[0] > tick) continue;
            Runnable r = tasks.remove(i); dueTicks.remove(i); i--;
            run(r);
        }
    }
    public void run(Runnable r) {
        try { r.run(); } catch (GameTestAssertException e) { failure = e.getMessage(); succeeded = false; }
        catch (RuntimeException e) { failure = e.toString(); succeeded = false; }
    }
    public boolean hasPendingTasks() { return !tasks.isEmpty(); }
    public boolean isDone() { return failure != null || (succeeded && tasks.isEmpty()); }
    public boolean hasSucceeded() { return succeeded && failure == null; }
    public @Nullable String failure() { return failure; }
    /** Logs the mock players out again. */
    public void cleanup() { for (ServerPlayer p : mockPlayers) if (level.getServer().getPlayerList().getPlayers().contains(p)) level.getServer().getPlayerList().remove(p); }
}
