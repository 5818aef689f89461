// Stand-in for NeoForge's ModConfigSpec: int values with their defaults; no config file is read.
package net.neoforged.neoforge.common;

public class ModConfigSpec {
    public static class Builder {
        public Builder comment(String comment) {
            return this;
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return new IntValue(defaultValue);
        }

        public ModConfigSpec build() {
            return new ModConfigSpec();
        }
    }

    public static class IntValue {
        private int value;

        IntValue(int value) {
            this.value = value;
        }

        public int get() {
            return value;
        }

        /** How the host, or a test, loads a value. */
        public void set(int value) {
            this.value = value;
        }
    }
}
