// Stand-in for Bukkit's PotionEffectType (not the real server's API).
package org.bukkit.potion;

public enum PotionEffectType { SPEED }
