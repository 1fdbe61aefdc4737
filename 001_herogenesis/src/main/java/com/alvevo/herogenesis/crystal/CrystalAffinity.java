/*
 * Lists the three crystal affinities, each with a lowercase id used in tooltip translation keys.
 */
package com.alvevo.herogenesis.crystal;

public enum CrystalAffinity {
    MOONSTONE("moonstone"),
    SUNSTONE("sunstone"),
    VOIDSTONE("voidstone");

    private final String id;

    CrystalAffinity(String id) {
        this.id = id;
    }

    public String id() {
        return this.id;
    }
}
