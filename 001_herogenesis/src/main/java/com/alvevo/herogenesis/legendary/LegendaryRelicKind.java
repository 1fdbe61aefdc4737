/*
 * Two categories assigned to each relic: power or gear.
 */
package com.alvevo.herogenesis.legendary;

public enum LegendaryRelicKind {
    POWER,
    GEAR
}
