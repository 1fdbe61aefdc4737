/*
 * Describes a ritual as decoded from data: a block pattern, item costs, a success chance, an
 * outcome and a failure mode. CODEC cannot see the ritual's id, so every decoded value carries a
 * placeholder id until withId rebuilds it with the real one.
 */
package com.alvevo.herogenesis.ritual;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Locale;

import net.minecraft.resources.Identifier;

/**
 * A ritual: a block pattern with a symbol, optional ingredient costs, a success chance, and the
 * outcome or failure it produces. Rituals are data, decoded through {@link #CODEC}.
 */
public record RitualDefinition(
		Identifier id,
		String symbol,
		List<PatternBlock> pattern,
		List<IngredientCost> ingredients,
		float successChance,
		Outcome outcome,
		Failure failure,
		boolean requiresThunder,
		boolean workInProgress
) {

	/** Placeholder id until {@link #withId} supplies the real one. */
	private static final Identifier UNBOUND = Identifier.fromNamespaceAndPath("herogenesis", "unbound");

	/**
	 * Copies every other field unchanged, because records are immutable and the id can only change
	 * through a new instance.
	 */
	public RitualDefinition withId(Identifier realId) {
		return new RitualDefinition(realId, this.symbol, this.pattern, this.ingredients,
				this.successChance, this.outcome, this.failure, this.requiresThunder, this.workInProgress);
	}

	/**
	 * Only symbol, pattern and outcome are required. Missing fields default to no ingredients, a
	 * 0.4 success chance, BACKLASH on failure, and false for both flags. A success_chance outside
	 * 0 to 1 fails the decode.
	 */
	public static final Codec<RitualDefinition> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			Codec.STRING.fieldOf("symbol").forGetter(RitualDefinition::symbol),
			PatternBlock.CODEC.listOf().fieldOf("pattern").forGetter(RitualDefinition::pattern),
			IngredientCost.CODEC.listOf().optionalFieldOf("ingredients", List.of()).forGetter(RitualDefinition::ingredients),
			Codec.floatRange(0.0F, 1.0F).optionalFieldOf("success_chance", 0.4F).forGetter(RitualDefinition::successChance),
			Outcome.CODEC.fieldOf("outcome").forGetter(RitualDefinition::outcome),
			Failure.CODEC.optionalFieldOf("failure", Failure.BACKLASH).forGetter(RitualDefinition::failure),
			Codec.BOOL.optionalFieldOf("requires_thunder", false).forGetter(RitualDefinition::requiresThunder),
			Codec.BOOL.optionalFieldOf("work_in_progress", false).forGetter(RitualDefinition::workInProgress)
	).apply(instance, (symbol, pattern, ingredients, chance, outcome, failure, thunder, wip) ->
			new RitualDefinition(UNBOUND, symbol, pattern, ingredients, chance, outcome, failure, thunder, wip)));

	/** One block of the pattern at offset x, y, z ({@code y} defaults to 0). */
	public record PatternBlock(int x, int y, int z, Identifier block) {
		/**
		 * The y offset may be left out and defaults to 0, while x, z and block are required.
		 */
		public static final Codec<PatternBlock> CODEC = RecordCodecBuilder.create(instance -> instance.group(
				Codec.INT.fieldOf("x").forGetter(PatternBlock::x),
				Codec.INT.optionalFieldOf("y", 0).forGetter(PatternBlock::y),
				Codec.INT.fieldOf("z").forGetter(PatternBlock::z),
				Identifier.CODEC.fieldOf("block").forGetter(PatternBlock::block)
		).apply(instance, PatternBlock::new));
	}

	/** One item cost of the ritual: an item id and a count from 1 to 64. */
	public record IngredientCost(Identifier item, int count) {
		/**
		 * A count outside 1 to 64 is rejected while decoding.
		 */
		public static final Codec<IngredientCost> CODEC = RecordCodecBuilder.create(instance -> instance.group(
				Identifier.CODEC.fieldOf("item").forGetter(IngredientCost::item),
				Codec.intRange(1, 64).fieldOf("count").forGetter(IngredientCost::count)
		).apply(instance, IngredientCost::new));
	}

	/**
	 * Written in data as the lowercase constant name, such as "blood_sacrifice".
	 */
	public enum Outcome {
		PURIFICATION,
		AWAKENING,
		ARTIFACT_FORGING,
		BLOOD_SACRIFICE,
		STRUCTURE_SUMMON_WIP,
		BOSS_SUMMON_WIP;

		/**
		 * Decoding upper-cases the text with the root locale before valueOf, so "awakening" maps
		 * to AWAKENING. A name that matches no constant makes valueOf throw.
		 */
		private static final Codec<Outcome> CODEC = Codec.STRING
				.xmap(value -> valueOf(value.toUpperCase(Locale.ROOT)),
						outcome -> outcome.name().toLowerCase(Locale.ROOT));
	}

	public enum Failure {
		BACKLASH,
		CORRUPTION,
		CURSED_ARTIFACT;

		/**
		 * Uses the same lowercase name mapping as Outcome, so "cursed_artifact" maps to
		 * CURSED_ARTIFACT.
		 */
		private static final Codec<Failure> CODEC = Codec.STRING
				.xmap(value -> valueOf(value.toUpperCase(Locale.ROOT)),
						failure -> failure.name().toLowerCase(Locale.ROOT));
	}

	/**
	 * Builds the key from the id, for example herogenesis:purification gives
	 * "ritual.herogenesis.purification". Called before withId, it would use the placeholder path.
	 */
	public String translationKey() {
		return "ritual." + this.id.getNamespace() + "." + this.id.getPath();
	}
}
