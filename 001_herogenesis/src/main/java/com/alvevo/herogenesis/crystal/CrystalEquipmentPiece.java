/*
 * Gives the affinity and kind of any crystal item, read by effects and tooltips.
 */
package com.alvevo.herogenesis.crystal;

public interface CrystalEquipmentPiece {
    CrystalAffinity affinity();

    CrystalEquipmentKind kind();
}
