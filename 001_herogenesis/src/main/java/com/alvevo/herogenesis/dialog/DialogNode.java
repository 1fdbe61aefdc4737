/*
 * Immutable dialog node decoded from data through CODEC: text, an optional dynamic string and the
 * player's options. Each option may point to a next node id and carry an action string and a
 * minimum relation. The codec reads no id, so a decoded node has a null id until withId attaches
 * one.
 */
package com.alvevo.herogenesis.dialog;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.Identifier;

public record DialogNode(
		Identifier id,
		String text,
		Optional<String> dynamic,
		List<Option> options
) {

	/**
	 * A missing "options" field decodes to an empty list rather than failing.
	 */
	public static final Codec<DialogNode> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			Codec.STRING.fieldOf("text").forGetter(DialogNode::text),
			Codec.STRING.optionalFieldOf("dynamic").forGetter(DialogNode::dynamic),
			Option.CODEC.listOf().optionalFieldOf("options", List.of()).forGetter(DialogNode::options)
	).apply(
			instance,
			(text, dynamic, options) -> new DialogNode(null, text, dynamic, options)
	));

	/**
	 * Returns a new node; the receiver keeps its own id.
	 */
	public DialogNode withId(Identifier newId) {
		return new DialogNode(newId, this.text, this.dynamic, this.options);
	}

	public record Option(
			String text,
			Optional<Identifier> next,
			Optional<String> action,
			int minRelation
	) {
		public static final Codec<Option> CODEC = RecordCodecBuilder.create(instance -> instance.group(
				Codec.STRING.fieldOf("text").forGetter(Option::text),
				Identifier.CODEC.optionalFieldOf("next").forGetter(Option::next),
				Codec.STRING.optionalFieldOf("action").forGetter(Option::action),
				Codec.INT.optionalFieldOf("min_relation", 0).forGetter(Option::minRelation)
		).apply(instance, Option::new));
	}
}
