// Stand-in for Minecraft's Direction: the six axis directions with their unit steps.
package net.minecraft.core;

import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.phys.Vec3;
import java.util.List;
import java.util.function.Predicate;

public enum Direction implements StringRepresentable {
    DOWN("down", 0, -1, 0, Axis.Y, -1), UP("up", 0, 1, 0, Axis.Y, -1),
    NORTH("north", 0, 0, -1, Axis.Z, 2), SOUTH("south", 0, 0, 1, Axis.Z, 0),
    WEST("west", -1, 0, 0, Axis.X, 1), EAST("east", 1, 0, 0, Axis.X, 3);

    private final String name;
    private final int dx, dy, dz, data2d;
    private final Axis axis;

    Direction(String name, int dx, int dy, int dz, Axis axis, int data2d) { this.name = name; this.dx = dx; this.dy = dy; this.dz = dz; this.axis = axis; this.data2d = data2d; }

    public int getStepX() { return dx; }
    public int getStepY() { return dy; }
    public int getStepZ() { return dz; }
    public Axis getAxis() { return axis; }
    public String getName() { return name; }
    @Override public String getSerializedName() { return name; }
    public Vec3i getUnitVec3i() { return new Vec3i(dx, dy, dz); }
    public int get2DDataValue() { return data2d; }
    public float toYRot() { return (data2d & 3) * 90f; }
    public Direction getOpposite() { return switch (this) { case DOWN -> UP; case UP -> DOWN; case NORTH -> SOUTH; case SOUTH -> NORTH; case WEST -> EAST; case EAST -> WEST; }; }
    public Direction getClockWise() { return switch (this) { case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH; default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this); }; }
    public Direction getCounterClockWise() { return getClockWise().getOpposite(); }
    /**
     * Negative input wraps here, -1 giving EAST; Minecraft takes the absolute remainder, giving
     * WEST.
     */
    public static Direction from2DDataValue(int v) { return switch (Math.floorMod(v, 4)) { case 0 -> SOUTH; case 1 -> WEST; case 2 -> NORTH; default -> EAST; }; }
    public static Direction byName(String n) { for (Direction d : values()) if (d.name.equals(n)) return d; return null; }
    public static Direction getApproximateNearest(double x, double y, double z) {
        // A zero vector gives DOWN here; Minecraft starts from a tiny positive bound and returns
        // NORTH.
        Direction best = NORTH; double bd = -Double.MAX_VALUE;
        for (Direction d : values()) { double v = x * d.dx + y * d.dy + z * d.dz; if (v > bd) { bd = v; best = d; } }
        return best;
    }
    public static Direction getApproximateNearest(Vec3 v) { return getApproximateNearest(v.x, v.y, v.z); }
    @Override public String toString() { return name; }

    public enum Axis implements StringRepresentable, Predicate<Direction> {
        X("x"), Y("y"), Z("z");
        private final String name;
        Axis(String name) { this.name = name; }
        public String getName() { return name; }
        @Override public String getSerializedName() { return name; }
        public boolean isVertical() { return this == Y; }
        public boolean isHorizontal() { return this != Y; }
        public int choose(int x, int y, int z) { return this == X ? x : this == Y ? y : z; }
        public double choose(double x, double y, double z) { return this == X ? x : this == Y ? y : z; }
        @Override public boolean test(Direction d) { return d != null && d.getAxis() == this; }
        public static Axis byName(String n) { for (Axis a : values()) if (a.name.equals(n)) return a; return null; }
        public static Axis getRandom(RandomSource r) { return values()[r.nextInt(3)]; }
    }

    public enum Plane implements Predicate<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST), VERTICAL(UP, DOWN);
        private final List<Direction> faces;
        Plane(Direction... faces) { this.faces = List.of(faces); }
        @Override public boolean test(Direction d) { return faces.contains(d); }
        public java.util.stream.Stream<Direction> stream() { return faces.stream(); }
    }
}
