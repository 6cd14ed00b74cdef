// Stand-in for Minecraft, written from the mod's calls.
package net.minecraft.world.phys;

import java.util.Optional;

public class AABB {
    public final double minX;
    public final double minY;
    public final double minZ;
    public final double maxX;
    public final double maxY;
    public final double maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.minX = Math.min(x1, x2);
        this.minY = Math.min(y1, y2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.maxY = Math.max(y1, y2);
        this.maxZ = Math.max(z1, z2);
    }

    public AABB inflate(double x, double y, double z) {
        return new AABB(minX - x, minY - y, minZ - z, maxX + x, maxY + y, maxZ + z);
    }

    public AABB inflate(double amount) {
        return inflate(amount, amount, amount);
    }

    /**
     * Stretches the box along the vector, on the side each component points to.
     */
    public AABB expandTowards(Vec3 vector) {
        return new AABB(
                minX + Math.min(0.0D, vector.x), minY + Math.min(0.0D, vector.y), minZ + Math.min(0.0D, vector.z),
                maxX + Math.max(0.0D, vector.x), maxY + Math.max(0.0D, vector.y), maxZ + Math.max(0.0D, vector.z));
    }

    public boolean intersects(AABB other) {
        return minX < other.maxX && maxX > other.minX && minY < other.maxY && maxY > other.minY && minZ < other.maxZ && maxZ > other.minZ;
    }

    /**
     * Where the segment from-to first enters the box, or empty when it misses it. A segment that
     * starts inside the box does not enter it.
     */
    public Optional<Vec3> clip(Vec3 from, Vec3 to) {
        if (from.x > minX && from.x < maxX && from.y > minY && from.y < maxY && from.z > minZ && from.z < maxZ) {
            return Optional.empty();
        }
        double[] start = {from.x, from.y, from.z};
        double[] delta = {to.x - from.x, to.y - from.y, to.z - from.z};
        double[] min = {minX, minY, minZ};
        double[] max = {maxX, maxY, maxZ};
        double enter = 0.0D;
        double exit = 1.0D;
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(delta[axis]) < 1.0E-9D) {
                if (start[axis] < min[axis] || start[axis] > max[axis]) {
                    return Optional.empty();
                }
                continue;
            }
            double t1 = (min[axis] - start[axis]) / delta[axis];
            double t2 = (max[axis] - start[axis]) / delta[axis];
            enter = Math.max(enter, Math.min(t1, t2));
            exit = Math.min(exit, Math.max(t1, t2));
        }
        return enter <= exit ? Optional.of(from.add(new Vec3(delta[0], delta[1], delta[2]).scale(enter))) : Optional.empty();
    }
}
