// Stand-in for Minecraft's SoundEvents: only the sound the mod plays.
package net.minecraft.sounds;

public class SoundEvents {
    public static final SoundEvent BEACON_ACTIVATE = new SoundEvent("block.beacon.activate");
}
