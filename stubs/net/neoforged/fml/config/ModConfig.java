// Stand-in for FML's ModConfig: only the config types.
package net.neoforged.fml.config;

public class ModConfig {
    public enum Type { SERVER }
}
