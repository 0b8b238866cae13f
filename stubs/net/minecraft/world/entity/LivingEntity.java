// Stand-in for Minecraft's living entity.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;

public class LivingEntity extends Entity {
	private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
	public boolean dead;

	public LivingEntity(UUID uuid, String name) {
		super(uuid, name);
	}

	public boolean isAlive() {
		return !dead && !isRemoved();
	}

	public Map<Holder<MobEffect>, MobEffectInstance> getActiveEffectsMap() {
		return effects;
	}

	public boolean hasEffect(Holder<MobEffect> effect) {
		return effects.containsKey(effect);
	}

	public MobEffectInstance getEffect(Holder<MobEffect> effect) {
		return effects.get(effect);
	}

	/**
	 * Replaces any existing instance outright, unlike Minecraft, which merges with a stronger or
	 * longer running effect.
	 */
	public void addEffect(MobEffectInstance instance) {
		effects.put(instance.getEffect(), instance);
	}

	public void removeEffect(Holder<MobEffect> effect) {
		effects.remove(effect);
	}

	public void tickEffects() {
		effects.values().removeIf(e -> !e.tick());
	}
}
