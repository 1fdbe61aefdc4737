package com.alvevo.herogenesis.legendary;

/** Implemented by items that are legendary relics; used by the legendary-artifact manager. */
public interface LegendaryRelic {
    /**
     * Relic id this item represents; the manager uses it to check the stamp on the stack.
     */
    LegendaryRelicId legendaryRelicId();
}
