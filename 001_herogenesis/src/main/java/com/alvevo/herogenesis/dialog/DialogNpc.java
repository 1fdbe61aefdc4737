/*
 * Contract for entities that hold dialogs: relation id, name key, greeting node, and hooks run
 * when a server player starts or stops talking.
 */
package com.alvevo.herogenesis.dialog;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

public interface DialogNpc {

	LivingEntity dialogEntity();

	String relationId();

	String dialogNameKey();

	Identifier greetingDialog();

	void startTalking(ServerPlayer player);

	void stopTalking();

	/**
	 * Both flags default to false; an implementer opts in by overriding.
	 */
	default boolean isMentor() {
		return false;
	}

	default boolean supportsTrainerQuests() {
		return false;
	}
}
