// Stand-in for Bukkit's EntityDamageEvent (not the real server's API).
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.Event;

public class EntityDamageEvent extends Event {
	/**
	 * Only two causes exist here, where Bukkit's DamageCause has many.
	 */
	public enum DamageCause { ENTITY_ATTACK, FALL }

	private final Entity entity;
	private final DamageCause cause;
	private final double damage;

	public EntityDamageEvent(Entity entity, DamageCause cause, double damage) {
		this.entity = entity;
		this.cause = cause;
		this.damage = damage;
	}

	public Entity getEntity() { return entity; }
	public EntityType getEntityType() { return entity.getType(); }
	public DamageCause getCause() { return cause; }
	public double getFinalDamage() { return damage; }
}
