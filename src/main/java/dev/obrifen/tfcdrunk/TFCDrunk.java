/*
 * Mod entry point that registers two harmful mob effects, two server config files and, unless
 * another mod is present, the drunk and addiction event controllers. The effects sit in a deferred
 * register that the constructor attaches to the mod event bus, which is what lets the holders
 * resolve during registration.
 */
package dev.obrifen.tfcdrunk;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod(TFCDrunk.ID)
public final class TFCDrunk {
    public static final String ID = "tfc_drunk";
    /**
     * Holds both effect registrations under the mod ID namespace until the bus fires registry
     * events.
     */
    private static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(Registries.MOB_EFFECT, ID);
    public static final DeferredHolder<MobEffect, MobEffect> POISONING =
            EFFECTS.register("alcohol_poisoning", () -> new MobEffect(MobEffectCategory.HARMFUL, 0x8FAD4A) {});
    /**
     * At amplifier 0, withdrawal scales total movement speed down by 10% and block breaking speed
     * down by 25%, and takes a flat 2 from attack damage. Vanilla multiplies these amounts by the
     * amplifier plus one.
     */
    public static final DeferredHolder<MobEffect, MobEffect> WITHDRAWAL =
            EFFECTS.register("alcohol_withdrawal", () -> new MobEffect(MobEffectCategory.HARMFUL, 0x937450) {}
                    .addAttributeModifier(Attributes.MOVEMENT_SPEED, ResourceLocation.fromNamespaceAndPath(ID, "withdrawal_speed"), -0.10D, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL)
                    .addAttributeModifier(Attributes.BLOCK_BREAK_SPEED, ResourceLocation.fromNamespaceAndPath(ID, "withdrawal_work"), -0.25D, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL)
                    .addAttributeModifier(Attributes.ATTACK_DAMAGE, ResourceLocation.fromNamespaceAndPath(ID, "withdrawal_weakness"), -2.0D, AttributeModifier.Operation.ADD_VALUE));

    public TFCDrunk(IEventBus bus, ModContainer container) {
        EFFECTS.register(bus);
        container.registerConfig(ModConfig.Type.SERVER, DrunkConfig.SPEC, "tfc-drunk-server.toml");
        container.registerConfig(ModConfig.Type.SERVER, AddictionConfig.SPEC, "tfc-drunk-addiction-server.toml");
        // The controllers are only registered when gregnautics_medicine is not loaded.
        if (!ModList.get().isLoaded("gregnautics_medicine")) {
            // Registering instances makes the game bus subscribe each controller's non-static
            // annotated handler methods.
            NeoForge.EVENT_BUS.register(new DrunkController());
            NeoForge.EVENT_BUS.register(new AddictionController());
        }
    }
}
