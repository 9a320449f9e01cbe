// Stand-in for Minecraft's net.minecraft.commands.CommandSource: what command feedback is told to (a player,
// the server console), members by their SRG names.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    /** NULL: tells nobody */
    CommandSource f_80164_ = message -> {};

    /** sendSystemMessage */
    void m_213846_(Component message);
}
