// Stand-in for Bukkit's EntityType (not the real server's API).
package org.bukkit.entity;

public enum EntityType { PLAYER, ZOMBIE }
