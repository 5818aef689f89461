// Stand-in for Minecraft's CommandSourceStack: who runs a command, with a permission level; keeps and prints its answers.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public class CommandSourceStack {
    public final List<String> messages = new ArrayList<>();
    private final int permissionLevel;

    public CommandSourceStack(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    /**
     * allowLogging is ignored; Minecraft uses it to tell operators of the command.
     */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        keep(message.get().getString());
    }

    public void sendFailure(Component message) {
        keep(message.getString());
    }

    private void keep(String message) {
        messages.add(message);
        System.out.println(message);
    }
}
