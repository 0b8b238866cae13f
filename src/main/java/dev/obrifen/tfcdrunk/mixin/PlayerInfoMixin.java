/*
 * Hooks the end of TFC's intoxication-adding method so that the addiction controller receives each
 * dose along with the owning player.
 */
package dev.obrifen.tfcdrunk.mixin;

import dev.obrifen.tfcdrunk.AddictionController;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Reports every intoxication amount added through TFC's {@code addIntoxication} to the
 * addiction system.
 */
@Mixin(targets = "net.dries007.tfc.common.player.PlayerInfo", remap = false)
public abstract class PlayerInfoMixin {
    /**
     * Shadowed from the target so the injected handler knows which player the dose belongs to.
     */
    @Shadow @Final private Player player;

    /**
     * TAIL runs before the method returns, so TFC has already applied the amount, and this handler
     * neither cancels nor changes it.
     */
    @Inject(method = "addIntoxication(J)V", at = @At("TAIL"), remap = false)
    private void tfcDrunk$recordDose(long amount, CallbackInfo ci) {
        AddictionController.drank(this.player, amount);
    }
}
